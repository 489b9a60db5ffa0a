package app.errands

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Notes
import androidx.compose.material.icons.automirrored.outlined.Subject
import androidx.compose.material.icons.outlined.ContentCopy
import androidx.compose.material.icons.outlined.Event
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material.icons.outlined.Mic
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material.icons.outlined.Phone
import androidx.compose.material.icons.outlined.Replay
import androidx.compose.material.icons.outlined.Stop
import androidx.compose.material.icons.outlined.PlayArrow
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.call.AlertManager
import app.call.CallAttempt
import app.call.CallCardContent
import app.call.CallErrand
import app.call.CallLine
import app.call.ComposeContent
import app.call.DateUtils2
import app.call.DismissCallTask
import app.call.ExtendPlanTask
import app.call.cancelCallAction
import app.call.confirmCallAction
import app.call.confirmExtendAction
import app.invite.DalnetorSession
import app.lira.ButtonLabel
import app.lira.CalendarDraft
import app.lira.LiraManager
import app.onboarding.PersonaAvatar
import app.shop.ShopApi
import app.ui.ErrandCallScreens
import app.ui.LocalizedStrings
import app.ui2.AppComponents
import app.ui2.ColorPalette
import app.ui2.LocalAppTheme
import app.ui2.createTextStyle
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.time.Instant
import java.util.Locale
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

// The parts of an errand call's screen (app.ui ErrandCallScreens): the plan's rows, the result's
// rows, the transcript lines, the recording player and the actions on the call. The requests go
// through the call's own tasks in app.call (confirm, cancel, dismiss, extend).

/* ---------- actions ---------- */

/** The screen lock confirms what is done in the user's name; null when it was not confirmed. */
private suspend fun confirmedVia(title: String, detail: String, error: MutableState<String?>): String? =
    suspendCancellableCoroutine { cont ->
        ShopApi.authenticate(title, detail, { error.value = it }) { if (cont.isActive) cont.resume(it) }
    }

/** "Go ahead" on a proposed call plan: confirmed with the screen lock, then sent to the server. */
fun confirmCallPlan(
    call: MutableState<CallErrand?>,
    loadError: MutableState<String?>,
    scope: CoroutineScope,
    callId: String,
    busy: MutableState<Boolean>,
    reloadKey: MutableIntState,
) {
    val plan = call.value ?: return
    if (busy.value) return
    scope.launch {
        val via = confirmedVia(LocalizedStrings.getLocalizedString("Подтвердить: {0}", plan.title), plan.estimate ?: "", loadError) ?: return@launch
        confirmCallAction(callId, plan, via, busy, reloadKey, loadError)
    }
}

/** Asks the server for a plan with one call more (its hash and price text land in [retryProposal]). */
fun requestRetryProposal(
    scope: CoroutineScope,
    callId: String,
    busy: MutableState<Boolean>,
    retryProposal: MutableState<Pair<String, String>?>,
    loadError: MutableState<String?>,
) {
    if (busy.value) return
    scope.launch { ExtendPlanTask(callId, busy, retryProposal, loadError).run() }
}

/** Accepts the proposed extra call after the screen lock; the proposal is cleared once the server took it. */
fun acceptRetryProposal(
    retryProposal: MutableState<Pair<String, String>?>,
    loadError: MutableState<String?>,
    scope: CoroutineScope,
    callId: String,
    busy: MutableState<Boolean>,
    reloadKey: MutableIntState,
) {
    val proposal = retryProposal.value ?: return
    if (busy.value) return
    scope.launch {
        val via = confirmedVia(LocalizedStrings.getLocalizedString("Ещё один звонок"), proposal.second, loadError) ?: return@launch
        val pending = mutableStateOf<String?>(proposal.first)
        confirmExtendAction(callId, proposal, via, busy, pending, reloadKey, loadError)
        if (pending.value == null) retryProposal.value = null
    }
}

