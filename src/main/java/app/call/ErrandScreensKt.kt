/*
 * Compose screens for ordering rides and errands through nearby service providers: a provider list
 * with linked phone numbers, an SMS linking sheet, a ride request form, and an order or price-plan
 * detail screen with a live status card. LinkedServicesScreen keeps a stack of pages in state and
 * draws only the top one. The ride form's submit pushes an order page, and closing an inner screen
 * pops it. The linking sheet is an overlay driven by a separate state that any level can set.
 * Network and location work runs in suspend helpers, which write their results into the
 * MutableState objects they are handed, so recomposition picks the results up.
 */
@file:JvmName("ErrandScreensKt")

package app.call

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import app.location.DeviceLocation
import app.onboarding.AppLanguage
import app.ui2.AppComponents.LoadingIndicator as LoadingRow
import androidx.activity.compose.BackHandler
import app.ui.optStringOrNull
import app.ui.toObjectList
import app.ui2.ColorPalette
import app.ui2.Dimens
import app.ui2.AppComponents.IconButton as IconAction
import app.ui2.LocalAppTheme
import app.ui2.LocalFontFamily
import app.ui2.AppComponents.PrimaryButton
import app.ui2.Radii
import app.ui2.AppComponents.Card as SectionCard
import app.ui2.AppComponents.UppercaseLabel as SectionLabel
import app.ui2.createTextStyle as appTextStyle
import app.ui2.AppComponents.caption as captionToken
import app.ui2.AppComponents.labelMedium as labelToken
import app.call.RidePlan as OrderTarget
import app.call.RideStep as PlannedLeg
import org.json.JSONObject
import java.time.LocalDateTime
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

@JvmField
val errandDefaultIndex = 0

val accentColor = Color(0xFFFF7A59)

