/*
 * Builds the composable screens for a fullscreen live voice chat and a modal sign-in flow, plus
 * the helpers those screens call. The live chat side wraps a VoiceSession made by
 * rememberLiveChat, turns its status into a mode word and a status line, and hands both to the
 * scaffold and controls. sendTypedText pushes typed text into the same session. The sign-in side
 * is shown only while the account object's authRequested flag is set. authScreen keeps the step,
 * e-mail, code, challenge, countdown, loading, error and pending session in remembered state and
 * passes those holders to resumeSignIn, verifyCode and runAuthTask, which change them from
 * coroutines; finishSignIn then picks between passkey enrollment and activation, and
 * resolveDefaults is a separate utility that fills unset text-style properties.
 */
@file:JvmName("AuthChatScreens")

package app.ui

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Build
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontSynthesis
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.intl.LocaleList
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.text.style.Hyphens
import androidx.compose.ui.text.style.LineBreak
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.text.style.TextGeometricTransform
import androidx.compose.ui.text.style.TextIndent
import androidx.compose.ui.text.style.TextMotion
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.TextUnitType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.account.AccountDeleteFlow
import app.account.KeyboardActionsHandler
import app.account.LoginStep
import app.account.Session
import app.account.requestCode
import app.account.loginAttempt
import app.ui2.AppComponents
import app.ui2.AppComponents.ModalSheet
import org.json.JSONObject
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.outlined.Key
import androidx.compose.material.icons.outlined.Lock
import app.lira.VoiceSession
import app.lira.OnboardingLoader
import app.lira.VoiceStatus
import app.lira.liveControls
import app.lira.liveStatusScaffold as liveStage
import app.onboarding.AppLanguage
import app.onboarding.OnboardingStore
import app.onboarding.ScreenScaffold
import app.ui2.Dimens
import app.ui2.LocalFontFamily
import app.ui2.LocalAppTheme
import app.ui2.AppComponents.body as TextBody
import app.ui2.AppComponents.caption as TextCaption
import app.ui2.AppComponents.headlineMedium as TextHeadline
import app.ui2.AppComponents.labelLarge as TextLabel
import app.ui2.AppComponents.bodySmall as TextSmall
import app.ui2.createTextStyle as styleOf
import it.dalnetor.app.DalnetorAccount
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale

/**
 * Stays null until the first lglyphIcon call; after that, every call returns this same ImageVector
 * instead of building it again.
 */
private var glyphIconCache: ImageVector? = null

/** The "collapse fullscreen" glyph used by the minimize button, built once and cached. */
private fun lglyphIcon(): ImageVector {
    // The elvis returns the cached vector when there is one, so the builder below runs only while
    // the cache is still null.
    return glyphIconCache ?: ImageVector.Builder(
        name = "Filled.CloseFullscreen", defaultWidth = 24.dp, defaultHeight = 24.dp,
        viewportWidth = 24f, viewportHeight = 24f,
    ).apply {
        // The path draws two closed shapes in the 24-unit viewport, one toward the upper right and
        // one toward the lower left, filled with a single solid colour.
        path(fill = SolidColor(Color.Black)) {
            moveTo(22f, 3.41f)
            lineToRelative(-5.29f, 5.29f)
            lineTo(20f, 12f)
            horizontalLineToRelative(-8f)
            verticalLineTo(4f)
            lineToRelative(3.29f, 3.29f)
            lineTo(20.59f, 2f)
            lineTo(22f, 3.41f)
            close()
            // The second shape mirrors the first across the diagonal, with x and y swapped, for
            // example (22, 3.41) becomes (3.41, 22).
            moveTo(3.41f, 22f)
            lineToRelative(5.29f, -5.29f)
            lineTo(12f, 20f)
            verticalLineToRelative(-8f)
            horizontalLineTo(4f)
            lineToRelative(3.29f, 3.29f)
            lineTo(2f, 20.59f)
            lineTo(3.41f, 22f)
            close()
        }
    }.build().also { glyphIconCache = it }
}

/** The close cross of the sign-in sheet. */
private val CloseIcon: ImageVector get() = Icons.Filled.Close

