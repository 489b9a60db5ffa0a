package app.lira

/**
 * Item holding a parsed calendar; its label is built from the calendar's two ids.
 */
data class CalendarKey(val d: ConnectTask) : Labeled() {
    override fun label(): String {
        // For example, calendarId "a" and callId "b" give "cal-a-b".
        return "cal-" + d.calendarId + "-" + d.callId
    }

    override fun toString(): String = "Calendar(d=$d)"
}
