package app.ui

import java.net.HttpURLConnection
import androidx.compose.ui.platform.LocalContext
import app.studio.ProfileException
import it.dalnetor.app.DalnetorAccount
import android.content.Context
import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Flag
import androidx.compose.material.icons.outlined.Share
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.family.FamilyUtils
import app.invite.ActionTask
import app.onboarding.ActionInvoker
import app.shop.ShopTasks
import app.studio.AuthorInfo
import app.studio.CreatorProfile
import app.studio.Fork
import app.studio.Person
import app.studio.RemixJob
import app.family.ui.CardRenderer
import app.family.ui.UnitInvokeLambda
import app.home.AppStateHolders
import app.studio.ReportSheet
import app.studio.ResultHolder
import app.studio.StoreApi
import app.studio.StoreCache
import app.studio.Vibe
import app.studio.VibeCard
import app.ui2.AppComponents
import app.ui2.ColorPalette
import app.ui2.Dimens
import app.ui2.GradientColors
import app.ui2.LocalAppTheme
import app.ui2.createTextStyle
import app.invite.DalnetorSession
import app.ui3.DialogButtonContent
import app.ui3.InstalledApps
import app.ui3.VibeManifest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// The store screens (StoreScreens.kt) speak of the store models under their own names; these map
// them onto app.studio's models and write the parts of the screens that the file hands its states to.

// ---- the store models under the screens' names ----

val VibeCard.id: String get() = vibeId
val VibeCard.title: String get() = name
val VibeCard.description: String get() = tagline
val VibeCard.isPaid: Boolean get() = payable

/** The card's sphere key (s1..s8, sx, sg): it picks the badge's tint. */
fun VibeCard.iconKey(): String = sphere

val AuthorInfo.profile: Person get() = person
val Vibe.remixCount: Int get() = remixes
val Vibe.installCount: Int get() = installs
val Vibe.remixOf: Fork? get() = forkOf
val Fork.title: String? get() = name

/** A paid vibe the user owns is bought. */
val Vibe.purchased: Boolean get() = owned
val Vibe.authorVibes: ArrayList<VibeCard> get() = more

/** The moderation review of the vibe; a vibe under review takes no further reports. */
val Vibe.report: String? get() = review
val VibeManifest.title: String get() = name

/** The authors the user follows (handles). */
val StoreApi.followed: MutableState<Set<String>> get() = StoreApi.followsState

/** Installed vibes the store no longer has: vibe id -> who removed it. */
val StoreApi.gone: MutableState<Map<String, String>> get() = StoreApi.hiddenState

/** The store client's application context (null until set). */
var StoreApi.context: Context?
    get() = StoreCache.appContext
    set(value) {
        StoreCache.appContext = value
    }

/** The store page of vibe [id] (GET vibes/{id}). */
fun StoreApi.details(id: String): Vibe = loadVibe(id)

internal fun InstalledApps.all(): List<VibeManifest> = apps

/** The store page of vibe [id]. */
fun loadVibe(id: String): Vibe = ActionInvoker(id, 6).invoke() as Vibe

/** The creator page of [handle]. */
fun loadAuthor(handle: String): CreatorProfile = ActionInvoker(handle, 5).invoke() as CreatorProfile

/** [load] off the main thread, again when one of [keys] changes (see rememberResult). */
@Composable
fun <T> rememberLoad(vararg keys: Any?, load: suspend () -> T): State<LoadResult<T>?> = rememberResult(*keys, load = load)

/** Russian plural: [forms] are the forms for 1, 2-4 and 5+ separated by '|'. */
fun plural(count: Int, forms: String): String = LocalizedStrings.getPluralString(count, forms)

fun reportIcon(): ImageVector = Icons.Outlined.Flag

/** The text of a vibe icon that is not one of the app's glyphs (an emoji), shown as a chip. */
fun iconBadgeText(icon: String?): String? = icon?.takeIf { !it.startsWith("glyph:") && it.isNotBlank() }

@Composable
fun iconBadgeColor(@Suppress("UNUSED_PARAMETER") icon: String?): Color = LocalAppTheme.current.accent