/** The badge above the sign-in title. */
private val AuthBadgeIcon: ImageVector get() = Icons.Outlined.Lock

/** The passkey sign-in and enrollment glyph. */
private val PasskeyIcon: ImageVector get() = Icons.Outlined.Key

//  LIVE VOICE CHAT
/** Fullscreen live chat: swallows back presses and clicks, shows the panel and a minimize button on top. */
@Composable
fun liveChatLauncher(live: VoiceSession) {
    // An empty handler consumes the system back press, so back does nothing while this screen is
    // shown.
    BackHandler {}
    // A clickable with no indication and an empty action takes every tap that reaches it, so
    // touches never fall through to the content underneath.
    Box(
        Modifier.fillMaxSize()
            .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {}
            .testTag("lira-live-chat")
    ) {
        // The panel gets no dismiss callback, and enabled is set to true; both end and select are
        // routed through OnboardingLoader with fixed arguments.
        liveChatPanel(live, null, onEnd = { OnboardingLoader(14).invoke() }, onSelect = { OnboardingLoader(9).invoke() }, enabled = true)
        Box(
            Modifier.statusBarsPadding().height(52.dp).padding(horizontal = Dimens.screenPadding),
            contentAlignment = Alignment.CenterStart,
        ) {
            Box(Modifier.testTag("live-minimize")) {
                // A lookup that returns its own key unchanged is treated as missing, and a second,
                // literal key is tried instead; the status text in liveChatPanel uses the same
                // fallback.
                var label = LocalizedStrings.getLocalizedString("live.minimize")
                if (label == "live.minimize") {
                    label = LocalizedStrings.getLocalizedString("\u0421\u0432\u0435\u0440\u043d\u0443\u0442\u044c")
                }
                // Minimizing keeps the talk running behind the app (LiraCallManager's active flag).
                AppComponents.IconButton(lglyphIcon(), label, onClick = { OnboardingLoader(7).invoke() })
            }
        }
    }
}

/**
 * Shows the live chat panel: it maps the session status to a mode word and a localized status
 * line, keeps the text-input open flag and draft in local state, and passes them to the shared
 * scaffold and controls. The status is read again on every recomposition, so the mode and text
 * follow the session.
 */
@Composable
fun liveChatPanel(
    live: VoiceSession,
    onDismiss: (() -> Unit)?,
    onEnd: () -> Unit,
    actions: (@Composable RowScope.() -> Unit)? = {},
    elevation: Float = 150f,
    onSelect: (() -> Unit)? = null,
    enabled: Boolean = false,
    trailing: (@Composable ColumnScope.() -> Unit)? = {},
) {
    val p = LocalAppTheme.current
    val owner = OnboardingStore.current()
    val keyboard = LocalSoftwareKeyboardController.current
    // The open flag and draft are remembered here and handed to liveControls, which can change
    // them, for example through sendTypedText.
    val inputOpen = remember { mutableStateOf(false) }
    val draft = remember { mutableStateOf("") }
    // Only Speaking and Thinking get their own mode word; Listening and Connecting both map to
    // "listen".
    val mode = when (live.status.value) {
        VoiceStatus.Speaking -> "speak"
        VoiceStatus.Thinking -> "think"
        else -> "listen"
    }
    val liveStatusText: String
    // Once the session is ready and not connecting, the muted text takes priority over the
    // per-status text. Otherwise the four-way when below picks one text per status, and Connecting
    // always ends up there.
    if (live.isReady && live.status.value != VoiceStatus.Connecting) {
        val muted = LocalizedStrings.getLocalizedString("live.muted")
        liveStatusText = if (muted == "live.muted") {
            LocalizedStrings.getLocalizedString("\u041c\u0438\u043a\u0440\u043e\u0444\u043e\u043d \u0432\u044b\u043a\u043b\u044e\u0447\u0435\u043d")
        } else {
            muted
        }
    } else {
        liveStatusText = when (live.status.value) {
            VoiceStatus.Connecting -> LocalizedStrings.getLocalizedString("live.connecting")
            VoiceStatus.Listening -> LocalizedStrings.getLocalizedString("live.listening")
            // The speaking and thinking texts put the owner's display name into the "name" slot.
            VoiceStatus.Speaking -> LocalizedStrings.getLocalizedString("live.speaking", "name" to owner.displayName)
            VoiceStatus.Thinking -> LocalizedStrings.getLocalizedString("live.thinking", "name" to owner.displayName)
        }
    }
    ScreenScaffold(
        onDismiss,
        actions,
        { liveControls(inputOpen, p, live, keyboard, draft, onSelect, enabled, onEnd) },
        liveStage(trailing ?: {}, live, owner, elevation, mode, p, liveStatusText),
    )
}

