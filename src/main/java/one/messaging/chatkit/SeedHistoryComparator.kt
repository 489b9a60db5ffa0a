package one.messaging.chatkit

/** Oldest-first `timeMs` order for seeding message history. */
class SeedHistoryComparator : Comparator<SozvMessageNotification.Message> {
    /**
     * Equal times compare as 0, so a stable sort keeps their incoming order.
     */
    override fun compare(first: SozvMessageNotification.Message, second: SozvMessageNotification.Message): Int =
        compareValues(first.timeMs, second.timeMs)
}
