package one.sozv.chatkit.call;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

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
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
