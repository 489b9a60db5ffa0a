/*
 * Six call states, ending with OTHER. getEntries returns one cached list of them in declaration
 * order.
 */
package one.sozv.chatkit.call;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SozvCallStatus {
    RECONNECTING,
    WAITING_PEER,
    WAITING_ADMISSION,
    ADMITTED,
    ACCEPTED,
    OTHER;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
