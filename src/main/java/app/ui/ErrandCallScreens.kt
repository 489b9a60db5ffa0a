/*
 * Compose screens for one errand phone call, plus the overlay that hosts them and the small
 * header, row and button pieces they share. ErrandCallOverlay reads StateHolder.state and shows
 * the call, ride or linked-services screen for that route. ErrandCallScreen keeps its state in
 * remembered MutableState holders and polls the server once a second through refreshCall, which
 * writes into those holders. From that state it picks the plan, live-call or result layout, and it
 * can add the transcript sheet and a cancel dialog on top. Bumping reloadKey restarts the polling
 * loop. The lineStartedAt holder and a separate one-second clock together give the elapsed time
 * that the live layout and the transcript show.
 */
package app.ui

import app.call.apiRequest
import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import app.onboarding.SecondaryButton
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.materialIcon
import androidx.compose.material.icons.materialPath
import androidx.compose.material.icons.outlined.Phone
import androidx.compose.material.icons.outlined.PhoneDisabled
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.onboarding.PersonaAvatar as AssistantFace
import app.onboarding.OnboardingStore
import app.call.describeError
import app.errands.CalendarRow
import app.call.CallErrand
import app.call.StateHolder
import app.call.Call
import app.errands.CallNoteRow
import app.call.Ride
import app.call.OrderDetailScreen
import app.call.IdleState
import app.call.LinkedServicesScreen
import app.errands.CallRecordingPlayer
import app.errands.CancelCallConfirmButton
import app.errands.CancelCallDialogText
import app.errands.CancelCallDialogTitle
import app.errands.CancelCallDismissButton
import app.errands.DialYourselfRow
import app.errands.NeedsYesPrompt
import app.errands.NoteRow
import app.errands.PlanScript
import app.errands.PlanStepsRow
import app.errands.PlanSummary
import app.errands.PlanTargetRow
import app.errands.RecordingRow
import app.errands.RetryProposalCard
import app.errands.RetryRow
import app.errands.SummaryText
import app.errands.TranscriptCopyButton
import app.errands.TranscriptLine
import app.errands.TranscriptRow
import app.errands.acceptRetryProposal
import app.errands.addCallToCalendar
import app.errands.answerCallQuestion
import app.errands.confirmCallPlan
import app.errands.dismissCall
import app.errands.callClock
import app.call.requestJson
import app.errands.requestRetryProposal
import app.errands.toggleRecording
import androidx.compose.material.icons.automirrored.outlined.Subject
import app.ui2.AppComponents
import app.ui2.GradientColors.byTone as AvatarGradients
import app.ui2.Dimens.buttonHeight as ButtonHeight
import app.ui2.Dimens.buttonCorner as ButtonRadius
import app.ui2.AppComponents.caption as CaptionRole
import app.ui2.Dimens.cardRadius as CardRadius
import app.ui2.AppComponents.IconButton as HeaderIconButton
import app.ui2.Dimens.iconButtonSize as HeaderSlotWidth
import app.ui2.LocalAppTheme
import app.ui2.LocalFontFamily
import app.ui2.AppComponents.PrimaryButton
import app.ui2.GradientColors.accent as PrimaryGradient
import app.ui2.Dimens.screenPadding as ScreenPadding
import app.ui2.AppComponents.UppercaseLabel
import app.ui2.createTextStyle as roleStyle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.Locale
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

object ErrandCallScreens {
    /* ---------- icon caches ---------- */

    var iconCache: ImageVector? = null
    /**
     * A getter, so each read returns Icons.Filled.Close. SheetHeader compares its icon with this
     * value to choose the "Закрыть" label over "Назад", so callers must pass this value to get the
     * close label.
     */
    private val CloseIcon: ImageVector get() = Icons.Filled.Close

    /**
     * Null until the phoneIcon getter first runs. After that it holds the built vector, and later
     * reads return it without building again.
     */
    var phoneIconCache: ImageVector? = null

    /* ---------- helpers ---------- */

    fun appendValue(
        sb: StringBuilder,
        value: Any?,
        transform: ((Any?) -> CharSequence)?
    ) {
        // Branch order matters. A non-null transform gets the value even when it is null, so the
        // literal "null" is appended only when there is no transform. CharSequence and Char values
        // are appended directly, and anything else goes through toString, so 42 appends "42".
        when {
            transform != null -> sb.append(transform(value))
            value == null -> sb.append("null")
            value is CharSequence -> sb.append(value)
            value is Char -> sb.append(value)
            else -> sb.append(value.toString())
        }
    }

    /** Runs an API request off the main thread. */
    @JvmName("sendRequest")
    suspend fun apiRequest(method: String, path: String, body: JSONObject?): Result<JSONObject> =
        withContext(Dispatchers.IO) { requestJson(method, path, body) }

    /**
     * Reloads one call and keeps the start time of the current line stable
     * while the same line is still the last one.
     */
    suspend fun refreshCall(
        callId: String,
        call: MutableState<CallErrand?>,
        lineStartedAt: MutableState<Long?>,
        loadError: MutableState<String?>,
    ) {
        // apiRequest runs requestJson on Dispatchers.IO and returns a Result, so a failed request
        // arrives here as a failure value and does not throw into the polling loop.
        val result = apiRequest("GET", "/api/lira/calls/$callId", null)
        result.onSuccess { json ->
            val fresh = CallCardParser.parseCallCard(json)
            if (fresh != null) {
                val last = fresh.lines.lastOrNull()
                // A start time is kept only for a live call that has at least one line. Any other
                // case stores null, and the elapsed clock then receives null.
                val startedAt: Long? = if (fresh.isLive() && last != null) {
                    val previous = call.value
                    // The previous last line is compared with equals. If the same line is still
                    // last and a start time exists, that start is kept, so the shown elapsed time
                    // keeps growing between polls instead of being recomputed on each refresh.
                    if (previous?.lines?.lastOrNull() == last && lineStartedAt.value != null) {
                        lineStartedAt.value
                    } else {
                        // Otherwise the start is back-dated by the line's t multiplied by 1000.
                        // Example: t = 4.5 at currentTimeMillis 100_000 gives 95_500.
                        System.currentTimeMillis() - (last.t * 1000).toLong()
                    }
                } else {
                    null
                }
                // The start time is written next to the new call so that the elapsed value
                // computed in ErrandCallScreen matches the lines now shown.
                lineStartedAt.value = startedAt
                call.value = fresh
                // A successful parse clears any earlier load error.
                loadError.value = null
            }
        }
        // A failure is shown only while nothing has loaded yet. Once a call is on screen, failed
        // polls keep the last good data and no error, and the next poll tries again a second
        // later.
        val failure = result.exceptionOrNull()
        if (failure != null && call.value == null) {
            loadError.value = describeError(failure)
        }
    }