//  AUTH GATE
@Composable
fun authGate() {
    // Returns early while no sign-in is requested. Dismissing the sheet clears the flag, and the
    // next recomposition removes the sheet.
    if (!DalnetorAccount.authRequested.value) return
    ModalSheet({ DalnetorAccount.authRequested.value = false }) { authScreen() }
}

/** Sign-in modal: e-mail → 6-digit code, with passkey sign-in and passkey enrollment where the device supports it. */
@Composable
fun authScreen() {
    // Runs the sign-in modal in three steps, Start, Code and Enroll. All state lives in remembered
    // holders here and is changed by the helper functions below. An error line and a loading
    // spinner are shared by all steps.
    val palette = LocalAppTheme.current
    // Walk the ContextWrapper chain to the hosting Activity, if there is one.
    var context: Context = LocalContext.current
    // Stays null when no Activity is in the chain. Passkey actions then fail, and finishSignIn
    // never offers enrollment.
    var found: Activity? = null
    while (context is ContextWrapper) {
        if (context is Activity) {
            found = context
            break
        }
        context = context.baseContext
    }
    val activity = found
    val scope = rememberCoroutineScope()
    val stage = remember { mutableStateOf(LoginStep.Start) }
    // Pre-filled once from the stored last e-mail, or empty if none is stored; remember keeps
    // later edits from being overwritten.
    val email = remember { mutableStateOf(DalnetorAccount.prefs().getString("lastEmail", null) ?: "") }
    val code = remember { mutableStateOf("") }
    val challenge = remember { mutableStateOf("") }
    val loading = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    val cd = remember { mutableIntStateOf(0) }
    val pending = remember { mutableStateOf<Session?>(null) }
    val emailOk = Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]{2,}$").matches(email.value.trim())
    // Resend countdown, one step per second.
    LaunchedEffect(cd.intValue) {
        if (cd.intValue > 0) {
            delay(1000)
            cd.intValue -= 1
        }
    }
    // Back always returns to the Start step and clears the error; on the Start step itself it only
    // consumes the press.
    BackHandler {
        stage.value = LoginStep.Start
        error.value = null
    }
    val fieldColors = OutlinedTextFieldDefaults.colors(
        focusedTextColor = palette.ink,
        unfocusedTextColor = palette.ink,
        focusedContainerColor = palette.surface,
        unfocusedContainerColor = palette.surface,
        cursorColor = palette.accent,
        focusedBorderColor = palette.accent,
        unfocusedBorderColor = palette.line,
        focusedPlaceholderColor = palette.inkFaint,
        unfocusedPlaceholderColor = palette.inkFaint,
    )
    val fieldShape = RoundedCornerShape(Dimens.fieldCorner)
    Box(Modifier.fillMaxSize().background(palette.background).systemBarsPadding().imePadding()) {
        Column(
            Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = 22.dp, vertical = 14.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                Box(
                    Modifier.size(36.dp).clip(RoundedCornerShape(18.dp)).background(palette.surface)
                        .clickable { DalnetorAccount.authRequested.value = false }
                        .testTag("auth.close"),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(CloseIcon, "Close", Modifier.size(18.dp), tint = palette.ink)
                }
            }
            when (stage.value) {
                LoginStep.Start -> {
                    Box(
                        Modifier.size(56.dp).clip(RoundedCornerShape(16.dp)).background(palette.surface)
                            .border(BorderStroke(1.dp, palette.line), RoundedCornerShape(16.dp)),
                        contentAlignment = Alignment.Center,
                    ) {
                        Icon(AuthBadgeIcon, null, Modifier.size(28.dp), tint = palette.accent)
                    }
                    Text(
                        LocalizedStrings.getLocalizedString("auth.title"), Modifier.testTag("auth.title"), color = palette.ink,
                        style = TextStyle(
                            fontSize = 34.sp,
                            fontWeight = FontWeight(800),
                            fontFamily = LocalFontFamily.current,
                            letterSpacing = (-0.025).em,
                        ),
                    )
                    Text(LocalizedStrings.getLocalizedString("auth.sub"), color = palette.inkMuted, style = styleOf(TextBody))
                    // Passkey sign-in is offered only on API level 28 or newer, the same threshold
                    // finishSignIn uses for enrollment.
                    if (Build.VERSION.SDK_INT >= 28) {
                        Row(
                            Modifier.fillMaxWidth().height(Dimens.buttonHeight).clip(fieldShape)
                                .background(palette.surface).border(BorderStroke(1.dp, palette.line), fieldShape)
                                .clickable {
                                    // Without an Activity, the lambda throws inside the task
                                    // rather than calling sign-in.
                                    runAuthTask(scope, error, loading) { DalnetorAccount.signInWithPasskey(activity ?: error("no activity")) }
                                }
                                .testTag("auth.passkey"),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Icon(PasskeyIcon, null, Modifier.size(20.dp), tint = palette.ink)
                            Spacer(Modifier.width(10.dp))
                            Text(
                                LocalizedStrings.getLocalizedString("auth.passkey", "bio" to LocalizedStrings.getLocalizedString("auth.passkey.key")),
                                color = palette.ink, style = styleOf(TextLabel),
                            )
                        }
                        Text(
                            LocalizedStrings.getLocalizedString("auth.or"), Modifier.fillMaxWidth(), color = palette.inkFaint,
                            textAlign = TextAlign.Center, style = styleOf(TextSmall),
                        )
                    }
                    OutlinedTextField(
                        email.value, { email.value = it },
                        Modifier.fillMaxWidth().testTag("auth.email"),
                        textStyle = styleOf(TextBody),
                        placeholder = { Text(LocalizedStrings.getLocalizedString("auth.email")) },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email, imeAction = ImeAction.Send),
                        keyboardActions = KeyboardActions(onSend = KeyboardActionsHandler(emailOk, email, challenge, cd, code, stage, scope, error, loading)),
                        singleLine = true,
                        shape = fieldShape,
                        colors = fieldColors,
                    )
                    AppComponents.PrimaryButton(LocalizedStrings.getLocalizedString("auth.email.send"), modifier = Modifier.testTag("auth.email.send")) {
                        // Does nothing while the address fails the check, and shows no error for
                        // that.
                        resumeSignIn(emailOk, email, challenge, cd, code, stage, scope, error, loading)
                    }
                    Text(LocalizedStrings.getLocalizedString("auth.terms"), color = palette.inkFaint, style = styleOf(TextSmall))
                }
                // The Code step shows the address the code went to, a code field, and links to
                // change the e-mail or resend.
                LoginStep.Code -> {
                    Text(LocalizedStrings.getLocalizedString("auth.code.title"), color = palette.ink, style = styleOf(TextHeadline))
                    Text(LocalizedStrings.getLocalizedString("auth.code.sub", "email" to email.value), color = palette.inkMuted, style = styleOf(TextBody))
                    OutlinedTextField(
                        code.value,
                        { input ->
                            code.value = input.filter { it.isDigit() }.take(6)
                            // Called on every change, so entering the sixth digit submits at once;
                            // verifyCode ignores shorter input and calls made while loading.
                            verifyCode(code, loading, challenge, email, activity, pending, stage, scope, error)
                        },
                        Modifier.fillMaxWidth().testTag("auth.code"),
                        textStyle = styleOf(TextHeadline).copy(fontFamily = FontFamily.Monospace, letterSpacing = 6.sp),
                        placeholder = { Text(LocalizedStrings.getLocalizedString("auth.code")) },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword, imeAction = ImeAction.Done),
                        keyboardActions = KeyboardActions(onDone = {
                            verifyCode(code, loading, challenge, email, activity, pending, stage, scope, error)
                        }),
                        singleLine = true,
                        shape = fieldShape,
                        colors = fieldColors,
                    )
                    AppComponents.PrimaryButton(LocalizedStrings.getLocalizedString("auth.code.enter"), modifier = Modifier.testTag("auth.code.enter")) {
                        verifyCode(code, loading, challenge, email, activity, pending, stage, scope, error)
                    }
                    Row(Modifier.fillMaxWidth()) {
                        Text(
                            LocalizedStrings.getLocalizedString("auth.code.other"),
                            Modifier.clickable {
                                // Going back keeps the typed e-mail but clears the code and error,
                                // so returning to this step starts with an empty field.
                                stage.value = LoginStep.Start
                                code.value = ""
                                error.value = null
                            },
                            color = palette.accent, style = styleOf(TextCaption),
                        )
                        Spacer(Modifier.weight(1f))
                        // While the countdown runs, the resend link is replaced by a text showing
                        // the seconds left, so it can't be tapped.
                        if (cd.intValue > 0) {
                            Text(
                                LocalizedStrings.getLocalizedString("auth.code.resend.in", "s" to cd.intValue.toString()),
                                color = palette.inkFaint, style = styleOf(TextCaption),
                            )
                        } else {
                            Text(
                                LocalizedStrings.getLocalizedString("auth.code.resend"),
                                Modifier.clickable {
                                    resumeSignIn(emailOk, email, challenge, cd, code, stage, scope, error, loading)
                                },
                                color = palette.accent, style = styleOf(TextCaption),
                            )
                        }
                    }
                }
                // The Enroll step is reached only from finishSignIn, after a session has been
                // stored in pending.
                LoginStep.Enroll -> {
                    Icon(PasskeyIcon, null, Modifier.size(44.dp), tint = palette.accent)
                    Text(
                        LocalizedStrings.getLocalizedString("auth.enroll.title", "bio" to LocalizedStrings.getLocalizedString("auth.passkey.key")),
                        color = palette.ink, style = styleOf(TextHeadline),
                    )
                    Text(LocalizedStrings.getLocalizedString("auth.enroll.sub.android"), color = palette.inkMuted, style = styleOf(TextBody))
                    AppComponents.PrimaryButton(LocalizedStrings.getLocalizedString("auth.enroll.yes"), modifier = Modifier.testTag("auth.enroll.yes")) {
                        // Enrollment uses the session held in pending.value.
                        runAuthTask(scope, error, loading) { DalnetorAccount.enrollPasskey(activity ?: error("no activity"), pending.value) }
                    }
                    Box(
                        Modifier.fillMaxWidth().height(44.dp)
                            .clickable { pending.value?.let { DalnetorAccount.activate(it) } }
                            .testTag("auth.enroll.later"),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(LocalizedStrings.getLocalizedString("auth.enroll.later"), color = palette.inkMuted, style = styleOf(TextLabel))
                    }
                }
            }
            // Shown below whichever step is active; runAuthTask clears it before each new task.
            error.value?.let {
                Text(it, Modifier.testTag("auth.error"), color = palette.danger, style = styleOf(TextCaption))
            }
        }
        // The spinner is drawn over the centre of the form and doesn't block input; verifyCode
        // checks loading itself to avoid sending twice.
        if (loading.value) {
            CircularProgressIndicator(Modifier.align(Alignment.Center), color = palette.accent)
        }
    }
}

