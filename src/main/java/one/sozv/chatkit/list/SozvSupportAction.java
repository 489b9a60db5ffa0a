package one.sozv.chatkit.list;

import O3.U4_2;

public enum SozvSupportAction {
    /**
     * getKey returns these lower-case strings, not the constant names.
     */
    CHAT("chat"),
    CALL("call"),
    VIDEO("video");

    private static final b6.EnumEntries entries = U4_2.enumEntries(values());
    private final String key;

    SozvSupportAction(String str) {
        this.key = str;
    }

    public static b6.EnumEntries getEntries() {
        return entries;
    }

    public final String getKey() {
        return this.key;
    }
}
