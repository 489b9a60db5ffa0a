/*
 * Compose screens for a vibe store: the searchable listing, a single vibe's detail page, an author
 * page, and the row, header and divider pieces they share. StoreScreen seeds StoreApi's context
 * and its hidden-entries map from preferences, then starts listing and search loads in
 * LaunchedEffect blocks keyed on their inputs. Take actions from rows go through takeVibe with a
 * shared busy set and failure message. VibeScreen and AuthorScreen load through rememberLoad,
 * keyed on the id or handle, a reload counter and whether the session holds an access token, so
 * bumping the counter or signing in or out starts a new load. The helpers at the end do
 * coroutine-context element arithmetic, build an icon once and cache it in a field, and run
 * lookups on the IO dispatcher.
 */
package app.ui

import app.ui2.createTextStyle
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.materialIcon
import androidx.compose.material.icons.materialPath
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.invite.DalnetorSession
import app.studio.AuthorInfo
import app.studio.ListingsLoader
import app.studio.ResultHolder
import app.studio.StatusSyncJob
import app.studio.StoreApi
import app.studio.VibeCard
import app.studio.VibeDetails
import app.ui2.AppSurface
import app.ui2.AppComponents.caption as CaptionText
import app.ui2.AppComponents.labelLarge as LabelText
import app.ui2.LocalAppTheme
import app.ui2.LocalFontFamily
import app.ui2.SearchField
import app.ui2.AppComponents.SectionCard
import app.ui2.AppComponents.UppercaseLabel as SectionTitle
import app.ui2.createTextStyle as textStyleOf
import app.ui3.InstalledApps
import app.studio.installVibe
import app.ui3.VibeManifest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

object StoreScreens {
    /**
     * Stays null until chatBubbleOutlineIcon first runs, then holds the built vector for every
     * later call.
     */
    var chatBubbleOutlineCache: ImageVector? = null

    @Composable
    fun AuthorSection(author: AuthorInfo, vibes: ArrayList<VibeCard>) {
        val colors = LocalAppTheme.current
        val following = StoreApi.followed.value.contains(author.profile.handle)
        val onToggleFollow = { toggleFollow(author) }
        SectionTitle(LocalizedStrings.getLocalizedString("\u0410\u0432\u0442\u043e\u0440"))
        SectionCard {
            AuthorCard(onToggleFollow, vibes, colors, author, following)
        }
        // The muted hint appears only when the user already follows this author and the vibes list
        // is empty.
        if (following && vibes.isEmpty()) {
            Text(
                text = LocalizedStrings.getLocalizedString("\u041d\u043e\u0432\u043e\u0435 \u043e\u0442 \u0430\u0432\u0442\u043e\u0440\u0430 \u043f\u0440\u0438\u0434\u0451\u0442 \u0432 \u00ab\u041c\u044b\u00bb"),
                modifier = Modifier.padding(horizontal = 4.dp),
                color = colors.textMuted,
                style = TextStyle(
                    fontSize = 13.sp,
                    fontWeight = FontWeight(500),
                    fontFamily = LocalFontFamily.current,
                    letterSpacing = 0.em,
                ),
            )
        }
    }