/** Clears the error, shows the spinner and runs [block] in [scope]. */
private fun runAuthTask(
    scope: CoroutineScope,
    error: MutableState<String?>,
    loading: MutableState<Boolean>,
    block: suspend () -> Unit,
) {
    // The old error is cleared before the task starts.
    error.value = null
    // loading is set before launch, so the spinner shows and verifyCode's guard holds from the
    // moment the task is started.
    loading.value = true
    // loginAttempt shows the error's text (none for a closed passkey sheet) and ends loading.
    scope.launch { loginAttempt(block, error, loading) }
}

/** Requests a sign-in code for the entered e-mail (send button, keyboard send and resend). Does nothing while the
 *  address is not valid. */
internal fun resumeSignIn(
    emailOk: Boolean,
    email: MutableState<String>,
    challenge: MutableState<String>,
    cd: MutableIntState,
    code: MutableState<String>,
    stage: MutableState<LoginStep>,
    scope: CoroutineScope,
    error: MutableState<String?>,
    loading: MutableState<Boolean>,
) {
    if (!emailOk) return
    val address = email.value.trim().lowercase(Locale.ROOT)
    // requestCode receives the challenge, countdown, e-mail, code and step holders, so it can
    // change them when the request finishes.
    runAuthTask(scope, error, loading) { requestCode(address, challenge as MutableState<String?>, cd, email, code, stage) }
}

