/*
 * Provides the Compose pieces behind the home screen's search: a chip that either opens search or
 * shows the current page position, the full-screen search surface, and the sections that surface
 * fills with people, places, near-now snippets and try-prompts. SearchScreen owns the raw query
 * text and a set of remembered result holders. Effects keyed on the normalized query fetch remote
 * people, web and place results, and each holder records the query it answered so stale answers
 * are hidden by comparing that record with the current query. Every way out of search (back, scrim
 * tap, overscroll, picking a contact) ends the SearchSession, hides the keyboard and calls
 * onClose.
 */
package app.home

import app.ui.LocalizedStrings
import android.content.Context
import android.provider.Settings
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.connect.TeamRepository
import app.invite.DalnetorSession
import app.invite.Person
import app.lira.LiraManager
import app.onboarding.SpeechController
import app.ui.GradientBadge
import app.ui2.AppComponents
import app.ui2.AppMode
import app.ui3.InstalledApps
import app.ui2.LocalFontFamily
import app.ui2.LocalAppTheme
import app.ui2.createTextStyle
import one.messaging.chatkit.SozvSnippet
import one.messaging.chatkit.SozvSnippetListView
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import java.util.TimeZone
import kotlin.math.max

object SearchComponents {

/*
  ──────────────────────────────────────────────────────────────────────────
  🧩 UI COMPONENTS
*/

val SearchChipHeight = 30.dp
/**
 * Space around the chip content inside SearchChips' clickable box.
 */
val SearchChipPadding = 7.dp
val SearchChipSpacing = 10.dp
/**
 * Adds up to 40dp (30 + 10), the same number TotalGap holds as a plain Int, so a change to either
 * chip value should be mirrored there.
 */
val SearchChipBlockHeight = SearchChipHeight + SearchChipSpacing

/** Height of the search chip block in dp (chip plus spacing), for layouts that reserve room for it. */
const val TotalGap = 40
/**
 * Fixed width of the tap target that ExpandableSection draws.
 */
val SearchToggleWidth = 21.dp
val SearchChipInset = 8.5.dp

// ───── icon badge ───────────────────────────────────────────────────
@Composable
@JvmName("renderTileIcon")
@JvmStatic
fun IconBadge(icon: ImageVector, tint: Color) {

    // Draws a 36dp circle filled with the tint and an 18dp white icon in its centre. The null
    // content description leaves the icon out of accessibility. Java callers see this function as
    // renderTileIcon because of @JvmName.
    Box(
        modifier = Modifier
            .size(36.dp)
            .clip(CircleShape)
            .background(tint),
        contentAlignment = Alignment.Center
    ) { Icon(icon, null, modifier = Modifier.size(18.dp), tint = Color.White) }
}

// ───── suggestion row ───────────────────────────────────────────────
@Composable
@JvmStatic
fun SuggestionRow(
    title: String,
    subtitle: String?,
    selected: Boolean,
    tag: String,
    onClick: () -> Unit
) {
    // Colours come from the app theme, so a selected row follows the theme's accent rather than a
    // fixed colour.
    val palette = LocalAppTheme.current

    // A selected row is filled with the accent and drawn without a border, while an unselected row
    // gets the card fill plus a 1dp themed border; the whole pill is one click target.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(CircleShape)
            .background(if (selected) palette.accent else palette.card)
            .then(
                if (selected) Modifier
                else Modifier.border(1.dp, palette.border, CircleShape)
            )
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 12.dp)
            .testTag(tag),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The title is held to one line and ellipsized, so long names never make the pill taller.
        Text(
            title,
            color = if (selected) palette.onAccent else palette.text,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = TextStyle(
                fontSize = 17.sp,
                fontWeight = FontWeight(700),
                fontFamily = LocalFontFamily.current,
                letterSpacing = 0.em
            )
        )
        // The subtitle is skipped only for null; an empty string still adds a second line, unlike
        // HeaderCard, which also skips empty text.
        if (subtitle != null) {
            // The subtitle reuses the title colour for the current selection state at 75% alpha,
            // so it stays readable on both the accent and the card fill.
            Text(
                subtitle,
                modifier = Modifier.alpha(1f),
                color = (if (selected) palette.onAccent else palette.text).copy(alpha = 0.75f),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = TextStyle(
                    fontSize = 13.sp,
                    fontWeight = FontWeight(500),
                    fontFamily = LocalFontFamily.current,
                    letterSpacing = 0.em
                )
            )
        }
    }
}

