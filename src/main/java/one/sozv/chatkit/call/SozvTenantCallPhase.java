package one.sozv.chatkit.call;

import O3.U4_2;

/**
 * No wire strings here. Ordinals run IDLE=0, CALLING=1, CONNECTED=2, ENDED=3, in declaration
 * order.
 */
public enum SozvTenantCallPhase {
    IDLE,
    CALLING,
    CONNECTED,
    ENDED
    ;

    private static final b6.a_2 $ENTRIES = U4_2.o(values());

    public static b6.a_2 getEntries() {
        return $ENTRIES;
    }
}
