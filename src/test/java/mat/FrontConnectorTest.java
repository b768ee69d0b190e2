/*
 * Tests FrontConnector against stub social files and a local GreenMail SMTP server.
 */
package mat;

import static mat.IFrontConnector.*;
import static org.junit.Assert.*;

import com.icegreen.greenmail.junit4.GreenMailRule;
import com.icegreen.greenmail.util.ServerSetupTest;
import org.junit.*;

public class FrontConnectorTest {
    static {
        // These are set in a static block so they exist before any connector builds a URL or mail
        // session; 3025 matches GreenMail's test SMTP port.
        System.setProperty("mat.social", "file:stubs/social/");
        System.setProperty("mail.smtp.port", "3025");
    }
    @Rule
    public GreenMailRule smtp = new GreenMailRule(ServerSetupTest.SMTP);
    IFrontConnector front = new FrontConnector();

    @Test
    public void authorize() {
        assertFalse(front.authorize(APPLE, "wrong", "ann"));
        assertTrue(front.authorize(APPLE, "secret", "ann"));
        assertArrayEquals(new String[] {APPLE}, front.getAuthorizedSocialNames("ann"));
        assertEquals(0, front.getAuthorizedSocialNames("bob").length);
    }

    @Test
    public void getContacts() {
        front.authorize(APPLE, "secret", "ann");
        // bob was never authorized, so both contacts come from ann's stub entries.
        assertEquals(2, front.getContacts(APPLE, new String[] {"ann", "bob"}).length);
        assertEquals(0, front.getContacts(GOOGLE, new String[] {"ann"}).length);
    }

    @Test
    public void shareByMail() throws Exception {
        front.authorize(APPLE, "secret", "ann");
        assertTrue(front.shareByMail(APPLE, front.getContacts(APPLE, new String[] {"ann"}), "Hi", "Come"));
        // GreenMail stores one copy per recipient, so index 2 needs at least three addresses among
        // ann's contacts.
        assertEquals("Hi", smtp.getReceivedMessages()[2].getSubject());
        // This contact has no "Mails" array, so the message has no recipients and sending fails.
        assertFalse(front.shareByMail(APPLE, new String[] {"{id: 3}"}, "Hi", "Come"));
    }

    @Test
    public void getApplicationData() {
        front.setEvent(FACEBOOK, "ann", new Matt("{a: 1}"));
        front.setEvent(FACEBOOK, "ann", new Matt("{a: 2}"));
        // The second setEvent replaces the first under the same key, so only {"a":2} appears.
        assertArrayEquals(new String[] {"[\"ann\",\"Facebook\",{\"a\":2}]"}, front.getApplicationData("ann"));
        assertEquals(0, front.getApplicationData("bob").length);
    }
}