/** Single-line field with a leading icon and a placeholder; brings itself into view once focused. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
@JvmName("TextInputField")
fun TextInputField(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    leading: ImageVector,
    hint: String,
    keyboardType: KeyboardType = KeyboardType.Text,
    onFocus: (FocusState) -> Unit = {},
    imeAction: ImeAction = ImeAction.Default,
    trailing: (@Composable () -> Unit)? = null,
) {
    // The palette is read once per composition. The same shape is reused for clip and border so
    // that the outline follows the clipped corners exactly.
    val c = LocalAppTheme.current
    val shape = RoundedCornerShape(Radii.field)
    val focusManager = LocalFocusManager.current
    // The requester is remembered so one instance stays attached to the row across recompositions.
    // A coroutine scope is needed because bringIntoView is a suspend call and the focus callback
    // is not.
    val bringIntoView = remember { BringIntoViewRequester() }
    val scope = rememberCoroutineScope()

    // The requester sits before clip and padding in the chain, so the whole row, not just the
    // text, is what gets scrolled into view. Padding comes last so the background and border still
    // reach the row's edges.
    Row(
        Modifier
            .fillMaxWidth()
            .height(Dimens.fieldHeight)
            .bringIntoViewRequester(bringIntoView)
            .clip(shape)
            .background(c.surface)
            .border(1.dp, c.line, shape)
            .padding(horizontal = 14.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(leading, contentDescription = null, modifier = Modifier.size(12.dp), tint = c.muted)
        // The weighted Box takes whatever width the icon and the optional trailing slot leave. The
        // placeholder and the text field share this box, so the placeholder is drawn in the same
        // spot the typed text will occupy.
        Box(Modifier.weight(1f), contentAlignment = Alignment.CenterStart) {
            // The placeholder is composed before the field, so it lies underneath it. It
            // disappears as soon as the value gets its first character, including a single space.
            if (value.isEmpty()) {
                Text(
                    placeholder, color = c.hint, maxLines = 1,
                    style = TextStyle(
                        fontSize = 17.sp, fontWeight = FontWeight(400),
                        fontFamily = LocalFontFamily.current, letterSpacing = 0.em,
                    ),
                )
            }
            // The hint parameter is used only as the test tag here and is never shown to the user.
            BasicTextField(
                value = value,
                onValueChange = onValueChange,
                modifier = Modifier.fillMaxWidth().testTag(hint).onFocusChanged { state ->
                    onFocus(state)
                    // Every focus change, including losing focus, is forwarded to onFocus first.
                    // Only gaining focus asks scrolling ancestors to reveal the row, for example
                    // when the keyboard would otherwise cover it.
                    if (state.isFocused) scope.launch { bringIntoView.bringIntoView() }
                },
                textStyle = TextStyle(
                    fontSize = 17.sp, fontWeight = FontWeight(400),
                    fontFamily = LocalFontFamily.current, letterSpacing = 0.em,
                ).copy(color = c.ink),
                keyboardOptions = KeyboardOptions(keyboardType = keyboardType, imeAction = imeAction),
                keyboardActions = KeyboardActions(
                    onDone = { focusManager.clearFocus() },
                    onNext = { focusManager.moveFocus(FocusDirection.Down) },
                ),
                singleLine = true,
                cursorBrush = SolidColor(c.accent),
            )
        }
        // The trailing slot comes after the weighted box, so it stays pinned to the right edge.
        // When it is null, nothing is added.
        trailing?.invoke()
    }
}

/** Nearby services: the provider list and linked numbers, with a stack of pushed provider and order pages. */
@Composable
fun LinkedServicesScreen(onClose: () -> Unit) {
    val c = LocalAppTheme.current
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    // This is the navigation stack. An empty list means the provider list is showing. ProviderPage
    // and OrderPage entries are pushed by appending and popped with dropLast, and the last entry
    // decides what is drawn.
    val pages = remember { mutableStateOf<List<NearbyPage>>(emptyList()) }
    val providers = remember { mutableStateOf<List<NearbyProvider>>(emptyList()) }
    val headerInfo = remember { mutableStateOf<String?>(null) }
    // When no brand is saved in preferences, a built-in default is used. The resulting state is
    // then handed to the catalog coroutine together with the other states.
    val brand = remember {
        // The brand is read from preferences once per process and cached.
        if (!ServiceBrand.loaded) {
            val saved = ctx.getSharedPreferences("dalnetor.services", Context.MODE_PRIVATE).getString("brand", null)
            ServiceBrand.brand = saved ?: "Parkline"
            ServiceBrand.loaded = true
        }
        mutableStateOf(ServiceBrand.brand)
    }
    val links = remember { mutableStateOf<Map<String, String>>(emptyMap()) }
    val loading = remember { mutableStateOf(true) }
    val status = remember { mutableStateOf<String?>(null) }
    val linking = remember { mutableStateOf<NearbyProvider?>(null) }

    // Keyed on Unit, the catalog load runs once when the screen enters composition and is
    // cancelled if it leaves. It fills the header, brand, provider, status, loading and link
    // states passed to it.
    LaunchedEffect(Unit) { NearbyCatalogCoroutine(ctx, headerInfo, brand, providers, status, loading, links).run() }
    // Back closes the whole screen only at the root with no linking sheet open. Otherwise the
    // pushed pages and the sheet register their own BackHandlers, and those handle the press
    // instead.
    BackHandler(enabled = pages.value.isEmpty() && linking.value == null, onBack = onClose)

    Box(Modifier.fillMaxSize().testTag("errand-nearby")) {
        // lastOrNull returns null for an empty stack, which selects the root provider list.
        when (val page = pages.value.lastOrNull()) {
            null -> Column(Modifier.fillMaxSize()) {
                ScreenHeader(
                    title = LanguageManager.getString("\u0423\u0441\u043b\u0443\u0433\u0438 \u0440\u044f\u0434\u043e\u043c"),
                    onBack = onClose,
                    actions = { NearbyHeaderActions(headerInfo, c) },
                )
                Column(
                    Modifier
                        .weight(1f)
                        .verticalScroll(rememberScrollState())
                        .padding(horizontal = Dimens.screenPadding, vertical = 4.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    Text(
                        LanguageManager.getString(
                            "\u041d\u0430\u0441\u0442\u043e\u044f\u0449\u0438\u0435 \u0437\u0430\u043a\u0430\u0437\u044b \u0447\u0435\u0440\u0435\u0437 \u043f\u0440\u043e\u0432\u0430\u0439\u0434\u0435\u0440\u043e\u0432 {0}. \u0421\u0442\u0430\u0432\u0438\u0442\u044c \u043d\u0435 \u043e\u0431\u044f\u0437\u0430\u0442\u0435\u043b\u044c\u043d\u043e \u2014 \u0434\u043e\u0441\u0442\u0430\u0442\u043e\u0447\u043d\u043e \u043f\u043e\u043f\u0440\u043e\u0441\u0438\u0442\u044c \u041b\u0438\u0440\u0443.",
                            brand.value,
                        ),
                        color = c.muted, style = appTextStyle(captionToken),
                    )
                    // The spinner shows only while loading with nothing to show yet. Once any
                    // providers arrive, the list replaces it even if loading is still true.
                    if (loading.value && providers.value.isEmpty()) {
                        Box(Modifier.fillMaxWidth().padding(top = 30.dp), contentAlignment = Alignment.Center) {
                            CircularProgressIndicator(color = c.muted)
                        }
                    }
                    if (providers.value.isNotEmpty()) {
                        // CardGroup takes a list of composable lambdas. The explicit type
                        // arguments on map make each provider become a @Composable lambda rather
                        // than a plain function.
                        CardGroup(
                            providers.value.map<NearbyProvider, @Composable () -> Unit> { provider ->
                                { NearbyProviderRow(provider, c, links, pages, linking) }
                            },
                        )
                    }
                    status.value?.let { Text(it, color = c.warn, style = appTextStyle(captionToken)) }
                    // The linked-numbers section appears only when at least one link exists.
                    if (links.value.isNotEmpty()) {
                        Box(Modifier.padding(top = 6.dp)) {
                            SectionLabel(LanguageManager.getString("\u0421\u0432\u044f\u0437\u0430\u043d\u043d\u044b\u0435 \u043d\u043e\u043c\u0435\u0440\u0430"))
                        }
                        CardGroup(
                            links.value.entries
                                .sortedWith(compareBy<Map.Entry<String, String>> { it.key })
                                .map<Map.Entry<String, String>, @Composable () -> Unit> { (provider, phone) ->
                                    { LinkedNumberRow(provider, phone, c, providers, scope, status, links) }
                                },
                        )
                    }
                }
            }
            is ProviderPage -> RideRequestScreen(
                page.provider,
                onNeedLink = { linking.value = page.provider },
                onSubmit = { id -> pages.value = pages.value + OrderPage(id) },
                onDone = { pages.value = pages.value.dropLast(1) },
            )
            is OrderPage -> key(page.id) {
                OrderDetailScreen(page.id, onClose = { pages.value = pages.value.dropLast(1) })
            }
        }

        // The sheet is drawn after the `when` inside the same Box, so it covers whichever page is
        // on top. On success, the links are refetched in the background. The provider form is
        // opened only when linking started from the root list, which is when the stack is empty.
        linking.value?.let { provider ->
            ServiceLinkCard(
                provider,
                onClose = { linking.value = null },
                onLinked = {
                    linking.value = null
                    scope.launch { fetchLinkedProviders(links) }
                    if (pages.value.isEmpty()) pages.value = listOf(ProviderPage(provider))
                },
            )
        }
    }
}

/** Bottom sheet that links the caller's phone number to a provider via an SMS code. */
@Composable
fun ServiceLinkCard(link: NearbyProvider, onClose: () -> Unit, onLinked: () -> Unit) {
    val c = LocalAppTheme.current
    val scope = rememberCoroutineScope()
    // The phone field starts with the same prefix that the placeholder shows.
    val phone = remember { mutableStateOf("+995") }
    // A null requestId means the user is still entering a phone number. A non-null value means a
    // code was requested, and the sheet switches to code entry. codeLength starts at 4 and is
    // passed, together with requestId, into startLinkAction.
    val requestId = remember { mutableStateOf<String?>(null) }
    val codeLength = remember { mutableIntStateOf(4) }
    val code = remember { mutableStateOf("") }
    val busy = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    val focusRequester = remember { FocusRequester() }
    // Back always just closes the sheet.
    BackHandler(onBack = onClose)

    // The full-screen scrim closes the sheet on any tap outside it. Passing indication = null
    // means the tap shows no ripple.
    Box(
        Modifier
            .fillMaxSize()
            .background(c.dimBackground)
            .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null, onClick = onClose),
    ) {
        // The sheet is anchored to the bottom. imePadding lifts its content above the keyboard, so
        // the code cells and buttons stay visible.
        Column(
            Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .clip(RoundedCornerShape(topStart = Radii.sheet, topEnd = Radii.sheet))
                .background(c.background)
                // Swallows taps so they don't reach the scrim behind the sheet.
                .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null, onClick = {})
                .imePadding()
                .padding(horizontal = Dimens.screenPadding)
                .padding(top = 8.dp, bottom = 20.dp)
                .testTag("oggo-link"),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // This is a drag-handle bar drawn for looks only. It has no gesture attached.
            Box(
                Modifier.align(Alignment.CenterHorizontally).size(38.dp, 5.dp).clip(CircleShape).background(c.line),
            )
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
                // The badge icon depends on whether the provider is a ride service.
                IconBadge(if (link.isRide()) CarIcon else ServiceIcon)
                Text(
                    LanguageManager.getString("\u0421\u0432\u044f\u0437\u0430\u0442\u044c \u0441 {0}", link.name),
                    Modifier.weight(1f),
                    color = c.ink,
                    style = TextStyle(
                        fontSize = 19.sp, fontWeight = FontWeight(700),
                        fontFamily = LocalFontFamily.current, letterSpacing = (-0.01).em,
                    ),
                )
                IconAction(CloseIcon, LanguageManager.getString("\u0417\u0430\u043a\u0440\u044b\u0442\u044c"), onClick = onClose)
            }
            Text(
                LanguageManager.getString(
                    "{0} \u043f\u0440\u0438\u043c\u0435\u0442 \u0437\u0430\u043a\u0430\u0437\u044b \u043e\u0442 \u0432\u0430\u0448\u0435\u0433\u043e \u0438\u043c\u0435\u043d\u0438. \u041e\u0434\u0438\u043d \u0440\u0430\u0437 \u043f\u043e\u0434\u0442\u0432\u0435\u0440\u0434\u0438\u0442\u0435 \u043d\u043e\u043c\u0435\u0440 \u043a\u043e\u0434\u043e\u043c \u0438\u0437 SMS.",
                    link.brand,
                ),
                color = c.muted, style = appTextStyle(captionToken),
            )
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(Modifier.weight(1f)) {
                    // Edits to the number are ignored once a code has been requested. To change
                    // the number, the user goes through the link beside the field, which resets
                    // the request.
                    TextInputField(
                        phone.value,
                        { if (requestId.value == null) phone.value = it },
                        "+995\u2026",
                        PhoneIcon,
                        "oggo-link-phone",
                        KeyboardType.Phone,
                    )
                }
                // Clearing both requestId and code returns the sheet to phone entry. The code
                // cells then disappear, and the send button comes back.
                if (requestId.value != null) {
                    Text(
                        LanguageManager.getString("\u0418\u0437\u043c\u0435\u043d\u0438\u0442\u044c"),
                        Modifier
                            .clickable { requestId.value = null; code.value = "" }
                            .padding(start = 10.dp),
                        color = c.accent, style = appTextStyle(captionToken),
                    )
                }
            }
            // Code entry exists only after a request id is held.
            if (requestId.value != null) {
                Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                    // Invisible field that receives the typed code; the cells below only draw it.
                    BasicTextField(
                        value = code.value,
                        onValueChange = { typed -> code.value = typed.filter { it.isDigit() }.take(codeLength.intValue) },
                        modifier = Modifier.matchParentSize().focusRequester(focusRequester).testTag("oggo-link-code"),
                        textStyle = TextStyle(
                            fontSize = 17.sp, fontWeight = FontWeight(400),
                            fontFamily = LocalFontFamily.current, letterSpacing = 0.em,
                        ).copy(color = Color.Transparent),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                        singleLine = true,
                        cursorBrush = SolidColor(Color.Transparent),
                    )
                    // One cell is drawn per expected digit. Each cell shows the digit at its
                    // index, or nothing if that position is not yet typed.
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                        repeat(codeLength.intValue) { index ->
                            val active = index == minOf(code.value.length, codeLength.intValue - 1)
                            val cellShape = RoundedCornerShape(12.dp)
                            Box(
                                Modifier
                                    .size(42.dp, 50.dp)
                                    .clip(cellShape)
                                    .background(c.surface)
                                    .border(
                                        if (active) 1.5.dp else 1.dp,
                                        if (active) c.accent.copy(alpha = 0.5f) else c.line,
                                        cellShape,
                                    )
                                    .clickable { focusRequester.requestFocus() },
                                contentAlignment = Alignment.Center,
                            ) {
                                Text(
                                    code.value.getOrNull(index)?.toString() ?: "",
                                    color = c.ink, fontSize = 22.sp, fontWeight = FontWeight.Medium,
                                )
                            }
                        }
                    }
                }
                // Keyed on requestId, focus is requested each time a new request id appears, so
                // the keyboard opens as soon as code entry starts.
                LaunchedEffect(requestId.value) { focusRequester.requestFocus() }
            }
            Text(
                LanguageManager.getString("Vibe do \u0445\u0440\u0430\u043d\u0438\u0442 \u043a\u043b\u044e\u0447 \u0434\u043e\u0441\u0442\u0443\u043f\u0430 \u043a \u0437\u0430\u043a\u0430\u0437\u0430\u043c, \u043d\u0435 \u043f\u0430\u0440\u043e\u043b\u044c. \u041e\u0442\u0432\u044f\u0437\u0430\u0442\u044c \u2014 \u0437\u0434\u0435\u0441\u044c \u0436\u0435, \u0432 \u00ab\u0423\u0441\u043b\u0443\u0433\u0430\u0445 \u0440\u044f\u0434\u043e\u043c\u00bb."),
                color = c.muted, style = appTextStyle(captionToken),
            )
            error.value?.let { Text(it, color = c.warn, style = appTextStyle(captionToken)) }
            // While busy, a loading row replaces the action button, so no second request can
            // start. Otherwise, the button sends a code before a request exists and confirms the
            // code after.
            if (busy.value) {
                LoadingRow()
            } else if (requestId.value == null) {
                PrimaryButton(
                    LanguageManager.getString("\u041f\u043e\u043b\u0443\u0447\u0438\u0442\u044c \u043a\u043e\u0434"),
                    modifier = Modifier.testTag("oggo-link-send"),
                    onClick = {
                        scope.launch { startLinkAction(link, busy, error, phone, requestId, codeLength, code) }
                    },
                )
            } else {
                PrimaryButton(
                    LanguageManager.getString("\u041f\u043e\u0434\u0442\u0432\u0435\u0440\u0434\u0438\u0442\u044c"),
                    modifier = Modifier.testTag("oggo-link-confirm"),
                    onClick = {
                        scope.launch { confirmLinkCodeAction(requestId.value ?: return@launch, busy, error, code, onLinked, requestId) }
                    },
                )
            }
        }
    }
}

