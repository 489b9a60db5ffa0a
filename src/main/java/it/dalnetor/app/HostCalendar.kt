/*
 * Wraps the Android calendar provider for callers acting on behalf of an owner: it reports link
 * status, lists busy intervals, and adds, moves or deletes events. Two toggles, busy and add, are
 * Compose state saved in prefs, and each operation checks its toggle before touching the provider.
 * Events created through add are recorded per owner as a string set in prefs, and update and
 * delete refuse any id missing from that set. app and prefs must be assigned before use; access
 * comes from requestCalendarAccess, and handleStatus answers status itself and hands every other
 * action to dispatch.
 */
package it.dalnetor.app

import app.ui.LocalizedStrings
import org.json.JSONArray
import org.json.JSONObject
import app.invite.BridgeTask

import android.Manifest
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.provider.CalendarContract

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.mutableStateOf
import androidx.core.content.ContextCompat

import java.time.Instant
import java.time.OffsetDateTime
import java.util.ArrayList
import java.util.TimeZone
import java.util.concurrent.Executors

// Доступ к системному календарю: статус, занятость, добавление, перенос и удаление
// событий, которые добавил сам владелец.
object HostCalendar {
    /**
     * A single worker thread, so tasks submitted here run one at a time in submission order.
     */
    val executor = Executors.newSingleThreadExecutor()
    val calendarPermissions = arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
    /**
     * Compose state, so UI reading these flags recomposes on change; busy and add start enabled,
     * linked and refused start false.
     */
    val busyFlag = mutableStateOf(true)
    val addFlag = mutableStateOf(true)
    val linkedFlag = mutableStateOf(false)
    val refusedFlag = mutableStateOf(false)
    /**
     * Both must be assigned before any method that reads them; isAppSet lets callers check app
     * first, since reading an unset lateinit throws.
     */
    lateinit var prefs: SharedPreferences
    lateinit var app: Context
    val isAppSet: Boolean get() = ::app.isInitialized

    /**
     * Each setter updates the state and persists it under its own key ("busy" or "add"); apply
     * writes asynchronously.
     */
    var isBusyEnabled: Boolean get() = busyFlag.value
        set(value) { busyFlag.value = value; prefs.edit().putBoolean("busy", value).apply() }
    var isAddEnabled: Boolean get() = addFlag.value
        set(value) { addFlag.value = value; prefs.edit().putBoolean("add", value).apply() }
    val isLinked: Boolean get() = linkedFlag.value

    /** Обновляет linked по выданным разрешениям; если доступ теперь есть, снимает пометку отказа. */
    fun refreshPermissions() {
        // Linked only when both read and write permissions are granted; one alone counts as not
        // linked.
        linkedFlag.value = calendarPermissions.all {
            ContextCompat.checkSelfPermission(app, it) == PackageManager.PERMISSION_GRANTED
        }
        // The refused flag is cleared only when it was set, so a plain refresh writes nothing to
        // prefs.
        if (isLinked && refusedFlag.value) {
            refusedFlag.value = false
            prefs.edit().putBoolean("refused", false).apply()
        }
    }

    /** ISO 8601 со смещением или в виде Instant → миллисекунды эпохи; иначе null. */
    fun parseTime(value: Any?): Long? {
        val iso = value as? String ?: return null
        // Anything that is not a String yields null; an offset form is tried first, then the
        // Instant form, and a string neither parser accepts yields null.
        return runCatching { OffsetDateTime.parse(iso).toInstant().toEpochMilli() }.getOrNull()
            ?: runCatching { Instant.parse(iso).toEpochMilli() }.getOrNull()
    }

    /** Разрешения уже есть → true. Нет активити для запроса → false.
     *  Иначе системный запрос, результат уходит в callback. */
    fun requestCalendarAccess(ctx: Context, callback: (Boolean) -> Unit) {
        refreshPermissions()
        if (isLinked) return callback.invoke(true)
        val activity = ctx as? ComponentActivity ?: return callback.invoke(false)
        // A fresh key per call, so overlapping requests register separate launchers in the
        // registry.
        val key = "dalnetor.cal." + System.nanoTime()
        // Declared before assignment so the result lambda can reach the launcher and unregister it
        // after its single result.
        var launcher: ActivityResultLauncher<Array<String>>? = null
        launcher = activity.activityResultRegistry.register(
            key, ActivityResultContracts.RequestMultiplePermissions()
        ) { granted ->
            launcher?.unregister()
            // Linked is read again, so the action asked for sees the access just granted.
            refreshPermissions()
            callback.invoke(granted.values.all { it })
        }
        launcher.launch(calendarPermissions)
    }