/** Sends the 6-digit code; the typed name, if any, goes along with it. */
private fun verifyCode(
    code: MutableState<String>,
    loading: MutableState<Boolean>,
    challenge: MutableState<String>,
    email: MutableState<String>,
    activity: Activity?,
    pending: MutableState<Session?>,
    stage: MutableState<LoginStep>,
    scope: CoroutineScope,
    error: MutableState<String?>,
) {
    // Only a full six-character code is sent, and not while a task is loading. The field's change
    // handler, the Done key and the button all call this, and the guard stops one code from being
    // sent more than once.
    if (code.value.length == 6 && !loading.value) {
        val body = JSONObject()
        body.put("challenge", challenge.value)
        body.put("email", email.value)
        body.put("code", code.value)
        // The request body carries the challenge from the code request, the e-mail as it stands in
        // the field, the code, and the resolved app language.
        body.put("lang", AppLanguage.resolveLanguage())
        // The onboarding name is trimmed, and a blank name leaves the "name" key out of the body.
        val name = OnboardingStore.current().name.trim().takeIf { it.isNotEmpty() }
        if (name != null) {
            body.put("name", name)
        }
        // The body and state holders are passed to AccountDeleteFlow, whose run is awaited inside
        // the auth task.
        runAuthTask(scope, error, loading) { AccountDeleteFlow(body, code, activity, pending, stage).run() }
    }
}