/** Live card for a ride in progress: car, arrival time and a progress bar by status. */
@Composable
fun RideStatusCard(order: RideOrder, date: String, time: String?) {
    // Each status maps to the filled fraction of the progress bar. For example, "LEFT" fills 62
    // percent of the track. Any status not listed gives 0, which leaves the bar empty.
    val progress = when (order.status) {
        "SUCCESS" -> 1.0f
        "REQUEST_WORKER" -> 0.2f
        "PAYMENT" -> 1.0f
        "ARRIVED" -> 0.8f
        "LEFT" -> 0.62f
        "RIDE" -> 0.9f
        "DRAFT" -> 0.08f
        "MODERATE" -> 0.08f
        "PREBOOK" -> 0.08f
        "FIND_WORKER" -> 0.2f
        "CONFIRMED" -> 0.35f
        else -> 0.0f
    }
    // This card uses fixed white-on-dark colors rather than the theme palette, so it looks the
    // same in any theme.
    Column(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(24.dp))
            .background(Color(0xDB0A0C16))
            .padding(horizontal = 14.dp, vertical = 12.dp)
            .testTag("errand-ride-live"),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
            IconBadge(CarIcon)
            Column(Modifier.weight(1f)) {
                // The first line shows the `date` argument followed by the status description.
                Text(
                    "$date \u00b7 ${order.describeStatus()}",
                    color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.SemiBold,
                )
                // Plate and car info are joined, with null parts skipped. When the result is
                // blank, a fixed placeholder string is shown instead.
                val car = listOfNotNull(order.plate, order.carInfo).joinToString(" \u00b7 ")
                Text(
                    if (car.isBlank()) LanguageManager.getString("\u043c\u0430\u0448\u0438\u043d\u0443 \u043d\u0430\u0437\u043d\u0430\u0447\u0430\u0442 \u0431\u043b\u0438\u0436\u0435 \u043a \u043f\u043e\u0434\u0430\u0447\u0435") else car,
                    color = Color.White.copy(alpha = 0.75f), fontSize = 13.sp,
                )
            }
            val arrival = order.arrivalMillis
            // The arrival time is shown only when it is known and the ride is not a will-call. The
            // `time` argument is passed through to the formatter.
            if (arrival != null && !order.isWillCall) {
                Text(
                    DateUtils2.formatTime(arrival, time),
                    color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.SemiBold,
                )
            }
        }
        // A faint full-width track with a filled bar inside, whose width is the progress fraction
        // chosen above.
        Box(
            Modifier.fillMaxWidth().height(6.dp).clip(CircleShape).background(Color.White.copy(alpha = 0.18f)),
        ) {
            Box(
                Modifier.fillMaxWidth(progress).fillMaxHeight().clip(CircleShape).background(Color(0xFF6FEFA0)),
            )
        }
        Row {
            Text(
                order.describeStatus(), Modifier.weight(1f),
                color = Color.White.copy(alpha = 0.75f), fontSize = 12.sp,
            )
            // The first address is shown, or an empty string when the order has none.
            Text(
                order.addresses.firstOrNull() ?: "",
                color = Color.White.copy(alpha = 0.75f), fontSize = 12.sp, maxLines = 1,
            )
        }
    }
}

