/*
 * Two directory modes, each carrying a fixed lowercase string that getWire returns, such as "add"
 * for ADD.
 */
package one.sozv.chatkit.call;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SozvGroupDirectoryMode {
    ADD("add"),
    TRANSFER("transfer");

    private final String wire;

    private static final EnumEntries $ENTRIES;

    static {
        // Built once at class load from values(), so getEntries returns the same list in
        // declaration order: ADD, then TRANSFER.
        $ENTRIES = EnumEntriesKt.enumEntries(values());
    }

    private SozvGroupDirectoryMode(String str) {
        this.wire = str;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    public final String getWire() {
        return this.wire;
    }
}