// ───── toggle box without indication ────────────────────────────────
@Composable
@JvmStatic
fun ExpandableSection(
    expanded: Boolean,
    onToggle: () -> Unit,
    content: @Composable (Boolean) -> Unit
) {

    // Clicks go straight to onToggle with no ripple, because indication is null. The box keeps no
    // expanded state of its own: the caller owns the flag, flips it in onToggle and gets it back
    // through content.
    Box(
        modifier = Modifier
            .width(SearchToggleWidth)
            .fillMaxHeight()
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onToggle
            ),
        contentAlignment = Alignment.Center
    ) {
        content(expanded)
    }
}

// ───── search dialog ────────────────────────────────────────────────
@Composable
@JvmStatic
fun SearchDialog(
    open: (Person) -> Unit,
    query: String,
    translucent: Boolean,
    onClose: () -> Unit
) {
    // Hosts SearchScreen inside a Dialog with autoFocus set to true. The passed query becomes the
    // screen's initial query, and both dialog dismissal and the screen's own close path call
    // onClose.
    Dialog(onDismissRequest = onClose, properties = DialogProperties()) {
        SearchScreen(open, onClose, translucent, query, true)
    }
}

// ───── search chips ────────────────────────────────────────────────
@Composable
@JvmStatic
fun SearchChips(
    open: Boolean,
    page: Int,
    pages: List<HomePage>,
    onPageSelected: (Int) -> Unit,
    idle: Boolean,
    onClick: () -> Unit
) {
    val palette = LocalAppTheme.current
    // The chip acts as a pager only when the caller says it is open and there is at least one
    // extra page to show.
    val paging = open && pages.isNotEmpty()
    // Idle hides the chip only while it is not paging, so the page position stays visible even
    // when the home screen is idle.
    val resting = idle && !paging
    // Fades the chip out to alpha 0 over 180ms while resting. The fade is applied in graphicsLayer
    // below, so it never triggers a relayout.
    val chipAlpha = animateFloatAsState(
        if (resting) 0f else 1f,
        tween(180),
        label = "home-search-chip-idle"
    )
    // Index 0 is the built-in today page, which is not in pages, so the count is pages plus one.
    val total = pages.size + 1
    // Clamps out-of-range input: with 3 pages, a page of 5 becomes 3 and a page of -1 becomes 0.
    val current = page.coerceIn(0, pages.size)
    // Page 0 uses the today string. Any other page reads titles from pages[current - 1]; for
    // example page 2 reads the second entry.
    val label = if (current == 0) LocalizedStrings.getLocalizedString("home.today")
    else pages.getOrNull(current - 1)?.let { LocalizedStrings.pickLocalizedValue(it.titles) } ?: ""
    // In pager mode the spoken summary is the page position (current + 1), the total and the page
    // name. With current 1 and 3 pages that is position 2 of 4. Otherwise it is the plain
    // search-chip label.
    val summary = if (paging) {
        LocalizedStrings.getLocalizedString(
            "home.pageOf",
            "" to (current + 1).toString(),
            "total" to total.toString(),
            "name" to label
        )
    } else {
        LocalizedStrings.getLocalizedString("search.chip")
    }
    // This source is shared by clickable and by the indication drawn on the inner content, so the
    // press feedback appears on the 30dp chip rather than on the padded box.
    val interactionSource = remember { MutableInteractionSource() }

    // Clicking is disabled while paging or resting; in pager mode SearchChipContent handles taps
    // through onPageSelected.
    Box(
        modifier = Modifier
            .graphicsLayer { alpha = chipAlpha.value }
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                enabled = !paging && !resting,
                onClick = onClick
            )
            .padding(SearchChipPadding)
            .testTag("home-search-chip")
            .clearAndSetSemantics {
                // clearAndSetSemantics drops the children's own semantics, so screen readers hear
                // only this summary.
                contentDescription = summary
                // The accessibility click action is added under the same condition as the enabled
                // flag, so it is never offered when a tap would do nothing.
                if (!resting && !paging) {
                    this.onClick(action = { onClick(); true })
                }
            },
        contentAlignment = Alignment.Center
    ) {
        // Crossfades between the pager and the plain chip whenever paging changes, keeping the
        // chip height fixed at SearchChipHeight.
        AnimatedContent(
            targetState = paging,
            modifier = Modifier
                .height(SearchChipHeight)
                .indication(interactionSource, LocalIndication.current),
            transitionSpec = { fadeIn() togetherWith fadeOut() },
            contentAlignment = Alignment.Center,
            label = "home-search-chip"
        ) { showPager ->
            SearchChipContent(showPager, current, onPageSelected, pages, palette)
        }
    }
}