    @Composable
    @JvmStatic
    fun StoreRow(card: VibeCard, owned: Boolean, busy: Boolean, onAction: () -> Unit, onClick: () -> Unit) {
        val description = card.description
        val colors = LocalAppTheme.current
        // clickable comes before padding, so the 12dp padding is part of the tap area. The test
        // tag joins a prefix and the card id, so id "abc" gives "store-row-abc".
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onClick)
                .padding(12.dp)
                .testTag("store-row-" + card.id),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            VibeIcon(card.iconKey(), card.icon, 44.dp)
            Spacer(Modifier.width(12.dp))
            // weight(1f) gives the text column whatever width the icon and button leave, so a long
            // title is cut to one line with an ellipsis and does not push the button off.
            Column(Modifier.weight(1f)) {
                Text(
                    text = card.title,
                    color = colors.text,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = TextStyle(
                        fontSize = 17.sp,
                        fontWeight = FontWeight(600),
                        fontFamily = LocalFontFamily.current,
                        letterSpacing = 0.em,
                    ),
                )
                // A blank description, including one made only of spaces, shows no line at all, so
                // the row shrinks to the title and any price line.
                if (!description.isBlank()) {
                    Text(
                        text = description,
                        color = colors.textMuted,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                        style = createTextStyle(CaptionText),
                    )
                }
                // A null price hides the pricing line. Otherwise isPaid chooses between the paid
                // label and the currently-free label.
                if (card.price != null) {
                    Text(
                        text = if (card.isPaid) LocalizedStrings.getLocalizedString("\u041f\u043b\u0430\u0442\u043d\u044b\u0439")
                        else LocalizedStrings.getLocalizedString("\u041f\u043e\u043a\u0430 \u0431\u0435\u0441\u043f\u043b\u0430\u0442\u043d\u043e"),
                        color = colors.accent,
                        style = createTextStyle(CaptionText),
                    )
                }
            }
            Spacer(Modifier.width(10.dp))
            // While busy is true the button shows an ellipsis whatever owned is, but onAction
            // stays attached.
            PrimaryButton(
                if (busy) "\u2026"
                else if (owned) LocalizedStrings.getLocalizedString("\u041e\u0442\u043a\u0440\u044b\u0442\u044c")
                else LocalizedStrings.getLocalizedString("\u0412\u0437\u044f\u0442\u044c"),
                onClick = onAction,
            )
        }
    }

    @Composable
    @JvmStatic
    fun AuthorScreen(handle: String) {
        val colors = LocalAppTheme.current
        val context = LocalContext.current
        val reloads = remember { mutableIntStateOf(0) }
        val state = rememberLoad(handle, reloads.intValue, DalnetorSession.accessToken.value != null) { loadAuthor(handle) }
        ScreenScaffold {
            AuthorPage(state, colors, reloads, context)
        }
    }

    @Composable
    @JvmStatic
    fun RowDivider() {
        HorizontalDivider(
            modifier = Modifier.padding(start = 68.dp),
            color = LocalAppTheme.current.divider,
        )
    }

    @Composable
    @JvmStatic
    fun SectionHeader(icon: ImageVector, title: String, subtitle: String?) {
        val colors = LocalAppTheme.current
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 14.dp, vertical = 11.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                modifier = Modifier
                    .size(30.dp)
                    .clip(RoundedCornerShape(9.dp))
                    .background(colors.accent.copy(alpha = 0.16f)),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    imageVector = icon,
                    contentDescription = null,
                    modifier = Modifier.size(17.dp),
                    tint = colors.accent,
                )
            }
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f)) {
                Text(
                    text = title,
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
                        text = subtitle,
                        color = colors.textMuted,
                        style = TextStyle(
                            fontSize = 13.sp,
                            fontWeight = FontWeight(500),
                            fontFamily = LocalFontFamily.current,
                            letterSpacing = 0.em,
                        ),
                    )
                }
            }
        }
    }

    @Composable
    fun StoreSearchField(query: String, onQueryChange: (String) -> Unit) {
        SearchField(
            query,
            onQueryChange,
            LocalizedStrings.getLocalizedString("\u041d\u0430\u0439\u0442\u0438 \u043f\u043e \u0434\u0435\u043b\u0443 \u0438\u043b\u0438 \u0438\u043c\u0435\u043d\u0438"),
            null,
            0f,
            "store-search",
            null,
            false,
            null,
            { onQueryChange("") },
        )
    }

    @Composable
    @JvmStatic
    fun StoreScreen(
        installed: ArrayList<VibeManifest>,
        open: (String) -> Unit,
        build: () -> Unit,
        remove: (VibeManifest) -> Unit,
    ) {
        val colors = LocalAppTheme.current
        val context = LocalContext.current

        // Load the hidden ("gone") entries once; each is stored as "id\ttitle".
        remember {
            // Only the first StoreScreen sets StoreApi.context. It stores the application context,
            // which outlives this screen's activity.
            if (StoreApi.context == null) {
                StoreApi.context = context.applicationContext
            }
            val stored = StoreApi.prefs().getStringSet("gone", emptySet())!!
            StoreApi.gone.value = stored.mapNotNull { entry ->
                val parts = entry.split('\t')
                // Splitting on tab keeps only entries with exactly one tab, so "v1\tNotes" becomes
                // ("v1", "Notes") and anything with zero or two tabs is dropped. If an id repeats,
                // toMap keeps the last pair.
                if (parts.size == 2) parts[0] to parts[1] else null
            }.toMap()
            // The block's value is never used. Wrapping the work in remember makes it run once
            // when the screen enters composition and not on each recomposition.
            true
        }

        val installedIds = installed.map { it.id }
        // Keyed on the list of ids, not the manifests, so the listings reload when a vibe is
        // installed or removed but not when other manifest fields change.
        LaunchedEffect(installedIds) {
            ListingsLoader(installed).load()
        }

        val picked = remember { mutableStateOf<VibeManifest?>(null) }
        val query = rememberSaveable { mutableStateOf("") }
        val category = rememberSaveable { mutableStateOf("") }
        val reloads = remember { mutableIntStateOf(0) }
        val results = remember { mutableStateOf<ResultHolder?>(null) }
        // Starts equal to the current query. StatusSyncJob gets this holder too, so it can track
        // which query the shown results belong to.
        val shownQuery = remember { mutableStateOf(query.value) }

        // Any change in query, category or reload counter cancels the running StatusSyncJob and
        // starts a new one. A fast typist's earlier searches are abandoned, not queued.
        LaunchedEffect(query.value, category.value, reloads.intValue) {
            StatusSyncJob(query as MutableState<String?>, shownQuery as MutableState<String?>, results, category as MutableState<Any?>)()
        }

        val scope = rememberCoroutineScope()
        // Holds the ids of vibes whose take action is in progress. takeVibe receives this holder
        // along with failure, so several rows can be busy at once.
        val busy = remember { mutableStateOf(emptySet<String>()) }
        val failure = remember { mutableStateOf<String?>(null) }
        val take: (VibeCard) -> Unit = { card -> takeVibe(open, scope, busy, failure, card) }

        AppSurface {
            StoreContent(colors, query, category, build, installed, results, reloads, take, busy, failure, open, picked)
        }

        val shown = picked.value
        // The dialog appears while a manifest is picked. Dismissing it sets picked back to null,
        // and InstalledVibeActions gets the same holder so its actions can close it as well.
        if (shown != null) {
            AlertDialog(
                onDismissRequest = { picked.value = null },
                confirmButton = {},
                text = { InstalledVibeActions(shown, remove, open, picked) },
                containerColor = colors.background,
            )
        }
    }

    @Composable
    fun VibeDetailsBody(details: VibeDetails, onReport: () -> Unit) {
        val colors = LocalAppTheme.current
        val card = details.card
        val remixCount = details.remixCount
        val installCount = details.installCount
        val description = card.description
        val author = details.author
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 4.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            val icon = card.icon
            VibeIcon(card.iconKey(), icon, 76.dp)
            Spacer(Modifier.height(2.dp))
            Text(
                text = card.title,
                color = colors.text,
                textAlign = TextAlign.Center,
                style = TextStyle(
                    fontSize = 24.sp,
                    fontWeight = FontWeight(800),
                    fontFamily = LocalFontFamily.current,
                    letterSpacing = (-0.02).em,
                ),
            )
            // The loaded author profile's handle wins. Without a profile it falls back to the
            // card's own author handle, and if both are null the attribution line is skipped.
            val handle = if (author != null) author.profile.handle else card.author?.handle
            if (handle != null) {
                val source = details.remixOf?.title
                // For a remix, the template's {0} slot gets "@"+handle and {1} gets the source
                // title. Without a remix source the line is just "@"+handle.
                val line = if (source != null) {
                    LocalizedStrings.getLocalizedString("{0} \u00b7 \u0440\u0435\u043c\u0438\u043a\u0441 \u00ab{1}\u00bb", "@" + handle, source)
                } else {
                    "@" + handle
                }
                Text(
                    text = line,
                    color = colors.textMuted,
                    textAlign = TextAlign.Center,
                    style = TextStyle(
                        fontSize = 13.sp,
                        fontWeight = FontWeight(500),
                        fontFamily = LocalFontFamily.current,
                        letterSpacing = 0.em,
                    ),
                )
            }
            // The badge chip appears only when iconBadgeText yields text for this icon. Its click
            // lambda does nothing.
            val badge = iconBadgeText(icon)
            if (badge != null) {
                BadgeChip(badge, iconBadgeColor(icon), {})
            }
        }
        // The stats row is shown only when at least one count is positive. Each cell has weight 1,
        // so a single cell spans the row and two cells split it evenly.
        if (installCount > 0 || remixCount > 0) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
            ) {
                if (installCount > 0) {
                    StatCell(
                        installCount,
                        LocalizedStrings.getLocalizedString("\u043f\u043e\u0441\u0442\u0430\u0432\u0438\u043b\u0438"),
                        Modifier.weight(1f),
                    )
                }
                if (remixCount > 0) {
                    // plural gets the count and a template holding three word forms separated by
                    // '|'. Unlike the installs label, this label changes with the number.
                    StatCell(
                        remixCount,
                        plural(remixCount, "\u0440\u0435\u043c\u0438\u043a\u0441|\u0440\u0435\u043c\u0438\u043a\u0441\u0430|\u0440\u0435\u043c\u0438\u043a\u0441\u043e\u0432"),
                        Modifier.weight(1f),
                    )
                }
            }
        }
        if (!description.isBlank()) {
            Text(
                text = description,
                color = colors.text,
                style = TextStyle(
                    fontSize = 17.sp,
                    fontWeight = FontWeight(400),
                    fontFamily = LocalFontFamily.current,
                    letterSpacing = 0.em,
                ),
            )
        }
        // Price labels, in order: not paid gives the free label; paid and purchased gives the
        // owned-everywhere label; paid but not purchased gives the paid label.
        if (card.price != null) {
            Text(
                text = if (!card.isPaid) LocalizedStrings.getLocalizedString("\u041f\u043e\u043a\u0430 \u0431\u0435\u0441\u043f\u043b\u0430\u0442\u043d\u043e")
                else if (details.purchased) LocalizedStrings.getLocalizedString("\u041a\u0443\u043f\u043b\u0435\u043d\u043e \u2014 \u0432\u0430\u0448 \u043d\u0430 \u0432\u0441\u0435\u0445 \u0442\u0435\u043b\u0435\u0444\u043e\u043d\u0430\u0445")
                else LocalizedStrings.getLocalizedString("\u041f\u043b\u0430\u0442\u043d\u044b\u0439 \u0432\u0430\u0439\u0431"),
                color = colors.accent,
                style = createTextStyle(LabelText),
            )
        }
        SectionTitle(LocalizedStrings.getLocalizedString("\u0427\u0442\u043e \u043f\u0440\u043e\u0441\u0438\u0442"))
        SectionCard {
            PermissionList(details, colors)
        }
        if (author != null) {
            AuthorSection(author, details.authorVibes)
        }
        // The report link shows only while details.report is null, so once a report exists it
        // disappears. heightIn(min = 44.dp) keeps the tap target at least 44dp tall.
        if (details.report == null) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 44.dp)
                    .clickable(onClick = onReport)
                    .testTag("store-report"),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    imageVector = reportIcon(),
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = colors.textMuted,
                )
                Spacer(Modifier.width(6.dp))
                Text(
                    text = LocalizedStrings.getLocalizedString("\u041f\u043e\u0436\u0430\u043b\u043e\u0432\u0430\u0442\u044c\u0441\u044f"),
                    color = colors.textMuted,
                    style = createTextStyle(LabelText),
                )
            }
        }
    }

    @Composable
    @JvmStatic
    fun VibeScreen(id: String, open: (String) -> Unit, remix: (String) -> Unit) {
        val colors = LocalAppTheme.current
        val context = LocalContext.current
        val reloads = remember { mutableIntStateOf(0) }
        val state = rememberLoad(id, reloads.intValue, DalnetorSession.accessToken.value != null) { loadVibe(id) }
        val details = state.value?.data
        val scope = rememberCoroutineScope()
        val busy = remember { mutableStateOf(false) }
        val error = remember { mutableStateOf<String?>(null) }
        val reporting = remember { mutableStateOf(false) }
        val installed = findInstalled(id)
        if (reporting.value) {
            // The dialog title falls back from the loaded card title to the installed manifest
            // title and then to an empty string, so a report can open before details arrive.
            val title = if (details != null) details.card.title else installed?.title ?: ""
            ReportDialog(id, title, { reporting.value = false })
        }
        val header: @Composable () -> Unit = { VibeTopBar(details, context) }
        // With no footer, ScreenScaffold gets a null bottom bar while loading or after a failed
        // load, so no action buttons appear until details exist.
        val footer: (@Composable () -> Unit)? = if (details == null) {
            null
        } else {
            { VibeActionBar(details, error, colors, scope, id, remix, busy, installed, open) }
        }
        ScreenScaffold(topBar = header, bottomBar = footer) {
            VibeContent(installed, remix, open, details, state, colors, reloads, reporting)
        }
    }

    /**
     * Does the element-level lookup of a coroutine context: an element is a context of one entry,
     * so it returns itself when the key matches and null otherwise.
     */
    fun elementGet(element: CoroutineContext.Element, key: CoroutineContext.Key<*>): CoroutineContext.Element? {
        if (element.key == key) {
            return element
        }
        return null
    }

    /**
     * Builds the vector on the first call and reuses the cached instance after that. The first
     * subpath draws the outer bubble with a tail at the lower left. The second, drawn inside it,
     * leaves an outline.
     */
    fun chatBubbleOutlineIcon(): ImageVector {
        val cached = chatBubbleOutlineCache
        if (cached != null) {
            return cached
        }
        val icon = materialIcon(name = "Outlined.ChatBubbleOutline") {
            materialPath {
                moveTo(20f, 2f)
                lineTo(4f, 2f)
                curveToRelative(-1.1f, 0f, -2f, 0.9f, -2f, 2f)
                verticalLineToRelative(18f)
                lineToRelative(4f, -4f)
                horizontalLineToRelative(14f)
                curveToRelative(1.1f, 0f, 2f, -0.9f, 2f, -2f)
                lineTo(22f, 4f)
                curveToRelative(0f, -1.1f, -0.9f, -2f, -2f, -2f)
                close()
                moveTo(20f, 16f)
                lineTo(6f, 16f)
                lineToRelative(-2f, 2f)
                lineTo(4f, 4f)
                horizontalLineToRelative(16f)
                verticalLineToRelative(12f)
                close()
            }
        }
        chatBubbleOutlineCache = icon
        return icon
    }

    /**
     * Runs StoreApi.details on the IO dispatcher so the lookup stays off the caller's thread. The
     * result type is Any?, so callers must cast it.
     */
    suspend fun fetchVibe(id: String): Any? = withContext(Dispatchers.IO) {
        StoreApi.details(id)
    }

    /**
     * Scans every installed manifest in InstalledApps.all() order and returns the first exact id
     * match, or null when none is installed.
     */
    fun findInstalled(id: String): VibeManifest? =
        InstalledApps.all().firstOrNull { it.id.equals(id) }

    /**
     * Removing the element's own key leaves EmptyCoroutineContext. Any other key leaves the
     * element as it is.
     */
    fun elementMinusKey(element: CoroutineContext.Element, key: CoroutineContext.Key<*>): CoroutineContext =
        if (element.key == key) EmptyCoroutineContext else element

    /**
     * Adding an empty context returns the element itself with no new object made. Otherwise it
     * defers to the standard plus, where entries in context replace ones with the same key.
     */
    fun elementPlus(element: CoroutineContext.Element, context: CoroutineContext): CoroutineContext {
        if (context === EmptyCoroutineContext) {
            return element
        }
        return element.plus(context)
    }

    /** Installs the store vibe [id] (its files and manifest) off the main thread; the installed manifest. */
    suspend fun loadInBackground(id: String): VibeManifest = installVibe(id)
}
