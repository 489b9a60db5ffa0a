/*
 * Composables for the daily step: an answered step card, a row of answer options, yesterday's
 * card, bottom sheets for a day's note and for today's step, and the reminder setting card. They
 * also include two array helpers. Data is read from StepFollowupScheduler (the log, progress text,
 * preferences, logVersion) and from Entry and ChainStatus. Taps go back through recordStepAnswer
 * or skip. The sheets keep their state in remembered holders and pass it to NoteSheetContent or
 * RetroSheetContent, which read and write it. showReminderSetting re-reads its cached values
 * whenever logVersion changes.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bedtime
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.family.ui.RetroSheetContent
import app.notes.NoteSheetContent
import app.onboarding.ChainStatus
import app.onboarding.Entry
import app.onboarding.runOnbTimer
import app.onboarding.OnboardingStore
import app.onboarding.StepCardContent
import app.onboarding.StepFollowupScheduler
import app.onboarding.TodayStep
import app.ui2.AppComponents
import app.ui2.AppComponents.Card
import app.ui2.LocalAppTheme
import app.ui2.LocalFontFamily
import app.ui2.createTextStyle
import app.ui2.AppComponents.labelLarge
import app.ui2.AppComponents.labelMedium
import app.ui2.optionHeight
import app.ui3.installedApps
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The receiver is the day string, which goes to replyText with the outcome. The result is the
 * current display name in medium weight, then the reply text.
 */
@Composable
fun String.showOutcome(outcome: ChainStatus){
    val theme = LocalAppTheme.current
    Text(
        buildAnnotatedString {
            withStyle(SpanStyle(fontWeight = FontWeight.Medium)) {
                // The display name is not remembered, so it is read again each time this text is
                // built.
                append(OnboardingStore.current().displayName + ": ")
            }
            // The label is needed because inside buildAnnotatedString `this` is the builder, not
            // the day string.
            append(StepFollowupScheduler.replyText(outcome, this@showOutcome))
        },
        color = theme.ink,
        style = TextStyle(
            fontSize = 15.sp,
            fontWeight = FontWeight.Medium,
            fontFamily = LocalFontFamily.current,
            letterSpacing = 0.em
        )
    )
}