// ───── near now section ─────────────────────────────────────────────
@Composable
@JvmStatic
fun NearNowSection(
    sozv: List<SozvSnippet>,
    hasLoc: Boolean,
    onGrant: () -> Unit,
    onView: (SozvSnippet, List<SozvSnippet>) -> Unit
) {
    val palette = LocalAppTheme.current
    val context = LocalContext.current

    // Without location access the section shows only an ask row and returns, so the snippet list
    // below never renders in that state.
    if (!hasLoc) {
        // Fine and coarse location are requested together in one system prompt.
        val permissions = arrayOf(
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION"
        )
        // Opened once per composition through remember and handed to requestNearNowPermission
        // together with the launcher.
        val prefs = remember {
            context.applicationContext.getSharedPreferences("dalnetor.search", Context.MODE_PRIVATE)
        }
        // The result callback ignores the granted map and always calls onGrant, leaving the caller
        // to check again what was granted.
        val launcher = rememberLauncherForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { onGrant() }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 4.dp)
                .testTag("search-nearnow-ask"),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                LocalizedStrings.getLocalizedString("search.nearnow.ask"),
                Modifier.weight(1f),
                color = palette.textMuted,
                style = createTextStyle(AppComponents.body)
            )
            Spacer(Modifier.width(10.dp))
            Text(
                LocalizedStrings.getLocalizedString("search.nearnow.allow"),
                Modifier
                    .clip(CircleShape)
                    .background(palette.accent)
                    .clickable { requestNearNowPermission(context, prefs, permissions, launcher) }
                    .padding(horizontal = 14.dp, vertical = 7.dp)
                    .testTag("search-nearnow-allow"),
                color = palette.onAccent,
                style = createTextStyle(AppComponents.body).copy(fontWeight = FontWeight.SemiBold)
            )
        }
        // Stops here so the list below never shows while permission is missing.
        return
    }
    // With location but no snippets the section renders nothing, not even its heading.
    if (sozv.isEmpty()) return

    // A background luminance below 0.5 counts as dark; this flag goes to each bound view.
    val dark = palette.background.luminance() < 0.5f
    // Wraps onView so views already created by AndroidView call the latest callback without being
    // rebuilt.
    val onViewState = rememberUpdatedState(onView)

    Column(
        Modifier.testTag("search-nearnow"),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Text(
            LocalizedStrings.getLocalizedString("search.nearnow"),
            Modifier.padding(horizontal = 4.dp),
            color = palette.textMuted,
            style = createTextStyle(AppComponents.body).copy(fontWeight = FontWeight.SemiBold)
        )
        Row(
            Modifier
                .fillMaxWidth()
                .horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // Adds one 240dp native view per snippet in a horizontally scrolling row. The factory
            // runs once per view, and update rebinds the snippet, the full list and the theme on
            // each recomposition.
            for (snippet in sozv) {
                AndroidView(
                    factory = { SozvSnippetListView(it) },
                    modifier = Modifier
                        .width(240.dp)
                        .testTag("search-nearnow-" + snippet.id),
                    update = { it.bind(snippet, dark, palette, sozv, onViewState) }
                )
            }
        }
    }
}

// ───── place results ────────────────────────────────────────────────
@Composable
@JvmStatic
fun PlaceResultsSection(
    title: String,
    tag: String,
    places: List<SozvSnippet>,
    loading: Boolean,
    claim: Claim?,
    showMore: Boolean = false,
    onOpen: (SozvSnippet) -> Unit
) {
    val palette = LocalAppTheme.current
    val context = LocalContext.current
    // Uses the same dark rule as NearNowSection: a background luminance below 0.5.
    val dark = palette.background.luminance() < 0.5f
    // Keeps the bound list view calling the latest onOpen without recreating it.
    val onOpenState = rememberUpdatedState(onOpen)

    Column(
        Modifier.testTag(tag),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Row(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                title,
                Modifier.weight(1f),
                color = palette.textMuted,
                style = createTextStyle(AppComponents.body).copy(fontWeight = FontWeight.SemiBold)
            )
            // The more label is plain text here and has no click handler in this function.
            if (showMore) {
                Text(
                    LocalizedStrings.getLocalizedString("search.places.more"),
                    Modifier
                        .padding(start = 8.dp)
                        .testTag(tag + "-more"),
                    color = palette.textMuted,
                    maxLines = 1,
                    style = createTextStyle(AppComponents.body)
                )
            }
        }
        // The loading row is independent of the list, so a spinner can show above results that are
        // already on screen.
        if (loading) {
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 4.dp, vertical = 4.dp)
                    .testTag(tag + "-loading"),
                verticalAlignment = Alignment.CenterVertically
            ) {
                CircularProgressIndicator(
                    modifier = Modifier.size(18.dp),
                    color = palette.textMuted,
                    strokeWidth = 2.dp
                )
                Spacer(Modifier.width(10.dp))
                Text(
                    LocalizedStrings.getLocalizedString("search.places.loading"),
                    color = palette.textMuted,
                    style = createTextStyle(AppComponents.body)
                )
            }
        }
        // A single native view renders the whole list, unlike NearNowSection, which creates one
        // view per snippet.
        if (places.isNotEmpty()) {
            AndroidView(
                factory = { SozvSnippetListView(it) },
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag(tag + "-list"),
                update = { it.bind(places, dark, palette, onOpenState) }
            )
        }
        // The claim link appears only next to actual results, even when a claim is present.
        if (claim != null && places.isNotEmpty()) {
            Text(
                claim.title,
                Modifier
                    .padding(horizontal = 4.dp)
                    .clickable { openClaim(context, claim) }
                    .testTag(tag + "-claim"),
                color = palette.accent,
                style = createTextStyle(AppComponents.body).copy(fontWeight = FontWeight.SemiBold)
            )
        }
    }
}

