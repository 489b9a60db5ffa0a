package app.ui

import app.lira.CalendarDraft
import org.json.JSONObject

/** Calendar entries the chat offers: {title, start, end?, location?, notes?, alarm_minutes?}. */
object CalendarParser {
    /** The entry of a chat card; null without an object, a title or a start. */
    @JvmStatic
    fun parseDraft(json: JSONObject?): CalendarDraft? {
        if (json == null) return null
        val title = json.optStringOrNull("title") ?: return null
        val start = json.optStringOrNull("start") ?: return null
        return CalendarDraft(
            title = title,
            start = start,
            end = json.optStringOrNull("end"),
            location = json.optStringOrNull("location"),
            notes = json.optStringOrNull("notes"),
            alarmMinutes = if (json.has("alarm_minutes") && !json.isNull("alarm_minutes")) json.optInt("alarm_minutes") else null,
        )
    }

    /** The entry a confirmed booking brings back (same shape as a chat card's). */
    @JvmStatic
    fun parseCalendar(json: JSONObject?): CalendarDraft? = parseDraft(json)
}
