/*
 * Builds the Compose UI of the daily step. StepContent stacks StepCard over ContourFamily, and
 * StepCard falls back to a map-start sheet or WheelCard when pickStep finds no step. StepCard
 * moves through stages (offer, taken, evening question, answered) by combining OnboardingStore
 * state with the follow-up log of StepFollowupScheduler. It reloads that log whenever the log's
 * version counter or a once-a-minute clock changes. Pressing take goes through recordStepTaken,
 * which writes both stores, schedules alarms and notifies StepEngine on a background thread, while
 * parseItems and longToUnitDouble are standalone helpers for JSON header buttons and unsigned-long
 * conversion.
 */
@file:JvmName("StepScreenKt")
package app.ui

import android.Manifest
import android.content.Intent
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.DoneAll
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.family2.PersonalStore
import app.onboarding.AppLanguage
import app.onboarding.LifeMapAnalysis
import app.onboarding.ChainStatus
import app.onboarding.OnboardingData
import app.onboarding.OnboardingStore
import app.onboarding.Entry
import app.onboarding.PrimaryButton
import app.onboarding.ScoreChart
import app.onboarding.SecondaryButton
import app.onboarding.SegmentBadge
import app.onboarding.StepEngine
import app.onboarding.StepFollowupScheduler
import app.onboarding.StepSheetContent
import app.onboarding.currentStep
import app.onboarding.formatDate
import app.onboarding.pickStep
import app.onboarding.toChartSlices
import app.ui2.AppComponents
import app.ui2.AppComponents.Card
import app.ui2.Radii
import app.ui2.LocalAppTheme
import app.ui2.LocalFontFamily
import app.ui2.createTextStyle
import app.ui3.HeaderButton
import app.ui3.iconMap
import org.json.JSONArray
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Reading PersonalStore.version makes this composable recompose when that counter changes, and the
 * remember key then reloads the personal list; only entries whose done is null count, and the card
 * is drawn only when at least one remains.
 */
@Composable
fun ContourFamily() {
    val c = LocalAppTheme.current
    val ctx = LocalContext.current
    val version = PersonalStore.version.intValue
    val people = remember(version) {
        PersonalStore.loadPersonal(ctx)
            .filter { it.done == null }
    }
    if (people.isEmpty()) return
    Card(
        Modifier
            .testTag("contour.family")
    ) {}
}

/** Today's step card followed by the family contour. */
@Composable
fun StepContent(openMap: () -> Unit) {
    // The step card always comes first, and the family contour adds a second spaced item only when
    // it has pending entries.
    Column(verticalArrangement = Arrangement.spacedBy(10.dp),
        modifier = Modifier.fillMaxWidth()) {
        StepCard(onOpenMap = openMap)
        ContourFamily()
    }
}

