/*
 * Builds the assistant chat in Compose: a full chat screen, message bubbles, the cards a message
 * can carry, and the controls that act on suggested plans. ChatScreen renders each message through
 * MessageBubble, which picks a card composable for each attached block; plan blocks go through
 * PlanItem, and PlanStatus chooses between progress, done, failed, cancelled and actionable views
 * from ChatStore.planResults. ChatStore is the shared state: screens read its messages, results
 * and flags, and buttons call it to send, confirm, book or cancel. Once per process, ChatScreen
 * loads saved plan outcomes and replacements from preferences before plan cards depend on them. A
 * standalone helper paints a laid-out text into a DrawScope.
 */
package app.ui

import app.tour.TourStep
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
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
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.List
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.takeOrElse
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.lira.VibeOpen
import app.assistant.AttachmentPicker
import app.lira.AttachmentItem as AttachmentPreview
import app.assistant.AttachmentStrip
import app.lira.CalendarDraft as CalendarEvent
import app.lira.LiraChatMessage as ChatMessage
import app.lira.ChatStore
import app.lira.VibeBuild
import app.lira.VaultForm
import app.lira.CalendarKey
import app.assistant.InputFocus
import app.lira.Cart
import app.lira.OggoLink
import app.lira.StepDone
import app.family.ui.CardRenderer
import app.onboarding.StepFollowupScheduler
import androidx.compose.runtime.currentComposer
import app.lira.Places
import app.lira.LiraPlanCard as Plan
import app.lira.AckRelay
import app.lira.Done
import app.assistant.SuggestionStore
import app.connect.TeamRepository
import app.lira.LiraCallManager
import app.lira.Failed
import app.onboarding.OnboardingStore
import app.onboarding.PersonaAvatar
import app.onboarding.SpeechPlayer
import androidx.compose.material.icons.filled.Close
import app.lira.LiraManager
import app.shop.ShopTasks
import app.ui2.AppComponents
import app.onboarding.SecondaryButton
import app.ui2.AppComponents.body as BodyType
import app.ui2.AppComponents.captionType as CaptionType
import app.theme.ChatSheetScaffold
import app.ui2.Dimens
import app.ui2.AppComponents.labelLarge as LabelType
import app.ui2.GradientColors
import app.ui2.LocalAppTheme
import app.ui2.LocalFontFamily
import app.theme.RoundIconButton
import app.ui2.AppComponents.Card as SurfaceCard
import app.ui2.AppComponents.IconButton as TopBarIconButton
import app.theme.fadingBottom
import app.theme.fadingTop
import app.theme.glassSurface
import app.theme.raisedSurface
import app.ui2.createTextStyle as resolveTextStyle
import it.dalnetor.app.HostCalendar
import it.dalnetor.app.HostConfig
import java.time.LocalDateTime
import java.time.ZoneId
import org.json.JSONArray
import org.json.JSONObject

/**
 * Singleton that groups the chat composables; it holds no chat state of its own beyond two icon
 * properties, and everything dynamic comes from ChatStore, LocalAppTheme and remembered state
 * inside each function.
 */
object ChatComposables {
    var icon: ImageVector? = null
    /**
     * A getter rather than a stored value, so the icon is read from Icons.Filled each time it is
     * used.
     */
    private val CloseIcon: ImageVector get() = Icons.Filled.Close

    /**
     * Shared text style for this file: size in sp, numeric weight (400 regular up to 700 bold),
     * the theme's font family from the composition, and letter spacing forced to zero. It reads
     * LocalFontFamily, which is why it must be composable.
     */
    @Composable
    private fun appTextStyle(size: Float, weight: Int): TextStyle = TextStyle(
        fontSize = size.sp,
        fontWeight = FontWeight(weight),
        fontFamily = LocalFontFamily.current,
        letterSpacing = 0.em
    )