// the answered step card: outcome row, reply, progress and the note; no describe box
@Composable
fun showStepCard(day: String, entry: Entry, r: ChainStatus, onNote: ()-> Unit){
    val theme = LocalAppTheme.current
    Column(
        modifier = Modifier.padding(top = 4.dp).testTag("step.answered"),
        verticalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Only miss gets the bedtime icon and the glass tint. Every other status gets the
            // check and the muted tint.
            val mismatch = r == ChainStatus.miss
            val eventTrail = if (mismatch) Icons.Filled.Bedtime else Icons.Filled.Check
            val colorOf = if (mismatch) theme.glass else theme.muted
            Icon(
                eventTrail ,
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = colorOf
            )
            Spacer(Modifier.width(8.dp))
            // The string key comes from the enum name, for example done gives "step.r.done".
            // showDayOptions uses the same scheme, so renaming a ChainStatus constant also needs
            // matching string keys.
            Text(
                LocalizedStrings.getLocalizedString("step.r." + r.name),
                color = if (mismatch) theme.glass else theme.muted,
                style = TextStyle(
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = LocalFontFamily.current,
                    letterSpacing = 0.em
                )
            )
        }
        day.showOutcome(r)
        // When progressText returns null, no progress line is drawn.
        StepFollowupScheduler.progressText(entry.sphere)
            ?.let {
                Text(
                    it,
                    color = theme.accent,
                    style = createTextStyle(labelMedium)
                )
            }
        val note = entry.note
        // A non-null note shows as clickable text cut to three lines. Without a note an "add" link
        // appears instead. Both call onNote. An empty but non-null note still takes the first
        // branch.
        if (note != null)
        Text(
            LocalizedStrings.getLocalizedString("step.note") + ": " + note,
            modifier = Modifier.clickable(
                onClick = onNote
            ),
            color = theme.glass,
            maxLines = 3,
            style = createTextStyle(labelMedium)
        ) else
            AppComponents.TextLink(
                    LocalizedStrings.getLocalizedString("step.note.add"),
                    onClick = onNote
                )
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun showNoteDialog(day: String, dismiss: ()-> Unit){
    val theme = LocalAppTheme.current
    // Keyed on day, so the log is loaded once per day value. Later changes to the log do not
    // refresh entry until day changes. If the log has no entry for day, the text starts empty.
    val entry = remember(day) { StepFollowupScheduler.loadLog()[day] }
    val disclosureText = remember(day) { mutableStateOf(entry?.note ?: "") }
    // Not keyed on day, so the describing flag survives a change of day.
    val describing = remember { mutableStateOf(false) }
    ModalBottomSheet(
        onDismissRequest = dismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        containerColor = theme.sheet
    ) {
        NoteSheetContent(theme, entry, disclosureText, day, dismiss, describing)
    }
    // DescribeBox is composed beside the sheet, not inside it. Its close callback clears the flag,
    // and its value callback writes the same text state that NoteSheetContent gets.
    if (describing.value) {
        DescribeBox(
            LocalizedStrings.getLocalizedString("step.note.placeholder"),
            { describing.value = false },
            { disclosureText.value = it }
        )
    }
}

/** The answer options for [day] in a row; a tap records the answer, then calls [onClick]. */
@Composable
fun showDayOptions(day: String, onClick: (()->Unit)= {}){
    val theme = LocalAppTheme.current
    val appCtx = LocalContext.current
    Row(horizontalArrangement = Arrangement.spacedBy(
        6.dp
    )){
        // There is one box per ChainStatus value, in declaration order. weight(1f) gives each
        // option an equal share of the row.
        ChainStatus.values().forEach { status ->
            val formed = status == ChainStatus.done
            Box(
                Modifier.weight(1f).height(optionHeight).clip(RoundedCornerShape(12.dp))
                    .background(if (formed) theme.selected else theme.surface)
                    .clickable {
                        // recordStepAnswer is called before onClick, and appCtx is the context
                        // captured when this composable ran. The test tag follows the label keys,
                        // for example "step.r.miss".
                        StepFollowupScheduler.recordStepAnswer(appCtx, day, status)
                        onClick()
                    }.testTag("step.r.${ status . name}"),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = LocalizedStrings.getLocalizedString("step.r." + status.name),
                    color = if (formed) theme.onSelected else theme.ink,
                    maxLines = 1,
                    style = TextStyle(
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Medium,
                        fontFamily = LocalFontFamily.current,
                        letterSpacing = 0.em
                    )
                )
            }

        }
    }

}

/** Step setting card: the evening reminder time and whether it is on (default on). */
@Composable
fun showReminderSetting(){
    val theme = LocalAppTheme.current
    val appCtx = LocalContext.current
    // Reading intValue here ties this composable to logVersion. A bump recomposes it and re-keys
    // both remember blocks, so the minutes and the "remind" flag are read again. The flag defaults
    // to true when unset.
    val revision = StepFollowupScheduler.logVersion.intValue
    val minutes = remember(revision) { StepFollowupScheduler.eveningMinutes() }
    val remind = remember(revision) { StepFollowupScheduler.preferences().getBoolean("remind", true) }
    Card(Modifier.testTag("me.step"), 0.dp) {
        StepCardContent(theme, appCtx, minutes, revision, remind)
    }
}