/** Today's step + evening question */
@Composable
fun StepCard(onOpenMap: () -> Unit) {
    // now holds the clock used for every date decision below; reading its longValue here
    // subscribes the card, so each update from the effect recomposes it.
    val c = LocalAppTheme.current
    val s = OnboardingStore.current()
    val now = remember { mutableLongStateOf(System.currentTimeMillis()) }
    val n = now.longValue
    // Keyed on Unit, the loop starts once when the card enters composition and is cancelled when
    // it leaves, refreshing the clock every 60 seconds so date and evening checks roll over
    // without user input.
    LaunchedEffect(Unit) {
        while (true) {
            kotlinx.coroutines.delay(60_000)
            now.longValue = System.currentTimeMillis()
        }
    }
    // Reading logVersion ties the card to log writes: remember blocks keyed on version reload the
    // log after any save that bumps it.
    val version = StepFollowupScheduler.logVersion.intValue
    LaunchedEffect(version) {}
    // With no step for this state and time, the card shows either the map-start sheet or the wheel
    // and returns before any step state is created.
    val ts = pickStep(s, n) ?: run {
        Card {
            // Without a finished map there is no wheel: the card that starts the map.
            if (s.map?.finished == null) return@Card with(StepSheetContent(c, onOpenMap, 0)) { Content() }
            // Reached only once the map has a finished value.
            WheelCard(onOpenMap)
        }
        return
    }
    val d = ts.definition
    val sphere = ts.sphere
    // dateKey is the log key for today; followup, yesterday and light are rebuilt when either the
    // log version or the minute clock changes.
    val dateKey = formatDate(n)
    val followup = remember(version, n) { StepFollowupScheduler.loadLog() }
    // Holds the date key whose note dialog is open, null while closed; several note links below
    // write into it.
    val noteFor = remember { mutableStateOf<String?>(null) }
    val showSheet = remember { mutableStateOf(false) }

    Column(Modifier.fillMaxWidth().border(1.5.dp, c.accent.copy(alpha = 0.5f), RoundedCornerShape(Radii.card)).padding(14.dp).testTag("step.card"),verticalArrangement = Arrangement.spacedBy(10.dp)) {
        // Yesterday's entry, still waiting for an answer or answered today
        val yesterday = remember(version, n) {
            val key = StepFollowupScheduler.dateOffsetString(-1, n)
            val entry = StepFollowupScheduler.loadLog()[key]
            if (entry == null) {
                null
            } else if (entry.response != null) {
                val answeredAt = entry.answeredAt
                // An answered entry stays visible only on the calendar day it was answered: if it
                // was answered at 23:50 yesterday, the two formatted days differ and it is hidden;
                // dismissal is not checked once a response exists.
                if (answeredAt != null &&
                    SimpleDateFormat("yyyy-MM-dd", Locale.US).format(answeredAt) ==
                    SimpleDateFormat("yyyy-MM-dd", Locale.US).format(n)
                ) key to entry else null
            } else if (!entry.dismissed) {
                key to entry
            } else {
                null
            }
        }
        if (yesterday != null) {
            val (key, entry) = yesterday
            // Remembered per key so the callback keeps one instance across recompositions.
            val onNote = remember(key) { { noteFor.value = key } }
            showYesterdayCard(key, entry, onNote)
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            SegmentBadge(sphere)
            Spacer(Modifier.width(10.dp))
            // Locale.ROOT keeps uppercasing independent of the device locale, so letters such as i
            // do not take locale-specific forms.
            Text(
                (LocalizedStrings.getLocalizedString("step.title") + " · " + LocalizedStrings.pickLocalizedValue(sphere.name)).uppercase(Locale.ROOT),
                color = c.muted,
                style = TextStyle(
                    fontSize = 12.sp,
                    fontWeight = FontWeight(700),
                    fontFamily = LocalFontFamily.current,
                    letterSpacing = 0.06.em
                )
            )
        }
        Text(
            LocalizedStrings.pickLocalizedValue(d.title),
            color = c.text,
            style = TextStyle(
                fontSize = 19.sp,
                fontWeight = FontWeight(700),
                fontFamily = LocalFontFamily.current,
                letterSpacing = (-0.01).em
            )
        )
        // A detail that is missing or empty after localization skips the line entirely.
        val detail = d.detail?.let { LocalizedStrings.pickLocalizedValue(it) }?.takeIf { it.isNotEmpty() }
        if (detail != null) Text(detail, color = c.textMuted, style = createTextStyle(AppComponents.bodySmall))
        // Reads yesterday's response directly from the log; a miss adds the lighter hint under
        // today's step.
        val light = remember(version, n) {
            StepFollowupScheduler.loadLog()[StepFollowupScheduler.dateOffsetString(-1, n)]?.response == ChainStatus.miss
        }
        if (light) Text("🌿 " + LocalizedStrings.getLocalizedString("step.light"), color = c.accent, style = createTextStyle(AppComponents.caption))
        ts.contourLine?.let { Text(it, color = c.muted, style = createTextStyle(AppComponents.caption)) }
        // The taken branches apply only when the store marks the step taken for this exact date; a
        // stepDay left from an earlier day falls through to the offer buttons.
        if (s.stepTaken && s.stepDay == dateKey) {
            val day = followup[dateKey]
            // Stage order: an answer shows the result card; otherwise the taken state with buttons
            // shows until the evening is due, and after that the evening question.
            if (day?.response != null) {
                val onNote = remember(dateKey) { { noteFor.value = dateKey } }
                showStepCard(dateKey, day, day.response, onNote)
            } else if (!StepFollowupScheduler.isEveningDue(n, dateKey)) {
                Column(Modifier.padding(top = 4.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Row(Modifier.testTag("step.taken"), verticalAlignment = Alignment.CenterVertically) {
                        Icon(Icons.Filled.CheckCircle, null, Modifier.size(20.dp), tint = c.success)
                        Spacer(Modifier.width(8.dp))
                        val takenAt = StepFollowupScheduler.loadLog()[dateKey]?.time
                        // A logged time on another calendar day than dateKey shows the
                        // step.takenMorning text; otherwise minutes since midnight are formatted,
                        // so 14:35 gives 14*60+35 = 875; with no log entry the current time is
                        // used.
                        val takenText = if (takenAt != null) {
                            if (SimpleDateFormat("yyyy-MM-dd", Locale.US).format(takenAt) != dateKey) {
                                LocalizedStrings.getLocalizedString("step.takenMorning")
                            } else {
                                val cal = Calendar.getInstance()
                                cal.timeInMillis = takenAt
                                val minutes = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE)
                                LocalizedStrings.getLocalizedString("step.taken", "time" to StepFollowupScheduler.formatTime(minutes))
                            }
                        } else {
                            LocalizedStrings.getLocalizedString("step.taken", "time" to StepFollowupScheduler.formatTime(StepFollowupScheduler.nowMinutes()))
                        }
                        Text(takenText, color = c.success, style = createTextStyle(AppComponents.bodySmall))
                    }
                    val context = LocalContext.current
                    // Read on every recomposition, so a permission granted meanwhile shows at once.
                    val notifOn = StepFollowupScheduler.areNotificationsAllowed(context)
                    if (!notifOn) {
                        // Opens this app's notification settings page, keyed on context so the
                        // lambda is rebuilt only when the context changes.
                        val openSettings = remember(context) {
                            {
                                context.startActivity(
                                    Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                                        .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                                )
                            }
                        }
                        Text(
                            LocalizedStrings.getLocalizedString("step.notifOff") + ' ' + LocalizedStrings.getLocalizedString("step.notifOn") + " ›",
                            Modifier.clickable(onClick = openSettings),
                            color = c.textMuted,
                            style = createTextStyle(AppComponents.caption)
                        )
                    }
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Answers today's step as done straight from the taken state, without
                        // opening the sheet.
                        val onDoneEarly = remember(context, dateKey) {
                            { StepFollowupScheduler.recordStepAnswer(context, dateKey, ChainStatus.done) }
                        }
                        SecondaryButton(
                            LocalizedStrings.getLocalizedString("step.doneEarly"),
                            Icons.Filled.DoneAll,
                            Modifier.weight(1f).testTag("step.doneEarly"),
                            onDoneEarly
                        )
                        // Opens the day dialog drawn at the end of this function.
                        val onStart = remember { { showSheet.value = true } }
                        PrimaryButton(
                            LocalizedStrings.getLocalizedString("step.start"),
                            Icons.Filled.PlayArrow,
                            modifier = Modifier.weight(1f).testTag("step.start"),
                            onClick = onStart
                        )
                    }
                }
            } else {
                Column(
                    Modifier.padding(top = 4.dp).testTag("step.ask"),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    Text(
                        LocalizedStrings.getLocalizedString("step.ask", "title" to LocalizedStrings.pickLocalizedValue(d.title)),
                        color = c.text,
                        style = TextStyle(
                            fontSize = 17.sp,
                            fontWeight = FontWeight(600),
                            fontFamily = LocalFontFamily.current,
                            letterSpacing = 0.em
                        )
                    )
                    // The options and the note link both use dateKey, so answers and notes land on
                    // today's log entry.
                    showDayOptions(dateKey)
                    val onNote = remember(dateKey) { { noteFor.value = dateKey } }
                    AppComponents.TextLink(LocalizedStrings.getLocalizedString("step.note.add"), onClick = onNote)
                }
            }
        } else {
            val context = LocalContext.current
            // The permission result is ignored; alarms are rescheduled whether or not
            // notifications were granted.
            val onResult = remember(context) { { _: Boolean -> StepFollowupScheduler.scheduleAlarms(context) } }
            val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission(), onResult)
            Row(Modifier.padding(top = 4.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Asking for another step moves stepShift: the first press on a day sets it to 1
                // and each further press that day adds 1, giving 1, 2, 3, while a new day restarts
                // at 1.
                val onOther = remember(dateKey) { { OnboardingStore.update { it.copy(stepDay = dateKey, stepShift = if (it.stepDay == dateKey) it.stepShift + 1 else 1) } } }
                SecondaryButton(LocalizedStrings.getLocalizedString("step.other"), modifier = Modifier.weight(1f), onClick = onOther)
                val onTake = remember(context, launcher) {
                    {
                        // The step is recorded before the permission request, so a refused or
                        // dismissed dialog still leaves it taken.
                        recordStepTaken()
                        launcher.launch(Manifest.permission.POST_NOTIFICATIONS)
                    }
                }
                PrimaryButton(LocalizedStrings.getLocalizedString("step.take"), modifier = Modifier.weight(1f), onClick = onTake)
            }
        }
    }
    // Dialogs are composed after the card column, outside its border, and stay up while their
    // state holds a value; dismissing clears that state.
    val note = noteFor.value
    if (note != null) {
        val onDismiss = remember { { noteFor.value = null } }
        showNoteDialog(note, onDismiss)
    }
    if (showSheet.value) {
        val onDismiss = remember { { showSheet.value = false } }
        ts.showDayDialog(onDismiss)
    }
}

