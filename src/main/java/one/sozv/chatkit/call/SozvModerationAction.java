/*
 * Six moderation actions, each tied to the snake_case string that getWire returns. For example,
 * GIVE_FLOOR yields "give_floor".
 */
package one.sozv.chatkit.call;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SozvModerationAction {
    MUTE("mute"),
    ALLOW("allow"),
    REMOVE("remove"),
    GIVE_FLOOR("give_floor"),
    RAISE_HAND("raise_hand"),
    LOWER_HAND("lower_hand");

    private final String wire;

    private static final EnumEntries $ENTRIES;

    static {
        // Fixed at class load in declaration order, from MUTE through LOWER_HAND.
        $ENTRIES = EnumEntriesKt.enumEntries(values());
    }

    private SozvModerationAction(String str) {
        this.wire = str;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    public final String getWire() {
        return this.wire;
    }
}