// ───── icon button with background ─────────────────────────────────
@Composable
@JvmStatic
fun IconButtonWithBackground(
    icon: ImageVector,
    onClick: () -> Unit
) {
    val palette = LocalAppTheme.current

    // Draws a 34dp circle on surface2 with a 16dp accent-tinted icon; the icon has no content
    // description.
    Box(
        Modifier
            .size(34.dp)
            .clip(CircleShape)
            .background(palette.surface2)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) { Icon(icon, null, Modifier.size(16.dp), tint = palette.accent) }
}

// ───── header card ─────────────────────────────────────────────────
@Composable
@JvmStatic
fun HeaderCard(
    leading: @Composable () -> Unit,
    title: String,
    subtitle: String?,
    tag: String,
    trailing: (@Composable RowScope.() -> Unit)? = null,
    onClick: () -> Unit
) {
    val palette = LocalAppTheme.current

    // The outer row splits the card into a clickable main area and an optional trailing slot.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Only the leading content and the texts are clickable. The trailing slot sits outside
        // this row, so taps on it never reach onClick.
        Row(
            modifier = Modifier
                .weight(1f)
                .clickable(onClick = onClick)
                .testTag(tag),
            verticalAlignment = Alignment.CenterVertically
        ) {
            leading()
            Spacer(Modifier.width(12.dp))
            // The weighted text column takes the leftover width, so long titles ellipsize instead
            // of pushing the trailing content off screen.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    title,
                    color = palette.text,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = TextStyle(
                        fontSize = 17.sp,
                        fontWeight = FontWeight(600),
                        fontFamily = LocalFontFamily.current,
                        letterSpacing = 0.em
                    )
                )
                // Unlike SuggestionRow, both a null and an empty subtitle are skipped here.
                if (!subtitle.isNullOrEmpty()) {
                    Text(
                        subtitle,
                        color = palette.textMuted,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = TextStyle(
                            fontSize = 13.sp,
                            fontWeight = FontWeight(500),
                            fontFamily = LocalFontFamily.current,
                            letterSpacing = 0.em
                        )
                    )
                }
            }
        }
        if (trailing != null) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                trailing()
            }
        }
    }
}