/** Wheel of spheres with the real average score */
@Composable
fun WheelCard(open: () -> Unit) {
    // Nothing is drawn without a life map and the quiz bank.
    val lifeMap = OnboardingStore.current().map ?: return
    // Points with a null index are kept for the chart but left out of the average and the lowest
    // search.
    val bank = OnboardingData.helper ?: return
    val c = LocalAppTheme.current
    val points = LifeMapAnalysis.buildScores(bank, lifeMap)
    val stats = points.filter { it.index != null }
    Row(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(Radii.card))
            .background(c.surface)
            .border(BorderStroke(1.dp, c.border), RoundedCornerShape(Radii.card))
            .clickable(onClick = open)
            .padding(horizontal = 12.dp, vertical = 8.dp)
            .testTag("me.wheel"),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The chart receives every point, copied into a new ArrayList, with an empty title.
        ScoreChart(
            toChartSlices(ArrayList(points)),
            "",
            Modifier.width(120.dp).height(102.dp),
            false
        )
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(3.dp)) {
            if (stats.isNotEmpty()) {
                // The average covers scored spheres only: indexes 6, 7 and 8 give 21 / 3 = 7.0.
                val avg = stats.sumOf { it.index!! }.toDouble() / stats.size
                val shown = String.format(Locale.US, "%.1f", avg)
                // Locale.US always yields a dot, so every language other than en gets a comma
                // instead, and 7.0 becomes 7,0.
                val disp = if (AppLanguage.resolveLanguage() != "en") shown.replace('.', ',') else shown
                Text(
                    LocalizedStrings.getLocalizedString("me.wheel.balance", "n" to disp),
                    color = c.text,
                    style = TextStyle(
                        fontSize = 17.sp,
                        fontWeight = FontWeight(600),
                        fontFamily = LocalFontFamily.current,
                        letterSpacing = 0.em
                    )
                )
            }
            // The first sagging sphere from lowScores wins; only when there is none does the
            // lowest scored sphere show, with ties going to the first in order, and with neither
            // no line appears.
            val sags = LifeMapAnalysis.lowScores(points).firstOrNull()
            val lowest = stats.minByOrNull { it.index!! }
            if (sags != null) {
                Text(
                    LocalizedStrings.getLocalizedString("me.wheel.sags", "sphere" to LocalizedStrings.pickLocalizedValue(sags.sphere.name)),
                    color = c.textMuted,
                    style = createTextStyle(AppComponents.caption)
                )
            } else if (lowest != null) {
                Text(
                    LocalizedStrings.getLocalizedString("me.wheel.lowest", "sphere" to LocalizedStrings.pickLocalizedValue(lowest.sphere.name)),
                    color = c.textMuted,
                    style = createTextStyle(AppComponents.caption)
                )
            }
            Text(
                LocalizedStrings.getLocalizedString("me.map.title") + " ›",
                color = c.accent,
                style = createTextStyle(AppComponents.caption).copy(fontWeight = FontWeight.SemiBold)
            )
        }
    }
}

