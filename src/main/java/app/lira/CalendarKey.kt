package app.lira

/**
 * Item holding a parsed calendar; its label is built from the calendar's two ids.
 */
data class CalendarKey(val d: CalendarDraft) : LiraCardLink() {
    override val label: String get() {
        // For example, title "a" and start "b" give "cal-a-b".
        return "cal-" + d.title + "-" + d.start
    }

    override fun toString(): String = "Calendar(d=$d)"
}
