/*
 * Lists the support actions, each paired with a lowercase string key returned by getKey; for
 * example, CALL yields "call".
 */
package one.sozv.chatkit.list;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SozvSupportAction {
    CHAT("chat"),
    CALL("call"),
    VIDEO("video");

    /**
     * Built once from values(), so getEntries returns the same object on every call.
     */
    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
    private final String key;

    SozvSupportAction(String str) {
        this.key = str;
    }

    public static EnumEntries getEntries() {
        return entries;
    }

    public final String getKey() {
        return this.key;
    }
}
