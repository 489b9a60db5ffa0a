package one.messaging.chatkit;

import app.views.ViewHelpers;

public final class SozvChatAgentKt {
    /**
     * Callers never get an empty string: a missing key, a true json.i(key) or an empty value all
     * give null.
     */
    static String text(R6.c_2 json, String key) {
        if (json.a.containsKey(key) && !json.i(key)) {
            String value = ViewHelpers.replaceAndTrim(key, "", "optString(...)", json);
            if (value.length() > 0) {
                return value;
            }
        }
        return null;
    }

    /**
     * Null input and an empty result both come back as null.
     */
    static String clean(String value) {
        if (value != null) {
            String text = p6.j.u0(value).toString();
            if (text != null && text.length() > 0) {
                return text;
            }
        }
        return null;
    }
}