/** Sends typed text into the live chat, then clears and closes the input. */
fun sendTypedText(
    live: VoiceSession,
    keyboard: SoftwareKeyboardController?,
    draft: MutableState<String>,
    inputOpen: MutableState<Boolean>,
) {
    // A blank draft changes nothing: the input stays open and the keyboard stays up.
    if (!draft.value.isBlank()) {
        val value = draft.value
        val text = value.trim()
        if (text.isNotEmpty()) {
            // The trimmed text is added to the transcript and flagged as typed before the JSON
            // message of type "text" is sent.
            live.appendTranscript(text, true, true)
            live.typedInput = true
            val message = JSONObject()
            message.put("type", "text")
            message.put("text", text)
            live.sendMessage(message)
        }
        // Clearing the draft, closing the input and hiding the keyboard happen only after a
        // non-blank send.
        draft.value = ""
        inputOpen.value = false
        keyboard?.hide()
    }
}

/** Stores the new session; offers passkey enrollment when the account has no passkeys yet, else activates it. */
internal suspend fun finishSignIn(
    activity: Activity?,
    pending: MutableState<Session?>,
    stage: MutableState<LoginStep>,
    session: Session,
) {
    // pending is set before anything else, so the Enroll step and its "later" action have the
    // session to work with.
    pending.value = session
    DalnetorAccount.session = session
    // Passkeys are fetched on the IO dispatcher, and this function suspends until they arrive.
    val keys = withContext(Dispatchers.IO) { DalnetorAccount.passkeys(session) }
    // Three outcomes: true when at least one passkey exists, false for an empty list, and null
    // when the fetch returned null.
    DalnetorAccount.hasPasskey.value = if (keys != null) keys.items.size > 0 else null
    // Enrollment is offered only when the list is known to be empty, on API 28 or newer, and with
    // an Activity present. For example two passkeys, or a null result, lead straight to
    // activation.
    if (keys != null && keys.items.size == 0 && Build.VERSION.SDK_INT >= 28 && activity != null) {
        stage.value = LoginStep.Enroll
    } else {
        DalnetorAccount.activate(session)
    }
}

/**
 * Creates one VoiceSession per composition, wires the microphone permission result into it, starts
 * it, and releases it when the composable leaves. The caller gets the same instance on every
 * recomposition.
 */
