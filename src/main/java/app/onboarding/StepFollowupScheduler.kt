/*
 * Keeps a per-day step log in shared preferences as JSON keyed by date, and drives alarms and
 * notifications around it. Answers come in through recordStepAnswer, which updates that day's
 * entry, clears its prompts, posts a reply with a note action, reschedules alarms and uploads
 * unsent answers on a background thread. reconcileState creates the log entry for a taken step and
 * folds answers into the onboarding store's taken days. Every log write goes through saveLog,
 * which bumps logVersion so Compose redraws. init or refresh must run first, because most methods
 * read appContext.
 */
package app.onboarding

import app.invite.DalnetorSession
import app.ui.LocalizedStrings
import app.ui.parseChain

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.RemoteInput
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log

import androidx.compose.runtime.mutableIntStateOf

import it.dalnetor.app.onboarding.StepActionReceiver
import it.dalnetor.app.onboarding.StepAlarmReceiver

import org.json.JSONObject

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.LinkedHashMap
import java.util.Locale

/**
 * Шаг дня: per-day запись (ответ + заметка), per-day будильники
 * (day/evening/morning/timer), ответное уведомление с прогрессом.
 * Персистентность — SharedPref `dalnetor.step`.
 */
object StepFollowupScheduler {
    private const val PREFS_NAME = "dalnetor.step"
    /**
     * KEY_LOG holds one JSON object that maps each yyyy-MM-dd date to its entry.
     */
    private const val KEY_LOG = "log"
    private const val KEY_EVENING = "evening"
    /**
     * Evening prompt time in minutes after midnight, so 1200 is 20:00.
     */
    private const val DEFAULT_EVENING_MINUTES = 1200
    /**
     * One hour: the evening alarm never fires sooner than this after an entry's time.
     */
    private const val AFTER_INTERVENTION_GRACE_MS = 3_600_000L
    /**
     * Six hours, after which the reply notification removes itself.
     */
    private const val AUTO_CANCEL_MS = 21_600_000L
    private const val REMOTE_INPUT_KEY = "step_note"
    private const val ACTION_STEP_NOTE = "it.dalnetor.app.STEP_NOTE"
    private const val ACTION_STEP_ALARM = "it.dalnetor.app.STEP_ALARM"
    private const val EXTRA_DATE = "day"
    private const val EXTRA_KIND = "slot"
    private const val EXTRA_LOG_DATE = "day"
    private const val CHANNEL_ASK = "step_ask"
    private const val CHANNEL_QUIET = "step_quiet"
    private const val ALARM_TIMER = "timer"
    private const val DEFAULT_NAME = "Lira"

    /**
     * Set once by init; reading it before init throws.
     */
    lateinit var appContext: Context

    /** Теги уведомлений шага (по одному на слот). */
    @JvmField
    val slots = listOf("day", "evening", "morning", "timer")

    /** Счётчик изменений журнала — для перерисовки Compose. */
    @JvmField
    val logVersion = mutableIntStateOf(0)

