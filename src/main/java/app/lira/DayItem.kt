package app.lira

// ── Conversation model ─────────────────────────────────────────────────

/** A day separator row in the transcript. */
class DayItem(val day: LiraDayItem) : TextProvider() {
    /**
     * The key is built from day and kind, yet equality and hash below use only day.
     */
    override fun getText(): String = "day-${day.day}-${day.kind}"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DayItem) return false
        return day == other.day
    }

    override fun hashCode(): Int = day.hashCode()

    override fun toString(): String = "Day(d=$day)"
}
