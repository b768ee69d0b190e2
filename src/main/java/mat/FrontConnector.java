/*
 * Keeps two maps keyed by a [token, scope] pair: contact lines fetched by authorize, and events
 * stored by setEvent. A later call for the same pair replaces the earlier value. The getters read
 * these maps, and shareByMail mails the addresses listed in contact JSON.
 */
package mat;

import jakarta.mail.*;
import jakarta.mail.internet.MimeMessage;
import java.io.*;
import java.net.URL;
import java.util.*;
import org.json.*;

/**
 * The facade to the back: social networks at the URL of the property mat.social, mail by the mail.smtp settings.
 */
public class FrontConnector implements IFrontConnector {
    private final Map<List<String>, List<String>> contacts = new HashMap<>();
    private final Map<List<String>, Matt> events = new HashMap<>();

    public String[] getContacts(String scope, String[] token) {
        // Tokens with no contacts for this scope add nothing, so unknown users yield an empty
        // array.
        return Arrays.stream(token).flatMap(user -> contacts.getOrDefault(List.of(user, scope), List.of()).stream())
            .toArray(String[]::new);
    }

    public boolean shareByMail(String scope, String[] contacts, String subject, String body) {
        try {
            MimeMessage mail = new MimeMessage(Session.getInstance(System.getProperties()));
            // Each contact is parsed as JSON, and its optional "Mails" array supplies the TO
            // addresses; a contact without that array adds no recipient.
            for (String contact : contacts)
                for (Object address : new JSONObject(contact).optJSONArray("Mails", new JSONArray()))
                    mail.addRecipients(Message.RecipientType.TO, address.toString());
            mail.setSubject(subject);
            mail.setText(body);
            Transport.send(mail);
            return true;
        } catch (MessagingException e) {
            return false;
        }
    }

    public String[] getAuthorizedSocialNames(String token) {
        return contacts.keySet().stream().filter(key -> key.get(INDEX_ID).equals(token))
            .map(key -> key.get(INDEX_SCOPES)).toArray(String[]::new);
    }

    public boolean authorize(String scope, String credential, String token) {
        // With the test settings, scope "Facebook" and credential "secret" open
        // file:stubs/social/Facebook/secret/contacts; an I/O failure returns false and leaves the
        // map unchanged.
        try (InputStream answer = new URL(System.getProperty("mat.social") + scope + "/" + credential + "/contacts").openStream()) {
            contacts.put(List.of(token, scope), new String(answer.readAllBytes()).lines().toList());
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public String[] getApplicationData(String token) {
        return events.entrySet().stream().filter(entry -> entry.getKey().get(INDEX_ID).equals(token))
            .map(entry -> new JSONArray(entry.getKey()).put(entry.getValue()).toString()).toArray(String[]::new);
    }

    public void setEvent(String scope, String token, Matt event) {
        events.put(List.of(token, scope), event);
    }
}