    fun handleStatus(
        ctx: Context, owner: String, label: String,
        action: String, params: JSONObject, dispatch: (Runnable) -> Unit, callback: (Result<Any>) -> Unit,
    ) {
        // Status is answered at once, with linked re-read so it reflects permissions granted or
        // revoked since the last check.
        if (action == "calendar.status") {
            refreshPermissions()
            callback.invoke(Result.success(JSONObject().apply {
                put("available", true)
                put("linked", isLinked)
                put("busy", isBusyEnabled)
                put("add", isAddEnabled)
            }))
            return
        }
        // Остальные действия выполняет задача, переданная в dispatch.
        dispatch.invoke(BridgeTask(callback, action, params, owner, label))
    }

    /** Создаёт событие в первом доступном для записи календаре и запоминает его за владельцем.
     *  Возвращает id события. */
    fun add(owner: String, args: JSONObject, label: String): String {
        // Checked before argument parsing, so with the toggle off nothing is validated or
        // inserted.
        if (!isAddEnabled) throw IllegalArgumentException("calendar off: add")
        // The title is cut to 200 characters; only an absent or empty title is rejected below.
        val title = args.optString("title", "").take(200)
        val start = parseTime(args.opt("start"))
        val end = parseTime(args.opt("end"))
        // end must be strictly after start, so equal times are rejected, as is a time in a format
        // parseTime cannot read.
        if (title.isEmpty() || start == null || end == null || end <= start) {
            throw IllegalArgumentException("bad args: title, start, end (ISO 8601)")
        }
        // Notes, cut to 1000 characters, come first in the description, followed by a blank line
        // and the localized line carrying the label.
        val notes = args.optString("notes", "").takeIf { it.isNotEmpty() }
        val description = listOfNotNull(
            notes?.take(1000),
            LocalizedStrings.getLocalizedString("\u0414\u043e\u0431\u0430\u0432\u043b\u0435\u043d\u043e \u0432 Vibe do \u00b7 {0}", label),
        ).joinToString("\n\n")
        // Нет или не число → без напоминания.
        val alarmMinutes = try {
            args.getInt("alarmMinutes")
        } catch (e: Exception) {
            0
        }
        val values = ContentValues()
        // Видимый календарь с правом записи, основной — первым.
        val calendarId = app.contentResolver.query(
            CalendarContract.Calendars.CONTENT_URI, arrayOf("_id"),
            "visible=1 AND calendar_access_level>=500", null, "isPrimary DESC"
        )?.use { cursor -> if (cursor.moveToFirst()) cursor.getLong(0) else null }
            ?: throw IllegalStateException("no writable calendar")
        values.put("calendar_id", calendarId)
        values.put("title", title)
        values.put("dtstart", start)
        values.put("dtend", end)
        values.put("eventTimezone", TimeZone.getDefault().id)
        values.put("description", description)
        val location = args.optString("location", "").takeIf { it.isNotEmpty() }
        if (location != null) values.put("eventLocation", location.take(300))
        // Only positive minutes set hasAlarm and add a reminder, so zero or negative values behave
        // like a missing one.
        if (alarmMinutes > 0) values.put("hasAlarm", 1)
        val uri = app.contentResolver.insert(CalendarContract.Events.CONTENT_URI, values)
            ?: throw IllegalStateException("insert failed")
        val eventId = ContentUris.parseId(uri)
        if (alarmMinutes > 0) {
            // Напоминание не дальше чем за неделю.
            app.contentResolver.insert(CalendarContract.Reminders.CONTENT_URI, ContentValues().apply {
                put("event_id", eventId)
                // Clamped to 10080 minutes: 30 stays 30, 20000 becomes 10080.
                put("minutes", minOf(alarmMinutes, 10080))
                put("method", 1)
            })
        }
        // Recorded only after the insert returned a uri, so a failed insert leaves no owned id
        // behind.
        setOwned(owner, eventId.toString(), true)
        return eventId.toString()
    }