    /**
     * Builds the outlined phone vector on first read with materialIcon and materialPath, then
     * serves the cached copy through phoneIconCache.
     */
    @JvmStatic
    val phoneIcon: ImageVector
        get() {
            // Fast path: once cached, no path is rebuilt.
            phoneIconCache?.let { return it }
            val icon = materialIcon(name = "Outlined.Phone") {
                materialPath {
                    moveTo(6.54f, 5.0f)
                    curveToRelative(0.06f, 0.89f, 0.21f, 1.76f, 0.45f, 2.59f)
                    lineToRelative(-1.2f, 1.2f)
                    curveToRelative(-0.41f, -1.2f, -0.67f, -2.47f, -0.76f, -3.79f)
                    horizontalLineToRelative(1.51f)
                    moveToRelative(9.86f, 12.02f)
                    curveToRelative(0.85f, 0.24f, 1.72f, 0.39f, 2.6f, 0.45f)
                    verticalLineToRelative(1.49f)
                    curveToRelative(-1.32f, -0.09f, -2.59f, -0.35f, -3.8f, -0.75f)
                    lineToRelative(1.2f, -1.19f)
                    moveTo(7.5f, 3.0f)
                    horizontalLineTo(4.0f)
                    curveToRelative(-0.55f, 0.0f, -1.0f, 0.45f, -1.0f, 1.0f)
                    curveToRelative(0.0f, 9.39f, 7.61f, 17.0f, 17.0f, 17.0f)
                    curveToRelative(0.55f, 0.0f, 1.0f, -0.45f, 1.0f, -1.0f)
                    verticalLineToRelative(-3.49f)
                    curveToRelative(0.0f, -0.55f, -0.45f, -1.0f, -1.0f, -1.0f)
                    curveToRelative(-1.24f, 0.0f, -2.45f, -0.2f, -3.57f, -0.57f)
                    curveToRelative(-0.1f, -0.04f, -0.21f, -0.05f, -0.31f, -0.05f)
                    curveToRelative(-0.26f, 0.0f, -0.51f, 0.1f, -0.71f, 0.29f)
                    lineToRelative(-2.2f, 2.2f)
                    curveToRelative(-2.83f, -1.45f, -5.15f, -3.76f, -6.59f, -6.59f)
                    lineToRelative(2.2f, -2.2f)
                    curveToRelative(0.28f, -0.28f, 0.36f, -0.67f, 0.25f, -1.02f)
                    curveTo(8.7f, 6.45f, 8.5f, 5.25f, 8.5f, 4.0f)
                    curveToRelative(0.0f, -0.55f, -0.45f, -1.0f, -1.0f, -1.0f)
                    close()
                }
            }
            // Stored before returning so every later read takes the fast path above.
            phoneIconCache = icon
            return icon
        }

    /* ---------- overlay ---------- */

