/*
 * Packs four team-related actions into one no-argument callable, with the action chosen by kind
 * and the operands held in first, second and flag. Kind 0 toggles a string in a collection. Kind 1
 * either syncs busy intervals through the hosting activity or clears them on the server for two
 * weeks. Kind 2 patches a task's done flag, and any other kind passes a tab's id to a callback.
 */
package app.family

import android.content.Context
import app.family2.DalnetorApi
import app.family2.findActivity
import app.connect.TeamRepository
import app.ui.syncBusyIntervals
import app.ui.ErrorReporter
import app.ui2.GlassTab as Tab
import org.json.JSONArray
import org.json.JSONObject
import java.time.ZoneId
import java.time.ZonedDateTime

class TeamActions : () -> Any? {
    val kind: Int
    val flag: Boolean
    val first: Any?
    val second: Any?

    constructor(kind: Int, first: Any?, second: Any?, flag: Boolean) {
        this.kind = kind
        this.flag = flag
        this.first = first
        this.second = second
    }

    /**
     * The arguments are stored crosswise (taskId in first, teamId in second), which kind 2 relies
     * on to build /api/teams/{teamId}/tasks/{taskId}.
     */
    constructor(teamId: String, taskId: String, done: Boolean) {
        kind = 2
        second = teamId
        first = taskId
        flag = done
    }

    /**
     * Returns Unit in every case except kind 1 with flag set and no activity found, which returns
     * null.
     */
    override fun invoke(): Any? {
        var a: Unit? = Unit
        when (kind) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val set = first as MutableCollection<String>
                val s = second as String
                // A true flag means the value is currently present, so it is removed; false adds
                // it.
                if (flag) {
                    set.remove(s)
                } else {
                    set.add(s)
                }
                return a
            }
            1 -> {
                val context = first as Context
                val s = second as String
                if (flag) {
                    val activity = context.findActivity()
                    if (activity != null) {
                        syncBusyIntervals(activity, s, true)
                    } else {
                        a = null
                    }
                } else {
                    // Clear the busy intervals for the next two weeks
                    val time = ZonedDateTime.now().toLocalDate().atStartOfDay(ZoneId.systemDefault())
                    try {
                        val s1 = "/api/teams/" + s + "/busy"
                        val body = JSONObject()
                        body.put("from", DalnetorApi.toIsoString(time))
                        val time1 = time.plusDays(14L)
                        body.put("to", DalnetorApi.toIsoString(time1))
                        body.put("intervals", JSONArray())
                        DalnetorApi.request("PUT", body, s1)
                    } catch (e: Throwable) {
                        ErrorReporter.report(e)
                    }
                }
                return a
            }
            2 -> {
                val s = second as String
                val s1 = first as String
                val s2 = "/api/teams/" + s + "/tasks/" + s1
                val body = JSONObject()
                body.put("done", flag)
                DalnetorApi.request("PATCH", body, s2)
                return a
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val callback = first as (Any?) -> Any?
                val t = second as Tab
                // A set flag suppresses the callback, so the tab's id is forwarded only when flag
                // is false.
                if (!flag) {
                    callback.invoke(t.id)
                }
                return a
            }
        }
    }
}