private fun sphereTint(sphere: String): Color =
    (GradientColors.byTone[sphere] ?: GradientColors.byTone.getValue("sg")).first

/** A vibe's glyph ([icon] "glyph:<name>") on the tint of its sphere [key]. */
@Composable
fun VibeIcon(key: String, icon: String?, size: Dp) {
    AppComponents.VibeBadge(StoreApi.glyphName(icon), sphereTint(key), size)
}

/** The small accent button at the end of a store row. */
@Composable
internal fun PrimaryButton(text: String, onClick: () -> Unit) {
    val colors = LocalAppTheme.current
    AppComponents.PillButton(text, colors.accentInk, colors.accent, onClick = onClick)
}

@Composable
fun BadgeChip(text: String, color: Color, onClick: () -> Unit) {
    AppComponents.PillButton(text, color, color.copy(alpha = 0.14f), onClick = onClick)
}

/** A count over its label, centered in its cell. */
@Composable
fun StatCell(count: Int, label: String, modifier: Modifier) {
    val colors = LocalAppTheme.current
    Column(modifier.padding(vertical = 6.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(count.toString(), color = colors.text, style = createTextStyle(AppComponents.headingSmall))
        Text(label, color = colors.textMuted, textAlign = TextAlign.Center, style = createTextStyle(AppComponents.caption))
    }
}

/** A page: the optional [topBar], the scrolling [content] with the screen padding, the optional [bottomBar]. */
@Composable
fun ScreenScaffold(
    topBar: (@Composable () -> Unit)? = null,
    bottomBar: (@Composable () -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    Column(Modifier.fillMaxSize().background(LocalAppTheme.current.background)) {
        topBar?.invoke()
        Column(
            Modifier.fillMaxWidth().weight(1f).verticalScroll(rememberScrollState()).padding(horizontal = Dimens.screenPadding),
            verticalArrangement = Arrangement.spacedBy(14.dp),
            content = content,
        )
        bottomBar?.invoke()
    }
}

/** Follows [author] or stops following (kept on the device). */
fun toggleFollow(author: AuthorInfo) {
    val handle = author.person.handle
    StoreApi.unlock(handle, !StoreApi.followsState.value.contains(handle))
}

/** Installs [card] and opens it; the card is busy meanwhile, a failure lands in [failure]. */
fun takeVibe(
    open: (String) -> Unit,
    scope: CoroutineScope,
    busy: MutableState<Set<String>>,
    failure: MutableState<String?>,
    card: VibeCard,
) {
    if (card.vibeId in busy.value) return
    busy.value = busy.value + card.vibeId
    failure.value = null
    scope.launch {
        runCatching { StoreScreens.loadInBackground(card.vibeId) }
            .onSuccess { open(it.id) }
            .onFailure { failure.value = LocalizedStrings.getLocalizedString("«{0}» не встал: {1}", card.name, it.errorMessage()) }
        busy.value = busy.value - card.vibeId
    }
}

// ---- the store page ----

/** The store: search, sphere filter, the user's vibes, what the store found, and "build your own". */
@Composable
fun StoreContent(
    colors: ColorPalette,
    query: MutableState<String>,
    category: MutableState<String>,
    build: () -> Unit,
    installed: ArrayList<VibeManifest>,
    results: MutableState<ResultHolder?>,
    reloads: MutableIntState,
    take: (VibeCard) -> Unit,
    busy: MutableState<Set<String>>,
    failure: MutableState<String?>,
    open: (String) -> Unit,
    picked: MutableState<VibeManifest?>,
) {
    Column(
        // The bottom room lets the last row scroll clear of the avatar over the tab bar (SettingsEntry).
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = Dimens.screenPadding).padding(top = 12.dp, bottom = Dimens.tabBarHeight + Dimens.avatar)
            .testTag("store"),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(LocalizedStrings.getLocalizedString("Store"), Modifier.weight(1f), color = colors.text, style = createTextStyle(AppComponents.title))
            // The author's own studio: their store profile, listings and stats (ShopTasks 4).
            AppComponents.TextLink(LocalizedStrings.getLocalizedString("Мой профиль"), Modifier.testTag("store-profile"), ShopTasks(4) as () -> Unit)
        }
        StoreScreens.StoreSearchField(query.value) { query.value = it }
        Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            for (key in listOf("") + FamilyUtils.defaultSpheres().map { it.key }) {
                val label = if (key.isEmpty()) LocalizedStrings.getLocalizedString("Все") else sphereName(key)
                val selected = category.value == key
                AppComponents.PillButton(
                    label,
                    if (selected) colors.accentInk else colors.text,
                    if (selected) colors.accent else colors.surface2,
                    Modifier.testTag("store-category-" + key.ifEmpty { "all" }),
                ) { category.value = key }
            }
        }
        val error = failure.value
        if (error != null) {
            Text(error, Modifier.clickable { failure.value = null }.testTag("store-error"), color = colors.bad, style = createTextStyle(AppComponents.bodySmall))
        }
        if (installed.isNotEmpty() && query.value.isBlank()) {
            AppComponents.SectionCard(LocalizedStrings.getLocalizedString("Ваши")) {
                installed.forEachIndexed { index, manifest ->
                    if (index > 0) StoreScreens.RowDivider()
                    InstalledRow(manifest, colors) { picked.value = manifest }
                }
            }
        }
        // The count of new fix requests on the user's vibes; a tap shows them (DialogButtonContent 2).
        if (DalnetorSession.isLoggedIn()) DialogButtonContent.reportCard(this, currentComposer, 0)
        // A failed search finds nothing (ResultHolder: the list, or only the error).
        val found = results.value?.let { (it.state ?: emptyList<VibeCard>()) as List<VibeCard> }
        when {
            found == null -> AppComponents.LoadingIndicator(Modifier.fillMaxWidth())
            found.isEmpty() -> Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                Text(LocalizedStrings.getLocalizedString("Ничего не нашлось"), color = colors.textMuted, style = createTextStyle(AppComponents.body))
                AppComponents.TextLink(LocalizedStrings.getLocalizedString("Повторить"), Modifier.testTag("store-retry")) { reloads.intValue++ }
            }
            else -> AppComponents.SectionCard {
                found.forEachIndexed { index, card ->
                    if (index > 0) StoreScreens.RowDivider()
                    val owned = installed.any { it.id == card.vibeId }
                    val action = { if (owned) open(card.vibeId) else take(card) }
                    StoreScreens.StoreRow(card, owned, card.vibeId in busy.value, action, action)
                }
            }
        }
        AppComponents.PrimaryButton(LocalizedStrings.getLocalizedString("Собрать свой"), true, Modifier.testTag("store-build"), build)
        Spacer(Modifier.height(12.dp))
    }
}

