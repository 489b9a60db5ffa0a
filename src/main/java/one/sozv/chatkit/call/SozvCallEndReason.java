package one.sozv.chatkit.call;

import O3.U4_2;

/**
 * Why a call ended or was never completed.
 */
public enum SozvCallEndReason {
    /** The call ran and ended normally. */
    ENDED,
    /** The call was declined. */
    REJECTED,
    /** Rang out without anyone answering. */
    MISSED,
    /** The call expired. */
    EXPIRED,
    /** This user was removed from the call. */
    REMOVED,
    /** The room is at capacity. */
    FULL,
    /** Access to the room is forbidden for this user. */
    FORBIDDEN,
    /** Admission to the room was rejected. */
    ADMISSION_REJECTED,
    /** Busy with another call. */
    BUSY,
    /** Any other halt or end, with no more specific classification. */
    OTHER;

    /**
     * Created once when the enum loads and reused by every getEntries call; OTHER, declared last,
     * is the catch-all reason.
     */
    private static final b6.a_2 $ENTRIES = U4_2.o(values());

    public static b6.a_2 getEntries() {
        return $ENTRIES;
    }
}
