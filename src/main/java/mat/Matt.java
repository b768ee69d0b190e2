package mat;

import org.json.JSONObject;

/**
 * An event that a user shares, as JSON data.
 */
public class Matt extends JSONObject {
    /**
     * Invalid JSON text throws JSONException.
     */
    public Matt(String json) {
        super(json);
    }
}