/** One leg of an order: status pill, stops, driver and price. */
@Composable
fun OrderItem(order: RideOrder, selected: Boolean, time: String?) {
    val c = LocalAppTheme.current
    val shape = RoundedCornerShape(Radii.card)
    // Active orders get a thicker, good-colored border and a matching status pill. Inactive ones
    // use the neutral line and muted colors.
    val stroke = BorderStroke(
        if (order.isActive) 1.5.dp else 1.dp,
        if (order.isActive) c.good.copy(alpha = 0.55f) else c.line,
    )
    Column(
        Modifier
            .fillMaxWidth()
            .clip(shape)
            .background(c.surface)
            .border(stroke, shape)
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
            IconBadge(CarIcon, size = 20.dp)
            // `selected` chooses between two fixed heading strings. OrderDetailScreen passes true
            // only for the first order in the list.
            val heading = if (selected) LanguageManager.getString("\u0422\u0443\u0434\u0430") else LanguageManager.getString("\u041e\u0431\u0440\u0430\u0442\u043d\u043e")
            // The class id, when present, is appended after a separator dot.
            val suffix = order.classId?.let { " \u00b7 $it" } ?: ""
            Text(
                heading + suffix, Modifier.weight(1f),
                color = c.ink, fontWeight = FontWeight.SemiBold, style = appTextStyle(labelToken),
            )
            val pill = if (order.isActive) c.good else c.muted
            Text(
                order.describeStatus(),
                Modifier
                    .clip(CircleShape)
                    .background(pill.copy(alpha = 0.16f))
                    .padding(horizontal = 8.dp, vertical = 2.dp),
                color = pill, fontWeight = FontWeight.SemiBold,
                style = TextStyle(
                    fontSize = 12.sp, fontWeight = FontWeight(500),
                    fontFamily = LocalFontFamily.current, letterSpacing = 0.em,
                ),
            )
        }
        // Only the first stop gets a note. A will-call order still in PREBOOK gets a fixed label.
        // Otherwise, the note is the formatted arrival time, or null when there is no arrival.
        val stops = order.addresses.mapIndexed { index, address ->
            val note = if (index == 0) {
                if (order.isWillCall && order.status == "PREBOOK") {
                    LanguageManager.getString("\u043f\u043e \u0437\u0432\u043e\u043d\u043a\u0443")
                } else {
                    order.arrivalMillis?.let { DateUtils2.formatTime(it, time) }
                }
            } else {
                null
            }
            address to note
        }
        ContactList(stops)
        // The driver line appears only when a driver name exists, and the phone is appended when
        // present.
        order.driverName?.let { name ->
            Text(
                listOfNotNull(name, order.driverPhone).joinToString(" \u00b7 "),
                color = c.muted, style = appTextStyle(captionToken),
            )
        }
        Row {
            // The order id, weighted to push the cost to the right edge.
            Text("\u2116 ${order.id}", Modifier.weight(1f), color = c.hint, style = appTextStyle(captionToken))
            order.costText?.let { Text(it, color = c.muted, style = appTextStyle(labelToken)) }
        }
    }
}