// ───── Search Screen ────────────────────────────────────────────────
@Composable
@JvmStatic
fun SearchScreen(
    open: (Person) -> Unit,
    onClose: () -> Unit,
    translucent: Boolean,
    initialQuery: String,
    autoFocus: Boolean
) {
    val palette = LocalAppTheme.current
    val context = LocalContext.current
    val keyboard = LocalSoftwareKeyboardController.current
    val focusRequester = remember { FocusRequester() }
    // Holds the raw text as typed; every derived value below works from its normalized form.
    val queryState = remember { mutableStateOf(initialQuery) }
    // Recomputed on each recomposition, so every effect keyed on query restarts when the
    // normalized text changes.
    val query = normalize(queryState.value)
    val me = DalnetorSession.getProfile()
    val myName = LiraManager.userName()

    // Each async result holder is paired with the query it answered (remotePeopleQuery, webQuery,
    // placesQuery), so results shown later in the function always match the text on screen.
    val remotePeople = remember { mutableStateOf(emptyList<Person>()) }
    val remotePeopleQuery = remember { mutableStateOf("") }
    val webResults = remember { mutableStateOf(emptyList<SozvSnippet>()) }
    val webQuery = remember { mutableStateOf("") }
    val webLoading = remember { mutableStateOf(false) }
    val places = remember { mutableStateOf(emptyList<SozvSnippet>()) }
    val placeClaim = remember { mutableStateOf<Claim?>(null) }
    val placesQuery = remember { mutableStateOf("") }
    val placesLoading = remember { mutableStateOf(false) }
    val placesMore = remember { mutableStateOf(false) }
    // Starts as the normalized initial query, or null when that is empty, so a screen opened with
    // text already counts as submitted and can start a place search at once.
    val submittedQuery = remember {
        mutableStateOf(normalize(initialQuery).takeIf { it.isNotEmpty() })
    }

    // One random "try" suggestion per category, picked once per screen.
    val trySuggestions = remember {
        // The region part of the try-prompt key depends on the device country and on whether the
        // default time zone appears in SearchRegions.timeZones.
        val country = Locale.getDefault().country.uppercase(Locale.ROOT)
        val zone = TimeZone.getDefault().id
        val region = if (!setOf("", "", "").contains(country) && !SearchRegions.timeZones.contains(zone)) {
            ""
        } else {
            "octy"
        }
        // Builds at most one suggestion per HomeItem category; categories whose string yields no
        // usable options are dropped.
        HomeItem.entries.mapNotNull { category ->
            val key = "search.try." + region + "." + category.key
            // Trims the pieces, drops blanks, and drops any piece equal to the lookup key itself.
            val options = LocalizedStrings.getLocalizedString(key).split(*charArrayOf())
                .map { it.trim() }
                .filter { it.isNotEmpty() && it != key }
            // randomOrNull gives null for an empty option list, so mapNotNull skips that category.
            options.randomOrNull()?.let { TrySuggestion(category, it) }
        }
    }
    val webAnswer = remember { mutableStateOf("") }
    // The initial permission check runs once; after that only changes to hasLocation reload the
    // near-now list.
    val hasLocation = remember { mutableStateOf(PlacesFetcher.hasLocationPermission(context)) }
    val nearNow = remember { mutableStateOf(emptyList<SozvSnippet>()) }

    // Keyed on the permission flag, so a grant that flips it reloads the near-now snippets.
    LaunchedEffect(hasLocation.value) { loadNearNow(context, hasLocation, nearNow) }

    // Back always closes search instead of leaving the screen through the default back handling.
    BackHandler { onClose() }

    val windowInfo = LocalWindowInfo.current
    // Keyed on Unit, so focus and keyboard handling run once when the screen appears.
    LaunchedEffect(Unit) { focusSearchField(autoFocus, keyboard, windowInfo, focusRequester) }
    LaunchedEffect(Unit) { prefetchSearchData() }
    // Leaving composition for any reason ends the search session, including routes that skip the
    // close helpers.
    DisposableEffect(Unit) { onDispose { SearchSession.close() } }

    // Read during composition so that a new pending query restarts the effect below and copies it
    // into queryState.
    val pendingQuery = SearchSession.pendingQuery()
    LaunchedEffect(pendingQuery) { applyPendingQuery(queryState) }
    // A new query cancels the previous people lookup coroutine before the next one starts.
    LaunchedEffect(query) { searchRemotePeople(query, remotePeople, remotePeopleQuery) }

    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted -> onSearchPermissionResult(context, granted) }
    // Runs once on entry. Its outcome arrives in onSearchPermissionResult through the launcher
    // above.
    LaunchedEffect(Unit) { requestSearchPermission(autoFocus, context, permissionLauncher) }
    // Opened by Home's mic: listening starts at once; what is heard goes into the query; leaving stops it.
    LaunchedEffect(Unit, AudioPermissionCoroutine(SearchSession.listen, context, permissionLauncher, null) as suspend CoroutineScope.() -> Unit)
    // Keyed on the current partial transcript, so each new partial restarts the coroutine that
    // writes speech into the query.
    LaunchedEffect(SpeechController.getPartialText(), VoiceStateCoroutine(queryState, null) as suspend CoroutineScope.() -> Unit)
    DisposableEffect(Unit) { FlagDisposable() }

    // Favourites are passed to SearchResults as pinned contacts.
    val pinned = DalnetorSession.getContacts().filter { it.favorite }
    val contacts = DalnetorSession.getContacts()
    val groups = TeamRepository.getTeams()
    // Recomputed only when the query, contacts or groups change; an empty query gives no local
    // hits at all.
    val localHits = remember(query, contacts, groups) {
        if (query.isEmpty()) {
            emptyList()
        } else {
            val hits = ArrayList<SearchHit>()
            val seen = LinkedHashSet<String>()
            for (contact in contacts) {
                val handle = contact.circle
                // Contacts that score nothing are skipped, both on name and on the handle held in
                // circle.
                val score = matchScore(query, contact.name, handle) ?: continue
                seen.add(contact.sub)
                // Team contacts get a generic team subtitle; other contacts show their handle, or
                // an empty string when there is none.
                val team = if (contact.team) LocalizedStrings.getLocalizedString("search.team.generic") else null
                hits.add(
                    ContactHit(
                        contact,
                        if (team != null) LocalizedStrings.getLocalizedString("search.team", "team" to team) else handle ?: "",
                        score
                    )
                )
            }
            for (group in groups) {
                val score = matchScore(query, group.name, group.id) ?: continue
                hits.add(GroupHit(group, score))
            }
            // Contacts and groups are ranked together by score, and only the top 8 are kept.
            hits.sortedByDescending { it.score }.take(8)
        }
    }

    // limit = 2 keeps the first word apart from the whole remainder, which stays as one piece.
    val words = query.split(*charArrayOf(), limit = 2)
    // Argument after a command keyword typed as the first word.
    val commandArg = words.firstOrNull()
        ?.takeIf { word ->
            word.length >= 3 &&
                listOf("", "", "", "", "", "", "", "").any { it.startsWith(word) }
        }
        ?.let { words.getOrElse(1) { "" } }
    // Gives no results for an empty query. A command keyword with nothing after it gives up to 4
    // favourites. Otherwise contacts are ranked by name against the argument (or the whole query):
    // up to 4 after a keyword, else up to 6.
    val commands = when {
        query.isEmpty() -> emptyList()
        commandArg != null && commandArg.isEmpty() -> contacts.filter { it.favorite }.take(4)
        else -> {
            val needle = commandArg ?: query
            contacts
                .mapNotNull { command -> textScore(command.name, needle)?.let { command to it } }
                .sortedByDescending { it.second }
                .take(if (commandArg != null) 4 else 6)
                .map { it.first }
        }
    }
    // Argument after the user's own name or a self-reference keyword.
    val mentionArg = words.firstOrNull()?.let { word ->
        val ownName = normalize(myName)
        // The user's own name needs a first word of at least 2 characters, matched against the
        // normalized name or its transliteration; the other keywords need 3.
        if (word.length >= 2 &&
            (ownName.startsWith(word) || normalize(transliterate(myName)).startsWith(word))
        ) {
            words.getOrElse(1) { "" }
        } else if (word.length >= 3 && listOf("", "", "").any { it.startsWith(word) }) {
            words.getOrElse(1) { "" }
        } else {
            null
        }
    }
    // App names match at any query length, while descriptions only count from 3 characters on; at
    // most 4 apps are kept.
    val skills = if (query.isEmpty()) {
        emptyList()
    } else {
        InstalledApps.apps.filter {
            textScore(it.name, query) != null ||
                (query.length >= 3 && textScore(it.description ?: "", query) != null)
        }.take(4)
    }
    val contactKeys = contacts.map { it.sub }.toSet()
    // Remote people are shown only if they answered the current query. Anyone already in contacts
    // (matched by sub) is removed, and at most 5 are kept.
    val remoteMatches = if (remotePeopleQuery.value == query) {
        remotePeople.value.filter { !contactKeys.contains(it.sub) }.take(5)
    } else {
        emptyList()
    }
    // Without a command keyword only 2 commands are shown, though the full list still feeds
    // hasLocalResults and SearchResults.
    val visibleCommands = if (commandArg != null) commands else commands.take(2)
    // The same stale-result check as for remote people: results for an older query are hidden.
    val webHits = if (webQuery.value == query) webResults.value else emptyList()
    val placeHits = if (placesQuery.value == query) places.value else emptyList()
    // Hints show only when nothing matched, nothing is loading and the query is shorter than 3
    // characters.
    val showHints = localHits.isEmpty() && commands.isEmpty() && skills.isEmpty() &&
        remoteMatches.isEmpty() && mentionArg == null && webHits.isEmpty() && placeHits.isEmpty() &&
        !webLoading.value && !placesLoading.value && query.length < 3
    // A command or mention keyword counts as a local result even when it matched nothing. This
    // flag goes to searchWeb.
    val hasLocalResults = !(localHits.isEmpty() && commands.isEmpty() && skills.isEmpty() &&
        commandArg == null && mentionArg == null)

    LaunchedEffect(query) {
        searchWeb(query, hasLocalResults, context, queryState, webResults, webQuery, webLoading, webAnswer)
    }

    // Places are only searched for a submitted query of at least three characters.
    val placesTrigger = if (submittedQuery.value == query && query.length >= 3) query else ""
    // Editing the query after submitting changes the trigger value and restarts this effect, which
    // also cancels any place search still running.
    LaunchedEffect(placesTrigger) {
        searchPlaces(
            placesTrigger, query, context, places, placeClaim,
            placesQuery, placesLoading, placesMore, queryState
        )
    }

    // Bundles context, keyboard and onClose so that result rows only need to supply a URL and a
    // title.
    val openResult: (String, String) -> Unit = { url, title ->
        openSearchResult(context, keyboard, onClose, url, title)
    }
    // Scrolling past the 80dp threshold in the results area closes search.
    val overscroll = rememberDebouncer(true) { onClose() }

    // grown flips to true right after the first composition, so grow springs from 0 to 1 as an
    // entrance animation for the search bar.
    val grown = remember { mutableStateOf(false) }
    LaunchedEffect(Unit) { grown.value = true }
    val grow = animateFloatAsState(
        if (grown.value) 1f else 0f,
        spring(dampingRatio = 0.78f, stiffness = 420f),
        label = "search-grow"
    )
    // The translucent mode lets more of the underlying screen show: 45% against 94% background
    // opacity.
    val scrim = palette.background.copy(alpha = if (translucent) 0.45f else 0.94f)

    // A tap on the scrim outside the results hands the current raw text over to the Lira screen
    // through trackSearchClick.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(scrim)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null
            ) { trackSearchClick(keyboard, onClose, queryState.value) }
            .testTag("home-search")
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .imePadding()
        ) {
            // The results take all height above the search bar and receive the nested-scroll
            // overscroll trigger.
            BoxWithConstraints(
                Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .nestedScroll(overscroll)
            ) {
                SearchResults(
                    query, me, myName, trySuggestions, context, keyboard, onClose, open,
                    showHints, palette, mentionArg, visibleCommands, webHits, openResult,
                    placeHits, localHits, commands, skills, remoteMatches, pinned, webAnswer,
                    submittedQuery, queryState, nearNow, hasLocation, remotePeopleQuery,
                    placesMore, placesQuery, placesLoading, placeClaim
                )
            }
            // The bar sits last in the column, so imePadding keeps it just above the keyboard.
            BoxWithConstraints(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp)
                    .padding(top = 6.dp, bottom = 8.dp)
            ) {
                SearchBar(
                    grow, palette, context, permissionLauncher, trySuggestions, focusRequester,
                    localHits, query, keyboard, onClose, open, commandArg, commands, mentionArg,
                    queryState, submittedQuery
                )
            }
        }
    }
}