    /**
     * Used by enqueueUpdate to move logVersion writes onto the main thread.
     */
    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())


    /** Бит 0x10 в [defaults] подавляет ответное уведомление. */
    fun recordStepAnswer(context: Context, logDate: String, response: ChainStatus, defaults: Int = 0) {
    val fromNote = (defaults and 0x10) != 0
    init(context)
    // Only an existing entry changes, so an answer for a date without a log entry is dropped; sent
    // is reset so that sendPendingReplies uploads the new answer.
    updateEntry({ it.copy(response = response, answeredAt = System.currentTimeMillis(), sent = false) }, logDate)
    val notificationManager = appContext.getSystemService(NotificationManager::class.java)!!
    // Clears each slot's prompt for that day, using tag step-<slot> and id logDate.hashCode(), the
    // same scheme postNotification uses.
    for (slot in slots) {
        notificationManager.cancel("step-$slot", logDate.hashCode())
    }
    // Answering today's step also cancels the pending timer alarm.
    if (logDate == dateOffsetString(0, System.currentTimeMillis())) scheduleTimer(null)

    // reconcileState runs only when this is called on the main looper.
    // It runs before the reply, whose progress counts the days it marks taken.
    if (Looper.myLooper() == Looper.getMainLooper()) {
        reconcileState()
    }

    if (!fromNote) {
        val entry = loadLog()[logDate]
        var reply = replyText(response, logDate)
        // Any failure while computing progress just leaves the suffix off.
        val progress = entry?.let { runCatching { progressText(it.sphere) }.getOrNull() }
        if (progress != null) reply += " · $progress"
        // Uses the quiet channel so the reply does not alert like a prompt.
        val replyNotification = buildStepNotification(appContext, reply, quiet = true)
            .setTimeoutAfter(AUTO_CANCEL_MS)
        val remoteInput = RemoteInput.Builder(REMOTE_INPUT_KEY)
            .setLabel(LocalizedStrings.getLocalizedString("step.note.placeholder"))
            .build()
        // A request code built from the date plus "note" keeps one note intent per day;
        // FLAG_MUTABLE lets the system add the typed RemoteInput text to the broadcast.
        val noteIntent = PendingIntent.getBroadcast(
            appContext, (logDate + "note").hashCode(),
            Intent(appContext, StepActionReceiver::class.java).setAction(ACTION_STEP_NOTE)
                .putExtra(EXTRA_DATE, logDate),
            PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        replyNotification.addAction(
            Notification.Action.Builder(null, LocalizedStrings.getLocalizedString("step.note.add"), noteIntent)
                .addRemoteInput(remoteInput).build()
        )
        // The tag step-reply is not among the slot tags cleared above, so the reply stays until it
        // times out or is dismissed.
        postNotification(appContext, "step-reply", logDate, replyNotification.build())
    }

    // When logDate is today, the answered entry sends scheduleAlarms to its else branch, which
    // leaves at most a morning alarm for yesterday.
    scheduleAlarms(appContext)
    sendPendingReplies()
    }

    fun reconcileState() {
    // There is nothing to reconcile until the onboarding store has loaded.
    if (!OnboardingStore.loaded) return
    val current = OnboardingStore.current()
    val stepDay = current.stepDay
    val taken = current.takenDays.orEmpty()

    // A taken step with no log entry for its day gets one, so later answers have an entry to
    // update.
    if (current.stepTaken && stepDay != null && loadLog()[stepDay] == null) {
        val stepTime = timeOfDayMillis(12 * 60, stepDay)

        // Noon of the step day must be less than two days old (172,800,000 ms); older steps get no
        // entry.
        if (stepTime != null && stepTime > System.currentTimeMillis() - 2 * 24 * 60 * 60_000L) {
            val step = pickStep(current, stepTime)
            if (step != null) {
                // The new entry has no response yet, so alarms are rescheduled to prompt for it.
                val updated = loadLog() + (
                    stepDay to Entry(
                        step.definition.id,
                        step.definition.sphere,
                        LocalizedStrings.pickLocalizedValue(step.definition.title)
                    ))
                saveLog(updated)
                scheduleAlarms(appContext)
            }
        }
    }

    // Starts from the stored taken days: a done or partial answer adds its date, miss removes it,
    // and an unanswered entry leaves it as is.
    val changed = taken.toMutableList()
    loadLog().forEach { (date, entry) ->
        when (entry.response) {
            ChainStatus.done, ChainStatus.partial -> if (date !in changed) changed.add(date)
            ChainStatus.miss -> changed.remove(date)
            null -> {}
        }
    }
    // yyyy-MM-dd strings sort in date order, so takeLast(120) keeps the 120 latest days.
    changed.sort()

    // Saves only when the list differs, which avoids a store write on every call.
    if (changed != taken) {
        OnboardingStore.save(OnboardingStore.current().copy(takenDays = changed.takeLast(120)))
    }
    }

    @Synchronized
    fun loadLog(): LinkedHashMap<String, Entry> {
    // Missing or unparsable JSON gives an empty log instead of an error; each value is read with
    // parseChain.
    val obj = runCatching { JSONObject(preferences().getString(KEY_LOG, "{}") ?: "{}") }.getOrElse { JSONObject() }
    return obj.keys().asSequence().associateWithTo(LinkedHashMap()) { parseChain(obj.getJSONObject(it)) }
    }

    @Synchronized
    fun saveLog(log: Map<String, Entry>) {
    // Keeps the 60 latest dates, since the date strings sort chronologically; older entries are
    // dropped on every save.
    val kept = log.keys.sortedDescending().take(60).toSet()
    val json = JSONObject()
    log.filterKeys { it in kept }.forEach { (date, entry) -> json.put(date, entry.toMap()) }
    // apply writes to disk asynchronously, but later reads of these preferences see the new value
    // at once.
    preferences().edit().putString(KEY_LOG, json.toString()).apply()
    enqueueUpdate()
    }

    @Synchronized
    fun updateEntry(mutate: (Entry) -> Entry, logDate: String) {
    val log = loadLog().toMutableMap()
    // A date with no entry is a no-op: nothing is saved and logVersion does not change.
    val entry = log[logDate] ?: return
    log[logDate] = mutate(entry)
    saveLog(log)
    }

    fun enqueueUpdate() {
    // On the main thread the Compose state is bumped directly; from any other thread the bump is
    // posted there.
    if (Looper.myLooper() == Looper.getMainLooper()) {
        logVersion.intValue += 1
        return
    }
    mainHandler.post { logVersion.intValue += 1 }
    }

    fun currentLogVersion(): Int = logVersion.intValue

    @JvmStatic
    fun scheduleTimer(seconds: Int?) {
    val alarmManager = appContext.getSystemService(AlarmManager::class.java)!!
    // The request code depends only on the kind, so there is one timer alarm whatever the date;
    // cancelling first means a new call replaces it.
    val pending = createAlarmIntent(appContext, ALARM_TIMER, dateOffsetString(0, System.currentTimeMillis()))
    alarmManager.cancel(pending)
    // null, zero or a negative value only cancels; the multiplication by 1000L is done in Long, so
    // large values do not overflow Int.
    if (seconds != null && seconds > 0) {
        alarmManager.setAndAllowWhileIdle(
            AlarmManager.RTC_WAKEUP,
            System.currentTimeMillis() + seconds * 1000L,
            pending
        )
    }
    }

    fun buildStepNotification(
    context: Context,
    message: String,
    quiet: Boolean
    ): Notification.Builder {
    val mgr = context.getSystemService(NotificationManager::class.java)!!
    // Channels are created on first use, and later calls find and reuse them.
    if (mgr.getNotificationChannel(CHANNEL_ASK) == null) {
        mgr.createNotificationChannel(
            NotificationChannel(CHANNEL_ASK, LocalizedStrings.getLocalizedString("me.step.evening"),
                NotificationManager.IMPORTANCE_HIGH).apply { description = LocalizedStrings.getLocalizedString("me.step.eveningSub") }
        )
    }
    if (mgr.getNotificationChannel(CHANNEL_QUIET) == null) {
        mgr.createNotificationChannel(
            NotificationChannel(CHANNEL_QUIET, LocalizedStrings.getLocalizedString("me.step.remind"),
                NotificationManager.IMPORTANCE_LOW).apply { description = LocalizedStrings.getLocalizedString("me.step.remindSub") }
        )
    }
    // Without a launcher activity, an empty Intent is used.
    val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)
        ?: Intent()
    launch.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
    launch.putExtra("kind", "step_followup")

    // The title is the store's display name, which is cached in preferences for when the store
    // fails or has none; DEFAULT_NAME is the last fallback.
    var name = runCatching { OnboardingStore.current().displayName }.getOrNull()
        ?.takeIf { it.isNotBlank() }
    if (name != null) {
        preferences().edit().putString("name", name).apply()
    } else {
        name = preferences().getString("name", null) ?: DEFAULT_NAME
    }

    // The quiet channel has low importance and alerts only once per notification; the content
    // intent uses one fixed request code, so every step notification shares it.
    return Notification.Builder(context, if (quiet) CHANNEL_QUIET else CHANNEL_ASK)
        .setSmallIcon(context.applicationInfo.icon)
        .setContentTitle(name)
        .setContentText(message)
        .setStyle(Notification.BigTextStyle().bigText(message))
        .setAutoCancel(true)
        .setOnlyAlertOnce(quiet)
        .setContentIntent(
            PendingIntent.getActivity(
                context, 1461269023,
                launch, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
        )
    }

    fun sendPendingReplies() {
    val log = loadLog()
    // Answered entries that the server has not yet accepted; failed ones stay unsent and are
    // retried on the next call.
    val pending = log.filterValues { it.response != null && !it.sent }
    if (pending.isEmpty()) return

    // Runs off the caller's thread because sendStepReplies makes one request per entry.
    Thread { sendStepReplies(pending) }.start()
    }

    fun init(context: Context) {
    // Only the first context counts; later calls return at once.
    if (::appContext.isInitialized) return
    appContext = context.applicationContext
    OnboardingData.init(appContext)
    }

    fun preferences() =
    appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun refresh(context: Context) {
    // Order: init, redraw, reconcile the log with the store, then schedule alarms and upload based
    // on the reconciled log.
    init(context)
    enqueueUpdate()
    reconcileState()
    scheduleAlarms(appContext)
    sendPendingReplies()
    }

    // ── прогресс сферы шага дня в контуре ──

    fun progressText(sphere: String): String? {
    val data = OnboardingStore.current()
    val contour = data.contour
    // Returns null when there is no contour or the sphere is not in it, so callers omit the
    // progress.
    if (contour == null || sphere !in contour.spheres) return null
    val (done, total) = sphereStats(data, contour, sphere)
    return LocalizedStrings.getLocalizedString("step.progress", "n" to done.toString(), "of" to total.toString())
    }


    fun areNotificationsAllowed(context: Context): Boolean {
    val mgr = context.getSystemService(NotificationManager::class.java)!!
    // From API 33 the POST_NOTIFICATIONS runtime permission must be granted, in addition to
    // notifications being enabled.
    return if (Build.VERSION.SDK_INT >= 33 && context.checkSelfPermission("android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
        false
    } else mgr.areNotificationsEnabled()
    }

    fun replyText(response: ChainStatus, date: String): String {
    val variants = LocalizedStrings.getLocalizedString("step.reply.${response.name}").split("|")
    // The localized string holds variants separated by |, and the sum of the date's character
    // codes picks one, so a given date always gets the same variant; for example, a sum of 500
    // with three variants gives index 2.
    return variants[date.sumOf { it.code } % variants.size]
    }

    fun postNotification(context: Context, tag: String, logDate: String, notification: Notification) {
    // Skips posting silently when notifications are off, and any failure inside notify is
    // swallowed.
    if (!areNotificationsAllowed(context)) return
    runCatching {
        context.getSystemService(NotificationManager::class.java)!!.notify(tag, logDate.hashCode(), notification)
    }
    }

    /**
     * The request code depends only on kind, so each slot has one alarm; FLAG_UPDATE_CURRENT
     * replaces its date extra with the latest one.
     */
    fun createAlarmIntent(
    context: Context, kind: String, date: String
    ): PendingIntent =
    PendingIntent.getBroadcast(
        context, kind.hashCode(),
        Intent(context, StepAlarmReceiver::class.java).setAction(ACTION_STEP_ALARM)
            .putExtra(EXTRA_KIND, kind)
            .putExtra(EXTRA_LOG_DATE, date),
        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
    )

    // Перепланирует будильники: для сегодняшней записи без ответа — day/evening/morning,
    // иначе — утренний вопрос про вчерашнюю запись.
    fun scheduleAlarms(context: Context) {
    val now = System.currentTimeMillis()
    init(context)
    val alarmManager = appContext.getSystemService(AlarmManager::class.java)!!
    // Extras do not affect PendingIntent matching, so the empty date still cancels each slot's
    // alarm; the timer slot is left alone.
    for (slot in listOf("day", "evening", "morning")) {
        alarmManager.cancel(createAlarmIntent(appContext, slot, ""))
    }
    val log = loadLog()
    // Dates here use the default time zone, as dateOffsetString and timeOfDayMillis also do.
    val today = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now)
    val yesterday = dateOffsetString(-1, now)
    val planned = ArrayList<Triple<String, String, Long>>()
    val todayEntry = log[today]
    if (todayEntry != null && todayEntry.response == null) {
        // The 14:00 reminder needs remind on and 14:00 to be more than an hour before the evening
        // time; with the default 1200, 840 < 1140 holds.
        if (preferences().getBoolean("remind", true) && 14 * 60 < eveningMinutes() - 60) {
            val dayTime = timeOfDayMillis(14 * 60, today)?.takeIf { it > now }
            if (dayTime != null) planned.add(Triple("day", today, dayTime))
        }
        // The evening alarm is kept only if it is still ahead and on the same day; the one-hour
        // grace can push it past midnight, for example a time of 23:30 gives 00:30 next day, which
        // is dropped.
        val eveningTime = eveningTimeFor(today, todayEntry)
            ?.takeIf { it > now && SimpleDateFormat("yyyy-MM-dd", Locale.US).format(it) == today }
        if (eveningTime != null) planned.add(Triple("evening", today, eveningTime))
        // The next morning's 09:00 alarm still refers to today's entry.
        val morningTime = timeOfDayMillis(9 * 60, dateOffsetString(1, now))
        if (morningTime != null) planned.add(Triple("morning", today, morningTime))
    } else {
        val yesterdayEntry = log[yesterday]
        // Otherwise only yesterday's entry, if unanswered and not skipped, gets a 09:00 prompt,
        // and only if that time is still ahead.
        if (yesterdayEntry != null && yesterdayEntry.response == null && !yesterdayEntry.dismissed) {
            val morningTime = timeOfDayMillis(9 * 60, today)?.takeIf { it > now }
            if (morningTime != null) planned.add(Triple("morning", yesterday, morningTime))
        }
    }
    for ((slot, day, at) in planned) {
        alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, at, createAlarmIntent(appContext, slot, day))
    }
    Log.i("StepFollowup", "запланировано: " + planned.joinToString { "${it.first}/${it.second}" })
    }

    /**
     * Calendar rolls over month and year ends, so an offset of -1 on the first of a month gives
     * the last day of the previous month.
     */
    fun dateOffsetString(offset: Int, nowMillis: Long): String =
    Calendar.getInstance().apply { timeInMillis = nowMillis; add(Calendar.DAY_OF_YEAR, offset) }
        .timeInMillis.let { SimpleDateFormat("yyyy-MM-dd", Locale.US).format(it) }

    fun eveningMinutes(): Int =
    preferences().getInt(KEY_EVENING, DEFAULT_EVENING_MINUTES)

    fun timeOfDayMillis(minutes: Int, date: String): Long? = runCatching {
    // An unparsable date returns null from timeOfDayMillis directly; for example, 1200 minutes
    // sets 20:00:00.000 on that day.
    val day = SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date) ?: return null
    Calendar.getInstance().apply {
        time = day; set(Calendar.HOUR_OF_DAY, minutes / 60)
        set(Calendar.MINUTE, minutes % 60); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }.timeInMillis
    }.getOrNull()

    fun formatTime(minutes: Int): String {
    // Only hour and minute are set; the date part stays today and is not shown.
    val cal = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, minutes / 60); set(Calendar.MINUTE, minutes % 60) }
    // With a context, the device's 12/24-hour setting applies; otherwise the app locale's short
    // time format is used.
    return if (::appContext.isInitialized)
        android.text.format.DateFormat.getTimeFormat(appContext).format(cal.time)
    else
        java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT, AppLanguage.currentLocale()).format(cal.time)
    }

    fun isEveningDue(nowMillis: Long, date: String): Boolean {
    // Returns false for a missing entry, an answered one, or a date that does not parse.
    val entry = loadLog()[date] ?: return false
    if (entry.response != null) return false
    val time = eveningTimeFor(date, entry) ?: return false
    return nowMillis >= time
    }

    fun eveningTimeFor(date: String, entry: Entry?): Long? {
    val evening = timeOfDayMillis(eveningMinutes(), date) ?: return null
    // When the entry has a time, the evening alarm waits at least an hour past it: evening 20:00
    // and time 19:30 give 20:30.
    val firing = entry?.time?.let { maxOf(evening, it + AFTER_INTERVENTION_GRACE_MS) } ?: evening
    return firing
    }

    /** Sends answered steps that the server has not seen yet; each one is marked sent once accepted. */
    private fun sendStepReplies(pending: Map<String, Entry>) {
    for ((day, entry) in pending) {
        runCatching {
            DalnetorSession.request("POST", "/me/steps", JSONObject().put("day", day).put("id", entry.id)
                .put("sphere", entry.sphere).put("r", entry.response?.name).put("note", entry.note))
            // An entry is marked sent only after the request returns without throwing; a failure
            // is logged and the entry stays pending.
            updateEntry({ it.copy(sent = true) }, day)
        }.onFailure { Log.w("StepFollowup", "step reply $day", it) }
    }
    }

    /** Hides yesterday's unanswered step: no more asking about it, and its morning alarm goes. */
    fun skip(day: String) {
    // Only an existing entry changes; dismissed stops scheduleAlarms from planning its morning
    // prompt.
    updateEntry({ it.copy(dismissed = true) }, day)
    scheduleAlarms(appContext)
    }

    fun setRemindEnabled(on: Boolean) {
    // Turning reminders off removes the 14:00 prompt on the next schedule.
    preferences().edit().putBoolean("remind", on).apply()
    enqueueUpdate()
    scheduleAlarms(appContext)
    }

    /** Minutes after midnight now, e.g. 14:05 gives 845. */
    fun nowMinutes(): Int = Calendar.getInstance().let { it.get(Calendar.HOUR_OF_DAY) * 60 + it.get(Calendar.MINUTE) }
}
