package one.sozv.chatkit.call;

import O3.U4_2;

/**
 * Call progress states; OTHER covers any state not listed.
 */
public enum SozvCallStatus {
    RECONNECTING,
    WAITING_PEER,
    WAITING_ADMISSION,
    ADMITTED,
    ACCEPTED,
    OTHER;

    private static final b6.a_2 $ENTRIES = U4_2.o(values());

    public static b6.a_2 getEntries() {
        return $ENTRIES;
    }
}