    /** Hosts whichever call screen is currently open, if any. */
    @Composable
    fun ErrandCallOverlay() {
        // With no route in StateHolder the overlay draws nothing at all, and its early return
        // skips the rest of this function.
        val route = StateHolder.state.value ?: return
        val colors = LocalAppTheme.current
        // Remembered once, so every child screen receives the same lambda. Setting the state to
        // null removes the overlay on the next recomposition.
        val close: () -> Unit = remember { { StateHolder.setState(null) } }
        // The clickable has no indication and an empty handler. It takes taps on the full-screen
        // box, so they do not pass through to whatever lies underneath.
        Box(
            Modifier
                .fillMaxSize()
                .background(colors.background)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = {},
                )
                .statusBarsPadding()
                .navigationBarsPadding(),
        ) {
            // Each branch is wrapped in key(route.id), so moving to a different id discards the
            // old screen's remembered state and effects, including its polling loop, instead of
            // reusing them. A route that matches no branch leaves only the blank, tap-blocking
            // background.
            when (route) {
                is Call -> key(route.id) { ErrandCallScreen(route.id, close) }
                is Ride -> key(route.id) { OrderDetailScreen(route.id, close) }
                // Matched by equality against the single IdleState instance, not by type.
                IdleState.instance -> LinkedServicesScreen(close)
                else -> Unit
            }
        }
    }

    /* ---------- call screen ---------- */

    /** One errand call: its plan, the live call or the result. */
    @Composable
    fun ErrandCallScreen(callId: String, onClose: () -> Unit) {
        val colors = LocalAppTheme.current
        val scope = rememberCoroutineScope()
        // Null until the first refresh parses. While it is null the screen shows a spinner or the
        // load error.
        val call = remember { mutableStateOf<CallErrand?>(null) }
        val loadError = remember { mutableStateOf<String?>(null) }
        // Shared busy flag that the confirm, retry, cancel and dismiss helpers receive. The
        // layouts read it to disable or replace their buttons.
        val busy = remember { mutableStateOf(false) }
        // Wall-clock time in milliseconds used as the start for the elapsed clock. refreshCall
        // sets it, and it is null when no live line exists.
        val lineStartedAt = remember { mutableStateOf<Long?>(null) }
        // A retry proposal offered by the server, as a pair of strings. It is null when there is
        // no proposal.
        val retryProposal = remember { mutableStateOf<Pair<String, String>?>(null) }
        val showTranscript = remember { mutableStateOf(false) }
        val showCancelConfirm = remember { mutableStateOf(false) }
        // Its value is a key of the polling effect. Incrementing it cancels the running loop and
        // starts a new one that refreshes at once.
        val reloadKey = remember { mutableIntStateOf(0) }
        // Remembered per scope and callId so recompositions pass the same callback instance.
        val onDismissCall: () -> Unit = remember(scope, callId) {
            { dismissCall(scope, callId, busy, call, onClose, loadError) }
        }
        // Ticks once a second so the elapsed time redraws even when no poll changes the call.
        val now = remember { mutableLongStateOf(System.currentTimeMillis()) }

        // Restarts when callId or reloadKey changes. The loop never ends on its own; it stops only
        // when the effect is cancelled by a key change or by leaving composition. Each pass waits
        // for its request to finish before the one-second delay.
        LaunchedEffect(callId, reloadKey.intValue) {
            while (true) {
                refreshCall(callId, call, lineStartedAt, loadError)
                delay(1_000)
            }
        }
        // Separate from polling so the clock advances smoothly even when requests are slow. The
        // first tick comes one second after entry.
        LaunchedEffect(Unit) {
            while (true) {
                delay(1_000)
                now.longValue = System.currentTimeMillis()
            }
        }
        // Back closes an open transcript first, and only a second back press closes the whole
        // screen.
        BackHandler {
            if (showTranscript.value) showTranscript.value = false else onClose()
        }

        // Each remembered action lambda forwards to a helper together with the shared state
        // holders. confirmPlan and acceptRetry also get reloadKey so that they can restart
        // polling.
        val confirmPlan: () -> Unit = remember(scope, callId) {
            { confirmCallPlan(call, loadError, scope, callId, busy, reloadKey) }
        }
        val requestRetry: () -> Unit = remember(scope, callId) {
            { requestRetryProposal(scope, callId, busy, retryProposal, loadError) }
        }
        val acceptRetry: () -> Unit = remember(scope, callId) {
            { acceptRetryProposal(retryProposal, loadError, scope, callId, busy, reloadKey) }
        }
        // Slot for the NEEDS_YES status. It is rebuilt on each composition, so it always passes
        // the current retryProposal and busy holders.
        val needsYes: @Composable () -> Unit = {
            NeedsYesPrompt(requestRetry, retryProposal, acceptRetry, colors, busy)
        }
        // Reads retryProposal.value and busy.value when invoked. Declining simply clears the
        // proposal, and no request is made.
        val nextSteps: @Composable (CallErrand, Boolean) -> Unit = { current, failed ->
            NextStepsSection(
                current, failed, retryProposal.value, busy.value,
                requestRetry, acceptRetry, { retryProposal.value = null },
            )
        }

        val current = call.value
        Box(Modifier.fillMaxSize().testTag("errand-call")) {
            // Nothing loaded yet: a close-only header over either the load error with a retry
            // button, or a spinner.
            if (current == null) {
                Column(Modifier.fillMaxSize()) {
                    SheetHeader(icon = CloseIcon, onClose = onClose)
                    Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                        val error = loadError.value
                        if (error != null) {
                            Column(
                                verticalArrangement = Arrangement.spacedBy(12.dp),
                                horizontalAlignment = Alignment.CenterHorizontally,
                            ) {
                                Text(
                                    error,
                                    color = colors.danger,
                                    style = TextStyle(
                                        fontSize = 15.sp,
                                        fontWeight = FontWeight(500),
                                        fontFamily = LocalFontFamily.current,
                                        letterSpacing = 0.em,
                                    ),
                                )
                                // Incrementing reloadKey restarts the polling effect, which
                                // requests again at once.
                                SoftButton(LocalizedStrings.getLocalizedString("Ещё раз"), onClick = { reloadKey.intValue++ })
                            }
                        } else {
                            CircularProgressIndicator(color = colors.textSecondary)
                        }
                    }
                }
            } else {
                val status = current.status
                // The plan layout covers PROPOSED calls, and also EXPIRED calls with no lines and
                // no attempts, meaning the plan expired before any dialing. An EXPIRED call that
                // has lines or attempts falls through to the isFinished check instead.
                val isPlan = status == "PROPOSED" ||
                    (status == "EXPIRED" && current.lines.isEmpty() && current.attempts.isEmpty())
                if (isPlan) {
                    CallPlanContent(
                        current, busy.value, loadError.value, confirmPlan,
                        { showCancelConfirm.value = true }, onClose,
                    )
                } else if (current.isFinished()) {
                    CallResultContent(
                        current, loadError.value, nextSteps,
                        { showTranscript.value = true }, onDismissCall, onClose,
                    )
                } else {
                    // Elapsed seconds as a Double. Example: now 105_000 and start 95_500 give 9.5.
                    // It stays null when there is no start time.
                    val elapsed = lineStartedAt.value?.let { (now.longValue - it) / 1000.0 }
                    LiveCallContent(
                        current, elapsed, busy.value, loadError.value, needsYes,
                        { showTranscript.value = true }, { showCancelConfirm.value = true },
                        onDismissCall, onClose,
                    )
                }
            }
            // Drawn after the main content in the same Box, so the transcript sheet covers it
            // while open.
            if (showTranscript.value && current != null) {
                val elapsed = lineStartedAt.value?.let { (now.longValue - it) / 1000.0 }
                TranscriptSheet(current, elapsed, onClose = { showTranscript.value = false })
            }
        }
        // The dialog sits outside the Box. Its title receives current, which can still be null if
        // the call has not loaded.
        if (showCancelConfirm.value) {
            AlertDialog(
                onDismissRequest = { showCancelConfirm.value = false },
                confirmButton = {
                    CancelCallConfirmButton(scope, callId, showCancelConfirm, busy, reloadKey, loadError, colors)
                },
                dismissButton = { CancelCallDismissButton(showCancelConfirm) },
                title = { CancelCallDialogTitle(current) },
                text = { CancelCallDialogText() },
            )
        }
    }

    /** Placeholder shown instead of the confirm button while a request runs. */
    @Composable
    fun BusyButtonPlaceholder() {
        // Same height as ButtonHeight, so the footer does not change size while a request runs.
        Box(
            Modifier.fillMaxWidth().height(ButtonHeight),
            contentAlignment = Alignment.Center,
        ) {
            CircularProgressIndicator(
                Modifier.size(22.dp),
                color = LocalAppTheme.current.textSecondary,
                strokeWidth = 2.dp,
            )
        }
    }

    /**
     * Layout for a call that is neither a plan nor finished: scheduled, dialing, in progress,
     * waiting to retry or waiting on the user. The face animation, status text, colours and
     * buttons all follow liveState, status and the transcript lines.
     */
    @JvmStatic
    @Composable
    fun LiveCallContent(
        call: CallErrand,
        elapsedSeconds: Double?,
        cancelling: Boolean,
        error: String?,
        needsYes: @Composable () -> Unit,
        onOpenTranscript: () -> Unit,
        onCancel: () -> Unit,
        onDismiss: () -> Unit,
        onClose: () -> Unit,
    ) {
        val colors = LocalAppTheme.current
        val phase = call.liveState
        val liveStatus = call.liveNote
        val lines = call.lines
        val status = call.status
        // Face animation follows who is talking right now.
        var mood = "listen"
        when (phase) {
            "in_call" -> {
                val last = lines.lastOrNull()
                // During the call the face speaks when there are no lines yet or when the last
                // line's lira flag is set.
                if (last == null || last.lira) mood = "speak"
            }
            "dialing" -> mood = "think"
            "asking" -> mood = "think"
        }
        // Text priority: (1) while live with lines, an ellipsis plus the last line's text; (2)
        // otherwise liveNote if it is non-blank; (3) otherwise a fixed text per phase. For
        // "asking" that is the question text or a fallback, and for unknown phases the summary or
        // an empty string.
        val statusText = if (call.isLive() && lines.isNotEmpty()) {
            "\u2026" + lines.last().text
        } else if (liveStatus == null || liveStatus.isBlank()) {
            when (phase) {
                "scheduled" -> LocalizedStrings.getLocalizedString("Позвоню в назначенное время — телефон может спать, итог придёт сюда.")
                "dialing" -> LocalizedStrings.getLocalizedString("Жду, пока возьмут трубку.")
                "waiting_retry" -> LocalizedStrings.getLocalizedString("Не взяли трубку. Перезвоню сама, лимит звонков — как в плане.")
                "asking" -> call.questionText ?: LocalizedStrings.getLocalizedString("Клиника ждёт ответа — без вас не скажу.")
                else -> call.summary ?: ""
            }
        } else {
            liveStatus
        }
        Column(
            Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            SheetHeader(onClose = onClose)
            Text(
                call.calleeName,
                Modifier.padding(horizontal = 24.dp),
                color = colors.text,
                textAlign = TextAlign.Center,
                style = TextStyle(
                    fontSize = 19.sp,
                    fontWeight = FontWeight(700),
                    fontFamily = LocalFontFamily.current,
                    letterSpacing = (-0.01).em,
                ),
            )
            // callClock receives the elapsed value, which is null when there is no start time. Its
            // output is appended straight after the status label.
            Text(
                call.statusLabel(null) + callClock(elapsedSeconds),
                Modifier.testTag("errand-call-status"),
                color = if (call.isLive()) {
                    colors.success
                } else if (status != "ASKING" && status != "NEEDS_YES") {
                    colors.textSecondary
                } else {
                    colors.warning
                },
                style = roleStyle(CaptionRole),
            )
            // This spacer and the one below share the free space equally, which keeps the face,
            // wave and status text centred vertically.
            Spacer(Modifier.weight(1f))
            // The persona is read from OnboardingStore on each composition.
            AssistantFace(
                id = OnboardingStore.current().persona,
                animation = mood,
                size = 150.dp,
                animate = true,
            )
            // The bars animate only while the call is live and lie flat otherwise.
            VoiceWave(call.isLive())
            Text(
                statusText,
                Modifier.padding(horizontal = 28.dp).heightIn(min = 60.dp),
                color = colors.textSecondary,
                textAlign = TextAlign.Center,
                maxLines = 4,
                style = TextStyle(
                    fontSize = 15.sp,
                    fontWeight = FontWeight(500),
                    fontFamily = LocalFontFamily.current,
                    letterSpacing = 0.em,
                ),
            )
            if (error != null) {
                Text(error, color = colors.danger, style = roleStyle(CaptionRole))
            }
            Spacer(Modifier.weight(1f))
            Column(
                Modifier.padding(horizontal = ScreenPadding).padding(bottom = 16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // The answer button appears for ASKING, and also for any status while a questionId
                // is present.
                if (status == "ASKING" || call.questionId != null) {
                    PrimaryButton(
                        LocalizedStrings.getLocalizedString("Ответить Лире"),
                        modifier = Modifier.testTag("errand-call-answer"),
                        onClick = { answerCallQuestion(call) },
                    )
                }
                if (status == "NEEDS_YES") {
                    needsYes()
                }
                OutlinedActionButton(LocalizedStrings.getLocalizedString("Расшифровка"), Icons.AutoMirrored.Outlined.Subject, "errand-call-transcript", onOpenTranscript)
                // The label follows the state: "in progress" while cancelling, "interrupt" during
                // a live call, "cancel the call" before it. The button is disabled while
                // cancelling so repeated taps are ignored.
                DangerButton(
                    if (cancelling) {
                        LocalizedStrings.getLocalizedString("Прерываю…")
                    } else if (call.isLive()) {
                        LocalizedStrings.getLocalizedString("Прервать")
                    } else {
                        LocalizedStrings.getLocalizedString("Отменить звонок")
                    },
                    "errand-call-cancel",
                    enabled = !cancelling,
                    onClick = onCancel,
                )
                // Removing the errand is offered only when the call is not live.
                if (!call.isLive()) {
                    Box(Modifier.testTag("errand-call-dismiss")) {
                        LinkButton(LocalizedStrings.getLocalizedString("Убрать из дел"), true, onDismiss)
                    }
                }
            }
        }
    }

    /**
     * Plan review before the call: summary, steps, target, optional note and script in a scrolling
     * column, with a confirm-or-cancel footer that is replaced by a stale notice once the plan has
     * expired.
     */
    @JvmStatic
    @Composable
    fun CallPlanContent(
        call: CallErrand,
        busy: Boolean,
        error: String?,
        onConfirm: () -> Unit,
        onCancel: () -> Unit,
        onClose: () -> Unit,
    ) {
        val colors = LocalAppTheme.current
        Column(Modifier.fillMaxSize()) {
            // The call title fills the {0} slot of the localized template.
            SheetHeader(title = LocalizedStrings.getLocalizedString("План · {0}", call.title), onClose = onClose)
            Column(
                Modifier
                    .weight(1f)
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = ScreenPadding, vertical = 4.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                AppComponents.SectionCard { PlanSummary(call, colors) }
                // The rows are built conditionally. The target row is always present, so this
                // group always holds at least one row.
                RowGroup(buildList<@Composable () -> Unit> {
                    if (call.steps.isNotEmpty()) {
                        add { PlanStepsRow(call, colors) }
                    }
                    add { PlanTargetRow(call, colors) }
                    val planNote = call.liveNote
                    if (planNote != null) {
                        add { NoteRow(planNote) }
                    }
                })
                AppComponents.SectionCard { PlanScript(call, colors) }
                if (error != null) {
                    Text(error, color = colors.danger, style = roleStyle(CaptionRole))
                }
            }
            Column(
                Modifier.padding(horizontal = ScreenPadding, vertical = 12.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Confirming is allowed only when the status is not EXPIRED and expiresAt has not
                // passed. A null expiresAt counts as Long.MAX_VALUE, so the plan never expires by
                // time. The clock is read only when this function recomposes.
                if (call.status != "EXPIRED" && (call.expiresAt ?: Long.MAX_VALUE) >= System.currentTimeMillis()) {
                    // While busy, one spinner replaces both the confirm button and the cancel
                    // link.
                    if (busy) {
                        BusyButtonPlaceholder()
                    } else {
                        GradientButton(LocalizedStrings.getLocalizedString("Выполняй"), "errand-call-confirm", onClick = onConfirm)
                        Box(Modifier.testTag("errand-call-plan-cancel")) {
                            LinkButton(LocalizedStrings.getLocalizedString("Отменить звонок"), true, onCancel)
                        }
                    }
                } else {
                    Text(
                        LocalizedStrings.getLocalizedString("План устарел — попросите Лиру собрать заново"),
                        Modifier.fillMaxWidth(),
                        color = colors.textSecondary,
                        textAlign = TextAlign.Center,
                        style = roleStyle(CaptionRole),
                    )
                }
            }
        }
    }

    /**
     * Finished-call layout: a headline and icon chosen from status and outcome, then a result
     * card, a summary or a missed-call card, notes, a group of calendar, recording and transcript
     * rows, and next steps for unsuccessful or failed calls, above a footer.
     */
    @JvmStatic
    @Composable
    fun CallResultContent(
        call: CallErrand,
        error: String?,
        nextSteps: @Composable (CallErrand, Boolean) -> Unit,
        onOpenTranscript: () -> Unit,
        onDismiss: () -> Unit,
        onClose: () -> Unit,
    ) {
        val colors = LocalAppTheme.current
        val context = LocalContext.current
        val scope = rememberCoroutineScope()
        val calendarError = remember { mutableStateOf<String?>(null) }
        val status = call.status
        val outcome = call.outcome
        // Only DONE with outcome "booked" or "done" counts as a success. Both drive the check icon
        // and the success colour.
        val booked = status == "DONE" && outcome == "booked"
        val done = status == "DONE" && outcome == "done"
        // Checked in order. DONE with an unknown outcome, including "not_booked", gets "Не
        // записала". Any status outside DONE, CANCELLED and EXPIRED, such as FAILED, gets "Не
        // получилось".
        val headline = when {
            booked -> LocalizedStrings.getLocalizedString("Записала")
            done -> LocalizedStrings.getLocalizedString("Передала")
            status == "DONE" && outcome == "not_done" -> LocalizedStrings.getLocalizedString("Не получилось")
            status == "DONE" && outcome == "no_answer" -> LocalizedStrings.getLocalizedString("Не дозвонилась")
            status == "DONE" -> LocalizedStrings.getLocalizedString("Не записала")
            status == "CANCELLED" -> LocalizedStrings.getLocalizedString("Дело прервано")
            status == "EXPIRED" -> LocalizedStrings.getLocalizedString("План устарел")
            else -> LocalizedStrings.getLocalizedString("Не получилось")
        }
        // The icon and tint are destructured from a pair. FAILED uses the danger colour; any other
        // case not listed, such as DONE with "not_booked", uses the warning colour.
        val (icon, tint) = when {
            booked || done -> CheckIcon to colors.success
            status == "DONE" && outcome == "no_answer" -> Icons.Outlined.PhoneDisabled to colors.warning
            status == "CANCELLED" || status == "EXPIRED" -> CloseIcon to colors.textSecondary
            status == "FAILED" -> WarningIcon to colors.danger
            else -> WarningIcon to colors.warning
        }
        // The calendar action exists only with an event title and at least one start time. It is
        // remembered per context and call, so a newly polled call object gets a new lambda.
        val calendarAction: (() -> Unit)? = if (call.calendarEventTitle != null && (call.calendarEventStart != null || call.appointmentStart != null)) {
            remember(context, call) { { addCallToCalendar(context, call, calendarError) } }
        } else {
            null
        }
        Column(Modifier.fillMaxSize()) {
            SheetHeader(icon = CloseIcon, onClose = onClose)
            Column(
                Modifier
                    .weight(1f)
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = ScreenPadding, vertical = 4.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                Column(
                    Modifier.fillMaxWidth().padding(bottom = 6.dp),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Box(
                        Modifier
                            .size(64.dp)
                            .clip(RoundedCornerShape(18.dp))
                            .background(tint.copy(alpha = 0.16f)),
                        contentAlignment = Alignment.Center,
                    ) {
                        Icon(icon, null, Modifier.size(30.dp), tint = tint)
                    }
                    Text(
                        headline,
                        Modifier.testTag("errand-call-outcome"),
                        color = colors.text,
                        style = TextStyle(
                            fontSize = 24.sp,
                            fontWeight = FontWeight(800),
                            fontFamily = LocalFontFamily.current,
                            letterSpacing = (-0.02).em,
                        ),
                    )
                }
                val outcomeDetail = call.appointmentSection
                // The event title wins. Without one, a booked call falls back to its own title,
                // and other outcomes get no result card.
                val resultTitle = call.calendarEventTitle ?: if (booked) call.title else null
                if (resultTitle != null) {
                    val shape = RoundedCornerShape(CardRadius)
                    Column(
                        Modifier
                            .fillMaxWidth()
                            .clip(shape)
                            .background(colors.surface)
                            .border(BorderStroke(1.5.dp, colors.success.copy(alpha = 0.55f)), shape)
                            .padding(14.dp),
                        verticalArrangement = Arrangement.spacedBy(6.dp),
                    ) {
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            GradientAvatar(EventIcon, "s1", 20.dp)
                            Text(
                                resultTitle,
                                color = colors.text,
                                style = TextStyle(
                                    fontSize = 17.sp,
                                    fontWeight = FontWeight(600),
                                    fontFamily = LocalFontFamily.current,
                                    letterSpacing = 0.em,
                                ),
                            )
                        }
                        val price = call.costText
                        if (price != null) {
                            Text(
                                price,
                                color = colors.text,
                                style = TextStyle(
                                    fontSize = 19.sp,
                                    fontWeight = FontWeight(700),
                                    fontFamily = LocalFontFamily.current,
                                    letterSpacing = (-0.01).em,
                                ),
                            )
                        }
                        Text(
                            listOfNotNull(call.calleeName, outcomeDetail).joinToString(" · "),
                            color = colors.textSecondary,
                            style = roleStyle(CaptionRole),
                        )
                    }
                } else if ((call.outcome != "no_answer" && call.status != "FAILED") || call.error == null) {
                    // The appointment section takes precedence over the plain summary. When both
                    // are null nothing is drawn here.
                    val summary = outcomeDetail ?: call.summary
                    if (summary != null) {
                        AppComponents.SectionCard { SummaryText(colors, summary) }
                    }
                } else {
                    MissedCallCard(call)
                }
                val advice = call.resultTranscript
                val followUp = call.clarificationText
                // The group appears only when at least one of the two notes exists, so it is never
                // empty.
                if (advice != null || followUp != null) {
                    RowGroup(buildList<@Composable () -> Unit> {
                        if (advice != null) {
                            add { NoteRow(advice) }
                        }
                        if (followUp != null) {
                            add { NoteRow(followUp) }
                        }
                    })
                }
                // Recording row, based on the last attempt that has a recording. Without one, a
                // note row is shown if any attempts exist. The transcript row is always added, so
                // this group is never empty.
                RowGroup(buildList<@Composable () -> Unit> {
                    if (calendarAction != null) {
                        add { CalendarRow(call, calendarAction, calendarError) }
                    }
                    val recording = call.attempts.lastOrNull { it.recording }
                    if (recording != null) {
                        add { RecordingRow(call, recording, scope, context) }
                    } else if (call.attempts.isNotEmpty()) {
                        add { CallNoteRow(call, colors) }
                    }
                    add { TranscriptRow(call, onOpenTranscript) }
                })
                // The recording player's shared error takes precedence over the screen's own load
                // error.
                val message = CallRecordingPlayer.errorMessage.value ?: error
                if (message != null) {
                    Text(message, color = colors.danger, style = roleStyle(CaptionRole))
                }
                // Next steps appear for unsuccessful DONE outcomes and for FAILED. FAILED is not
                // DONE, so unsuccessful is false there and the section shows no retry row or
                // proposal.
                val unsuccessful = call.status == "DONE" &&
                    listOf("no_answer", "not_booked", "not_done").contains(call.outcome)
                if (unsuccessful || call.status == "FAILED") {
                    nextSteps(call, unsuccessful)
                }
            }
            // When the calendar button is present it and "Готово" split the width equally through
            // weight(1f).
            Row(
                Modifier.padding(horizontal = ScreenPadding, vertical = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                if (calendarAction != null) {
                    SecondaryButton(LocalizedStrings.getLocalizedString("В календарь"), modifier = Modifier.weight(1f), onClick = calendarAction)
                }
                PrimaryButton(
                    LocalizedStrings.getLocalizedString("Готово"),
                    modifier = Modifier.weight(1f).testTag("errand-call-done"),
                    onClick = onClose,
                )
            }
            // Unlike the live layout, the result layout always offers removing the errand.
            Box(
                Modifier
                    .padding(horizontal = ScreenPadding)
                    .padding(bottom = 8.dp)
                    .testTag("errand-call-dismiss"),
            ) {
                LinkButton(LocalizedStrings.getLocalizedString("Убрать из дел"), true, onDismiss)
            }
        }
    }

    /** Full-screen transcript of the call with the recording controls. */
    @Composable
    fun TranscriptSheet(call: CallErrand, elapsedSeconds: Double?, onClose: () -> Unit) {
        val lines = call.lines
        val colors = LocalAppTheme.current
        val context = LocalContext.current
        val scope = rememberCoroutineScope()
        val listState = rememberLazyListState()
        val avatarSeed = OnboardingStore.current().persona
        // Keyed on the line count, so each new line scrolls the list to the newest item. An empty
        // list skips the scroll.
        LaunchedEffect(lines.size) {
            if (call.lines.isNotEmpty()) listState.animateScrollToItem(call.lines.size - 1)
        }
        // The empty clickable takes taps so they do not reach the call layout drawn underneath.
        Column(
            Modifier
                .fillMaxSize()
                .background(colors.background)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = {},
                )
                .testTag("errand-call-transcript-sheet"),
        ) {
            // The subtitle is a live clock while live, a line count once finished, and absent
            // otherwise.
            val subtitle = if (call.isLive()) {
                val clock = if (elapsedSeconds != null) {
                    // Truncated to whole seconds and clamped at zero, then shown as mm:ss.
                    // Example: 125.7 becomes 125, shown as "02:05". Locale.ROOT keeps the digits
                    // ASCII whatever the device locale.
                    var total = elapsedSeconds.toInt()
                    if (total < 0) total = 0
                    " · " + String.format(Locale.ROOT, "%02d:%02d", total / 60, total % 60)
                } else {
                    ""
                }
                LocalizedStrings.getLocalizedString("● идёт{0}", clock)
            } else if (call.isFinished()) {
                // The plural template holds three forms separated by "|". getPluralString chooses
                // one by lines.size and fills in {n}.
                LocalizedStrings.getPluralString(
                    lines.size,
                    "звонок завершён · {n} реплика|звонок завершён · {n} реплики|звонок завершён · {n} реплик",
                )
            } else {
                null
            }
            SheetHeader(
                icon = CloseIcon,
                title = LocalizedStrings.getLocalizedString("Расшифровка"),
                subtitle = subtitle,
                subtitleColor = if (call.isLive()) colors.success else null,
                onClose = onClose,
                trailing = { TranscriptCopyButton(call, context) },
            )
            LazyColumn(
                Modifier.weight(1f),
                state = listState,
                contentPadding = PaddingValues(ScreenPadding, 12.dp, ScreenPadding, 12.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                items(call.lines) { line -> TranscriptLine(line, colors, avatarSeed) }
            }
            val recording = call.recording
            // Recording controls appear only for a finished call that has a recording.
            if (recording != null && call.isFinished()) {
                // The recording number and call id give the key that is compared with the player's
                // playing and loading keys.
                val key = CallRecordingPlayer.keyFor(recording.no, call.id)
                Column(
                    Modifier.padding(horizontal = ScreenPadding, vertical = 12.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    val message = CallRecordingPlayer.errorMessage.value
                    if (message != null) {
                        Text(
                            message,
                            color = colors.danger,
                            style = TextStyle(
                                fontSize = 13.sp,
                                fontWeight = FontWeight(500),
                                fontFamily = LocalFontFamily.current,
                                letterSpacing = 0.em,
                            ),
                        )
                    }
                    val playingKey = CallRecordingPlayer.playingKey
                    // Playing takes precedence over loading. Any other state offers to start
                    // playback.
                    val title = if (key == playingKey.value) {
                        LocalizedStrings.getLocalizedString("Остановить запись")
                    } else if (key == CallRecordingPlayer.loadingKey.value) {
                        LocalizedStrings.getLocalizedString("Загружаю…")
                    } else {
                        LocalizedStrings.getLocalizedString("Запись разговора")
                    }
                    val icon = if (playingKey.value == key) StopIcon else PlayIcon
                    OutlinedActionButton(
                        title,
                        icon,
                        "errand-call-recording",
                        remember(scope, context, call, recording) {
                            { toggleRecording(scope, context, call, recording) }
                        },
                    )
                }
            }
        }
    }

    /** The phone icon of the call dialogs (app.call.DialogContent). */
    @JvmStatic
    @Composable
    fun phoneEmptyIcon() {
        // Draws the library's outlined phone icon with no content description.
        Icon(Icons.Outlined.Phone, null)
    }

    /**
     * Default trailing slot for SheetRow: a small chevron in the tertiary text colour.
     */
    @Composable
    fun RowChevron() {
        Icon(
            ChevronIcon, null,
            modifier = Modifier.size(20.dp),
            tint = LocalAppTheme.current.textTertiary,
        )
    }

    /** Red-tinted full-width button used to cancel a call. */
    @Composable
    fun DangerButton(
        title: String,
        testTag: String,
        enabled: Boolean = true,
        onClick: () -> Unit,
    ) {
        // A disabled button ignores taps but looks the same, because no alpha or colour changes
        // with enabled.
        val colors = LocalAppTheme.current
        Row(
            Modifier
                .fillMaxWidth()
                .height(46.dp)
                .clip(RoundedCornerShape(ButtonRadius))
                .background(colors.danger.copy(alpha = 0.16f))
                .clickable(enabled = enabled, onClick = onClick)
                .testTag(testTag),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(CloseIcon, null, Modifier.size(18.dp), tint = colors.danger)
            Spacer(Modifier.width(8.dp))
            Text(
                title,
                color = colors.danger,
                style = TextStyle(
                    fontSize = 17.sp,
                    fontWeight = FontWeight(700),
                    fontFamily = LocalFontFamily.current,
                    letterSpacing = 0.em,
                ),
            )
        }
    }

    /** Card shown when nobody answered or the call did not go through. */
    @Composable
    fun MissedCallCard(call: CallErrand) {
        // Red-bordered card. The title depends on whether the status is FAILED, and the call's
        // error text is shown under it when present.
        val colors = LocalAppTheme.current
        val shape = RoundedCornerShape(CardRadius)
        Row(
            Modifier
                .fillMaxWidth()
                .clip(shape)
                .background(colors.surface)
                .border(BorderStroke(1.dp, colors.danger.copy(alpha = 0.45f)), shape)
                .padding(14.dp)
                .testTag("errand-call-missed"),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top,
        ) {
            Box(
                Modifier
                    .size(22.dp)
                    .clip(CircleShape)
                    .background(colors.danger),
                contentAlignment = Alignment.Center,
            ) {
                Text("!", color = Color.White, fontWeight = FontWeight.Bold, style = roleStyle(CaptionRole))
            }
            Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                val contact = call.calleeName
                // The callee name fills the {0} slot of whichever template is chosen.
                val title = if (call.status == "FAILED") {
                    LocalizedStrings.getLocalizedString("Звонок не состоялся · {0}", contact)
                } else {
                    LocalizedStrings.getLocalizedString("{0} — не ответили", contact)
                }
                Text(
                    title,
                    color = colors.text,
                    style = TextStyle(
                        fontSize = 17.sp,
                        fontWeight = FontWeight(600),
                        fontFamily = LocalFontFamily.current,
                        letterSpacing = 0.em,
                    ),
                )
                val reason = call.error
                if (reason != null) {
                    Text(reason, color = colors.textSecondary, style = roleStyle(CaptionRole))
                }
            }
        }
    }

    /**
     * "Как дальше" section. The retry proposal card and the retry row exclude each other: the card
     * appears once a proposal exists, and the row appears before that. A dial-it-yourself row is
     * added for a non-blank phone number.
     */
    @JvmStatic
    @Composable
    fun NextStepsSection(
        call: CallErrand,
        showRetry: Boolean,
        proposal: Pair<String, String>?,
        busy: Boolean,
        onAskRetry: () -> Unit,
        onAcceptRetry: () -> Unit,
        onDeclineRetry: () -> Unit,
    ) {
        val colors = LocalAppTheme.current
        val context = LocalContext.current
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Box(Modifier.padding(top = 6.dp)) {
                UppercaseLabel(LocalizedStrings.getLocalizedString("Как дальше"))
            }
            if (showRetry && proposal != null) {
                AppComponents.SectionCard {
                    RetryProposalCard(onAcceptRetry, colors, onDeclineRetry, proposal)
                }
            }
            // With no retry row and no phone number this group receives an empty list.
            RowGroup(buildList<@Composable () -> Unit> {
                if (showRetry && proposal == null) {
                    add { RetryRow(busy, onAskRetry) }
                }
                val phone = call.calleePhone
                if (phone != null && !phone.isBlank()) {
                    add { DialYourselfRow(phone, context) }
                }
            })
        }
    }

    /** Icon on a rounded square filled with one of the avatar gradients. */
    @JvmStatic
    @JvmName("iconBadge")
    @Composable
    fun GradientAvatar(icon: ImageVector, seed: String = "sx", size: Dp = 30.dp) {
        // An unknown seed falls back to the "sg" entry. getValue throws NoSuchElementException if
        // that entry is also missing.
        val gradient = AvatarGradients[seed] ?: AvatarGradients.getValue("sg")
        // Corner radius and icon size scale with size. Example: 20.dp gives a 5.4.dp corner and a
        // 10.4.dp icon. The gradient runs from the pair's second colour to its first.
        Box(
            Modifier
                .size(size)
                .clip(RoundedCornerShape(size * 0.27f))
                .background(Brush.linearGradient(listOf(gradient.second, gradient.first))),
            contentAlignment = Alignment.Center,
        ) {
            Icon(icon, null, Modifier.size(size * 0.52f), tint = Color.White)
        }
    }

    /** Rows stacked in one card with thin dividers between them. */
    @Composable
    fun RowGroup(rows: List<@Composable () -> Unit>) {
        val colors = LocalAppTheme.current
        val shape = RoundedCornerShape(CardRadius)
        Column(
            Modifier
                .fillMaxWidth()
                .clip(shape)
                .background(colors.surface)
                .border(BorderStroke(1.dp, colors.border), shape),
        ) {
            // A divider follows every row except the last, so three rows get two dividers. Each
            // divider is inset 52.dp from the start.
            rows.forEachIndexed { index, row ->
                row()
                if (index < rows.size - 1) {
                    Box(
                        Modifier
                            .padding(start = 52.dp)
                            .fillMaxWidth()
                            .height(1.dp)
                            .background(colors.border),
                    )
                }
            }
        }
    }

    /**
     * Header bar: a leading icon button that calls onClose, an optional centred title and
     * subtitle, and a trailing slot. The default icon is BackIcon, which is labelled "Назад".
     */
    @Composable
    fun SheetHeader(
        icon: ImageVector = BackIcon,
        title: String? = null,
        subtitle: String? = null,
        subtitleColor: Color? = null,
        onClose: () -> Unit,
        trailing: @Composable () -> Unit = {},
    ) {
        val colors = LocalAppTheme.current
        Row(
            Modifier
                .fillMaxWidth()
                .heightIn(min = 48.dp)
                .padding(horizontal = ScreenPadding, vertical = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            HeaderIconButton(
                icon,
                if (icon == CloseIcon) LocalizedStrings.getLocalizedString("Закрыть") else LocalizedStrings.getLocalizedString("Назад"),
                onClick = onClose,
            )
            Column(Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
                if (title != null) {
                    Text(
                        title,
                        color = colors.text,
                        maxLines = 1,
                        style = TextStyle(
                            fontSize = 17.sp,
                            fontWeight = FontWeight(600),
                            fontFamily = LocalFontFamily.current,
                            letterSpacing = 0.em,
                        ),
                    )
                }
                if (subtitle != null) {
                    Text(
                        subtitle,
                        color = subtitleColor ?: colors.textSecondary,
                        maxLines = 1,
                        style = TextStyle(
                            fontSize = 13.sp,
                            fontWeight = FontWeight(500),
                            fontFamily = LocalFontFamily.current,
                            letterSpacing = 0.em,
                        ),
                    )
                }
            }
            // The trailing slot is at least as wide as the icon button, so the title column stays
            // centred between the two ends even when the slot is empty.
            Box(Modifier.widthIn(min = HeaderSlotWidth), contentAlignment = Alignment.CenterEnd) {
                trailing()
            }
        }
    }

    /**
     * One tappable row: a tinted icon square, title, optional subtitle and trailing content. Click
     * handling and the test tag are added only when supplied, and the tint defaults to the theme
     * accent.
     */
    @JvmStatic
    @JvmName("titledSection")
    @Composable
    fun SheetRow(
        icon: ImageVector,
        title: String,
        subtitle: String?,
        tint: Color? = null,
        testTag: String? = null,
        onClick: (() -> Unit)? = null,
        trailing: @Composable () -> Unit = { RowChevron() },
    ) {
        val colors = LocalAppTheme.current
        val accent = tint ?: colors.accent
        Row(
            Modifier
                .fillMaxWidth()
                .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
                .then(if (testTag != null) Modifier.testTag(testTag) else Modifier)
                .padding(horizontal = 12.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                Modifier
                    .size(30.dp)
                    .clip(RoundedCornerShape(9.dp))
                    .background(accent.copy(alpha = 0.16f)),
                contentAlignment = Alignment.Center,
            ) {
                Icon(icon, null, Modifier.size(17.dp), tint = accent)
            }
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f)) {
                Text(
                    title,
                    color = colors.text,
                    style = TextStyle(
                        fontSize = 17.sp,
                        fontWeight = FontWeight(600),
                        fontFamily = LocalFontFamily.current,
                        letterSpacing = 0.em,
                    ),
                )
                if (subtitle != null) {
                    Text(
                        subtitle,
                        color = colors.textSecondary,
                        style = TextStyle(
                            fontSize = 13.sp,
                            fontWeight = FontWeight(500),
                            fontFamily = LocalFontFamily.current,
                            letterSpacing = 0.em,
                        ),
                    )
                }
            }
            Spacer(Modifier.width(8.dp))
            trailing()
        }
    }

    /** Bars that wobble while the call is live and lie flat otherwise. */
    @Composable
    fun VoiceWave(live: Boolean) {
        val colors = LocalAppTheme.current
        val transition = rememberInfiniteTransition("wave")
        // t goes from 0 to 1000 over 1,000,000 ms, which is one unit per second. On restart it
        // jumps back to 0. The transition runs whether or not the call is live.
        val t by transition.animateFloat(
            initialValue = 0f,
            targetValue = 1000f,
            animationSpec = infiniteRepeatable(
                tween(durationMillis = 1_000_000, easing = LinearEasing),
                RepeatMode.Restart,
            ),
            label = "t",
        )
        Row(
            Modifier.height(30.dp),
            horizontalArrangement = Arrangement.spacedBy(5.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Fifteen bars, 3.dp wide with 5.dp gaps.
            for (i in 0 until 15) {
                val barHeight = if (live) {
                    val phase = t * 3.1f
                    val x = i.toFloat()
                    // The height is |sin(0.7·i + 3.1·t) · cos(0.33·i + 1.7·t)| · 22 + 6, so it
                    // stays between 6 and 28 dp inside the 30.dp row. Example: i = 0 and t = 0
                    // give sin 0 = 0, so 6 dp.
                    abs(sin(0.7f * x + phase) * cos(x * 0.33f + t * 1.7f)) * 22.0f + 6.0f
                } else {
                    // A flat 4 dp for every bar when not live.
                    4.0f
                }
                Box(
                    Modifier
                        .width(3.dp)
                        .height(barHeight.dp)
                        .clip(CircleShape)
                        .background(colors.accent),
                )
            }
        }
    }

    /** Main call-to-action on the brand gradient. */
    @JvmStatic
    @Composable
    fun GradientButton(
        title: String,
        testTag: String,
        enabled: Boolean = true,
        onClick: () -> Unit,
    ) {
        // One fixed colour for the icon and the text on the gradient, independent of the theme.
        val contentColor = Color(0xFF04122A)
        Row(
            Modifier
                .fillMaxWidth()
                .height(ButtonHeight)
                .clip(RoundedCornerShape(ButtonRadius))
                .background(Brush.linearGradient(PrimaryGradient))
                .alpha(1f)
                .clickable(enabled = enabled, onClick = onClick)
                .testTag(testTag),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // CallIcon always leads the title.
            Icon(CallIcon, null, Modifier.size(20.dp), tint = contentColor)
            Spacer(Modifier.width(8.dp))
            Text(
                title,
                color = contentColor,
                style = TextStyle(
                    fontSize = 17.sp,
                    fontWeight = FontWeight(700),
                    fontFamily = LocalFontFamily.current,
                    letterSpacing = 0.em,
                ),
            )
        }
    }

    /**
     * Full-width outlined button with a leading icon. Unlike the danger and gradient buttons it
     * has no enabled flag, so it always accepts taps.
     */
    @Composable
    fun OutlinedActionButton(
        title: String,
        icon: ImageVector,
        testTag: String,
        onClick: () -> Unit,
    ) {
        val colors = LocalAppTheme.current
        val shape = RoundedCornerShape(ButtonRadius)
        Row(
            Modifier
                .fillMaxWidth()
                .height(ButtonHeight)
                .clip(shape)
                .background(colors.surface2)
                .border(1.dp, colors.border, shape)
                .clickable(onClick = onClick)
                .testTag(testTag),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(icon, null, Modifier.size(19.dp), tint = colors.text)
            Spacer(Modifier.width(8.dp))
            Text(
                title,
                color = colors.text,
                style = TextStyle(
                    fontSize = 17.sp,
                    fontWeight = FontWeight(700),
                    fontFamily = LocalFontFamily.current,
                    letterSpacing = 0.em,
                ),
            )
        }
    }
}
