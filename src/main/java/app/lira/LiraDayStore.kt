/*
 * Keeps a per-thread list of daily step and evening ask items, merges it with visible messages for
 * display, and builds a JSON state snapshot. refreshItems reads the stored entries for the current
 * thread, adds missing items for today, saves them, and publishes the list to LiraManager.tools.
 * collectItems reads that list back and orders it around the messages. buildSnapshot uses the
 * application context that refreshItems stores, so no location is added until refreshItems has run
 * once.
 */
package app.lira

import app.ui.LocalizedStrings
import android.annotation.SuppressLint
import android.content.Context
import android.location.LocationManager
import app.family.ui.AdviceRepository
import app.onboarding.ChainStatus
import app.onboarding.OnboardingStore
import app.onboarding.StepFollowupScheduler
import app.onboarding.currentStep
import app.onboarding.formatDate
import app.ui3.InstalledApps
import app.ui3.VibeBridgeUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

object LiraDayStore {

    fun collectItems(): ArrayList<TextProvider> {
        val messages = LiraManager.visibleMessages()
        // сначала пункты без видимого якоря, затем каждое сообщение и привязанные к нему пункты
        val messageIds = messages.map { it.id }.toSet()
        val toolsValue = LiraManager.tools.value
        // Items with no anchor, or whose anchor message is not visible, go at the top, sorted by
        // buildItemKey: for day D, the step key "D0" sorts before the ask key "D1".
        val todayLast = toolsValue.filter { it.anchor.isEmpty() || it.anchor !in messageIds }
            .sortedBy { buildItemKey(it) }
        val prfBy = toolsValue.filter { it.anchor.isNotEmpty() && it.anchor in messageIds }
            .groupBy { it.anchor }
        val col = ArrayList<TextProvider>()
        for (k in todayLast) col.add(DayItem(k))
        for (msg in messages) {
            col.add(MessageItem(msg))
            // Anchored items are sorted by day only, so a step and an ask of the same day stay in
            // their stored order.
            prfBy[msg.id]?.sortedBy { it.day }?.forEach { col.add(DayItem(it)) }
        }
        return col
    }

    fun todayAnswer(messages: ArrayList<TextProvider>): String? {
        // Locale.US keeps the digits ASCII, so the string can be compared with the yyyy-MM-dd day
        // strings. The result is null when no DayItem has today's day.
        val todayEra = SimpleDateFormat(
            "yyyy-MM-dd", Locale.US
        ).format(System.currentTimeMillis())
        return messages.lastOrNull { it is DayItem && it.day.day == todayEra }?.text
    }

    fun greeting(): String {
        val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        // The hours 5–11, 12–16 and 17–22 map to morning, day and evening; 23 and 0–4 fall through
        // to night.
        return when {
            hour in 5..11 -> LocalizedStrings.getLocalizedString("lira.greet.morning")
            hour in 12..16 -> LocalizedStrings.getLocalizedString("lira.greet.day")
            hour in 17..22 -> LocalizedStrings.getLocalizedString("lira.greet.evening")
            else -> LocalizedStrings.getLocalizedString("lira.greet.night")
        }
    }

    /** Ключ сортировки: день, а вечерний опрос ("ask") — после шага того же дня. */
    private fun buildItemKey(item: LiraDayItem): String = item.day + if (item.kind == "ask") "1" else "0"