    /** Занятые интервалы в окне [from, to] (не больше 62 дней): свободные и отменённые инстансы
     *  пропускаются, остальные обрезаются по окну и сливаются при пересечении.
     *  Возврат — JSON-массив {start, end} в ISO 8601. */
    fun busy(from: Long, to: Long): JSONArray {
        if (!isBusyEnabled) throw IllegalArgumentException("calendar off: busy")
        // 62 days is 5,356,800,000 ms, beyond the Int range, hence the Long literal at the start
        // of the product.
        if (to <= from || to - from > 62L * 24 * 3_600_000) {
            throw IllegalArgumentException("bad args: from/to, до 62 дней")
        }
        val projection = arrayOf(
            CalendarContract.Instances.BEGIN,
            CalendarContract.Instances.END,
            CalendarContract.Instances.AVAILABILITY,
            CalendarContract.Instances.STATUS,
        )
        // STATUS_CANCELED скрываем (отменённое событие не занятость), TENTATIVE показываем.
        val STATUS_CANCELED = 2
        val raw = ArrayList<Pair<Long, Long>>()
        CalendarContract.Instances.query(app.contentResolver, projection, from, to)
            ?.use { cursor ->
                while (cursor.moveToNext()) {
                    val availability = cursor.getInt(2)
                    val status = cursor.getInt(3)
                    if (availability == CalendarContract.Events.AVAILABILITY_FREE) continue
                    if (status == STATUS_CANCELED) continue
                    // Clamping keeps every interval inside the window: an instance from one hour
                    // before from to one hour after becomes [from, from+1h].
                    val begin = maxOf(cursor.getLong(0), from)
                    val end = minOf(cursor.getLong(1), to)
                    raw.add(begin to end)
                }
            }
        val merged = ArrayList<Pair<Long, Long>>()
        // Sorted by start, each interval either extends the last merged one or opens a new one;
        // touching counts as overlap, so (10,20),(15,30),(30,35),(40,50) give (10,35),(40,50).
        for ((begin, end) in raw.sortedBy { it.first }) {
            val last = merged.lastOrNull()
            if (last != null && begin <= last.second) {
                merged[merged.size - 1] = last.first to maxOf(last.second, end)
            } else {
                merged.add(begin to end)
            }
        }
        // Instant.toString gives UTC ISO 8601 strings ending in Z, whatever the device time zone.
        return JSONArray().apply {
            for ((begin, end) in merged) {
                put(JSONObject().apply {
                    put("start", Instant.ofEpochMilli(begin).toString())
                    put("end", Instant.ofEpochMilli(end).toString())
                })
            }
        }
    }

    fun delete(owner: String, id: String) {
        // The toggle and ownership are checked before the provider is touched, so a foreign id
        // deletes nothing.
        checkOwned(owner, id)
        app.contentResolver.delete(
            ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id.toLong()), null, null
        )
        // The id is forgotten after the delete call whatever row count it returns.
        setOwned(owner, id, false)
    }

    /** Изменять можно только события, добавленные этим владельцем, и только при включённой фиче. */
    fun checkOwned(owner: String, id: String) {
        if (!isAddEnabled) throw IllegalArgumentException("calendar off: add")
        if (!ownedIds(owner).contains(id)) throw IllegalArgumentException("not own event")
    }

    /** Переносит событие; если оно уже пропало из календаря, забывает его. */
    fun update(owner: String, id: String, start: Long, end: Long) {
        checkOwned(owner, id)
        // Times are checked only after ownership, so a foreign id fails with the ownership error
        // even when the times are also bad.
        if (end <= start) throw IllegalArgumentException("bad args: start/end")
        val contentResolver = app.contentResolver
        val uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id.toLong())
        val values = ContentValues()
        values.put("dtstart", start)
        values.put("dtend", end)
        // Zero rows updated means the event is gone from the calendar, so its id is dropped before
        // the error is thrown.
        if (contentResolver.update(uri, values, null, null) == 0) {
            setOwned(owner, id, false)
            throw IllegalStateException("not own event")
        }
    }

    fun setOwned(owner: String, id: String, owned: Boolean) {
        // A copy is edited, because the set returned by getStringSet must not be modified in
        // place.
        val set = ownedIds(owner).toMutableSet()
        if (owned) set.add(id) else set.remove(id)
        prefs.edit().putStringSet("owned.$owner", set).apply()
    }

    fun ownedIds(owner: String): Set<String> {
        // An owner with no stored key gets an empty set, so every id counts as not owned.
        return prefs.getStringSet("owned.$owner", emptySet()) ?: emptySet()
    }
}