/** Takes the call off the errands (an active plan is cancelled, a finished call is closed), then closes the screen. */
fun dismissCall(
    scope: CoroutineScope,
    callId: String,
    busy: MutableState<Boolean>,
    call: MutableState<CallErrand?>,
    onClose: () -> Unit,
    loadError: MutableState<String?>,
) {
    if (busy.value) return
    scope.launch { DismissCallTask(callId, busy, call, onClose, loadError).run() }
}

/** Lira's question on this errand: the errand questions are fetched and shown. */
fun answerCallQuestion(call: CallErrand) {
    AlertManager.launch(call.id, true)
}

/** Adds the booked appointment of the call to the phone's calendar; a failure lands in [error]. */
fun addCallToCalendar(context: Context, call: CallErrand, error: MutableState<String?>) {
    val title = call.calendarEventTitle ?: return
    val start = call.calendarEventStart ?: call.appointmentStart?.let { Instant.ofEpochMilli(it).toString() } ?: return
    val draft = CalendarDraft(title, start, null, call.calleeName, call.appointmentSection, null)
    LiraManager.addCalendarEvent(context, draft) { failure -> error.value = failure }
}

/** " · 01:05" of a live line's clock, or "" without one; negative times read 00:00. */
fun callClock(elapsedSeconds: Double?): String {
    val total = (elapsedSeconds ?: return "").toInt().coerceAtLeast(0)
    return " · " + String.format(Locale.ROOT, "%02d:%02d", total / 60, total % 60)
}

/* ---------- cancel dialog ---------- */

@Composable
fun CancelCallConfirmButton(
    scope: CoroutineScope,
    callId: String,
    open: MutableState<Boolean>,
    busy: MutableState<Boolean>,
    reloadKey: MutableIntState,
    loadError: MutableState<String?>,
    colors: ColorPalette,
) {
    TextButton(
        enabled = !busy.value,
        modifier = Modifier.testTag("errand-call-cancel-confirm"),
        onClick = {
            open.value = false
            scope.launch { cancelCallAction(callId, busy, reloadKey, loadError) }
        },
    ) { ButtonLabel.cancelCallButton(this) }
}

@Composable
fun CancelCallDismissButton(open: MutableState<Boolean>) {
    TextButton(onClick = { open.value = false }) { ButtonLabel.keepCallButton(this) }
}

@Composable
fun CancelCallDialogTitle(call: CallErrand?) {
    Text(
        if (call?.isLive() == true) LocalizedStrings.getLocalizedString("Прервать разговор?")
        else LocalizedStrings.getLocalizedString("Отменить звонок?")
    )
}

@Composable
fun CancelCallDialogText() {
    Text(LocalizedStrings.getLocalizedString("{0} не будет звонить по этому делу.", LiraManager.userName()))
}

/* ---------- plan ---------- */

/** The head of a plan: what the call is for, how many calls and what it costs. */
@Composable
fun ColumnScope.PlanSummary(call: CallErrand, colors: ColorPalette) {
    Column(Modifier.padding(12.dp)) {
        Text(call.title, color = colors.ink, style = createTextStyle(AppComponents.titleMedium))
        call.goal?.let { Text(it, color = colors.muted, style = createTextStyle(AppComponents.body)) }
        CallCardContent(call, colors, 1).invoke(this)
    }
}

/** What Lira will do on the call, step by step, and from which number. */
@Composable
fun PlanStepsRow(call: CallErrand, colors: ColorPalette) {
    Column(Modifier.fillMaxWidth().padding(12.dp).testTag("errand-call-steps"), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(LocalizedStrings.getLocalizedString("Что будет делать"), color = colors.muted, style = createTextStyle(AppComponents.labelSmall))
        CallCardContent(call, colors, 0).invoke(this)
    }
}