private fun sphereName(key: String): String =
    app.onboarding.OnboardingData.helper?.findSphere(key)?.let { LocalizedStrings.pickLocalizedValue(it.name) } ?: key

/** One of the user's vibes: badge, name, and the store's note when the store no longer has it. */
@Composable
private fun InstalledRow(manifest: VibeManifest, colors: ColorPalette, onClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(12.dp).testTag("store-installed-" + manifest.id),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        VibeIcon(manifest.sphere, manifest.icon, 44.dp)
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text(manifest.name, color = colors.text, style = createTextStyle(AppComponents.labelLarge))
            if (StoreApi.hiddenState.value.containsKey(manifest.id)) {
                Text(LocalizedStrings.getLocalizedString("Снят из Store"), color = colors.textMuted, style = createTextStyle(AppComponents.caption))
            }
        }
    }
}

/** The dialog of one of the user's vibes: open it or remove it. */
@Composable
fun InstalledVibeActions(
    shown: VibeManifest,
    remove: (VibeManifest) -> Unit,
    open: (String) -> Unit,
    picked: MutableState<VibeManifest?>,
) {
    val colors = LocalAppTheme.current
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        val by = StoreApi.hiddenState.value[shown.id]
        if (by != null) {
            // Taken off the Store: the store-gone card (CardRenderer 15, by whom), remade as one's own in the
            // builder (UnitInvokeLambda 5 words its prompt) or opened as it is.
            val remake = UnitInvokeLambda({ prompt: Any? -> picked.value = null; AppStateHolders.setMessage(prompt as String) }, shown, 5)
            CardRenderer(15, colors, by, remake, { picked.value = null; open(shown.id) }, shown.name)(this, currentComposer, 0)
        } else {
            Text(shown.name, color = colors.text, style = createTextStyle(AppComponents.titleMedium))
            AppComponents.PrimaryButton(LocalizedStrings.getLocalizedString("Открыть"), false, Modifier.testTag("store-open")) {
                picked.value = null
                open(shown.id)
            }
        }
        AppComponents.PrimaryButton(LocalizedStrings.getLocalizedString("Удалить"), true, Modifier.testTag("store-remove")) {
            picked.value = null
            remove(shown)
        }
    }
}

