package one.sozv.chatkit.call;

import O3.U4_2;

public enum SozvMicIssue {
    /**
     * The wire string is "permission", not "no_permission", so it does not match the constant
     * name.
     */
    NO_PERMISSION("permission"),
    BLOCKED("permission_blocked"),
    RECORD_ERROR("record_error"),
    SILENCED("silenced");

    private final String wire;

    private static final b6.a_2 $ENTRIES;

    static {
        $ENTRIES = U4_2.o(values());
    }

    private SozvMicIssue(String str) {
        this.wire = str;
    }

    public static b6.a_2 getEntries() {
        return $ENTRIES;
    }

    public final String getWire() {
        return this.wire;
    }

    /**
     * True for NO_PERMISSION and BLOCKED. RECORD_ERROR and SILENCED are not permission issues.
     */
    public final boolean isPermission() {
        return this == NO_PERMISSION || this == BLOCKED;
    }
}