/** Ride request form for a provider: route, time, car class and passenger, then a price plan. */
@Composable
fun RideRequestScreen(
    provider: NearbyProvider,
    onNeedLink: () -> Unit,
    onSubmit: (String) -> Unit,
    onDone: () -> Unit,
) {
    val c = LocalAppTheme.current
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Each route field holds its typed text and, separately, the place picked for it. Every edit
    // clears the picked place, so a stale coordinate pick never outlives a change to its text.
    val from = remember { mutableStateOf("") }
    val to = remember { mutableStateOf("") }
    val fromPlace = remember { mutableStateOf<RidePlace?>(null) }
    val toPlace = remember { mutableStateOf<RidePlace?>(null) }
    // hintsFor records which field the current hints were fetched for. This lets RideRouteHints
    // show them only under that field.
    val hints = remember { mutableStateOf<List<AddressHint>>(emptyList()) }
    val hintsFor = remember { mutableStateOf<RouteField?>(null) }
    val focused = remember { mutableStateOf<RouteField?>(null) }
    // location holds the last device fix and is passed to the address search.
    val location = remember { mutableStateOf<Pair<Double, Double>?>(null) }
    val locating = remember { mutableStateOf(false) }
    // The default time is tomorrow at 10:00, with seconds and nanoseconds zeroed. For example, at
    // 18:42:07 on a Tuesday, it becomes Wednesday 10:00:00.
    val time = remember {
        mutableStateOf(LocalDateTime.now().plusDays(1).withHour(10).withMinute(0).withSecond(0).withNano(0))
    }
    // The car class index defaults to 0. It only changes through the chips, which appear when the
    // provider offers more than one class.
    val carClass = remember { mutableIntStateOf(0) }
    val asap = remember { mutableStateOf(true) }
    val passenger = remember { mutableStateOf("") }
    val passengerPhone = remember { mutableStateOf("") }
    val planning = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    val focusManager = LocalFocusManager.current
    BackHandler(onBack = onDone)
    // Both trimmed addresses need at least 3 characters. For example, "ab " trims to 2 and blocks
    // planning, and the button then only clears focus and the error.
    val canPlan = from.value.trim().length > 2 && to.value.trim().length > 2

    // Granting either fine or coarse location triggers a non-forced lookup, which fills the origin
    // only if it is still empty.
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { granted ->
        if (granted.values.any { it }) {
            scope.launch { geocodeAddress(context, from, locating, error, location, fromPlace, false) }
        }
    }
    // On entry, only fine location is checked. If it is granted, the origin is filled at once.
    // Otherwise, both permissions are requested, and the launcher callback does the lookup.
    LaunchedEffect(Unit) {
        val permitted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED
        if (permitted) {
            geocodeAddress(context, from, locating, error, location, fromPlace, false)
        } else {
            permissionLauncher.launch(
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
            )
        }
    }

    // Address suggestions follow whichever route field currently has focus.
    val query = when (focused.value) {
        // Suggestions are searched for the focused route field. Focus on the passenger fields, or
        // no focus at all, gives an empty query.
        RouteField.From -> from.value
        RouteField.To -> to.value
        else -> ""
    }.trim()
    // The search restarts whenever the focused field or the trimmed query changes. LaunchedEffect
    // cancels the previous run first, so only the newest query's search finishes while the user
    // types.
    LaunchedEffect(focused.value, query) {
        AddressSearchTask(query, provider, focused, fromPlace, toPlace, hints, hintsFor, location, onNeedLink).run()
    }
    // Planning runs in the composition's scope, so it is cancelled if this screen leaves
    // composition before the request finishes.
    val plan: () -> Unit = {
        scope.launch {
            PlanRideRequest(
                provider, planning, error, from, fromPlace, to, toPlace, time, carClass, asap,
                passenger, passengerPhone, onSubmit, onNeedLink,
            ).run()
        }
    }

    val language = AppLanguage.currentLanguage()
    // A configuration copy is made with the app's chosen locale, and is rebuilt only when the
    // context or app language changes. The time picker receives it, so it formats in the app
    // language rather than the system one.
    val localizedContext = remember(context, language) {
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(AppLanguage.currentLocale())
        context.createConfigurationContext(configuration)
    }

    // imePadding on the outer column keeps the bottom plan button above the keyboard.
    Column(Modifier.fillMaxSize().background(c.background).imePadding()) {
        ScreenHeader(title = provider.brand, onBack = onDone)
        Column(
            Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = Dimens.screenPadding, vertical = 4.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            SectionLabel(LanguageManager.getString("\u041c\u0430\u0440\u0448\u0440\u0443\u0442"))
            // Focusing the origin field makes it the search target. Its trailing slot holds the
            // locate-me button, which shares the same location and error states.
            TextInputField(
                from.value,
                { from.value = it; fromPlace.value = null },
                LanguageManager.getString("\u041e\u0442\u043a\u0443\u0434\u0430 \u2014 \u0443\u043b\u0438\u0446\u0430 \u0438 \u0434\u043e\u043c"),
                PinIcon,
                "errand-ride-from",
                onFocus = { if (it.isFocused) focused.value = RouteField.From },
                imeAction = ImeAction.Next,
                trailing = {
                    LocateMeButton(context, scope, permissionLauncher, from, locating, error, location, fromPlace, c)
                },
            )
            // Each hint list is placed directly under its own field and decides for itself whether
            // to show.
            RideRouteHints(c, hintsFor, focused, hints, scope, provider, focusManager, from, to, fromPlace, toPlace, RouteField.From)
            TextInputField(
                to.value,
                { to.value = it; toPlace.value = null },
                LanguageManager.getString("\u041a\u0443\u0434\u0430 \u2014 \u0430\u0434\u0440\u0435\u0441 \u0438\u043b\u0438 \u043d\u0430\u0437\u0432\u0430\u043d\u0438\u0435"),
                FlagIcon,
                "errand-ride-to",
                onFocus = { if (it.isFocused) focused.value = RouteField.To },
                imeAction = ImeAction.Next,
            )
            RideRouteHints(c, hintsFor, focused, hints, scope, provider, focusManager, from, to, fromPlace, toPlace, RouteField.To)
            Box(Modifier.padding(top = 4.dp)) {
                SectionLabel(LanguageManager.getString("\u041a\u043e\u0433\u0434\u0430"))
            }
            SectionCard(contentPadding = 0.dp) { RideTimePicker(localizedContext, time, c, asap) }
            // Class chips appear only when there is a choice. With one class or none, carClass
            // stays 0.
            if (provider.classes.size > 1) {
                Box(Modifier.padding(top = 4.dp)) {
                    SectionLabel(LanguageManager.getString("\u041c\u0430\u0448\u0438\u043d\u0430"))
                }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                    provider.classes.forEachIndexed { index, name ->
                        ChoiceChip(name, index == carClass.intValue, onClick = { carClass.intValue = index })
                    }
                }
            }
            Box(Modifier.padding(top = 4.dp)) {
                SectionLabel(LanguageManager.getString("\u041f\u0430\u0441\u0441\u0430\u0436\u0438\u0440"))
            }
            // The passenger fields set focus to null, which empties the query and hides any route
            // suggestions.
            TextInputField(
                passenger.value,
                { passenger.value = it },
                LanguageManager.getString("\u0418\u043c\u044f \u2014 \u0435\u0441\u043b\u0438 \u0435\u0434\u0435\u0442\u0435 \u043d\u0435 \u0432\u044b"),
                PersonIcon,
                "errand-ride-passenger",
                onFocus = { if (it.isFocused) focused.value = null },
                imeAction = ImeAction.Next,
            )
            TextInputField(
                passengerPhone.value,
                { passengerPhone.value = it },
                LanguageManager.getString("\u0422\u0435\u043b\u0435\u0444\u043e\u043d \u043f\u0430\u0441\u0441\u0430\u0436\u0438\u0440\u0430 \u2014 \u0434\u043b\u044f SMS \u0441 \u043c\u0430\u0448\u0438\u043d\u043e\u0439"),
                PhoneIcon,
                "errand-ride-phone",
                KeyboardType.Phone,
                onFocus = { if (it.isFocused) focused.value = null },
                imeAction = ImeAction.Done,
            )
            error.value?.let {
                Text(
                    it, color = c.warn,
                    style = TextStyle(
                        fontSize = 13.sp, fontWeight = FontWeight(500),
                        fontFamily = LocalFontFamily.current, letterSpacing = 0.em,
                    ),
                )
            }
        }
        Box(Modifier.padding(horizontal = Dimens.screenPadding, vertical = 12.dp)) {
            // While planning, a loading row replaces the button, so the plan cannot be sent twice.
            if (planning.value) {
                LoadingRow()
            } else {
                PrimaryButton(
                    LanguageManager.getString("\u041f\u043e\u0441\u0447\u0438\u0442\u0430\u0442\u044c \u0446\u0435\u043d\u0443"),
                    modifier = Modifier.testTag("errand-ride-plan"),
                    onClick = {
                        focusManager.clearFocus()
                        error.value = null
                        if (canPlan) plan()
                    },
                )
            }
        }
    }
}