/** Whom Lira calls: the name, the number and their local time zone. */
@Composable
fun PlanTargetRow(call: CallErrand, colors: ColorPalette) {
    val subtitle = listOfNotNull(call.calleePhone, call.calleeTimezone).joinToString(" · ").ifEmpty { null }
    ErrandCallScreens.SheetRow(Icons.Outlined.Person, call.calleeName, subtitle, tint = colors.accent, testTag = "errand-call-callee", trailing = {})
}

/** A note on the plan or the result. */
@Composable
fun NoteRow(text: String) {
    ErrandCallScreens.SheetRow(Icons.Outlined.Info, text, null, tint = LocalAppTheme.current.muted, trailing = {})
}

/** How Lira opens the call, what she may say and what she must not. */
@Composable
fun ColumnScope.PlanScript(call: CallErrand, colors: ColorPalette) {
    Column(Modifier.padding(12.dp)) {
        Text(LocalizedStrings.getLocalizedString("Как будет говорить"), color = colors.muted, style = createTextStyle(AppComponents.labelSmall))
        call.opening?.let { Text("«$it»", color = colors.ink, style = createTextStyle(AppComponents.body)) }
        ComposeContent(call, colors, 0).invoke(currentComposer, 0)
        ComposeContent(call, colors, 1).invoke(currentComposer, 0)
    }
}

/* ---------- live call ---------- */

/**
 * The call waits for the user's "yes" to call again: Lira can propose one call more (with its
 * price), which the user accepts or lets go.
 */
@Composable
fun NeedsYesPrompt(
    requestRetry: () -> Unit,
    retryProposal: MutableState<Pair<String, String>?>,
    acceptRetry: () -> Unit,
    colors: ColorPalette,
    busy: MutableState<Boolean>,
) {
    val proposal = retryProposal.value
    if (proposal == null) {
        RetryRow(busy.value, requestRetry)
    } else {
        Column { RetryProposalCard(acceptRetry, colors, { retryProposal.value = null }, proposal) }
    }
}

/* ---------- result ---------- */

@Composable
fun ColumnScope.SummaryText(colors: ColorPalette, summary: String) {
    Text(summary, Modifier.padding(12.dp).testTag("errand-call-summary"), color = colors.ink, style = createTextStyle(AppComponents.body))
}

/** The booked appointment with the button that puts it into the phone's calendar. */
@Composable
fun CalendarRow(call: CallErrand, onAdd: () -> Unit, error: MutableState<String?>) {
    val whenText = call.appointmentStart?.let { DateUtils2.formatTime(it, call.calleeTimezone) } ?: call.calendarEventStart
    ErrandCallScreens.SheetRow(
        Icons.Outlined.Event,
        call.calendarEventTitle ?: call.title,
        error.value ?: whenText,
        testTag = "errand-call-calendar",
        onClick = onAdd,
    )
}

/** How the calls went: the attempts with their outcome and length. */
@Composable
fun CallNoteRow(call: CallErrand, colors: ColorPalette) {
    val text = call.attempts.joinToString(" · ") { attempt ->
        val length = if (attempt.seconds > 0) String.format(Locale.ROOT, " %d:%02d", attempt.seconds / 60, attempt.seconds % 60) else ""
        "#${attempt.no} " + (attempt.outcome ?: "—") + length
    }
    ErrandCallScreens.SheetRow(Icons.AutoMirrored.Outlined.Notes, LocalizedStrings.getPluralString(call.attempts.size, "{n} звонок|{n} звонка|{n} звонков"), text, tint = colors.muted, trailing = {})
}

/** The recording of the call's attempt, played or stopped in place. */
@Composable
fun RecordingRow(call: CallErrand, recording: CallAttempt, scope: CoroutineScope, context: Context) {
    val key = CallRecordingPlayer.keyFor(recording.no, call.id)
    val playing = CallRecordingPlayer.playingKey.value == key
    val loading = CallRecordingPlayer.loadingKey.value == key
    ErrandCallScreens.SheetRow(
        Icons.Outlined.Mic,
        LocalizedStrings.getLocalizedString("Запись разговора"),
        String.format(Locale.ROOT, "%d:%02d", recording.seconds / 60, recording.seconds % 60),
        testTag = "errand-call-recording-row",
        onClick = { toggleRecording(scope, context, call, recording) },
        trailing = {
            when {
                loading -> CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 2.dp)
                else -> Icon(if (playing) Icons.Outlined.Stop else Icons.Outlined.PlayArrow, null, Modifier.size(20.dp))
            }
        },
    )
}