/** Bottom sheet for today's step, with the step's vibe app (when installed) and today's date. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TodayStep.showDayDialog(dismiss: ()-> Unit) {
    val theme = LocalAppTheme.current
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    // A null startedAt means the timer has not started. The LaunchedEffect is keyed on it, so each
    // change cancels the running runOnbTimer and starts a new one with the current value.
    val startedAt = remember { mutableStateOf<Long?>(null) }
    val now = remember { mutableLongStateOf(System.currentTimeMillis()) }
    LaunchedEffect(startedAt.value) {
        runOnbTimer(startedAt, now)
    }
    // The vibe is a localized value, matched against installed package names ignoring case. It is
    // null when the step has no vibe or no installed app matches, and vibeId is passed on either
    // way.
    val vibeId = definition.vibe?.let { LocalizedStrings.pickLocalizedValue(it) }
    val vibe = vibeId?.let { id -> installedApps().firstOrNull { it.packageName.equals(id, ignoreCase = true) } }
    // Locale.US keeps the digits and pattern output the same on every device locale. The formatter
    // uses the default time zone, and the value is recomputed on each recomposition.
    val day= SimpleDateFormat("yyyy-MM-dd", Locale.US).format(System.currentTimeMillis())

    // A dismiss request clears startedAt before dismissing, which also restarts the timer effect
    // with null. RetroSheetContent gets the plain dismiss, not this wrapper.
    ModalBottomSheet(
        onDismissRequest = {
            startedAt.value = null
            dismiss()
        },
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        containerColor = theme.sheet
    ) {
        RetroSheetContent(theme, this@showDayDialog, day, dismiss, vibe, vibeId, startedAt, now, ctx, scope)
    }
}

/** Yesterday's step: the recorded outcome, or the answer options with "add a note" and "skip". */
@Composable
fun showYesterdayCard(day: String, e: Entry, onNote: ()-> Unit){
    val theme = LocalAppTheme.current
    Column(Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(theme.surface)
        .padding(12.dp).testTag("step.yesterday"),
        verticalArrangement = 8f.dp.let { Arrangement.spacedBy(it) }){
        // A null response means yesterday is unanswered, so the question and options show. Any
        // recorded status shows the outcome line.
        when(val status = e.response){
            null-> {
                Text(
                    text = LocalizedStrings.getLocalizedString("step.askYesterday", "title" to e.title),
                    color = theme.ink,
                    style = TextStyle(
                        fontSize = 17.sp,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = LocalFontFamily.current,
                        letterSpacing = 0.em
                    )
                )
                // No callback is passed, so the default no-op runs after the answer is recorded.
                showDayOptions(day)
                // "add a note" (left) + "skip" (right) — two options, no describe box
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        LocalizedStrings.getLocalizedString("step.note.add"),
                        modifier = Modifier.clickable(onClick = onNote)
                            .padding(vertical = 8.dp),
                        color = theme.glass,
                        style = createTextStyle(labelLarge)
                    )
                    // The weighted spacer pushes "skip" to the right edge.
                    Spacer(Modifier.weight(1f))
                    Text(
                        LocalizedStrings.getLocalizedString("step.skip"),
                        modifier = Modifier.clickable { StepFollowupScheduler.skip(day) }
                            .padding(vertical = 8.dp),
                        color = theme.glass,
                        style = createTextStyle(labelLarge)
                    )

                }
            }
            // answered: the recorded outcome
            else -> day.showOutcome(status)
        }
    }
}

/**
 * Renders length elements starting at offset as a bracketed, comma-separated list. Array [x, 1,
 * null, 2] with offset 1 and length 2 gives "[1, null]", and length 0 gives "[]". There is no
 * bounds check, so offset plus length past the array end throws.
 */
fun arrayToString(array: Array<Any?>, offset: Int, length: Int, thisCollection: Collection<*>): String {
    // The capacity is only a first guess of three characters per element plus the brackets; the
    // builder grows as needed.
    val buf = StringBuilder(2 + 3 * length)
    buf.append("[")
    for (i in 0 until length) {
        if (i > 0)
            buf.append(", ")
        val s = array[offset + i]
        // An identity check, not equals. An element that is the collection itself prints as "(this
        // Collection)" instead of appending its own text, which would call this again.
        if (s === thisCollection)
            buf.append("(this Collection)")
        else
            buf.append(s)
    }
    buf.append("]")
    return buf.toString()
}
/**
 * Sets indices from fromIndex up to but not including toIndex to null. It does nothing when
 * fromIndex is at least toIndex, and throws on indices outside the array.
 */
fun Array<Any?>.fillNulls(fromIndex: Int, toIndex: Int) {
    for (i in fromIndex until toIndex) this[i] = null
}