@Composable
fun rememberLiveChat(text: String?, onFail: () -> Unit): VoiceSession {
    val context = LocalContext.current
    // The session is built once and stores its failure lambda, so the lambda reads this updated
    // holder to always call the latest onFail.
    val currentOnFail = rememberUpdatedState(onFail)
    // The application context is used so the long-lived session holds no reference to the
    // Activity; a null text falls back to "chat".
    val live = remember { VoiceSession(context.applicationContext, text ?: "chat") { currentOnFail.value() } }
    // The launcher is registered before start runs, so start can request the permission, and the
    // result comes back through onMicPermission.
    val permission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        live.onMicPermission(granted)
    }
    // Keyed on the session, so start runs once per instance and not on each recomposition.
    LaunchedEffect(live) { live.start(context, permission) }
    // Released when the composable leaves the composition.
    DisposableEffect(live) { onDispose { live.release() } }
    return live
}

/** Fills every unset property of [style] with its default, resolving text direction against [direction]. */
fun resolveDefaults(style: TextStyle, direction: LayoutDirection): TextStyle {
    val span = style.toSpanStyle()
    val resolvedSpan = span.copy(
        color = if (span.brush == null && span.color == Color.Unspecified) Color.Black else span.color,
        fontSize = if (span.fontSize.type == TextUnitType.Unspecified) 14.sp else span.fontSize,
        fontWeight = span.fontWeight ?: FontWeight.Normal,
        fontStyle = span.fontStyle ?: FontStyle.Normal,
        fontSynthesis = span.fontSynthesis ?: FontSynthesis.All,
        fontFamily = span.fontFamily ?: FontFamily.Default,
        fontFeatureSettings = span.fontFeatureSettings ?: "",
        letterSpacing = if (span.letterSpacing.type == TextUnitType.Unspecified) 0.sp else span.letterSpacing,
        baselineShift = BaselineShift(span.baselineShift?.multiplier ?: 0f),
        textGeometricTransform = span.textGeometricTransform ?: TextGeometricTransform(1f, 0f),
        localeList = span.localeList ?: LocaleList.current,
        background = if (span.background == Color.Unspecified) Color.Transparent else span.background,
        textDecoration = span.textDecoration ?: TextDecoration.None,
        shadow = span.shadow ?: Shadow.None,
        drawStyle = span.drawStyle ?: Fill,
    )
    val paragraph = style.toParagraphStyle()
    // Content becomes ContentOrLtr or ContentOrRtl, and Unspecified becomes plain Ltr or Rtl,
    // following the layout direction. For example Unspecified under Rtl gives Rtl; any other
    // direction is kept.
    val textDirection = when (paragraph.textDirection) {
        TextDirection.Content -> when (direction) {
            LayoutDirection.Ltr -> TextDirection.ContentOrLtr
            LayoutDirection.Rtl -> TextDirection.ContentOrRtl
        }
        TextDirection.Unspecified -> when (direction) {
            LayoutDirection.Ltr -> TextDirection.Ltr
            LayoutDirection.Rtl -> TextDirection.Rtl
        }
        else -> paragraph.textDirection
    }
    val resolvedParagraph = paragraph.copy(
        textAlign = if (paragraph.textAlign == TextAlign.Unspecified) TextAlign.Start else paragraph.textAlign,
        textDirection = textDirection,
        lineHeight = if (paragraph.lineHeight.type == TextUnitType.Unspecified) TextUnit.Unspecified else paragraph.lineHeight,
        textIndent = paragraph.textIndent ?: TextIndent.None,
        lineBreak = if (paragraph.lineBreak == LineBreak.Unspecified) LineBreak.Simple else paragraph.lineBreak,
        hyphens = if (paragraph.hyphens == Hyphens.Unspecified) Hyphens.None else paragraph.hyphens,
        textMotion = paragraph.textMotion ?: TextMotion.Static,
    )
    // Both resolved parts are merged onto an empty TextStyle, span first and paragraph second, so
    // every resolved value ends up in the result.
    return TextStyle().merge(resolvedSpan).merge(resolvedParagraph)
}