/** Suggestion list under a route field; shown only while that field is focused and has suggestions. */
@Composable
fun RideRouteHints(
    c: ColorPalette,
    hintsFor: MutableState<RouteField?>,
    focused: MutableState<RouteField?>,
    hints: MutableState<List<AddressHint>>,
    scope: CoroutineScope,
    provider: NearbyProvider,
    focusManager: FocusManager,
    from: MutableState<String>,
    to: MutableState<String>,
    fromPlace: MutableState<RidePlace?>,
    toPlace: MutableState<RidePlace?>,
    field: RouteField,
) {
    // All three conditions must hold. For example, if hints were fetched for the origin and the
    // user then moves to the destination, hintsFor and focused differ, and no list shows until new
    // results arrive for the destination.
    if (hintsFor.value == field && focused.value == field && hints.value.isNotEmpty()) {
        val shape = RoundedCornerShape(Radii.field)
        Column(
            Modifier
                .fillMaxWidth()
                .clip(shape)
                .background(c.surface)
                .border(1.dp, c.line, shape),
        ) {
            hints.value.forEachIndexed { index, hint ->
                Column(
                    Modifier
                        .fillMaxWidth()
                        .clickable {
                            // A tap hands the chosen hint to applyAddressHint, which gets every
                            // route and hint state needed to fill the field and clear the list.
                            applyAddressHint(hint, field, scope, focusManager, hints, hintsFor, from, to, provider, fromPlace, toPlace)
                        }
                        .padding(horizontal = 14.dp, vertical = 9.dp)
                        .testTag("errand-ride-hint"),
                ) {
                    Text(
                        hint.title, color = c.ink, maxLines = 1,
                        style = TextStyle(
                            fontSize = 17.sp, fontWeight = FontWeight(400),
                            fontFamily = LocalFontFamily.current, letterSpacing = 0.em,
                        ),
                    )
                    // The subtitle line is skipped when blank, so the row stays one line tall.
                    if (!hint.subtitle.isBlank()) {
                        Text(
                            hint.subtitle, color = c.muted, maxLines = 1,
                            style = TextStyle(
                                fontSize = 13.sp, fontWeight = FontWeight(500),
                                fontFamily = LocalFontFamily.current, letterSpacing = 0.em,
                            ),
                        )
                    }
                }
                // Dividers go between rows only, never after the last one.
                if (index < hints.value.lastIndex) {
                    Box(Modifier.fillMaxWidth().padding(start = 14.dp).height(1.dp).background(c.line))
                }
            }
        }
    }
}

/** Stops of a route with an optional note each; the last stop gets a square marker. */
@Composable
fun ContactList(list: List<Pair<String, String?>>) {
    val c = LocalAppTheme.current
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        list.forEachIndexed { index, (text, note) ->
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
                // The last stop gets a square, good-colored marker, and the others get round
                // accent markers. A one-stop list is both first and last, so its only stop is
                // square.
                val last = index == list.size - 1
                Box(
                    Modifier
                        .size(10.dp)
                        .clip(if (last) RoundedCornerShape(3.dp) else CircleShape)
                        .background(if (last) c.good else c.accent),
                )
                // Addresses may wrap to two lines. The weight keeps the note pinned to the right.
                Text(
                    text, Modifier.weight(1f), color = c.ink, maxLines = 2,
                    style = TextStyle(
                        fontSize = 15.sp, fontWeight = FontWeight(500),
                        fontFamily = LocalFontFamily.current, letterSpacing = 0.em,
                    ),
                )
                if (note != null) {
                    Text(
                        note, color = c.muted,
                        style = TextStyle(
                            fontSize = 13.sp, fontWeight = FontWeight(500),
                            fontFamily = LocalFontFamily.current, letterSpacing = 0.em,
                        ),
                    )
                }
            }
        }
    }
}