// ───── helpers ─────────────────────────────────────────────────────
@JvmStatic
fun trackSearchClick(keyboard: SoftwareKeyboardController?, onDone: () -> Unit, query: String) {
    // Trimming means "  hi " is sent as "hi", and whitespace-only text is not sent at all.
    val text = query.trim()
    // Search is torn down before the mode switch, so the Lira screen is already active when the
    // message is sent.
    SearchSession.close()
    keyboard?.hide()
    onDone()
    AppStateHolders.setScreen(AppMode.Lira)
    if (text.isNotEmpty()) {
        LiraManager.sendMessage(text)
    }
}

// Name matches count double; the secondary field only counts from three characters on.
@JvmStatic
fun matchScore(query: String, name: String, handle: String?): Int? {
    // Example: a name score of 3 becomes 6; with a query of 3 or more characters and a handle
    // score of 5, the result is max(6, 5) = 6. For a 2-character query the handle is ignored.
    val nameScore = (textScore(name, query) ?: 0) * 2
    var handleScore = 0
    if (query.length >= 3) {
        handleScore = textScore(handle ?: "", query) ?: 0
    }
    val best = max(nameScore, handleScore)
    // Returns null when both scores are zero or absent, so callers can skip the item with ?:
    // continue.
    return if (best > 0) best else null
}

