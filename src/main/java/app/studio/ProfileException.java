/*
 * Checked exception that carries a numeric code, a detail string and the JSON object it relates
 * to, alongside its message.
 */
package app.studio;

import org.json.JSONObject;

public final class ProfileException extends Exception {
    public final int code;
    public final String detail;
    public final JSONObject source;

    public ProfileException(int code, JSONObject source, String detail, String message) {
        super(message);
        this.code = code;
        this.detail = detail;
        this.source = source;
    }
}
