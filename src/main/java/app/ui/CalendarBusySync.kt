/*
 * Uploads the device calendar's busy times for the next two weeks to the server for one calendar
 * id, leaving out intervals that match events the family copied into that calendar. Per-calendar
 * state lives in the "dalnetor.fam" preferences: a "busy.<id>" switch, a "busyAt.<id>" time of the
 * last successful upload, and a "cal.<id>" JSON object read by loadCalendarPrefs. Two further
 * helpers complete a Play services TaskCompletionSource from a Status, either strictly or
 * tolerating an already completed task.
 */
package app.ui

import android.content.Context
import android.os.Parcelable
import app.family2.DalnetorApi
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Search
import androidx.compose.ui.graphics.vector.ImageVector
import com.google.android.gms.common.internal.ApiExceptionUtil
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.common.api.Status
import it.dalnetor.app.HostCalendar
import org.json.JSONArray
import org.json.JSONObject
import java.time.ZoneId
import java.time.ZonedDateTime

var cachedSearchIcon: ImageVector? = null

// Outlined magnifier icon, built once and cached.
fun searchIcon(): ImageVector {
    cachedSearchIcon?.let { return it }
    return Icons.Outlined.Search.also { cachedSearchIcon = it }
}

/**
 * A missing key yields "{}", and malformed JSON is caught by runCatching. Callers therefore always
 * get an object, possibly an empty one.
 */
fun loadCalendarPrefs(ctx: Context, calendarId: String): JSONObject =
    runCatching { JSONObject(ctx.getSharedPreferences("dalnetor.fam", Context.MODE_PRIVATE).getString("cal.$calendarId", "{}")!!) }
        .getOrDefault(JSONObject())

fun syncBusyIntervals(ctx: Context, calendarId: String, force: Boolean) {
    val sp = ctx.getSharedPreferences("dalnetor.fam", Context.MODE_PRIVATE)
    // Returns without work unless the per-calendar switch (default on) and both HostCalendar flags
    // are set.
    if (!sp.getBoolean("busy.$calendarId", true) || !HostCalendar.isBusyEnabled || !HostCalendar.isLinked) return
    // Without force, a sync within one hour (3,600,000 ms) of the last successful upload is
    // skipped. A calendar never synced reads 0 and passes.
    if (!force && System.currentTimeMillis() - sp.getLong("busyAt.$calendarId", 0L) < 60 * 60 * 1000L) return
    // The window starts at local midnight today and spans 14 days. For example, a call at 15:00 on
    // the 3rd covers 00:00 on the 3rd up to 00:00 on the 17th.
    val start = ZonedDateTime.now().toLocalDate().atStartOfDay(ZoneId.systemDefault())
    val end = start.plusDays(14L)
    // A failing or null busy query ends the sync silently and leaves busyAt unchanged, so the next
    // call is not throttled.
    val busy = runCatching { HostCalendar.busy(start.toInstant().toEpochMilli(), end.toInstant().toEpochMilli()) }.getOrNull() ?: return
    val stored = loadCalendarPrefs(ctx, calendarId)
    // start and end (epoch ms) of the events the family copied, stored as "<calendar event id>|<start>|<end>"
    val storedKeys = stored.keys().asSequence()
        .map { stored.optString(it, "").split("|") }
        .filter { it.size == 3 }
        .map { HostCalendar.parseTime(it[1]) to HostCalendar.parseTime(it[2]) }
        .toSet()
    val intervals = JSONArray()
    // Intervals of those events are matched by their start and end times and skipped, and at most
    // 500 new ones are sent.
    busy.toObjectList()
        .filterNot { storedKeys.contains(HostCalendar.parseTime(it.optString("start", "")) to HostCalendar.parseTime(it.optString("end", ""))) }
        .take(500)
        .forEach { intervals.put(JSONObject().put("start", it.optString("start", "")).put("end", it.optString("end", ""))) }
    // The timestamp is written only after the request returns without throwing, so a failed upload
    // is retried on the next call even without force. Errors from either step are discarded.
    runCatching {
        DalnetorApi.request("PUT", JSONObject().put("from", DalnetorApi.toIsoString(start)).put("to", DalnetorApi.toIsoString(end)).put("intervals", intervals), "/api/teams/$calendarId/busy")
        sp.edit().putLong("busyAt.$calendarId", System.currentTimeMillis()).apply()
    }
}

/**
 * TaskCompletionSource.setResult and setException throw if the task is already complete.
 */
fun completeFromStatus(status: Status, result: Parcelable?, completion: TaskCompletionSource<Parcelable?>) {
    if (status.isSuccess) {
        completion.setResult(result)
        return
    }
    completion.setException(ApiExceptionUtil.fromStatus(status))
}

/**
 * The try variants return false instead of throwing when the task was already completed.
 */
fun tryCompleteFromStatus(status: Status, result: Any?, completion: TaskCompletionSource<Any?>) {
    if (status.isSuccess) {
        completion.trySetResult(result)
        return
    }
    completion.trySetException(ApiExceptionUtil.fromStatus(status))
}
