/*
 * Four call phases with no extra data, declared as IDLE, CALLING, CONNECTED, ENDED, which is also
 * their ordinal order.
 */
package one.sozv.chatkit.call;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SozvTenantCallPhase {
    IDLE,
    CALLING,
    CONNECTED,
    ENDED
    ;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
