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
import app.onboarding.LifeMapStore
import app.onboarding.OnboardingStore
import app.onboarding.PrimaryButton
import app.onboarding.SecondaryButton
import app.onboarding.SphereIcon
import app.onboarding.StepEngine
import app.onboarding.StepEntry
import app.onboarding.StepFollowupScheduler
import app.onboarding.StepStatus
import app.onboarding.TextLink
import app.onboarding.TodayStep
import app.onboarding.WheelChart
import app.onboarding.wheelSegments
import app.ui2.CardRadius
import app.ui2.ContentBox
import app.ui2.LocalAppTheme
import app.ui2.LocalFontFamily
import app.ui2.MicroType
import app.ui2.SmallType
import app.ui2.cardBorder
import app.ui2.typeStyle
import app.ui3.HeaderButton
import app.ui3.iconMap
import org.json.JSONArray
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

@Composable
fun ContourFamily() {
    val c = LocalAppTheme.current
    val ctx = LocalContext.current
    val version = PersonalStore.version.intValue
    // The list is reloaded only when the store version changes. Dissolved entries are left out.
    val people = remember(version) {
        PersonalStore.loadPersonal(ctx)
            .filter { it.dissolved == null }
    }
    if (people.isEmpty()) return
    ContentBox(
        Modifier
            .testTag("contour.family")
    ) {}
}

/** Today's step card followed by the family contour. */
@Composable
fun StepContent(openMap: () -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(10.dp),
        modifier = Modifier.fillMaxWidth()) {
        StepCard(onOpenMap = openMap)
        ContourFamily()
    }
}

