/*
 * Holds one calendar entry's title, start, optional end, place, notes and alarm minutes, and
 * prints every field in toString.
 */
package app.lira

data class CalendarDraft(
    val title: String,
    val start: String,
    val end: String?,
    val location: String?,
    val notes: String?,
    val alarmMinutes: Int?,
) {
    override fun toString(): String =
        "LiraCalendarDraft(title=$title, start=$start, end=$end, location=$location, notes=$notes, alarmMinutes=$alarmMinutes)"
}