/**
 * Any parse failure, such as text that is not a JSON array, returns an empty list instead of
 * throwing.
 */
fun parseItems(value: String): List<HeaderButton> = runCatching {
    val arr = JSONArray(value)
    val out = buildList {
        for (i in 0 until arr.length()) {
            // Non-object elements are skipped; the id is cut to 64 characters before the empty
            // check.
            val o = arr.optJSONObject(i) ?: continue
            val id = o.optString("id", "").take(64)
            val iconName = o.optString("icon", "")
            // Items whose icon name iconMap cannot resolve are dropped, so every returned button
            // has a known icon.
            if (id.isEmpty() || iconMap(iconName) == null) continue
            // The title is trimmed, cut to 40 characters, and falls back to the id when nothing is
            // left.
            val title = o.optString("title", "").trim().take(40).ifEmpty { id }
            add(HeaderButton(id = id, title = title, iconName = iconName))
        }
    }
    // at most two items are kept
    out.take(2)
}.getOrElse { emptyList() }

fun recordStepTaken() {
    // The store is updated first, so currentStep sees stepTaken and the new stepDay when choosing
    // the step to log.
    val today = formatDate(System.currentTimeMillis())
    OnboardingStore.update { it.copy(stepDay = today, stepTaken = true) }
    val current = currentStep(OnboardingStore.current())
    // If currentStep returns null, neither the log nor the alarms change, but the store update
    // above and the engine notice below still happen.
    if (current != null) {
        val def = current.definition
        val entries = StepFollowupScheduler.loadLog().toMutableMap()
        val existing = entries[today]
        // An existing entry for today keeps its time, response and other fields, and only id,
        // sphere and title are overwritten by the current step; otherwise a new entry starts at
        // the current time.
        entries[today] = (existing ?: Entry(def.id, def.sphere, LocalizedStrings.pickLocalizedValue(def.title), System.currentTimeMillis()))
            .copy(id = def.id, sphere = def.sphere, title = LocalizedStrings.pickLocalizedValue(def.title))
        StepFollowupScheduler.saveLog(entries)
        StepFollowupScheduler.scheduleAlarms(StepFollowupScheduler.appContext)
    }
    // StepEngine is told off the calling thread; as a daemon, the thread does not keep the JVM
    // from exiting.
    Thread { StepEngine.stateChanged("step_taken") }.apply {
        isDaemon = true
    }.start()
}

/** Converts [v] to a Double, reading its bits as an unsigned value. */
fun longToUnitDouble(v: Long): Double {
    // The unsigned shift keeps the top 53 bits as a non-negative number, which a Double holds
    // exactly.
    val bits = (v ushr 11)
    // Multiplying by 2048 (2^11) restores the scale and the low 11 bits are added back: 4096 gives
    // 2 * 2048 + 0 = 4096.0, and Long.MIN_VALUE gives 2^52 * 2048 = 2^63 instead of a negative
    // value.
    return bits.toDouble() * 2048 + (v and 0x7ffL)
}