/** Today's step + evening question */
@Composable
fun StepCard(onOpenMap: () -> Unit) {
    val c = LocalAppTheme.current
    val s = OnboardingStore.current()
    // The clock ticks once a minute so time-based branches, like whether the evening question is
    // due, update without other input. The remember blocks keyed on n recompute on each tick.
    val now = remember { mutableLongStateOf(System.currentTimeMillis()) }
    val n = now.longValue
    LaunchedEffect(Unit) {
        while (true) {
            kotlinx.coroutines.delay(60_000)
            now.longValue = System.currentTimeMillis()
        }
    }
    val version = StepFollowupScheduler.version.intValue
    LaunchedEffect(version) {}
    // With no step for today the wheel card is shown instead. The early return also means the note
    // dialog and start sheet below are never shown.
    val ts = TodayStep.pick(s, n) ?: run {
        ContentBox {
            WheelCard(onOpenMap)
        }
        return
    }
    val d = ts.definition
    val sphere = ts.sphere
    val dateKey = TodayStep.formatDate(n)
    val followup = remember(version, n) { StepFollowupScheduler.getFollowup() }
    val noteFor = remember { mutableStateOf<String?>(null) }
    val showSheet = remember { mutableStateOf(false) }

    Column(Modifier.fillMaxWidth().cardBorder(c.accent.copy(alpha = 0.5f), 1.5.dp).padding(14.dp).testTag("step.card"),verticalArrangement = Arrangement.spacedBy(10.dp)) {
        // Yesterday's entry, still waiting for an answer or answered today
        val yesterday = remember(version, n) {
            val key = StepFollowupScheduler.dayKey(-1, n)
            val entry = StepFollowupScheduler.getFollowup()[key]
            // Yesterday's entry stays visible while unanswered and not dismissed. Once answered,
            // it stays for the rest of the day the answer was given, compared by calendar date in
            // the default time zone.
            if (entry == null) {
                null
            } else if (entry.status != null) {
                val answeredAt = entry.answeredAt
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
            // Keying on the day key keeps the same lambda across the per-minute recompositions.
            val onNote = remember(key) { { noteFor.value = key } }
            YesterdayFollowup(key, entry, onNote)
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            SphereIcon(sphere)
            Spacer(Modifier.width(10.dp))
            Text(
                (t("step.title") + " · " + g(sphere.name)).uppercase(Locale.ROOT),
                color = c.label,
                style = TextStyle(
                    fontSize = 12.sp,
                    fontWeight = FontWeight(700),
                    fontFamily = LocalFontFamily.current,
                    letterSpacing = 0.06.em
                )
            )
        }
        Text(
            g(d.title),
            color = c.text,
            style = TextStyle(
                fontSize = 19.sp,
                fontWeight = FontWeight(700),
                fontFamily = LocalFontFamily.current,
                letterSpacing = (-0.01).em
            )
        )
        val detail = d.detail?.let { g(it) }?.takeIf { it.isNotEmpty() }
        if (detail != null) Text(detail, color = c.textMuted, style = typeStyle(SmallType))
        val light = remember(version, n) {
            // A missed step yesterday switches on the lighter wording for today.
            StepFollowupScheduler.getFollowup()[StepFollowupScheduler.dayKey(-1, n)]?.status == StepStatus.miss
        }
        if (light) Text("🌿 " + t("step.light"), color = c.accent, style = typeStyle(MicroType))
        ts.contourLine?.let { Text(it, color = c.label, style = typeStyle(MicroType)) }
        // The taken flow applies only when the step was taken today. Otherwise the take and other
        // choices are offered.
        if (s.map && s.stepDay == dateKey) {
            val day = followup[dateKey]
            if (day?.status != null) {
                val onNote = remember(dateKey) { { noteFor.value = dateKey } }
                StepOutcome(dateKey, day, day.status, onNote)
            } else if (!StepFollowupScheduler.isEveningDue(n, dateKey)) {
                Column(Modifier.padding(top = 4.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Row(Modifier.testTag("step.taken"), verticalAlignment = Alignment.CenterVertically) {
                        Icon(StepTakenIcon, null, Modifier.size(20.dp), tint = c.success)
                        Spacer(Modifier.width(8.dp))
                        val takenAt = StepFollowupScheduler.takenAt(dateKey, StepFollowupScheduler.getFollowup()[dateKey])
                        val takenText = if (takenAt != null) {
                            // A taken time on another date than today shows the morning text
                            // instead of a clock time.
                            if (SimpleDateFormat("yyyy-MM-dd", Locale.US).format(takenAt) != dateKey) {
                                t("step.takenMorning")
                            } else {
                                val cal = Calendar.getInstance()
                                cal.timeInMillis = takenAt
                                // This is minutes since midnight, for example 14:05 gives 845.
                                val minutes = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE)
                                t("step.taken", "time" to StepFollowupScheduler.formatMinutes(minutes))
                            }
                        } else {
                            // With no recorded time, the current time is shown.
                            t("step.taken", "time" to StepFollowupScheduler.formatMinutes(StepFollowupScheduler.nowMinutes()))
                        }
                        Text(takenText, color = c.success, style = typeStyle(SmallType))
                    }
                    val context = LocalContext.current
                    // This is keyed only on version, so a change in the system setting is picked
                    // up only after the version changes.
                    val notifOn = remember(version) { StepFollowupScheduler.notificationsEnabled(context) }
                    if (!notifOn) {
                        val openSettings = remember(context) {
                            {
                                context.startActivity(
                                    Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                                        .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                                )
                            }
                        }
                        Text(
                            t("step.notifOff") + ' ' + t("step.notifOn") + " ›",
                            Modifier.clickable(onClick = openSettings),
                            color = c.textMuted,
                            style = typeStyle(MicroType)
                        )
                    }
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        val onDoneEarly = remember(context, dateKey) {
                            { StepFollowupScheduler.markDoneEarly(context, dateKey) }
                        }
                        SecondaryButton(
                            t("step.doneEarly"),
                            DoneEarlyIcon,
                            Modifier.weight(1f).testTag("step.doneEarly"),
                            onDoneEarly
                        )
                        val onStart = remember { { showSheet.value = true } }
                        PrimaryButton(
                            t("step.start"),
                            StepStartIcon,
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
                        t("step.ask", "title" to g(d.title)),
                        color = c.text,
                        style = TextStyle(
                            fontSize = 17.sp,
                            fontWeight = FontWeight(600),
                            fontFamily = LocalFontFamily.current,
                            letterSpacing = 0.em
                        )
                    )
                    StepAnswerRow(dateKey)
                    val onNote = remember(dateKey) { { noteFor.value = dateKey } }
                    TextLink(t("step.note.add"), true, onNote)
                }
            }
        } else {
            val context = LocalContext.current
            val onResult = remember(context) { { _: Any? -> StepFollowupScheduler.reschedule(context) } }
            val launcher = rememberLauncherForActivityResult(androidx.fragment.app.D_2(6), onResult)
            Row(Modifier.padding(top = 4.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                val onOther = remember(dateKey) { { TodayStep.skip(dateKey) } }
                SecondaryButton(t("step.other"), modifier = Modifier.weight(1f), onClick = onOther)
                val onTake = remember(context, launcher) {
                    {
                        // The step is recorded before the permission prompt, so it counts whatever
                        // the user answers. The result callback reschedules in either case.
                        recordStepTaken()
                        launcher.launch(Manifest.permission.POST_NOTIFICATIONS)
                    }
                }
                PrimaryButton(t("step.take"), modifier = Modifier.weight(1f), onClick = onTake)
            }
        }
    }
    val note = noteFor.value
    if (note != null) {
        val onDismiss = remember { { noteFor.value = null } }
        StepNoteDialog(note, onDismiss)
    }
    if (showSheet.value) {
        val onDismiss = remember { { showSheet.value = false } }
        StepStartSheet(ts, onDismiss)
    }
}

/** Wheel of spheres with the real average score */
@Composable
fun WheelCard(open: () -> Unit) {
    // Nothing is drawn without a profile, a birth date and a life map.
    val profile = OnboardingStore.current().profile ?: return
    if (profile.birthDate == null) return
    val lifeMap = LifeMapStore.current() ?: return
    val c = LocalAppTheme.current
    val points = LifeMapAnalysis.wheelPoints(lifeMap, profile)
    // Only scored spheres count toward the average and the lowest sphere.
    val stats = points.filter { it.score != null }
    Row(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(CardRadius))
            .background(c.surface)
            .border(BorderStroke(1.dp, c.border), RoundedCornerShape(CardRadius))
            .clickable(onClick = open)
            .padding(horizontal = 12.dp, vertical = 8.dp)
            .testTag("me.wheel"),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        WheelChart(
            wheelSegments(points),
            profile.age?.toString() ?: "?",
            Modifier.width(120.dp).height(102.dp),
            false
        )
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(3.dp)) {
            if (stats.isNotEmpty()) {
                // For example, scores 6, 7 and 8 give 7.0, which is shown as "7,0" for languages
                // other than English.
                val avg = stats.sumOf { it.score!! }.toDouble() / stats.size
                val shown = String.format(Locale.US, "%.1f", avg)
                val disp = if (AppLanguage.currentLocale() != "en") shown.replace('.', ',') else shown
                Text(
                    t("me.wheel.balance", "n" to disp),
                    color = c.text,
                    style = TextStyle(
                        fontSize = 17.sp,
                        fontWeight = FontWeight(600),
                        fontFamily = LocalFontFamily.current,
                        letterSpacing = 0.em
                    )
                )
            }
            val sags = LifeMapAnalysis.sagging(points).firstOrNull()
            val lowest = stats.minByOrNull { it.score!! }
            // A sagging sphere takes precedence over the lowest-scored one.
            if (sags != null) {
                Text(
                    t("me.wheel.sags", "sphere" to g(sags.sphere.name)),
                    color = c.textMuted,
                    style = typeStyle(MicroType)
                )
            } else if (lowest != null) {
                Text(
                    t("me.wheel.lowest", "sphere" to g(lowest.sphere.name)),
                    color = c.textMuted,
                    style = typeStyle(MicroType)
                )
            }
            Text(
                t("me.map.title") + " ›",
                color = c.accent,
                style = typeStyle(MicroType).copy(fontWeight = FontWeight.u)
            )
        }
    }
}

