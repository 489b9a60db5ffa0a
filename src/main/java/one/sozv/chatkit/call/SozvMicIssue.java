/*
 * Four microphone issue kinds, each with a fixed string returned by getWire.
 */
package one.sozv.chatkit.call;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SozvMicIssue {
    NO_PERMISSION("permission"),
    BLOCKED("permission_blocked"),
    RECORD_ERROR("record_error"),
    SILENCED("silenced");

    private final String wire;

    private static final EnumEntries $ENTRIES;

    static {
        $ENTRIES = EnumEntriesKt.enumEntries(values());
    }

    private SozvMicIssue(String str) {
        this.wire = str;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    public final String getWire() {
        return this.wire;
    }

    /**
     * True for NO_PERMISSION and BLOCKED, and false for RECORD_ERROR and SILENCED, so callers can
     * treat both permission cases alike.
     */
    public final boolean isPermission() {
        return this == NO_PERMISSION || this == BLOCKED;
    }
}