/** An order or price plan: proposed plans can be confirmed, placed orders show their rides. */
@Composable
fun OrderDetailScreen(id: String, onClose: () -> Unit) {
    val c = LocalAppTheme.current
    val scope = rememberCoroutineScope()
    val order = remember { mutableStateOf<OrderTarget?>(null) }
    val error = remember { mutableStateOf<String?>(null) }
    val confirming = remember { mutableStateOf(false) }
    val showCancel = remember { mutableStateOf(false) }
    // Incrementing refresh changes the effect key and restarts polling. It is used by the retry
    // chip and is also handed to the order and confirm actions.
    val refresh = remember { mutableIntStateOf(0) }

    // Polling is keyed on id and refresh and receives the effect's own scope. Its work therefore
    // stops when the screen leaves or when the effect restarts.
    LaunchedEffect(id, refresh.intValue) { PlanStatusPoller(id, order, error).run(this) }
    BackHandler(onBack = onClose)
    // The Boolean chooses between cancelling (true) and calling the will-call return leg (false).
    // Both share the confirming, order, refresh and error states.
    val orderAction: (String, Boolean) -> Unit = { orderId, cancel ->
        scope.launch { runOrderAction(orderId, cancel, confirming, order, refresh, error) }
    }
    val confirm: () -> Unit = {
        scope.launch { confirmRidePlan(id, order, error, confirming, refresh) }
    }

    val plan = order.value
    Column(Modifier.fillMaxSize().testTag("errand-ride")) {
        // Until a plan is loaded, the screen shows either the error with a retry chip, or a
        // spinner when no error is set.
        if (plan == null) {
            ScreenHeader(icon = CloseIcon, onBack = onClose)
            Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                val message = error.value
                if (message != null) {
                    Column(
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Text(message, color = c.warn, style = appTextStyle(labelToken))
                        ChoiceChip(
                            LanguageManager.getString("\u0415\u0449\u0451 \u0440\u0430\u0437"),
                            onClick = { refresh.intValue++ },
                        )
                    }
                } else {
                    CircularProgressIndicator(color = c.muted)
                }
            }
        } else {
            val status = plan.status
            // Any status other than PROPOSED and EXPIRED is treated as a placed order. Statuses
            // not named below get the third, generic label.
            if (status != "PROPOSED" && status != "EXPIRED") {
                val statusText = when (status) {
                    "CANCELLED" -> LanguageManager.getString("\u043e\u0442\u043c\u0435\u043d\u0435\u043d\u043e")
                    "FAILED" -> LanguageManager.getString("\u043d\u0435 \u043f\u043e\u043b\u0443\u0447\u0438\u043b\u043e\u0441\u044c")
                    else -> LanguageManager.getString("\u0437\u0430\u043a\u0430\u0437\u0430\u043d\u043e")
                }
                ScreenHeader(
                    icon = CloseIcon,
                    title = plan.title ?: plan.providerName,
                    subtitle = statusText,
                    subtitleColor = if (status == "ORDERED") c.good else c.muted,
                    onBack = onClose,
                )
                Column(
                    Modifier
                        .weight(1f)
                        .verticalScroll(rememberScrollState())
                        .padding(horizontal = Dimens.screenPadding, vertical = 4.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    val live = plan.current
                    // The live card shows only for an ORDERED plan whose current ride has a status
                    // not starting with "CANCEL".
                    if (live != null && status == "ORDERED" && !live.status.startsWith("CANCEL")) {
                        RideStatusCard(live, plan.providerName, plan.timezone)
                    }
                    if (status == "FAILED") {
                        plan.error?.let { Text(it, color = c.warn, style = appTextStyle(labelToken)) }
                    }
                    // Every order is listed, and only index 0 is passed as selected.
                    plan.orders.forEachIndexed { index, ride -> OrderItem(ride, index == 0, plan.timezone) }
                    if (plan.orders.isEmpty()) {
                        // Planned legs stand in for rides only until orders exist.
                        // filterIsInstance keeps just the PlannedLeg entries from steps.
                        plan.steps.filterIsInstance<PlannedLeg>().forEach { ProviderCard(it) }
                    }
                    error.value?.let { Text(it, color = c.warn, style = appTextStyle(captionToken)) }
                }
                Column(
                    Modifier.padding(horizontal = Dimens.screenPadding, vertical = 12.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    if (status == "ORDERED") {
                        val last = plan.orders.lastOrNull()
                        // The will-call button needs more than one order, with the last one a
                        // will-call still in PREBOOK. For example, two orders whose second is a
                        // PREBOOK will-call show it. Its label switches while a request is
                        // running.
                        if (plan.orders.size > 1 && last != null && last.isWillCall && last.status == "PREBOOK") {
                            PrimaryButton(
                                if (confirming.value) {
                                    LanguageManager.getString("\u0412\u044b\u0437\u044b\u0432\u0430\u044e\u2026")
                                } else {
                                    LanguageManager.getString("\u0413\u043e\u0442\u043e\u0432\u044b \u2014 \u043f\u043e\u0434\u0430\u0432\u0430\u0439\u0442\u0435 \u043e\u0431\u0440\u0430\u0442\u043d\u043e")
                                },
                                modifier = Modifier.testTag("errand-ride-willcall"),
                                onClick = { orderAction(id, false) },
                            )
                        }
                        // Cancel appears while any order is active. It is disabled during a
                        // running action and opens a confirmation dialog rather than cancelling
                        // directly.
                        if (plan.orders.any { it.isActive }) {
                            DestructiveButton(
                                LanguageManager.getString("\u041e\u0442\u043c\u0435\u043d\u0438\u0442\u044c \u043f\u043e\u0435\u0437\u0434\u043a\u0443"),
                                "errand-ride-cancel",
                                !confirming.value,
                                { showCancel.value = true },
                            )
                        }
                    }
                    PrimaryButton(LanguageManager.getString("\u0413\u043e\u0442\u043e\u0432\u043e"), onClick = onClose)
                }
            } else {
                ScreenHeader(title = LanguageManager.getString("\u041f\u043b\u0430\u043d"), onBack = onClose)
                Column(
                    Modifier
                        .weight(1f)
                        .verticalScroll(rememberScrollState())
                        .padding(horizontal = Dimens.screenPadding, vertical = 4.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    SectionCard(contentPadding = 12.dp) { PlanSummary(plan, c) }
                    Text(
                        LanguageManager.getString(
                            "\u0426\u0435\u043d\u0443 \u0441\u0447\u0438\u0442\u0430\u0435\u0442 {0} \u0447\u0435\u0440\u0435\u0437 {1}, \u0434\u0435\u0440\u0436\u0438\u0442\u0441\u044f 15 \u043c\u0438\u043d\u0443\u0442. \u0414\u0435\u043d\u044c\u0433\u0438 \u0441\u043f\u0438\u0441\u044b\u0432\u0430\u0435\u0442 \u043f\u0440\u043e\u0432\u0430\u0439\u0434\u0435\u0440, \u043d\u0435 Vibe do.",
                            plan.providerName, plan.payType,
                        ),
                        color = c.muted, style = appTextStyle(captionToken),
                    )
                    error.value?.let { Text(it, color = c.warn, style = appTextStyle(captionToken)) }
                }
                Column(
                    Modifier.padding(horizontal = Dimens.screenPadding, vertical = 12.dp),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    // A plan can only be confirmed until its price expires.
                    if (status != "EXPIRED" && (plan.expiresAt ?: Long.MAX_VALUE) >= System.currentTimeMillis()) {
                        if (confirming.value) {
                            LoadingRow()
                        } else {
                            ConfirmButton(
                                onConfirm = confirm,
                                label = LanguageManager.getString("\u0412\u044b\u043f\u043e\u043b\u043d\u044f\u0439"),
                                tag = "errand-ride-confirm",
                                secondary = false,
                            )
                        }
                    } else {
                        Text(
                            LanguageManager.getString("\u0426\u0435\u043d\u0430 \u0443\u0441\u0442\u0430\u0440\u0435\u043b\u0430 \u2014 \u0441\u043e\u0431\u0435\u0440\u0438\u0442\u0435 \u043f\u043b\u0430\u043d \u0437\u0430\u043d\u043e\u0432\u043e"),
                            Modifier.fillMaxWidth(),
                            color = c.muted, textAlign = TextAlign.Center, style = appTextStyle(captionToken),
                        )
                    }
                    // Closing from here only pops this page, returning to whatever page lies
                    // beneath it in the stack.
                    Text(
                        LanguageManager.getString("\u0418\u0437\u043c\u0435\u043d\u0438\u0442\u044c"),
                        Modifier.fillMaxWidth().clickable(onClick = onClose).padding(10.dp),
                        color = c.muted, textAlign = TextAlign.Center, style = appTextStyle(labelToken),
                    )
                }
            }
        }
    }
    // Only the dialog's confirm button actually cancels. It closes the dialog first, then runs the
    // cancel action for this plan id.
    if (showCancel.value) {
        AlertDialog(
            onDismissRequest = { showCancel.value = false },
            confirmButton = {
                TextButton(onClick = { showCancel.value = false; orderAction(id, true) }) {
                    Text(
                        LanguageManager.getString("\u041e\u0442\u043c\u0435\u043d\u0438\u0442\u044c \u043f\u043e\u0435\u0437\u0434\u043a\u0443"),
                        color = c.warn,
                    )
                }
            },
            dismissButton = {
                TextButton(onClick = { showCancel.value = false }) {
                    Text(LanguageManager.getString("\u0417\u0430\u043a\u0440\u044b\u0442\u044c"))
                }
            },
            title = { CancelRideTitle() },
            text = { CancelRideText() },
        )
    }
}

/** A planned leg before an order exists: direction, class, price and its two stops. */
@Composable
fun ProviderCard(provider: PlannedLeg) {
    val c = LocalAppTheme.current
    val shape = RoundedCornerShape(Radii.tile)
    val stroke = BorderStroke(1.dp, c.line)
    Column(
        Modifier
            .fillMaxWidth()
            .clip(shape)
            .background(c.surface)
            .border(stroke, shape)
            .padding(10.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
            IconBadge(CarIcon, size = 20.dp)
            // outbound chooses between the same two heading strings that OrderItem uses.
            val heading = if (provider.outbound) LanguageManager.getString("\u0422\u0443\u0434\u0430") else LanguageManager.getString("\u041e\u0431\u0440\u0430\u0442\u043d\u043e")
            // The class name, when present, is appended after a separator dot.
            val suffix = provider.className?.let { " \u00b7 $it" } ?: ""
            Text(
                heading + suffix, Modifier.weight(1f),
                color = c.ink, fontWeight = FontWeight.SemiBold, style = appTextStyle(labelToken),
            )
            provider.costText?.let { Text(it, color = c.muted, style = appTextStyle(labelToken)) }
        }
        // The time arrives as an ISO timestamp; only its HH:mm tail is shown.
        val note = if (provider.willcall) {
            LanguageManager.getString("\u043f\u043e \u0437\u0432\u043e\u043d\u043a\u0443")
        } else {
            // For example, a value ending in "T09:30" shows "09:30". A will-call leg shows the
            // fixed label instead, and a leg with no arrival gets no note.
            provider.arrival?.takeLast(5)
        }
        // Exactly two stops are drawn. The origin carries the note, and the destination comes
        // last, so it gets the square marker.
        ContactList(listOf(provider.from to note, provider.to to null))
    }
}

/** Loads the caller's active linked provider numbers into [links]; a failed request leaves them as they were. */
suspend fun fetchLinkedProviders(links: MutableState<Map<String, String>>) {
    // Only a successful response is handled. On failure, links keep their previous value.
    val response = requestJson("GET", "/api/svc/oggo/links", null)
    response.onSuccess { json ->
        val active = json.optJSONArray("items").toObjectList().filter { item ->
            try {
                item.getBoolean("active")
            } catch (e: Exception) {
                true
            }
        }
        // The whole map is replaced. Items without a provider are skipped, a missing phone becomes
        // an empty string, and when several items share a provider, toMap keeps the last one.
        links.value = active.mapNotNull { item ->
            item.optStringOrNull("provider")?.let { provider ->
                provider to (item.optStringOrNull("phone") ?: "")
            }
        }.toMap()
    }
}

/**
 * Fills [address] from the current device location. Unless [force] is set, this does nothing
 * when an address is already typed; only a forced lookup reports a failure.
 */
suspend fun geocodeAddress(
    ctx: Context,
    address: MutableState<String>,
    addressSearching: MutableState<Boolean>,
    addressError: MutableState<String?>,
    location: MutableState<Pair<Double, Double>?>,
    picked: MutableState<RidePlace?>,
    force: Boolean,
) {
    // A non-forced call with text already present returns before touching the spinner or any other
    // state.
    if (!force && address.value.isNotEmpty()) return
    addressSearching.value = true
    // The callback-based location request is wrapped as a suspend call that resumes with the fix,
    // or with null when the callback delivers none.
    val fix = suspendCancellableCoroutine<Pair<Double, Double>?> { cont ->
        DeviceLocation.current(ctx) { cont.resume(it) }
    }
    val name = if (fix == null) {
        null
    } else {
        // Reverse geocoding of the fix runs on the IO dispatcher. The cast adapts the object to
        // the block type that withContext expects.
        withContext(Dispatchers.IO, ReverseGeocodeSuspend(ctx, fix.first, fix.second, null) as suspend CoroutineScope.() -> String?)
    }
    // The spinner is cleared whether or not a fix or a name was found.
    addressSearching.value = false
    // Both a fix and a name are required. Only then is the device location stored for later
    // searches.
    if (fix != null && name != null) {
        location.value = fix
        // The empty check is repeated because the user may have typed while the lookup ran, and a
        // non-forced lookup must not overwrite that. Storing the picked place lets
        // buildAddressRequest send coordinates for this text.
        if (force || address.value.isEmpty()) {
            picked.value = RidePlace(name, fix.first, fix.second)
            address.value = name
            addressError.value = null
        }
    } else if (force) {
        addressError.value = LanguageManager.getString("\u041d\u0435 \u0443\u0434\u0430\u043b\u043e\u0441\u044c \u043e\u043f\u0440\u0435\u0434\u0435\u043b\u0438\u0442\u044c \u043c\u0435\u0441\u0442\u043e \u2014 \u0432\u0432\u0435\u0434\u0438\u0442\u0435 \u0430\u0434\u0440\u0435\u0441")
    }
}

/** Sends coordinates when [query] is exactly the picked place's address, otherwise the trimmed text. */
fun buildAddressRequest(query: String, place: RidePlace?): JSONObject {
    if (place != null) {
        val address = place.text
        // The comparison is exact and untrimmed. For example, a place text "Main St 5" with query
        // "Main St 5" sends the address and coordinates, while "Main St 5 " falls through and
        // sends "Main St 5" as a query.
        if (address == query) {
            val json = JSONObject()
            json.put("address", address)
            json.put("latitude", place.lat)
            json.put("longitude", place.lon)
            return json
        }
    }
    val json = JSONObject()
    // Free text goes under the "query" key with surrounding whitespace removed.
    json.put("query", query.trim())
    return json
}