/**
 * Any parse failure, such as text that is not a JSON array, yields an empty list instead of
 * throwing.
 */
fun parseItems(value: String): List<HeaderButton> = runCatching {
    val arr = JSONArray(value)
    // Invalid entries are skipped before the limit below, so they do not use up one of the two
    // slots.
    val out = buildList {
        for (i in 0 until arr.length()) {
            val o = arr.optJSONObject(i) ?: continue
            // The id is capped at 64 characters. An empty id or an icon name that iconMap does not
            // know drops the entry.
            val id = o.optString("id", "").take(64)
            val iconName = o.optString("icon", "")
            if (id.isEmpty() || iconMap(iconName) == null) continue
            // The title is trimmed and capped at 40 characters, and it falls back to the id when
            // blank.
            val title = o.optString("title", "").trim().take(40).ifEmpty { id }
            add(HeaderButton(id = id, title = title, iconName = iconName))
        }
    }
    // at most two items are kept
    out.take(2)
}.getOrElse { emptyList() }

fun recordStepTaken() {
    val today = TodayStep.formatDate(System.currentTimeMillis())
    // The store is updated first because currentStep below reads the updated state.
    OnboardingStore.update { it.copy(stepDay = today, map = true) }
    val current = TodayStep.currentStep(OnboardingStore.current())
    if (current != null) {
        val def = current.definition
        val entries = StepFollowupScheduler.getFollowup().toMutableMap()
        val existing = entries[today]
        // An existing entry for today keeps its other fields and only has the step id, sphere and
        // title overwritten. A new entry is stamped with the current time.
        entries[today] = (existing ?: StepEntry(def.id, def.sphereId, g(def.title), System.currentTimeMillis()))
            .copy(stepId = def.id, sphereId = def.sphereId, title = g(def.title))
        StepFollowupScheduler.saveFollowup(entries)
        StepFollowupScheduler.reschedule(StepFollowupScheduler.app)
    }
    // This runs on its own daemon thread so the caller is not blocked, and the thread never keeps
    // the process alive.
    Thread { StepEngine.stateChanged("step_taken") }.apply {
        isDaemon = true
    }.start()
}

/** Converts [v] to a Double, reading its bits as an unsigned value. */
fun longToUnitDouble(v: Long): Double {
    val bits = (v ushr 11)
    return bits.toDouble() * 2048 + (v and 0x7ffL)
}