    /**
     * Card-like header row with a 32dp rounded badge holding an 18dp icon, then a title and a
     * muted subtitle stacked with 4dp between them.
     */
    @Composable
    fun IconHeader(title: String, subtitle: String, icon: ImageVector, tint: Color) {
        val colors = LocalAppTheme.current
        Row(
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(Dimens.cardRadius))
                .background(colors.surface)
                .padding(14.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            // The badge background is the icon tint at 14% alpha, so the same tint colours both
            // the icon and a faint square behind it.
            Box(
                Modifier
                    .size(32.dp)
                    .clip(RoundedCornerShape(9.dp))
                    .background(tint.copy(alpha = 0.14f)),
                contentAlignment = Alignment.Center
            ) {
                Icon(icon, contentDescription = null, modifier = Modifier.size(18.dp), tint = tint)
            }
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(title, color = colors.text, style = appTextStyle(17f, 600))
                Text(subtitle, color = colors.textMuted, style = appTextStyle(13f, 500))
            }
        }
    }

    /**
     * Chat shown as a sheet with a reset-chat confirmation. The busy, error and done holders are
     * created here and passed to both the sheet content and the dialog's confirm button, so a
     * reset started in the dialog is visible inside the sheet.
     */
    @Composable
    fun ChatOverlay(onClose: () -> Unit) {
        val colors = LocalAppTheme.current
        val scope = rememberCoroutineScope()
        val showResetDialog = remember { mutableStateOf(false) }
        val busy = remember { mutableStateOf(false) }
        val error = remember { mutableStateOf<String?>(null) }
        val done = remember { mutableStateOf(false) }
        // Dismissing the sheet does nothing while busy is true, so the sheet cannot be closed in
        // the middle of a reset.
        val dismiss = remember { { if (!busy.value) onClose() } }
        ChatSheetScaffold(dismiss) {
            ChatSheetContent(colors, onClose, busy, done, error, showResetDialog)
        }
        // The dialog exists only while showResetDialog is true; dismissing it by tapping outside
        // just clears the flag.
        if (showResetDialog.value) {
            AlertDialog(
                onDismissRequest = { showResetDialog.value = false },
                confirmButton = { ResetChatConfirmButton(scope, showResetDialog, busy, error, done, colors) },
                dismissButton = { DialogDismissButton(showResetDialog) },
                title = { ResetChatTitle() },
                text = { ResetChatText() }
            )
        }
    }

    /**
     * Renders one message: attachments first, then the text bubble, then any cards. User messages
     * are aligned to the end with a 40dp start inset, assistant messages to the start with a 40dp
     * end inset, so the two sides never span the full width.
     */
    @Composable
    fun MessageBubble(message: ChatMessage, onAction: (String) -> Unit) {
        val colors = LocalAppTheme.current
        val isUser = message.isUser
        val isVoice = message.voice
        Column(
            Modifier
                .fillMaxWidth()
                .padding(start = if (isUser) 40.dp else 0.dp, end = if (isUser) 0.dp else 40.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = if (isUser) Alignment.End else Alignment.Start
        ) {
            // Each attachment is keyed by its attachmentId so its preview keeps its state when
            // attachments are added or removed around it.
            for (attachment in message.attachments) {
                key(attachment.attachmentId) {
                    AttachmentPreview(attachment, isUser)
                }
            }
            // An empty text draws no bubble, so a message made only of attachments or cards shows
            // no blank pill.
            if (message.text.length > 0) {
                val textColor = if (isUser) colors.onAccent else colors.text
                Row(
                    Modifier
                        .clip(RoundedCornerShape(18.dp))
                        .background(if (isUser) colors.accent else colors.surface)
                        .padding(horizontal = 14.dp, vertical = 10.dp)
                        .then(if (isVoice) Modifier.testTag("lira-chat-voice") else Modifier),
                    verticalAlignment = Alignment.Top
                ) {
                    // Voice messages get a small faded mic icon before the text and the extra test
                    // tag on the bubble.
                    if (isVoice) {
                        Icon(
                            MicIcon,
                            contentDescription = LocalizedStrings.getLocalizedString("live.call"),
                            modifier = Modifier
                                .padding(top = 3.dp)
                                .size(14.dp),
                            tint = textColor.copy(alpha = 0.6f)
                        )
                        Spacer(Modifier.width(6.dp))
                    }
                    Text(message.text, color = textColor, style = appTextStyle(17f, 400))
                }
            }
            // Cards are keyed by their label and dispatched by block type; a null card list is
            // treated as empty. Every branch of the when renders a card composable, and VibeBuild
            // choices report back through onAction.
            for (block in message.cards.orEmpty()) {
                key(block.label) {
                    when (block) {
                        is app.lira.Plan -> PlanItem(block.c)
                        is VibeOpen -> ActionCard(block)
                        is StepDone -> SurfaceCard { CardRenderer(12, colors, StepFollowupScheduler.logVersion.intValue.let { StepFollowupScheduler.loadLog()[block.day]?.response }, block.day, LocalContext.current, block.title)(this, currentComposer, 0) }
                        is CalendarKey -> DateLabel(block.d)
                        is VibeBuild -> SurfaceCard { ChoiceCardContent(colors, block, onAction) }
                        is Cart -> ItemCard(block)
                        is VaultForm -> DetailCard(block.title, block.id)
                        is OggoLink -> MediaCard(block)
                        is Places -> PlacesMap(block)
                    }
                }
            }
        }
    }

    /**
     * Shows a calendar draft as a card with a readable start time. The label is recomputed on
     * every composition and not cached.
     */
    @Composable
    fun DateLabel(event: CalendarEvent) {
        val colors = LocalAppTheme.current
        val context = LocalContext.current
        // Remembered without a key, so the text set after adding the event to a calendar stays
        // while this card stays in composition.
        val addedTo = remember { mutableStateOf<String?>(null) }
        // Host parser first, ISO local date-time in the device zone as fallback
        val millis = HostCalendar.parseTime(event.start)
            ?: runCatching {
                // Fallback parse: a start such as yyyy-MM-ddTHH:mm with no zone is taken as local
                // time in the device zone and turned into epoch milliseconds; any parse failure
                // yields null instead of throwing.
                LocalDateTime.parse(event.start).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
            }.getOrNull()
        // If neither parser understood the start, the raw start string is shown unchanged rather
        // than a formatted date.
        val label = if (millis != null) LocalizedStrings.formatDate(millis, "d MMM, HH:mm") else event.start
        SurfaceCard {
            EventCardContent(label, event, colors, context, addedTo)
        }
    }

    /**
     * Shows a cancel link only for plans of kind call, then a confirmation dialog before
     * cancelling; every other kind renders nothing.
     */
    @Composable
    @JvmStatic
    fun CancelCallButton(plan: Plan) {
        if (plan.planKind != "call") return
        val id = plan.id
        // Keyed by the plan id, so if this slot is reused for another plan the dialog's open flag
        // starts closed again.
        val confirmOpen = remember(id) { mutableStateOf(false) }
        Box(Modifier.testTag("lira-plan-cancel")) {
            LinkButton(LocalizedStrings.getLocalizedString("Отменить звонок"), true, { confirmOpen.value = true })
        }
        if (confirmOpen.value) {
            AlertDialog(
                onDismissRequest = { confirmOpen.value = false },
                confirmButton = { CancelCallConfirmButton(confirmOpen, plan) },
                dismissButton = { DialogDismissButton(confirmOpen) },
                title = { CancelCallTitle() },
                text = { CancelCallText() }
            )
        }
    }

    /**
     * Wraps an open-action block in a surface card; the content gets the Android context,
     * presumably to launch what the block points to.
     */
    @Composable
    fun ActionCard(action: VibeOpen) {
        val colors = LocalAppTheme.current
        val context = LocalContext.current
        SurfaceCard {
            ActionCardContent(action, context, colors)
        }
    }

    /**
     * Chooses the action controls for a plan, in order: a deferred call with a replan path gets
     * schedule and call-now buttons; any plan that needs no phone gets a single confirm button;
     * otherwise a phone-and-SMS-code booking form is shown. Each early return keeps the later
     * branches from also drawing.
     */
    @JvmStatic
    @Composable
    fun PlanActions(plan: Plan) {
        val colors = LocalAppTheme.current
        val type = plan.planKind
        val id = plan.id
        if (type == "call" && plan.deferred && plan.replanPath != null) {
            val time = plan.callAtLocal
            // With no local call time the generic morning label is used.
            val label = if (time == null) {
                LocalizedStrings.getLocalizedString("Позвонить утром")
            } else {
                // callAtLocal is read as hour:minute. The hour is parsed to an int, so 08:30
                // becomes 8:30 with the leading zero dropped, and an hour below 12 picks the
                // morning wording. 14:05 stays 14:05 with the other wording. An unparsable value
                // such as xyz gives hour 9 and minutes 00, so 9:00 in the morning wording. Minutes
                // are copied as text and not checked.
                val parts = time.split(":")
                val hour = parts.firstOrNull()?.toIntOrNull() ?: 9
                val formatted = "$hour:${parts.getOrNull(1) ?: "00"}"
                if (hour < 12) LocalizedStrings.getLocalizedString("Позвонить утром в {0}", formatted) else LocalizedStrings.getLocalizedString("Позвонить в {0}", formatted)
            }
            PrimaryButton(label, true, { ChatStore.scheduleCall(plan) })
            Box(Modifier.testTag("lira-plan-now")) {
                LinkButton(LocalizedStrings.getLocalizedString("Сейчас"), onClick = { ChatStore.callNow(plan) })
            }
            return
        }
        if (!plan.needsPhone) {
            PrimaryButton(LocalizedStrings.getLocalizedString("Подтвердить"), true, { ChatStore.confirm(plan) })
            return
        }
        // Phone, code and the code-sent flag use rememberSaveable keyed by plan id, so typed input
        // survives recreation and a different plan starts blank. The error text is only
        // remembered, so it is cleared when the activity is recreated.
        val phone = rememberSaveable(id) { mutableStateOf("") }
        val code = rememberSaveable(id) { mutableStateOf("") }
        val codeSent = rememberSaveable(id) { mutableStateOf(false) }
        val error = remember(id) { mutableStateOf<String?>(null) }
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            PhoneField(
                phone.value,
                { phone.value = it },
                "+995…",
                KeyboardType.Phone,
                Modifier
                    .weight(1f)
                    .testTag("lira-booking-phone")
            )
            // The button text switches once a code has been sent. requestCode gets the state
            // holders themselves, so ChatStore updates codeSent and error directly.
            SecondaryButton(
                if (codeSent.value) LocalizedStrings.getLocalizedString("Ещё раз||код") else LocalizedStrings.getLocalizedString("Получить код"),
                modifier = Modifier.testTag("lira-booking-code-send"),
                onClick = { ChatStore.requestCode(plan, phone, codeSent, error) }
            )
        }
        val bookingError = error.value
        if (bookingError != null) {
            Text(bookingError, color = colors.textMuted, style = appTextStyle(13f, 500))
        }
        // The code field and the booking button appear only after a code has been requested.
        if (codeSent.value) {
            PhoneField(
                code.value,
                { code.value = it },
                LocalizedStrings.getLocalizedString("Код из SMS"),
                KeyboardType.NumberPassword,
                Modifier
                    .fillMaxWidth()
                    .testTag("lira-booking-code")
            )
            // Booking stays disabled until at least four characters are typed; the code is passed
            // as entered, with no further check here.
            PrimaryButton(LocalizedStrings.getLocalizedString("Записаться"), code.value.length >= 4, { ChatStore.book(plan, code.value) })
        }
    }

    /**
     * Full-width gradient button with a check icon and bold label. Every use carries the same
     * lira-plan-confirm test tag, so tests tell uses apart by their text.
     */
    @Composable
    fun PrimaryButton(text: String, enabled: Boolean, onClick: () -> Unit) {
        // Dark fixed content colour, chosen for contrast on the accent gradient regardless of
        // theme.
        val contentColor = Color(0xFF04122A)
        // alpha comes after background in the chain, so a disabled button fades its icon and label
        // while the gradient stays at full strength; clickable(enabled) makes taps do nothing.
        Row(
            Modifier
                .fillMaxWidth()
                .height(Dimens.buttonHeight)
                .clip(RoundedCornerShape(Dimens.buttonCorner))
                .background(Brush.linearGradient(GradientColors.accent))
                .alpha(if (!enabled) 0.5f else 1f)
                .clickable(enabled = enabled, onClick = onClick)
                .testTag("lira-plan-confirm"),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(ConfirmIcon, contentDescription = null, modifier = Modifier.size(20.dp), tint = contentColor)
            Spacer(Modifier.width(8.dp))
            Text(text, color = contentColor, style = appTextStyle(17f, 700))
        }
    }

    /**
     * Single-line text field on the themed field background, 4dp taller than the standard field
     * height. The caller's modifier comes first so it can set width or weight.
     */
    @Composable
    fun PhoneField(
        value: String,
        onValueChange: (String) -> Unit,
        placeholder: String,
        keyboardType: KeyboardType,
        modifier: Modifier
    ) {
        val colors = LocalAppTheme.current
        Box(
            modifier
                .height(Dimens.fieldHeight + 4.dp)
                .clip(RoundedCornerShape(Dimens.fieldCorner))
                .background(colors.fieldBackground)
                .padding(horizontal = 12.dp),
            contentAlignment = Alignment.CenterStart
        ) {
            // The placeholder is drawn under the text field in the same Box and shown only while
            // the value is empty, since BasicTextField has no placeholder of its own.
            if (value.length == 0) {
                Text(placeholder, color = colors.textMuted, style = resolveTextStyle(BodyType))
            }
            BasicTextField(
                value,
                onValueChange,
                Modifier.fillMaxWidth(),
                textStyle = resolveTextStyle(BodyType).copy(color = colors.text),
                keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
                singleLine = true,
                cursorBrush = SolidColor(colors.accent)
            )
        }
    }

    /**
     * Shows the full chat screen only while ChatStore.isOpen is true; otherwise it composes
     * nothing. Closing clears the flag, which removes the screen on the next composition.
     */
    @Composable
    fun RequestLocation() {
        if (!ChatStore.isOpen.value) return
        val context = LocalContext.current
        // Keyed on Unit, so attach runs once each time the chat enters composition, not on every
        // recomposition.
        LaunchedEffect(Unit) { ChatStore.attach(context) }
        Box(Modifier.fillMaxSize()) {
            ChatScreen(
                onClose = { ChatStore.isOpen.value = false },
                build = { ChatStore.runAction(it) },
                talk = { LiraCallManager.start(context) }
            )
        }
    }

    /**
     * Full chat screen: top bar, errand list, message list, attachment strip and input row.
     * embedded changes the input's placeholder, skips navigation-bar padding, shows an intro hint,
     * tracks input activity by focus and marks the input row as a tour target. A null onClose
     * hides the close button and disables back handling.
     */
    @Composable
    @JvmStatic
    fun ChatScreen(
        onClose: (() -> Unit)?,
        build: (String) -> Unit,
        talk: () -> Unit,
        embedded: Boolean = false,
        onNavigate: () -> Unit = {}
    ) {
        val colors = LocalAppTheme.current
        val context = LocalContext.current
        val persona = OnboardingStore.current()
        // The draft text survives recreation through rememberSaveable; it is also pushed to
        // ChatStore on every change.
        val input = rememberSaveable { mutableStateOf("") }
        val listState = rememberLazyListState()
        // Restore confirmed, cancelled and replaced plans once per process
        remember {
            // appContext doubles as a once-per-process guard: the first ChatScreen composed fills
            // it and loads saved plan outcomes, and later screens skip the whole block. Unreadable
            // or missing JSON is treated as an empty list, so a bad preference never stops the
            // screen.
            if (ChatStore.appContext == null) {
                ChatStore.appContext = context.applicationContext
                val done = ChatStore.prefs()?.getString("plans-done", null)
                    ?.let { runCatching { JSONArray(it) }.getOrNull() }
                    ?: JSONArray()
                // plans-done is an array of plan ids; each becomes a Done result with the same
                // localized confirmation text.
                ChatStore.planResultsState.value = (0 until done.length()).associate {
                    done.getString(it) to Done(LocalizedStrings.getLocalizedString("Подтверждено"))
                }
                val cancelled = ChatStore.prefs()?.getString("plans-cancelled", null)
                    ?.let { runCatching { JSONArray(it) }.getOrNull() }
                    ?: JSONArray()
                val results = ChatStore.planResults
                val cancelledResults = (0 until cancelled.length()).associate {
                    cancelled.getString(it) to AckRelay.Idle
                }
                // Map plus keeps the right side on clashes, so an id saved as cancelled shows as
                // cancelled even if it is also listed in plans-done.
                ChatStore.planResultsState.value = results + cancelledResults
                val replaced = runCatching {
                    ChatStore.prefs()?.getString("plans-replaced", null)?.let { JSONObject(it) }
                }.getOrNull()
                if (replaced != null) {
                    // plans-replaced maps a plan id to the JSON of its replacement; entries
                    // PlanParser cannot parse are dropped instead of failing the whole map.
                    // PlanItem later follows these links.
                    ChatStore.replacedPlans.value = replaced.keys().asSequence()
                        .mapNotNull { key -> PlanParser.parse(replaced.getJSONObject(key))?.let { key to it } }
                        .toMap()
                }
            }
            // The value is never read; remember is used only so the block runs once per
            // composition of this screen.
            true
        }
        LaunchedEffect(Unit) { ChatStore.refreshPlans() }
        val inputFocused = remember { mutableStateOf(false) }
        val showFamilyDialog = remember { mutableStateOf(false) }
        // Saves the draft whenever the text or focus changes, so ChatStore always has the latest
        // input and whether it was focused.
        LaunchedEffect(input.value, inputFocused.value) {
            ChatStore.saveDraft(input.value, inputFocused.value)
        }
        // onScreenShown and onScreenHidden come in pairs: shown on entry, hidden when this screen
        // leaves composition.
        DisposableEffect(Unit) {
            ChatStore.onScreenShown()
            onDispose { ChatStore.onScreenHidden() }
        }
        if (onClose != null) {
            BackHandler(onBack = onClose)
        }
        // Reloads the chat whenever the live call session state changes, so messages from a call
        // show up once it moves on.
        LaunchedEffect(LiraCallManager.sessionState.value) { LiraManager.refreshChat(false) }
        LaunchedEffect(persona.voice) { SpeechPlayer.setCurrentVoice(persona.voice) }
        // Embedded, the input counts as active only while focused; as a standalone screen it is
        // always active. Keying the effect on this value calls onDispose with false before every
        // new value is set, and also when the screen goes away.
        val inputActive = if (embedded) inputFocused.value else true
        DisposableEffect(inputActive) {
            ChatStore.setInputActive(context, if (embedded) inputFocused.value else true)
            onDispose { ChatStore.setInputActive(context, false) }
        }
        val messages = ChatStore.messages
        val suggestions = SuggestionStore.items()
        val suggestionsSummary = SuggestionStore.summary(suggestions)
        // Scrolls to the last list item whenever messages, events, busy state, status, attachments
        // or the store revision change. The count includes the suggestion chips item, and an empty
        // list is left alone.
        LaunchedEffect(
            messages.size,
            ChatStore.eventsState.value.size,
            ChatStore.isBusy,
            ChatStore.statusState.value,
            ChatStore.attachments.size,
            ChatStore.revision
        ) {
            val count = listState.layoutInfo.totalItemsCount
            if (count > 0) listState.animateScrollToItem(count - 1)
        }
        val send = { ChatStore.send(input) }
        val focusRequester = remember { FocusRequester() }
        val keyboard = LocalSoftwareKeyboardController.current
        // Runs again only when the request flag changes; when it turns true the input takes focus
        // and the soft keyboard is shown. Nothing here resets the flag.
        LaunchedEffect(InputFocus.requested.value) {
            if (InputFocus.requested.value) {
                focusRequester.requestFocus()
                keyboard?.show()
            }
        }
        // A clickable with no indication and an empty handler consumes taps on empty areas so they
        // do not reach whatever lies behind the screen.
        Column(
            Modifier
                .fillMaxSize()
                .background(colors.background)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = {}
                )
                .statusBarsPadding()
                .then(if (embedded) Modifier else Modifier.navigationBarsPadding())
                .imePadding()
                .testTag("lira-chat")
        ) {
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = Dimens.screenPadding, vertical = 10.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                TopBarIconButton(
                    Icons.AutoMirrored.Outlined.List,
                    LocalizedStrings.getLocalizedString("Чаты"),
                    Dimens.topBarIconSize,
                    { ChatStore.openChatList() }
                )
                PersonaAvatar(persona.persona, 40.dp, ChatStore.avatarState.value, true)
                Column(Modifier.weight(1f)) {
                    Text(
                        persona.displayName,
                        color = colors.text,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = appTextStyle(17f, 600)
                    )
                    Text(
                        LocalizedStrings.getLocalizedString("ИИ-помощник"),
                        color = colors.textMuted,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = appTextStyle(13f, 500)
                    )
                }
                // The live-call button appears only when the host flag is on and no call session
                // is active, so a second call cannot be started from here.
                if (HostConfig.enabledFlag.value && LiraCallManager.currentSession() == null) {
                    TopBarIconButton(PhoneIcon, LocalizedStrings.getLocalizedString("live.call"), Dimens.topBarIconSize, talk)
                }
                // The family button shows if the user belongs to any team of kind family; the
                // sheet below opens for the first such team.
                if (TeamRepository.teams.value.any { it.kind == "family" }) {
                    TopBarIconButton(
                        FamilyIcon,
                        LocalizedStrings.getLocalizedString("Предложить семье шаг"),
                        Dimens.topBarIconSize,
                        { showFamilyDialog.value = true }
                    )
                }
                TopBarIconButton(NewChatIcon, LocalizedStrings.getLocalizedString("Новый чат"), Dimens.topBarIconSize, { ChatStore.newChat() })
                if (onClose != null) {
                    TopBarIconButton(CloseIcon, LocalizedStrings.getLocalizedString("Закрыть"), Dimens.topBarIconSize, onClose)
                }
            }
            // The family bridge (the team page's "Предложить семье шаг"): a step of one's own, previewed without a name.
            val familyTeam = TeamRepository.teams.value.firstOrNull { it.kind == "family" }
            // Both conditions are needed: the flag alone does nothing if the family team
            // disappeared after the dialog was opened.
            if (showFamilyDialog.value && familyTeam != null) {
                TeamScreens.bridgeSheet(familyTeam.id) { showFamilyDialog.value = false }
            }
            if (embedded) {
                ChatIntroHint()
            }
            // What Lira is waiting on (errand calls, rides, the shop) and the services nearby.
            Column(Modifier.padding(horizontal = Dimens.screenPadding), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                ErrandList()
                // ShopTasks(11) builds an action that is invoked right away on tap.
                AppComponents.TextLink(LocalizedStrings.getLocalizedString("Услуги рядом"), Modifier.testTag("lira-services")) { ShopTasks(11).invoke() }
            }
            LazyColumn(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .fadingTop()
                    .fadingBottom(),
                state = listState,
                contentPadding = PaddingValues(Dimens.screenPadding, 12.dp, Dimens.screenPadding, 16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Messages are not given keys, so list items follow their position; the suggestion
                // chips, if any, are always the last item.
                items(messages) { message -> MessageBubble(message, build) }
                if (suggestions.isNotEmpty()) {
                    item { SuggestionChips(suggestions, suggestionsSummary, colors, build, onNavigate, persona) }
                }
            }
            // Sending needs non-blank text or at least one attachment, and never while ChatStore
            // is busy.
            val canSend = (!input.value.isBlank() || ChatStore.attachments.isNotEmpty()) && !ChatStore.isBusy
            val showDictation = remember { mutableStateOf(false) }
            AttachmentStrip()
            // Its end stays clear of the avatar over the tab bar (the app's "me" button).
            Row(
                Modifier
                    .padding(start = Dimens.screenPadding, end = Dimens.avatar + 24.dp)
                    .padding(top = 6.dp, bottom = 8.dp)
                    .fillMaxWidth()
                    .raisedSurface()
                    .then(if (embedded) Modifier.highlightTarget(TourStep.Lira.key) else Modifier),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Bottom
            ) {
                // The attachment picker can write into the draft through this setter.
                AttachmentPicker({ input.value = it }, null)
                Box(
                    Modifier
                        .weight(1f)
                        .heightIn(min = Dimens.iconButtonSize)
                        .glassSurface(RoundedCornerShape(Dimens.iconButtonSize / 2))
                        .padding(horizontal = 16.dp, vertical = 11.dp),
                    contentAlignment = Alignment.CenterStart
                ) {
                    // Placeholder drawn under the field while the draft is empty; its wording
                    // depends on whether the screen is embedded.
                    if (input.value.length == 0) {
                        Text(
                            if (embedded) LocalizedStrings.getLocalizedString("lira.ask") else LocalizedStrings.getLocalizedString("{0} слушает…", persona.displayName),
                            color = colors.textMuted,
                            style = appTextStyle(17f, 400)
                        )
                    }
                    // Up to five visible lines; the keyboard's Send action calls send directly,
                    // and the focus listener feeds the draft saving and input-active effects
                    // above.
                    BasicTextField(
                        input.value,
                        { input.value = it },
                        Modifier
                            .fillMaxWidth()
                            .focusRequester(focusRequester)
                            .onFocusChanged { inputFocused.value = it.isFocused }
                            .testTag("lira-chat-input"),
                        textStyle = appTextStyle(17f, 400).copy(color = colors.text),
                        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Send),
                        keyboardActions = KeyboardActions(onSend = { send() }),
                        maxLines = 5,
                        cursorBrush = SolidColor(colors.accent)
                    )
                }
                // The mic shows only when there is no text at all and no attachments.
                // Whitespace-only input shows the send button instead, at half alpha, and tapping
                // it does nothing because canSend is false.
                if (input.value.length == 0 && ChatStore.attachments.isEmpty()) {
                    RoundIconButton(
                        MicIcon,
                        LocalizedStrings.getLocalizedString("Голосовое сообщение"),
                        Dimens.iconButtonSize,
                        colors.accent,
                        Modifier.testTag("lira-chat-dictate"),
                        { showDictation.value = true }
                    )
                } else {
                    RoundIconButton(
                        SendIcon,
                        LocalizedStrings.getLocalizedString("Отправить"),
                        Dimens.iconButtonSize,
                        colors.accent,
                        Modifier
                            .alpha(if (canSend) 1f else 0.5f)
                            .testTag("lira-chat-send"),
                        { if (canSend) send() }
                    )
                }
            }
            // The dictation result is sent as a voice message straight away, not put into the
            // draft.
            if (showDictation.value) {
                DictationDialog(
                    onDismiss = { showDictation.value = false },
                    onResult = { ChatStore.sendVoice(it) }
                )
            }
        }
    }

    /**
     * Item card with a details dialog. The selected option index is saveable and keyed by the item
     * label, and the same holder goes to both the card and the dialog, so a choice made in one
     * shows in the other.
     */
    @Composable
    fun ItemCard(item: Cart) {
        val colors = LocalAppTheme.current
        val detailsOpen = remember(item.label) { mutableStateOf(false) }
        val selection = rememberSaveable(item.label) { mutableStateOf(0) }
        SurfaceCard {
            ItemCardContent(item, colors, detailsOpen, selection)
        }
        if (detailsOpen.value) {
            // The dialog stays up until dismissed or until the details content clears detailsOpen
            // itself.
            Dialog(onDismissRequest = { detailsOpen.value = false }, properties = DialogProperties()) {
                ItemDetails(detailsOpen, item, selection)
            }
        }
    }

    /**
     * Hosts a native map view. The factory runs once per view; update runs on each recomposition
     * and rebinds places, colours and the dark flag, so theme changes reach the map without
     * recreating it.
     */
    @Composable
    fun PlacesMap(places: Places) {
        val colors = LocalAppTheme.current
        val context = LocalContext.current
        // Dark mode is inferred from the field colour: luminance below 0.5 counts as a dark theme.
        val dark = colors.fieldBackground.luminance() < 0.5f
        AndroidView(
            factory = { PlacesMapView(it) },
            modifier = Modifier
                .fillMaxWidth()
                .testTag("lira-places"),
            update = { it.bind(dark, places, colors, context) }
        )
    }

    /**
     * Shows the newest version of a plan by following ChatStore.replacedPlans from id to
     * replacement. For A→B→C with no entry for C it shows C; for A→B→A it stops when A comes round
     * a second time and shows A. The seen set is what makes the loop end on cycles.
     */
    @Composable
    @JvmStatic
    fun PlanItem(plan: Plan) {
        val colors = LocalAppTheme.current
        // Follow the replacement chain to the newest plan, stopping on a cycle
        val seen = HashSet<String>()
        var current = plan
        while (true) {
            val id = current.id
            if (!seen.add(id)) break
            val next = ChatStore.replacedPlans.value[id] ?: break
            current = next
        }
        val shown = current
        // The test tag carries the plan kind of the plan actually shown, not of the one passed in.
        SurfaceCard(Modifier.testTag("lira-plan-" + shown.planKind)) {
            PlanCardContent(shown, colors)
        }
    }

    /**
     * Link that opens the detailed plan, shown only for call and ride plans with a wording per
     * kind; other kinds render nothing.
     */
    @JvmStatic
    @Composable
    fun PlanDescription(plan: Plan) {
        val type = plan.planKind
        if (type != "call" && type != "ride") return
        val label = if (type == "call") LocalizedStrings.getLocalizedString("План звонка подробно") else LocalizedStrings.getLocalizedString("План поездки подробно")
        val style = appTextStyle(15f, 500)
        val color = LocalAppTheme.current.accent
        Text(
            label,
            Modifier
                .fillMaxWidth()
                .clickable { ChatStore.openDetails(plan) }
                .padding(vertical = 8.dp)
                .testTag("lira-plan-details"),
            color = color,
            textAlign = TextAlign.Center,
            style = style
        )
    }

    /**
     * Status area of a plan card, chosen by the result ChatStore holds for this plan's id.
     * Confirming shows a spinner; Done shows the result text, a progress button per kind and
     * optional calendar export; Failed shows the reason and the actions again so the user can
     * retry; Idle means cancelled; no result means the plan is still open.
     */
    @Composable
    @JvmStatic
    fun PlanStatus(plan: Plan) {
        val id = plan.id
        val colors = LocalAppTheme.current
        val context = LocalContext.current
        // Remembered without a key; CalendarExport.add receives it and sets the button text once
        // the event has been added.
        val calendarLabel = remember { mutableStateOf<String?>(null) }
        when (val result = ChatStore.planResults[id]) {
            AckRelay.Confirming -> {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                    CircularProgressIndicator(Modifier.size(16.dp), colors.textMuted, 2.dp)
                    Text(LocalizedStrings.getLocalizedString("Подтверждаю…"), color = colors.textMuted, style = resolveTextStyle(CaptionType))
                }
            }
            is Done -> {
                Row(
                    Modifier.testTag("lira-plan-done"),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(DoneIcon, contentDescription = null, modifier = Modifier.size(18.dp), tint = colors.success)
                    Text(result.text, color = colors.success, style = resolveTextStyle(LabelType))
                }
                val type = plan.planKind
                if (type == "call") {
                    SecondaryButton(
                        LocalizedStrings.getLocalizedString("Ход звонка"),
                        modifier = Modifier.testTag("lira-plan-progress"),
                        onClick = { ChatStore.openCallProgress(plan) }
                    )
                    // CancelCallButton checks the kind itself, but here it is only reached for
                    // calls.
                    CancelCallButton(plan)
                } else if (type == "ride") {
                    SecondaryButton(
                        LocalizedStrings.getLocalizedString("Поездка"),
                        modifier = Modifier.testTag("lira-plan-progress"),
                        onClick = { ChatStore.openRideProgress(plan) }
                    )
                }
                // The calendar button appears only if ChatStore holds an event draft for this plan
                // id.
                val event = ChatStore.calendarEventsState.value[id]
                if (event != null) {
                    SecondaryButton(
                        calendarLabel.value ?: LocalizedStrings.getLocalizedString("В календарь"),
                        onClick = { CalendarExport.add(context, event, calendarLabel) }
                    )
                }
            }
            is Failed -> {
                Text(result.why, color = colors.warning, style = resolveTextStyle(CaptionType))
                PlanActions(plan)
                CancelCallButton(plan)
            }
            AckRelay.Idle -> {
                Text(
                    LocalizedStrings.getLocalizedString("Звонок отменён"),
                    Modifier.testTag("lira-plan-cancelled"),
                    color = colors.textMuted,
                    style = resolveTextStyle(LabelType)
                )
            }
            // No result yet: a plan whose expiresAt, in epoch milliseconds, is before now shows a
            // stale notice and the details link but no action buttons. A null expiresAt never
            // expires.
            null -> {
                val expiresAt = plan.expiresAt
                if (expiresAt != null && expiresAt < System.currentTimeMillis()) {
                    Text(
                        LocalizedStrings.getLocalizedString(
                            "План устарел — {0} соберёт новый, просто попросите",
                            ChatStore.assistantName
                        ),
                        color = colors.textMuted,
                        style = resolveTextStyle(CaptionType)
                    )
                    PlanDescription(plan)
                } else {
                    PlanDescription(plan)
                    PlanActions(plan)
                    CancelCallButton(plan)
                }
            }
        }
    }

    /**
     * Card with a title and body text, drawn through the shared note card content.
     */
    @Composable
    fun SectionHeader(title: String, text: String) {
        val colors = LocalAppTheme.current
        SurfaceCard {
            NoteCardContent(colors, title, text)
        }
    }

    /** Draws a laid-out text at [topLeft], clipping it when the layout overflows and overflow is not visible. */
    fun drawTextLayout(drawScope: DrawScope, layout: TextLayoutResult, topLeft: Offset) {
        // color is always Unspecified, so the brush branch runs whenever the style has a brush,
        // and otherwise the style's own colour is used through takeOrElse.
        val color = Color.Unspecified
        val style = layout.layoutInput.style
        val shadow = style.shadow
        val decoration = style.textDecoration
        val drawStyle = style.drawStyle
        // The translate comes first, so the clip rectangle is in the layout's own coordinates from
        // 0,0 to its measured size.
        drawScope.withTransform({
            translate(topLeft.x, topLeft.y)
            // Clipping happens only when the text actually overflows and its overflow mode is not
            // Visible; Clip or Ellipsis layouts are cut at their bounds.
            if (layout.hasVisualOverflow && layout.layoutInput.overflow != TextOverflow.Visible) {
                clipRect(0f, 0f, layout.size.width.toFloat(), layout.size.height.toFloat())
            }
        }) {
            val brush = style.brush
            if (brush != null && color == Color.Unspecified) {
                // Brush painting also takes the style's alpha, which the plain colour branch below
                // has no separate argument for.
                layout.multiParagraph.paint(drawContext.canvas, brush, style.alpha, shadow, decoration, drawStyle)
            } else {
                layout.multiParagraph.paint(
                    drawContext.canvas,
                    color.takeOrElse { style.color },
                    shadow,
                    decoration,
                    drawStyle
                )
            }
        }
    }
}