@Composable
@JvmStatic
fun SearchHero(name: String) {
    val palette = LocalAppTheme.current

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 4.dp)
            .testTag("search-hero"),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A 44dp gradient badge sits beside the two text lines; the text column takes the
        // remaining width.
        GradientBadge(44.dp)
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text(
                LocalizedStrings.getLocalizedString("search.hero.title"),
                color = palette.text,
                style = TextStyle(
                    fontSize = 19.sp,
                    fontWeight = FontWeight(700),
                    fontFamily = LocalFontFamily.current,
                    letterSpacing = (-0.01).em
                )
            )
            // The subtitle string receives the user's name as its name argument.
            Text(
                LocalizedStrings.getLocalizedString("search.hero.sub", "name" to name),
                color = palette.textMuted,
                style = TextStyle(
                    fontSize = 13.sp,
                    fontWeight = FontWeight(500),
                    fontFamily = LocalFontFamily.current,
                    letterSpacing = 0.em
                )
            )
        }
    }
}

@Composable
@JvmStatic
fun TrySearchSection(suggestions: List<TrySuggestion>, onPick: (String) -> Unit) {
    // Renders nothing, not even the heading, when no category produced a suggestion.
    if (suggestions.isEmpty()) return
    val palette = LocalAppTheme.current
    val context = LocalContext.current
    // Animations are skipped when the system animator scale is off.
    val reduceMotion = remember {
        // A failed settings read counts as scale 1, so only an explicit 0 turns on reduced motion.
        runCatching {
            Settings.Global.getFloat(context.contentResolver, "animator_duration_scale", 1f)
        }.getOrDefault(1f) == 0f
    }
    // With reduced motion the items start revealed and skip their entrance. Otherwise revealed
    // starts false and the effect sets it to true once composed.
    val revealed = remember { mutableStateOf(reduceMotion) }
    LaunchedEffect(Unit) { revealed.value = true }
    // The 8dp entrance shift is converted to pixels for the current density before being passed
    // on.
    val shiftPx = with(LocalDensity.current) { 8.dp.toPx() }

    // Picking a suggestion passes only its title text to onPick.
    SectionTitle(
        LocalizedStrings.getLocalizedString("search.try"),
        Modifier.testTag("search-try"),
        searchTriesSection(suggestions, reduceMotion, shiftPx, revealed, { onPick(it.title) }, palette)
    )
}

