package app.ui

import android.content.Context
import android.os.Parcelable
import app.family2.DalnetorApi
import app.family2.objects
import com.google.android.gms.common.api.Status
import it.dalnetor.app.HostCalendar
import org.json.JSONArray
import org.json.JSONObject
import java.time.ZoneId
import java.time.ZonedDateTime

var cachedSearchIcon: x0.e_2? = null

// Outlined magnifier icon, built once and cached.
fun searchIcon(): x0.e_2 {
    cachedSearchIcon?.let { return it }
    val builder = x0.d_2("Outlined.Search", false)
    val fill = r0.N_2(r0.q_2.b)
    val path = A6.p_2(2)
    path.l(15.5f, 14.0f)
    path.i(-0.79f)
    path.k(-0.28f, -0.27f)
    path.f(15.41f, 12.59f, 16.0f, 11.11f, 16.0f, 9.5f)
    path.f(16.0f, 5.91f, 13.09f, 3.0f, 9.5f, 3.0f)
    path.n(3.0f, 5.91f, 3.0f, 9.5f)
    path.n(5.91f, 16.0f, 9.5f, 16.0f)
    path.g(1.61f, 0.0f, 3.09f, -0.59f, 4.23f, -1.57f)
    path.k(0.27f, 0.28f)
    path.r(0.79f)
    path.k(5.0f, 4.99f)
    path.j(20.49f, 19.0f)
    path.k(-4.99f, -5.0f)
    path.e()
    path.l(9.5f, 14.0f)
    path.f(7.01f, 14.0f, 5.0f, 11.99f, 5.0f, 9.5f)
    path.n(7.01f, 5.0f, 9.5f, 5.0f)
    path.n(14.0f, 7.01f, 14.0f, 9.5f)
    path.n(11.99f, 14.0f, 9.5f, 14.0f)
    path.e()
    x0.d_2.a(builder, path.b, 0, fill)
    return builder.b().also { cachedSearchIcon = it }
}

/**
 * Missing or unparseable stored JSON yields an empty object.
 */
fun loadCalendarPrefs(ctx: Context, calendarId: String): JSONObject =
    runCatching { JSONObject(ctx.getSharedPreferences("dalnetor.fam", Context.MODE_PRIVATE).getString("cal.$calendarId", "{}")!!) }
        .getOrDefault(JSONObject())

fun syncBusyIntervals(ctx: Context, calendarId: String, force: Boolean) {
    val sp = ctx.getSharedPreferences("dalnetor.fam", Context.MODE_PRIVATE)
    // Busy sync is on by default for each calendar. It also needs host busy support and a linked
    // calendar.
    if (!sp.getBoolean("busy.$calendarId", true) || !HostCalendar.isBusyEnabled() || !HostCalendar.isLinked()) return
    // Unless forced, this runs at most once an hour per calendar. A calendar that has never synced
    // has timestamp 0, so it always runs.
    if (!force && System.currentTimeMillis() - sp.getLong("busyAt.$calendarId", 0L) < 60 * 60 * 1000L) return
    // The window starts at local midnight today and spans 14 days.
    val start = ZonedDateTime.now().toLocalDate().atStartOfDay(ZoneId.systemDefault())
    val end = start.plusDays(14L)
    // A failed busy query returns without touching the timestamp, so the next call tries again.
    val busy = runCatching { HostCalendar.listBusy(start.toInstant().toEpochMilli(), end.toInstant().toEpochMilli()) }.getOrNull() ?: return
    val stored = loadCalendarPrefs(ctx, calendarId)
    // start+end of the intervals kept in the stored entries
    val storedKeys = stored.keys().asSequence()
        .map { stored.optJSONObject(it) }
        .filter { it != null }
        .map { it!!.optString("start", "") + it.optString("end", "") }
        .toSet()
    val intervals = JSONArray()
    // Intervals already stored are matched by the start+end string and skipped, and at most 500
    // new ones are sent.
    busy.objects()
        .filterNot { storedKeys.contains((it.optString("start", "") + it.optString("end", ""))) }
        .take(500)
        .forEach { intervals.put(JSONObject().put("start", it.optString("start", "")).put("end", it.optString("end", ""))) }
    runCatching {
        DalnetorApi.request("PUT", JSONObject().put("from", DalnetorApi.toIsoString(start)).put("to", DalnetorApi.toIsoString(end)).put("intervals", intervals), "/api/teams/$calendarId/busy")
        // The timestamp is written only after the PUT succeeds. A failed request is therefore
        // retried on the next call without the one-hour wait.
        sp.edit().putLong("busyAt.$calendarId", System.currentTimeMillis()).apply()
    }
}

fun completeFromStatus(status: Status, result: Parcelable?, completion: W3.j) {
    if (status.b()) {
        completion.b(result)
        return
    }
    completion.a(t3.t_2.k(status))
}

fun tryCompleteFromStatus(status: Status, result: Any?, completion: W3.j) {
    if (status.b()) {
        completion.a.o(result)
        return
    }
    completion.c(t3.t_2.k(status))
}
