/*
 * Pushes a family's events into the linked phone calendar and records which calendar entry each
 * event became. familyCalendarSyncTask hands the work to FamilyIo.executeAsync, and
 * syncFamilyCalendarPrefs refreshes busy intervals before adding or moving entries, saving the
 * event-to-entry map once at the end.
 */
package app.family2

import android.content.Context
import org.json.JSONObject
import app.ui.loadCalendarPrefs
import app.ui.syncBusyIntervals
import app.family2.DalnetorApi as FamilyIo
import app.connect.TeamRepository.optStringOrNull
import it.dalnetor.app.HostCalendar

/** Runs [syncFamilyCalendarPrefs] in the background. */
internal fun familyCalendarSyncTask(
    context: Context,
    familyId: String,
    reportUnexpected: Boolean,
    calendarLabel: String,
    events: List<JSONObject>,
): () -> Unit = {
    FamilyIo.executeAsync({
        // Nothing is scheduled until the returned lambda is invoked, and the completion callback
        // ignores its result.
        syncFamilyCalendarPrefs(context, familyId, reportUnexpected, calendarLabel, events)
    }) { }
}

internal fun syncFamilyCalendarPrefs(
    context: Context,
    familyId: String,
    reportUnexpected: Boolean,
    calendarLabel: String,
    events: List<JSONObject>,
) {
    syncBusyIntervals(context, familyId, reportUnexpected)
    val prefs = context.getSharedPreferences("dalnetor.fam", Context.MODE_PRIVATE)
    // A missing toMe flag counts as enabled, and returning here, like the check below, leaves
    // cal.<familyId> unwritten.
    if (!prefs.getBoolean("toMe.$familyId", true)) return
    if (!HostCalendar.isAddEnabled || !HostCalendar.isLinked) return
    val store = loadCalendarPrefs(context, familyId)
    val now = System.currentTimeMillis()
    for (ev in events) {
        // An event is copied only if to_personal is not false and for_me is explicitly true.
        if (!ev.booleanOr("to_personal", true) || !ev.booleanOr("for_me", false)) continue
        val startZ = FamilyIo.parseDateTime(optStringOrNull(ev, "start")) ?: continue
        val endZ = FamilyIo.parseDateTime(optStringOrNull(ev, "end")) ?: continue
        // Events that have already ended are neither added nor moved, and their stored entries
        // stay as they are.
        if (endZ.toInstant().toEpochMilli() < now) continue
        // The raw start string is part of the key, so a moved start is found by its id prefix
        // and its entry is stored again under the new key.
        val evId = ev.optString("id", "")
        val key = evId + "@" + ev.optString("start", "")
        val storedKey = if (store.has(key)) key
            else store.keys().asSequence().firstOrNull { it.startsWith("$evId@") } ?: key
        val dedupe = "family:$familyId"
        // Stored per event as "<calendar event id>|<start>|<end>".
        val line = store.optString(storedKey, "").split("|")
        // An empty or malformed entry splits into fewer than three parts, so it falls through to
        // adding a new calendar event.
        if (line.size == 3) {
            if (line[1] != ev.optString("start", "") || line[2] != ev.optString("end", "")) {
                runCatching {
                    HostCalendar.update(
                        dedupe,
                        line[0],
                        startZ.toInstant().toEpochMilli(),
                        endZ.toInstant().toEpochMilli(),
                    )
                }
                // The entry is re-keyed even when update threw, because runCatching discards the
                // failure; e.g. stored e1@S0 = 7|S0|E0 with new start S1 and end E1 becomes e1@S1
                // = 7|S1|E1.
                store.remove(storedKey)
                store.put(
                    key,
                    "${line[0]}|${ev.optString("start", "")}|${ev.optString("end", "")}",
                )
            }
        } else {
            val addBlock = ev.optJSONObject("calendar_add") ?: continue
            // Only a successful add is recorded, so a failed add is tried again on the next sync.
            // An event without calendar_add is skipped.
            runCatching { HostCalendar.add(dedupe, addBlock, calendarLabel) }
                .onSuccess { newId ->
                    store.put(
                        key,
                        "$newId|${ev.optString("start", "")}|${ev.optString("end", "")}",
                    )
                }
        }
    }
    prefs.edit().putString("cal.$familyId", store.toString()).apply()
}

private fun JSONObject.booleanOr(name: String, def: Boolean): Boolean {
    return try {
        // A missing name or a value that is neither a boolean nor the string "true" or "false"
        // throws here and yields def.
        getBoolean(name)
    } catch (e: Exception) {
        def
    }
}