@Composable
@JvmStatic
fun SectionTitle(
    text: String,
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit
) {
    val palette = LocalAppTheme.current
    // The content card uses 22dp corners, and the same shape is used for both clipping and the
    // border.
    val shape = RoundedCornerShape(22.dp)

    // A muted label sits 8dp above a bordered card that hosts content in a ColumnScope.
    Column(modifier, verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(
            text,
            Modifier.padding(horizontal = 4.dp),
            color = palette.textMuted,
            style = TextStyle(
                fontSize = 13.sp,
                fontWeight = FontWeight(500),
                fontFamily = LocalFontFamily.current,
                letterSpacing = 0.em
            ).copy(fontWeight = FontWeight.SemiBold)
        )
        Column(
            Modifier
                .fillMaxWidth()
                .clip(shape)
                .background(palette.card)
                .border(1.dp, palette.border, shape)
                .padding(vertical = 4.dp)
        ) {
            content()
        }
    }
}

@Composable
@JvmStatic
fun SuggestionsSection(
    contacts: List<Person>,
    onPick: (Person) -> Unit
) {
    val palette = LocalAppTheme.current
    // Uses 28dp corners, rounder than SectionTitle's 22dp card.
    val shape = RoundedCornerShape(28.dp)

    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(
            LocalizedStrings.getLocalizedString("search.suggestions"),
            Modifier.padding(horizontal = 4.dp),
            color = palette.textMuted,
            style = TextStyle(
                fontSize = 13.sp,
                fontWeight = FontWeight(500),
                fontFamily = LocalFontFamily.current,
                letterSpacing = 0.em
            ).copy(fontWeight = FontWeight.SemiBold)
        )
        Column(
            Modifier
                .fillMaxWidth()
                .clip(shape)
                .background(palette.card)
                .border(1.dp, palette.border, shape)
                .padding(horizontal = 8.dp, vertical = 16.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            // Contacts are laid out four per row: 6 contacts give a row of 4 and a row of 2.
            for (row in contacts.chunked(4)) {
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    for (contact in row) {
                        Column(
                            Modifier
                                .weight(1f)
                                .clip(RoundedCornerShape(14.dp))
                                .clickable { onPick(contact) }
                                .testTag("search-suggest-" + contact.sub),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            // Each cell shows an avatar above a one-line ellipsized name, and the
                            // whole cell is the tap target.
                            AppComponents.AvatarOrb(contact.name, contact.sub, false)
                            Spacer(Modifier.height(6.dp))
                            Text(
                                contact.name,
                                color = palette.text,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                                style = TextStyle(
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight(500),
                                    fontFamily = LocalFontFamily.current,
                                    letterSpacing = 0.em
                                )
                            )
                        }
                    }
                    // Pad short rows so every cell keeps a quarter of the width.
                    repeat(4 - row.size) {
                        Spacer(Modifier.weight(1f))
                    }
                }
            }
        }
    }
}

@JvmStatic
fun onSuggestionSelected(
    open: (Person) -> Unit,
    keyboard: SoftwareKeyboardController?,
    onClose: () -> Unit,
    contact: Person
) {
    // Search is closed before open runs, so the contact opens with the search screen already
    // dismissed.
    SearchSession.close()
    keyboard?.hide()
    onClose()
    open(contact)
}

// Nested-scroll connection that calls [fire] past an 80dp threshold.
@Composable
@JvmStatic
fun rememberDebouncer(
    enabled: Boolean,
    fire: () -> Unit
): OverscrollTrigger {
    // The 80dp threshold is converted to pixels for the current density.
    val thresholdPx = with(LocalDensity.current) { 80.dp.toPx() }
    // Both values are kept in updated state, so the remembered trigger always calls the latest
    // fire and reads the latest enabled.
    val currentFire = rememberUpdatedState(fire)
    val currentEnabled = rememberUpdatedState(enabled)
    // The trigger is rebuilt only when the pixel threshold changes; new lambdas or flags alone
    // reuse the existing one.
    return remember(thresholdPx) {
        OverscrollTrigger(thresholdPx) {
            // enabled is checked when the threshold is crossed, not when the trigger was created.
            if (currentEnabled.value) currentFire.value()
        }
    }
}
}