    /** Снимок состояния: карточка шага дня, контур сфер, до 40 вайбов и последняя известная геопозиция. */
    @SuppressLint("MissingPermission")
    fun buildSnapshot(didOnboardingStepJustCome: Boolean): JSONObject {
        val snap = JSONObject()
        val day = formatDate(System.currentTimeMillis())
        // The step card and the after_step flag are written only when currentStep returns a step.
        currentStep(OnboardingStore.current())?.let { local ->
            val stepDefinition = local.definition
            val log = StepFollowupScheduler.loadLog()
            val today = log[day]
            // A scheduled evening time is turned into minutes of the day (19:45 → 19*60+45 = 1185)
            // for formatTime. Without one, eveningMinutes() is used instead.
            val askAt = StepFollowupScheduler.eveningTimeFor(day, today)?.let { millis ->
                val calendar = Calendar.getInstance()
                calendar.timeInMillis = millis
                StepFollowupScheduler.formatTime(calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE))
            } ?: StepFollowupScheduler.formatTime(StepFollowupScheduler.eveningMinutes())
            val card = JSONObject()
            card.put("day", day)
            card.put("title", LocalizedStrings.pickLocalizedValue(stepDefinition.title))
            card.put("detail", stepDefinition.detail?.let { LocalizedStrings.pickLocalizedValue(it) } ?: "")
            card.put("sphere", LocalizedStrings.pickLocalizedValue(local.sphere.name))
            val chainStatus = today?.response
            // With no logged response, status is "taken" if onboarding records the step as taken
            // today, and otherwise "offered". miss becomes "missed", and any other ChainStatus
            // uses its enum name.
            val status = when {
                chainStatus == null -> if (OnboardingStore.current().let { it.stepTaken && it.stepDay == day }) "taken" else "offered"
                chainStatus == ChainStatus.miss -> "missed"
                else -> chainStatus.name
            }
            card.put("status", status)
            card.put("ask_at", askAt)
            snap.put("step", card)
            snap.put("after_step", didOnboardingStepJustCome)
        }
        // If buildRequest throws or returns null, "contour" is left out. Null sphere fields are
        // left out of the object rather than written as null.
        runCatching { AdviceRepository.buildRequest(null) }.getOrNull()?.let { req ->
            snap.put("contour", JSONArray(req.spheres.map { sphere ->
                JSONObject().apply {
                    put("name", sphere.name)
                    sphere.score?.let { put("score", it) }
                    sphere.start?.let { put("start", it) }
                    sphere.goal?.let { put("goal", it) }
                    sphere.due?.let { put("due", it) }
                }
            }))
        }
        // Only the first 40 installed apps are sent.
        snap.put("vibes", JSONArray(InstalledApps.apps.take(40).map {
            JSONObject().apply {
                put("id", it.id)
                put("name", it.name)
            }
        }))
        // A location is added only when appContext is set and location permission is granted.
        // Among the enabled providers, the fix with the newest time wins. Any exception, or no fix
        // at all, leaves "here" out.
        appContext?.takeIf { VibeBridgeUtils.hasLocationPermission(it) }?.let { ctx ->
            runCatching {
                val manager = ctx.getSystemService(LocationManager::class.java)!!
                manager.getProviders(true).mapNotNull { provider ->
                    manager.getLastKnownLocation(provider)
                }.maxByOrNull { it.time }?.let { loc -> loc.latitude to loc.longitude }
            }.getOrNull()
        }?.let { (lat, lon) ->
            snap.put("here", JSONObject().apply {
                put("lat", lat)
                put("lon", lon)
            })
        }
        return snap
    }

    fun refreshItems(ctx: Context, didOnboardingStepJustCome: Boolean) {
        // Saved for buildSnapshot, which has no Context parameter.
        appContext = ctx.applicationContext
        StepFollowupScheduler.init(ctx)
        val systemTimeMillis = formatDate(System.currentTimeMillis())
        val local = currentStep(OnboardingStore.current())
        val stepName = local?.definition?.let { LocalizedStrings.pickLocalizedValue(it.title) } ?: ""
        val stepSphereName = local?.let { it.sphere.name }?.let { LocalizedStrings.pickLocalizedValue(it) } ?: ""

        val tempIsGenerating = LiraManager.currentThreadId()
        // With no current thread, tools becomes a single step item for today with thread 0, and
        // nothing is written to storage.
        if (tempIsGenerating == null) {
            val emptyStateItem = LiraDayItem(
                thread = 0, day = systemTimeMillis, kind = "step", anchor = "",
                title = stepName, sphere = stepSphereName
            )
            val emptyState = listOf(emptyStateItem)
            val current = LiraManager.tools.value
            // The list is replaced only when its content differs.
            if (emptyState != current) LiraManager.tools.value = emptyState
            return
        }

        val validId = tempIsGenerating
        val store = loadStore(ctx)
        // ключи хранилища: "тред|день|вид"; берутся только записи текущего треда
        val oldItems = store.keys().asSequence().mapNotNull { key ->
            val parts = key.split("|")
            val entry = store.opt(key) as? JSONObject
            if (parts.size < 3 || parts[0] != validId.toString() || entry == null) {
                null
            } else {
                LiraDayItem(
                    thread = validId, day = parts[1], kind = parts[2],
                    anchor = (entry.opt("a") as? String).orEmpty(),
                    title = (entry.opt("t") as? String).orEmpty(),
                    sphere = (entry.opt("s") as? String).orEmpty()
                )
            }
        }.toMutableList()
        // The anchor is the last visible message whose id parses as a Long, or "" when there is
        // none.
        val latestAssistantMessageId = LiraManager.visibleMessages().lastOrNull {
            it.id.toLongOrNull() != null
        }?.id ?: ""
        val stepLog = StepFollowupScheduler.loadLog()

        // A step item is created at most once per thread and day. When the step did not just
        // arrive, it is always added. When it did, it is added only if a current step exists and
        // today's log has no response, and then it gets no anchor, so collectItems puts it at the
        // top.
        if (oldItems.none { it.day == systemTimeMillis && it.kind == "step" }) {
            val wasTaskAlreadyTaken = stepLog[systemTimeMillis]?.response != null
            if (!didOnboardingStepJustCome || (local != null && !wasTaskAlreadyTaken)) {
                val stepItem = LiraDayItem(
                    thread = validId, day = systemTimeMillis, kind = "step",
                    anchor = if (didOnboardingStepJustCome) "" else latestAssistantMessageId,
                    title = stepName, sphere = stepSphereName
                )
                storeItemAndPrune(ctx, stepItem)
                oldItems.add(stepItem)
            }
        }

        // Once the evening is due, one ask item per day is added, anchored to the latest message.
        // Its title comes from today's log entry when there is one, and otherwise from the step
        // title.
        if (StepFollowupScheduler.isEveningDue(System.currentTimeMillis(), systemTimeMillis)) {
            if (oldItems.none { it.day == systemTimeMillis && it.kind == "ask" }) {
                val stepProofTitle = stepLog[systemTimeMillis]?.let { it.title } ?: stepName
                val survey = LiraDayItem(
                    thread = tempIsGenerating, day = systemTimeMillis, kind = "ask",
                    anchor = latestAssistantMessageId, title = stepProofTitle, sphere = stepSphereName
                )
                storeItemAndPrune(ctx, survey)
                oldItems.add(survey)
            }
        }

        val sortedList = LiraManager.tools
        // Items added in this call are saved and also appended here, so the published list matches
        // storage without reloading it.
        if (oldItems != sortedList.value) sortedList.value = oldItems
    }

    /**
     * Missing or unparsable stored JSON yields an empty object, so callers start from no entries
     * instead of failing.
     */
    private fun loadStore(context: Context) =
        runCatching {
            JSONObject(context.getSharedPreferences("dalnetor.lira", Context.MODE_PRIVATE).getString("day", "{}") ?: "{}")
        }.getOrElse { JSONObject() }

    private fun storeItemAndPrune(context: Context, item: LiraDayItem) {
        // The store is reloaded on each write, so earlier saves are kept. Writing an item with the
        // same thread, day and kind replaces its entry.
        val cache = loadStore(context)
        val entry = JSONObject()
        entry.put("a", item.anchor)
        entry.put("t", item.title)
        entry.put("s", item.sphere)
        cache.put("${item.thread}|${item.day}|${item.kind}", entry)
        // записи старше 14 дней отбрасываются
        val cutoffDay = SimpleDateFormat(
            "yyyy-MM-dd", Locale.US
        ).format(System.currentTimeMillis() - 1209600000L)
        val prunedCache = JSONObject()
        for (key in cache.keys()) {
            val keyDay = key.split("|").getOrNull(1) ?: ""
            // A plain string comparison works because zero-padded yyyy-MM-dd sorts like a date. An
            // entry dated exactly on the cutoff day is kept. A key with no day part gets "" and is
            // dropped.
            if (keyDay >= cutoffDay) prunedCache.put(key, cache.opt(key))
        }
        // apply() writes in the background, so a loadStore right afterwards still sees the
        // in-memory value.
        context.getSharedPreferences("dalnetor.lira", Context.MODE_PRIVATE)
            .edit().putString("day", prunedCache.toString()).apply()
    }

    /** Application-контекст; нужен для последней известной геопозиции в снимке. */
    @SuppressLint("StaticFieldLeak")
    private var appContext: Context? = null
}
