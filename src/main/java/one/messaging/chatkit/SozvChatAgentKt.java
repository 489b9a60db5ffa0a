/*
 * Turns optional strings into either a non-empty value or null.
 */
package one.messaging.chatkit;


public final class SozvChatAgentKt {
    /**
     * Returns null for a missing key, a JSON null or an empty string.
     */
    static String text(org.json.JSONObject json, String key) {
        if (json.has(key) && !json.isNull(key)) {
            String value = json.optString(key, "");
            if (value.length() > 0) {
                return value;
            }
        }
        return null;
    }

    /**
     * Trims the value and returns null when nothing is left: " hi " gives "hi", and "   " gives
     * null.
     */
    static String clean(String value) {
        if (value != null) {
            String text = kotlin.text.StringsKt.trim((CharSequence) value).toString();
            if (text != null && text.length() > 0) {
                return text;
            }
        }
        return null;
    }
}
