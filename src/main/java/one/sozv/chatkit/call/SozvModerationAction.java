package one.sozv.chatkit.call;

import O3.U4_2;

public enum SozvModerationAction {
    /**
     * Each wire string is the lowercase form of the constant name, e.g. GIVE_FLOOR ->
     * "give_floor".
     */
    MUTE("mute"),
    ALLOW("allow"),
    REMOVE("remove"),
    GIVE_FLOOR("give_floor"),
    RAISE_HAND("raise_hand"),
    LOWER_HAND("lower_hand");

    private final String wire;

    private static final b6.a_2 $ENTRIES;

    static {
        $ENTRIES = U4_2.o(values());
    }

    private SozvModerationAction(String str) {
        this.wire = str;
    }

    public static b6.a_2 getEntries() {
        return $ENTRIES;
    }

    public final String getWire() {
        return this.wire;
    }
}