// ---- the creator page ----

/** The author block of a vibe page: who made it, their counts, follow, their other vibes. */
@Composable
fun AuthorCard(onToggleFollow: () -> Unit, vibes: ArrayList<VibeCard>, colors: ColorPalette, author: AuthorInfo, following: Boolean) {
    // A tap on the author opens their page (ActionTask 21: a creator link).
    Row(Modifier.fillMaxWidth().clickable(onClick = ActionTask(21, author) as () -> Unit).padding(12.dp).testTag("store-author"), verticalAlignment = Alignment.CenterVertically) {
        AppComponents.AvatarOrb(author.person.name, author.person.handle)
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text(author.person.name, color = colors.text, style = createTextStyle(AppComponents.labelLarge))
            Text(
                "@" + author.person.handle + " · " + plural(author.vibesCount, "{n} вайб|{n} вайба|{n} вайбов"),
                color = colors.textMuted, style = createTextStyle(AppComponents.caption),
            )
        }
        AppComponents.PillButton(
            if (following) LocalizedStrings.getLocalizedString("Вы подписаны") else LocalizedStrings.getLocalizedString("Подписаться"),
            if (following) colors.text else colors.accentInk,
            if (following) colors.surface2 else colors.accent,
            Modifier.testTag("store-follow"),
            onToggleFollow,
        )
    }
    for (card in vibes) {
        HorizontalDivider(Modifier.padding(start = 68.dp), color = colors.divider)
        Row(Modifier.fillMaxWidth().padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            VibeIcon(card.sphere, card.icon, 44.dp)
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f)) {
                Text(card.name, color = colors.text, style = createTextStyle(AppComponents.labelLarge))
                if (card.tagline.isNotBlank()) Text(card.tagline, color = colors.textMuted, maxLines = 1, style = createTextStyle(AppComponents.caption))
            }
        }
    }
}