/** Opens the transcript of the call. */
@Composable
fun TranscriptRow(call: CallErrand, onOpen: () -> Unit) {
    ErrandCallScreens.SheetRow(
        Icons.AutoMirrored.Outlined.Subject,
        LocalizedStrings.getLocalizedString("Расшифровка"),
        LocalizedStrings.getPluralString(call.lines.size, "{n} реплика|{n} реплики|{n} реплик"),
        testTag = "errand-call-transcript-row",
        onClick = onOpen,
    )
}

/** Asks Lira for one call more. */
@Composable
fun RetryRow(busy: Boolean, onAsk: () -> Unit) {
    ErrandCallScreens.SheetRow(
        Icons.Outlined.Replay,
        LocalizedStrings.getLocalizedString("Позвонить ещё раз"),
        LocalizedStrings.getLocalizedString("Лира соберёт план ещё одного звонка"),
        testTag = "errand-call-retry",
        onClick = if (busy) null else onAsk,
        trailing = { if (busy) CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 2.dp) else ErrandCallScreens.RowChevron() },
    )
}

/** The proposed extra call with its price: accepted with the screen lock, or let go. */
@Composable
fun ColumnScope.RetryProposalCard(onAccept: () -> Unit, colors: ColorPalette, onDecline: () -> Unit, proposal: Pair<String, String>) {
    Column(Modifier.padding(12.dp)) {
        Text(LocalizedStrings.getLocalizedString("Ещё один звонок"), color = colors.ink, style = createTextStyle(AppComponents.titleMedium))
        if (proposal.second.isNotEmpty()) Text(proposal.second, color = colors.muted, style = createTextStyle(AppComponents.body))
        Row(Modifier.padding(top = 8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Box(Modifier.weight(1f)) {
                AppComponents.PrimaryButton(LocalizedStrings.getLocalizedString("Звони"), modifier = Modifier.testTag("errand-call-retry-accept"), onClick = onAccept)
            }
            Box(Modifier.weight(1f)) {
                AppComponents.PrimaryButton(LocalizedStrings.getLocalizedString("Не надо"), secondary = true, onClick = onDecline)
            }
        }
    }
}

/** Dial the number yourself. */
@Composable
fun DialYourselfRow(phone: String, context: Context) {
    ErrandCallScreens.SheetRow(
        Icons.Outlined.Phone,
        LocalizedStrings.getLocalizedString("Позвонить самой"),
        phone,
        testTag = "errand-call-dial",
        onClick = {
            runCatching { context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
        },
    )
}

/* ---------- transcript ---------- */

/** One line of the transcript: Lira's lines on the left with her face, the other side's on the right. */
@Composable
fun TranscriptLine(line: CallLine, colors: ColorPalette, avatarSeed: String) {
    Row(
        Modifier.fillMaxWidth().testTag("errand-call-line-${line.index}"),
        horizontalArrangement = if (line.lira) Arrangement.Start else Arrangement.End,
        verticalAlignment = Alignment.Top,
    ) {
        if (line.lira) {
            PersonaAvatar(avatarSeed, 28.dp)
            Spacer(Modifier.width(8.dp))
        }
        Column(
            Modifier.widthIn(max = 280.dp).clip(RoundedCornerShape(14.dp))
                .background(if (line.lira) colors.surface else colors.surface2).padding(horizontal = 12.dp, vertical = 8.dp),
        ) {
            Text(line.text, color = colors.ink, style = createTextStyle(AppComponents.body))
            Text(
                String.format(Locale.ROOT, "%d:%02d", line.t.toInt() / 60, line.t.toInt() % 60),
                color = colors.muted, style = createTextStyle(AppComponents.footnote),
            )
        }
    }
}

/** Copies the transcript, "Лира: …" and "Собеседник: …" a line each. */
@Composable
fun TranscriptCopyButton(call: CallErrand, context: Context) {
    IconButton(
        onClick = {
            val text = call.lines.joinToString("\n") { (if (it.lira) LiraManager.userName() else call.calleeName) + ": " + it.text }
            val clipboard = context.getSystemService(ClipboardManager::class.java)
            clipboard?.setPrimaryClip(ClipData.newPlainText(call.title, text))
        },
        enabled = call.lines.isNotEmpty(),
        modifier = Modifier.testTag("errand-call-transcript-copy"),
    ) {
        Icon(Icons.Outlined.ContentCopy, LocalizedStrings.getLocalizedString("Скопировать"), tint = LocalAppTheme.current.ink)
    }
}

/* ---------- recordings ---------- */

/**
 * Plays one recording at a time: GET /api/lira/calls/{id}/recording/{attempt} is kept in the
 * cache and played; a second tap on the playing one stops it.
 */
object CallRecordingPlayer {
    val errorMessage = mutableStateOf<String?>(null)
    val playingKey = mutableStateOf<String?>(null)
    val loadingKey = mutableStateOf<String?>(null)
    private var player: MediaPlayer? = null

    fun keyFor(attempt: Int, callId: String): String = "$callId/$attempt"

    fun stop() {
        player?.runCatching { stop(); release() }
        player = null
        playingKey.value = null
    }

    @JvmName("recordErrand")
    internal suspend fun play(context: Context, callId: String, attempt: Int) {
        val key = keyFor(attempt, callId)
        stop()
        errorMessage.value = null
        loadingKey.value = key
        val file = withContext(Dispatchers.IO) {
            runCatching {
                val target = File(context.cacheDir, "call-recordings/$callId-$attempt.audio")
                if (!target.exists()) {
                    target.parentFile?.mkdirs()
                    val connection = URL(LiraManager.baseUrl + "/api/lira/calls/$callId/recording/$attempt").openConnection() as HttpURLConnection
                    DalnetorSession.getAccessToken()?.let { connection.setRequestProperty("Authorization", "Bearer $it") }
                    try {
                        if (connection.responseCode !in 200..299) throw IllegalStateException("HTTP ${connection.responseCode}")
                        val part = File.createTempFile("$callId-$attempt", ".part", target.parentFile)
                        try {
                            connection.inputStream.use { input -> part.outputStream().use { input.copyTo(it) } }
                            part.renameTo(target)
                        } finally {
                            part.delete()
                        }
                    } finally {
                        connection.disconnect()
                    }
                }
                target
            }
        }
        if (loadingKey.value != key) return
        loadingKey.value = null
        file.onFailure { errorMessage.value = LocalizedStrings.getLocalizedString("Запись не загрузилась") }
        file.onSuccess { recording ->
            runCatching {
                player = MediaPlayer().apply {
                    try {
                        setDataSource(recording.path)
                        setOnCompletionListener { if (playingKey.value == key) stop() }
                        prepare()
                        start()
                    } catch (e: Exception) {
                        release()
                        throw e
                    }
                }
                playingKey.value = key
            }.onFailure { errorMessage.value = LocalizedStrings.getLocalizedString("Запись не играет") }
        }
    }
}

/** Plays the recording of [recording]'s attempt, or stops it when it is the one playing. */
fun toggleRecording(scope: CoroutineScope, context: Context, call: CallErrand, recording: CallAttempt) {
    if (CallRecordingPlayer.playingKey.value == CallRecordingPlayer.keyFor(recording.no, call.id)) {
        CallRecordingPlayer.stop()
        return
    }
    scope.launch { CallRecordingPlayer.play(context.applicationContext, call.id, recording.no) }
}