/** The creator page: loading, its error (retry), or the person, their counts and vibes. */
@Composable
fun AuthorPage(state: State<LoadResult<CreatorProfile>?>, colors: ColorPalette, reloads: MutableIntState, context: Context) {
    val result = state.value
    val profile = result?.data
    if (result == null) {
        AppComponents.LoadingIndicator(Modifier.fillMaxWidth())
        return
    }
    if (profile == null) {
        LoadError(result.error, colors) { reloads.intValue++ }
        return
    }
    val scope = rememberCoroutineScope()
    val busy = remember { mutableStateOf(emptySet<String>()) }
    val failure = remember { mutableStateOf<String?>(null) }
    Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(6.dp)) {
        AppComponents.AvatarOrb(profile.person.name, profile.person.handle, size = 76.dp)
        Text(profile.person.name, color = colors.text, style = createTextStyle(AppComponents.headingSmall))
        Text("@" + profile.person.handle, color = colors.textMuted, style = createTextStyle(AppComponents.bodySmall))
        if (profile.bio.isNotBlank()) Text(profile.bio, color = colors.text, textAlign = TextAlign.Center, style = createTextStyle(AppComponents.body))
        val url = profile.url
        if (url != null) {
            AppComponents.TextLink(LocalizedStrings.getLocalizedString("Поделиться"), Modifier.testTag("author-share")) { shareText(context, url) }
        }
    }
    Row(Modifier.fillMaxWidth()) {
        StatCell(profile.vibes, plural(profile.vibes, "вайб|вайба|вайбов"), Modifier.weight(1f))
        StatCell(profile.installs, LocalizedStrings.getLocalizedString("поставили"), Modifier.weight(1f))
        StatCell(profile.remixes, plural(profile.remixes, "ремикс|ремикса|ремиксов"), Modifier.weight(1f))
    }
    val error = failure.value
    if (error != null) Text(error, color = colors.bad, style = createTextStyle(AppComponents.bodySmall))
    if (profile.cards.isNotEmpty()) {
        AppComponents.SectionCard(LocalizedStrings.getLocalizedString("Вайбы")) {
            profile.cards.forEachIndexed { index, card ->
                if (index > 0) StoreScreens.RowDivider()
                val owned = card.installed || InstalledApps.isInstalled(card.vibeId)
                val take = { if (!owned) takeVibe({}, scope, busy, failure, card) }
                StoreScreens.StoreRow(card, owned, card.vibeId in busy.value, take, take)
            }
        }
    }
}

@Composable
private fun LoadError(error: Throwable?, colors: ColorPalette, retry: () -> Unit) {
    Column(Modifier.fillMaxWidth().padding(vertical = 24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(
            error?.errorMessage() ?: LocalizedStrings.getLocalizedString("Не загрузилось"),
            color = colors.textMuted, textAlign = TextAlign.Center, style = createTextStyle(AppComponents.body),
        )
        // Signed out (401): the sign-in sheet, as the app's other sign-in callers offer it; the page loads again after it.
        if ((error as? ProfileException)?.code == HttpURLConnection.HTTP_UNAUTHORIZED) {
            val context = LocalContext.current
            AppComponents.TextLink(LocalizedStrings.getLocalizedString("Войти в Vibe do ID"), Modifier.testTag("store-signin")) { DalnetorAccount.whenSignedIn(context) { retry() } }
        } else
        AppComponents.TextLink(LocalizedStrings.getLocalizedString("Повторить"), Modifier.testTag("store-retry"), retry)
    }
}

private fun shareText(context: Context, text: String) {
    runCatching {
        context.startActivity(
            Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text), null)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
        )
    }
}

// ---- the vibe page ----

/** What the vibe asks for: each permission's title and note. */
@Composable
fun PermissionList(details: Vibe, colors: ColorPalette) {
    if (details.permissions.isEmpty()) {
        Text(
            LocalizedStrings.getLocalizedString("Ничего особенного"), Modifier.padding(14.dp),
            color = colors.textMuted, style = createTextStyle(AppComponents.bodySmall),
        )
    }
    details.permissions.forEachIndexed { index, perm ->
        if (index > 0) HorizontalDivider(Modifier.padding(start = 14.dp), color = colors.divider)
        Column(Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 10.dp).testTag("store-perm-" + perm.key)) {
            Text(perm.title.ifEmpty { perm.key }, color = colors.text, style = createTextStyle(AppComponents.labelLarge))
            if (perm.note.isNotBlank()) Text(perm.note, color = colors.textMuted, style = createTextStyle(AppComponents.caption))
        }
    }
}

/** The vibe page's bar: its name and, when the store gives it a link, share. */
@Composable
fun VibeTopBar(details: Vibe?, context: Context) {
    val colors = LocalAppTheme.current
    Row(
        Modifier.fillMaxWidth().height(56.dp).padding(horizontal = Dimens.screenPadding),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(details?.card?.name.orEmpty(), Modifier.weight(1f).testTag("screen.title"), color = colors.text, maxLines = 1, style = createTextStyle(AppComponents.title))
        val url = details?.card?.url
        if (url != null) {
            IconButton(onClick = { shareText(context, url) }, modifier = Modifier.testTag("store-share")) {
                Icon(Icons.Outlined.Share, LocalizedStrings.getLocalizedString("Поделиться"), tint = colors.text)
            }
        }
    }
}

/** The vibe page's actions: open (installed) or take it, remix when the author allows it. */
@Composable
fun VibeActionBar(
    details: Vibe,
    error: MutableState<String?>,
    colors: ColorPalette,
    scope: CoroutineScope,
    id: String,
    remix: (String) -> Unit,
    busy: MutableState<Boolean>,
    installed: VibeManifest?,
    open: (String) -> Unit,
) {
    Column(
        Modifier.fillMaxWidth().background(colors.background).padding(horizontal = Dimens.screenPadding, vertical = 10.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        val message = error.value
        if (message != null) Text(message, color = colors.bad, style = createTextStyle(AppComponents.bodySmall))
        val label = when {
            busy.value -> "\u2026"
            installed != null -> LocalizedStrings.getLocalizedString("Открыть")
            else -> LocalizedStrings.getLocalizedString("Взять")
        }
        AppComponents.PrimaryButton(label, false, Modifier.testTag("store-take")) {
            if (installed != null) open(installed.id)
            else if (!busy.value) {
                busy.value = true
                error.value = null
                scope.launch {
                    runCatching { StoreScreens.loadInBackground(id) }
                        .onSuccess { open(it.id) }
                        .onFailure { error.value = it.errorMessage() }
                    busy.value = false
                }
            }
        }
        if (details.remixAllowed) {
            // The remix is a new draft of the user's; the builder opens it (RemixJob hands its id on).
            AppComponents.PrimaryButton(LocalizedStrings.getLocalizedString("Ремикс"), true, Modifier.testTag("store-remix")) {
                if (!busy.value) {
                    busy.value = true
                    error.value = null
                    scope.launch { RemixJob(id, busy, { error.value = it }, details, error)() }
                    remix(id)
                }
            }
        }
    }
}

/** The vibe page's body: loading, its error (retry), or the details. */
@Composable
fun VibeContent(
    installed: VibeManifest?,
    @Suppress("UNUSED_PARAMETER") remix: (String) -> Unit,
    @Suppress("UNUSED_PARAMETER") open: (String) -> Unit,
    details: Vibe?,
    state: State<LoadResult<Vibe>?>,
    colors: ColorPalette,
    reloads: MutableIntState,
    reporting: MutableState<Boolean>,
) {
    if (details != null) {
        StoreScreens.VibeDetailsBody(details) { reporting.value = true }
        if (installed != null) {
            Text(
                LocalizedStrings.getLocalizedString("Стоит у вас, версия {0}", installed.version),
                color = colors.textMuted, style = createTextStyle(AppComponents.caption),
            )
        }
        return
    }
    val result = state.value
    if (result == null) AppComponents.LoadingIndicator(Modifier.fillMaxWidth())
    else LoadError(result.error, colors) { reloads.intValue++ }
}

/**
 * The report sheet of vibe [id] ([title]) in a bottom sheet: the first commit's ReportSheet (a reason, optional
 * details, send with StoreApi.reportVibe; then hide or delete the app when it is on this phone). [onDeleted] runs
 * once the app was deleted from there.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ReportDialog(id: String, title: String, onDismiss: () -> Unit, onDeleted: () -> Unit = {}) {
    val colors = LocalAppTheme.current
    val scope = rememberCoroutineScope()
    val reportText = remember { mutableStateOf("") }
    val reason = remember { mutableStateOf<String?>(null) }
    val sent = remember { mutableStateOf(false) }
    val errorText = remember { mutableStateOf<String?>(null) }
    val busy = remember { mutableStateOf(false) }
    val deleting = remember { mutableStateOf(false) }
    ModalBottomSheet(onDismissRequest = onDismiss, containerColor = colors.background) {
        ReportSheet(
            colors, title, reportText, reason, scope, id, sent, InstalledApps.apps.any { it.id == id }, onDismiss,
            onDeleted, errorText, busy, deleting,
        )
    }
}
