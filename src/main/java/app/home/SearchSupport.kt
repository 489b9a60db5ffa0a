package app.home

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.sp
import app.ui2.LocalFontFamily
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Apps
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.ChatBubble
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.Public
import androidx.compose.material.icons.filled.Search
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.platform.WindowInfo
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import app.connect.Team
import app.home.SearchComponents.HeaderCard
import app.home.SearchComponents.IconBadge
import app.home.SearchComponents.IconButtonWithBackground
import app.home.SearchComponents.NearNowSection
import app.home.SearchComponents.PlaceResultsSection
import app.home.SearchComponents.SearchHero
import app.home.SearchComponents.SectionTitle
import app.home.SearchComponents.SuggestionsSection
import app.home.SearchComponents.TrySearchSection
import app.home.SearchComponents.onSuggestionSelected
import app.home.SearchComponents.trackSearchClick
import app.invite.DalnetorSession
import app.invite.Person
import app.onboarding.OnboardingStore
import app.ui.LocalizedStrings
import app.ui2.AppComponents
import app.ui2.AppMode
import app.ui2.Dimens
import app.ui2.ColorPalette
import app.ui3.BridgeRequest
import app.ui3.VibeManifest
import java.net.URLEncoder
import java.text.Normalizer
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import one.messaging.chatkit.SozvSnippet
import one.messaging.chatkit.SozvSnippetActionListener
import one.messaging.chatkit.SozvSnippetListView
import androidx.compose.ui.graphics.toArgb

/*
  Pieces of the home search (SearchScreen in SearchComponents.kt): text matching, hits, the pending
  query, the search side effects, and the results and bar composables.
*/

/** Запрос для сравнения: нижний регистр, «ё» как «е», без диакритики и лишних пробелов. */
fun normalize(text: String): String =
    Normalizer.normalize(text, Normalizer.Form.NFD)
        .replace(Regex("\\p{M}+"), "")
        .lowercase(Locale.ROOT)
        .replace('ё', 'е')
        .trim()
        .split(Regex("\\s+"))
        .filter { it.isNotEmpty() }
        .joinToString(" ")

private val cyrillicToLatin = mapOf(
    'а' to "a", 'б' to "b", 'в' to "v", 'г' to "g", 'д' to "d", 'е' to "e", 'ё' to "e", 'ж' to "zh",
    'з' to "z", 'и' to "i", 'й' to "y", 'к' to "k", 'л' to "l", 'м' to "m", 'н' to "n", 'о' to "o",
    'п' to "p", 'р' to "r", 'с' to "s", 'т' to "t", 'у' to "u", 'ф' to "f", 'х' to "h", 'ц' to "ts",
    'ч' to "ch", 'ш' to "sh", 'щ' to "sch", 'ъ' to "", 'ы' to "y", 'ь' to "", 'э' to "e", 'ю' to "yu",
    'я' to "ya",
)

/** Кириллица латиницей (Маша → Masha), чтобы имя находилось в любой раскладке. */
fun transliterate(text: String): String = buildString {
    for (c in text) {
        val lower = c.lowercaseChar()
        val latin = cyrillicToLatin[lower]
        if (latin == null) append(c) else append(if (c.isUpperCase()) latin.replaceFirstChar { it.uppercaseChar() } else latin)
    }
}

/**
 * How well [text] matches [query] (both normalized first), or null for no match: the whole text
 * 100, a text prefix 80, a word prefix 60, anywhere inside (from two characters) 30; a match of the
 * transliterated text counts the same.
 */
fun textScore(text: String, query: String): Int? {
    val q = normalize(query)
    if (q.isEmpty()) return null
    val candidates = listOf(normalize(text), normalize(transliterate(text))).distinct()
    var best: Int? = null
    for (t in candidates) {
        val score = when {
            t == q -> 100
            t.startsWith(q) -> 80
            t.split(' ').any { it.startsWith(q) } -> 60
            q.length >= 2 && t.contains(q) -> 30
            else -> null
        }
        if (score != null && (best == null || score > best)) best = score
    }
    return best
}

/** Строка результата поиска по людям и командам; [score] упорядочивает строки. */
sealed class SearchHit(val score: Int)

class ContactHit(val contact: Person, val subtitle: String, score: Int) : SearchHit(score)

class GroupHit(val group: Team, score: Int) : SearchHit(score)

/** Подсказка «попробуйте»: категория (намерение главной) и пример запроса. */
data class TrySuggestion(val category: HomeItem, val title: String)

object SearchRegions {
    /** Часовые пояса, для которых есть свои примеры запросов. */
    val timeZones = setOf("Asia/Tbilisi")
}

/** Отложенный запрос для поиска (например, из чипа намерения или голоса); берётся один раз. */
object SearchSession {
    val pending = mutableStateOf<String?>(null)

    /** Открыт микрофоном главной: поиск сразу слушает. */
    var listen = false

    fun pendingQuery(): String? = pending.value

    fun open(query: String) {
        pending.value = query
    }

    fun close() {
        pending.value = null
        listen = false
    }
}

/** Перетягивание списка вниз дальше [thresholdPx] в начале списка вызывает [fire] (закрыть поиск). */
class OverscrollTrigger(val thresholdPx: Float, val fire: () -> Unit) : NestedScrollConnection {
    private var pulled = 0f

    override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset {
        // Only the part the list could not take counts: a downward pull at the top of the list.
        if (source == NestedScrollSource.UserInput && available.y > 0f) {
            pulled += available.y
            if (pulled > thresholdPx) {
                pulled = 0f
                fire()
            }
        } else if (available.y < 0f || consumed.y != 0f) {
            pulled = 0f
        }
        return Offset.Zero
    }
}

fun micIcon(): ImageVector = Icons.Filled.Mic

/** Ближайшие места «рядом сейчас»: только при разрешённой геолокации. */
suspend fun CoroutineScope.loadNearNow(context: Context, hasLocation: MutableState<Boolean>, nearNow: MutableState<List<SozvSnippet>>) {
    NearPlacesLoader(context, hasLocation, nearNow).invoke(this)
}

suspend fun CoroutineScope.focusSearchField(autoFocus: Boolean, keyboard: SoftwareKeyboardController?, windowInfo: WindowInfo, focusRequester: FocusRequester) {
    ExitSearchEffect(!autoFocus, keyboard, windowInfo, focusRequester).invoke(this)
}

/** Подтягивает контакты и команды, чтобы поиск видел свежие списки. */
suspend fun prefetchSearchData() {
    withContext(Dispatchers.IO) {
        if (DalnetorSession.isLoggedIn()) runCatching { DalnetorSession.refresh() }
    }
}

fun applyPendingQuery(queryState: MutableState<String>) {
    val pending = SearchSession.pendingQuery() ?: return
    queryState.value = pending
    SearchSession.close()
}

/** Люди вне контактов: поиск на сервере от двух символов, с задержкой набора. */
suspend fun searchRemotePeople(query: String, remotePeople: MutableState<List<Person>>, remotePeopleQuery: MutableState<String>) {
    if (query.length < 2 || !DalnetorSession.isLoggedIn()) {
        remotePeople.value = emptyList()
        remotePeopleQuery.value = query
        return
    }
    delay(300L)
    val found = withContext(Dispatchers.IO) {
        runCatching {
            val json = DalnetorSession.request("GET", "/api/comm/people?q=" + URLEncoder.encode(query, "UTF-8"))
            val array = json.optJSONArray("people")
            if (array == null) emptyList() else (0 until array.length()).mapNotNull { i -> array.optJSONObject(i)?.let(DalnetorSession::parsePerson) }
        }.getOrDefault(emptyList())
    }
    remotePeople.value = found
    remotePeopleQuery.value = query
}

private const val SEARCH_PREFS = "dalnetor.search"

/** Голосовой поиск: отказ запоминается, чтобы не спрашивать снова. */
fun onSearchPermissionResult(context: Context, granted: Boolean) {
    context.getSharedPreferences(SEARCH_PREFS, Context.MODE_PRIVATE).edit().putBoolean("mic-denied", !granted).apply()
}

fun requestSearchPermission(autoFocus: Boolean, context: Context, launcher: ActivityResultLauncher<String>) {
    val prefs = context.getSharedPreferences(SEARCH_PREFS, Context.MODE_PRIVATE)
    // Asked once, only for a search opened for typing and only while not yet granted or refused.
    if (!autoFocus || prefs.contains("mic-denied")) return
    if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) return
    runCatching { launcher.launch(Manifest.permission.RECORD_AUDIO) }
}

fun requestNearNowPermission(context: Context, prefs: SharedPreferences, permissions: Array<String>, launcher: ActivityResultLauncher<Array<String>>) {
    prefs.edit().putBoolean("nearnow-asked", true).apply()
    launcher.launch(permissions)
}

/** Веб-ответы по запросу: ищутся, только если локально ничего не нашлось (см. [nearPlacesSearch]). */
suspend fun CoroutineScope.searchWeb(
    query: String,
    hasLocalResults: Boolean,
    context: Context,
    queryState: MutableState<String>,
    webResults: MutableState<List<SozvSnippet>>,
    webQuery: MutableState<String>,
    webLoading: MutableState<Boolean>,
    webAnswer: MutableState<String>,
) {
    nearPlacesSearch(query, hasLocalResults, context, queryState, webResults, webQuery, webLoading, webAnswer).invoke(this)
    webAnswer.value = query
}

/** Места по отправленному запросу (см. [fetchWebPlaces]). */
suspend fun searchPlaces(
    trigger: String,
    query: String,
    context: Context,
    places: MutableState<List<SozvSnippet>>,
    placeClaim: MutableState<Claim?>,
    placesQuery: MutableState<String>,
    placesLoading: MutableState<Boolean>,
    placesMore: MutableState<Boolean>,
    queryState: MutableState<String>,
) {
    fetchWebPlaces(trigger, query, context, places, placeClaim, placesQuery, placesLoading, placesMore, queryState)
}

fun openSearchResult(context: Context, keyboard: SoftwareKeyboardController?, onClose: () -> Unit, url: String, title: String) {
    keyboard?.hide()
    SearchSession.close()
    onClose()
    openUrl(context, url)
}

fun openClaim(context: Context, claim: Claim) = openUrl(context, claim.url)

/** Ссылка сниппета: точка на карте (`geo:`) с его названием; null, если точки нет. */
fun snippetUrl(snippet: SozvSnippet): String? =
    snippet.map?.let { "geo:" + it.lat + "," + it.lon + "?q=" + Uri.encode(snippet.title) }

private fun openUrl(context: Context, url: String) {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    try {
        context.startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        // No browser on the device: nothing to open.
    }
}

/** Открывает вибу (запрос к корню приложения) и закрывает поиск. */
fun openVibeFromSearch(vibe: VibeManifest, keyboard: SoftwareKeyboardController?, onClose: () -> Unit) {
    keyboard?.hide()
    SearchSession.close()
    onClose()
    AppStateHolders.setPermissionRequest(BridgeRequest(vibe.id, emptyMap()))
}

/**
 * Results under the search bar. An empty query shows the greeting, "try" examples, favourite
 * people and places near now; a query shows people, commands (call or write a person), vibes,
 * people found on the server, web answers and places, in that order.
 */
@Composable
fun SearchResults(
    query: String,
    me: Person?,
    myName: String,
    trySuggestions: List<TrySuggestion>,
    context: Context,
    keyboard: SoftwareKeyboardController?,
    onClose: () -> Unit,
    open: (Person) -> Unit,
    showHints: Boolean,
    palette: ColorPalette,
    mentionArg: String?,
    visibleCommands: List<Person>,
    webHits: List<SozvSnippet>,
    openResult: (String, String) -> Unit,
    placeHits: List<SozvSnippet>,
    localHits: List<SearchHit>,
    commands: List<Person>,
    skills: List<VibeManifest>,
    remoteMatches: List<Person>,
    pinned: List<Person>,
    webAnswer: MutableState<String>,
    submittedQuery: MutableState<String?>,
    queryState: MutableState<String>,
    nearNow: MutableState<List<SozvSnippet>>,
    hasLocation: MutableState<Boolean>,
    remotePeopleQuery: MutableState<String>,
    placesMore: MutableState<Boolean>,
    placesQuery: MutableState<String>,
    placesLoading: MutableState<Boolean>,
    placeClaim: MutableState<Claim?>,
) {
    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 12.dp, vertical = 12.dp)
            // Scrolled to its end, the last rows stay clear of the avatar over the tab bar.
            .padding(bottom = Dimens.avatar)
            .testTag("search-results"),
        verticalArrangement = Arrangement.spacedBy(18.dp)
    ) {
        if (query.isEmpty()) {
            SearchHero(myName)
            TrySearchSection(trySuggestions) { text ->
                queryState.value = text
                submittedQuery.value = normalize(text)
            }
            if (pinned.isNotEmpty()) {
                SuggestionsSection(pinned.take(8)) { onSuggestionSelected(open, keyboard, onClose, it) }
            }
            NearNowSection(
                nearNow.value,
                hasLocation.value,
                onGrant = { hasLocation.value = PlacesFetcher.hasLocationPermission(context) },
                onView = { snippet, _ -> snippetUrl(snippet)?.let { openResult(it, snippet.title) } }
            )
            return@Column
        }
        if (localHits.isNotEmpty()) {
            SectionTitle(LocalizedStrings.getLocalizedString("search.people"), Modifier.testTag("search-people")) {
                for (hit in localHits) {
                    when (hit) {
                        is ContactHit -> HeaderCard(
                            leading = { AppComponents.AvatarOrb(hit.contact.name, hit.contact.sub, false) },
                            title = hit.contact.name,
                            subtitle = hit.subtitle,
                            tag = "search-contact-" + hit.contact.sub,
                            onClick = { onSuggestionSelected(open, keyboard, onClose, hit.contact) }
                        )
                        is GroupHit -> HeaderCard(
                            leading = { IconBadge(Icons.Filled.Groups, palette.accent) },
                            title = hit.group.name,
                            subtitle = LocalizedStrings.getLocalizedString("search.team.generic"),
                            tag = "search-team-" + hit.group.id,
                            onClick = {
                                keyboard?.hide()
                                onClose()
                                AppStateHolders.setScreen(AppMode.We)
                            }
                        )
                    }
                }
            }
        }
        if (visibleCommands.isNotEmpty()) {
            SectionTitle(LocalizedStrings.getLocalizedString("search.commands"), Modifier.testTag("search-commands")) {
                for (person in visibleCommands) {
                    HeaderCard(
                        leading = { AppComponents.AvatarOrb(person.name, person.sub, false) },
                        title = person.name,
                        subtitle = LocalizedStrings.getLocalizedString("search.command.sub"),
                        tag = "search-command-" + person.sub,
                        trailing = {
                            IconButtonWithBackground(Icons.Filled.Call) { ClearAction(person, keyboard, onClose, 2).invoke() }
                            IconButtonWithBackground(Icons.Filled.ChatBubble) { ClearAction(person, keyboard, onClose, 0).invoke() }
                        },
                        onClick = { ClearAction(person, keyboard, onClose, 0).invoke() }
                    )
                }
            }
        }
        if (mentionArg != null) {
            HeaderCard(
                leading = { IconBadge(Icons.Filled.Search, palette.accent) },
                title = LocalizedStrings.getLocalizedString("search.ask", "name" to OnboardingStore.current().displayName),
                subtitle = null,
                tag = "search-ask",
                onClick = { trackSearchClick(keyboard, onClose, queryState.value) }
            )
        }
        if (skills.isNotEmpty()) {
            SectionTitle(LocalizedStrings.getLocalizedString("search.vibes"), Modifier.testTag("search-vibes")) {
                for (vibe in skills) {
                    HeaderCard(
                        leading = { IconBadge(Icons.Filled.Apps, palette.accent) },
                        title = vibe.name,
                        subtitle = vibe.description,
                        tag = "search-vibe-" + vibe.id,
                        onClick = { openVibeFromSearch(vibe, keyboard, onClose) }
                    )
                }
            }
        }
        if (remoteMatches.isNotEmpty()) {
            SectionTitle(LocalizedStrings.getLocalizedString("search.remote"), Modifier.testTag("search-remote")) {
                for (person in remoteMatches) {
                    HeaderCard(
                        leading = { AppComponents.AvatarOrb(person.name, person.sub, false) },
                        title = person.name,
                        subtitle = null,
                        tag = "search-remote-" + person.sub,
                        onClick = { onSuggestionSelected(open, keyboard, onClose, person) }
                    )
                }
            }
        }
        if (webHits.isNotEmpty()) {
            SectionTitle(LocalizedStrings.getLocalizedString("search.web"), Modifier.testTag("search-web")) {
                for (hit in webHits) {
                    HeaderCard(
                        leading = { IconBadge(Icons.Filled.Public, palette.accent) },
                        title = hit.title,
                        subtitle = hit.displaySubtitle,
                        tag = "search-web-" + hit.id,
                        onClick = { snippetUrl(hit)?.let { openResult(it, hit.title) } }
                    )
                }
            }
        }
        if (placeHits.isNotEmpty() || placesLoading.value) {
            PlaceResultsSection(
                LocalizedStrings.getLocalizedString("search.places"),
                "search-places",
                placeHits,
                placesLoading.value,
                placeClaim.value,
                placesMore.value,
            ) { place -> snippetUrl(place)?.let { openResult(it, place.title) } }
        }
        if (showHints) {
            TrySearchSection(trySuggestions) { text ->
                queryState.value = text
                submittedQuery.value = normalize(text)
            }
        }
    }
}

/**
 * The bar under the results: the query field (it grows in with [grow]), the mic and the cancel
 * button. Done opens the first person found, else calls the first command's person, else submits
 * a query of three or more characters (places), else hands the text to Lira.
 */
@Composable
fun SearchBar(
    grow: State<Float>,
    palette: ColorPalette,
    context: Context,
    permissionLauncher: ActivityResultLauncher<String>,
    trySuggestions: List<TrySuggestion>,
    focusRequester: FocusRequester,
    localHits: List<SearchHit>,
    query: String,
    keyboard: SoftwareKeyboardController?,
    onClose: () -> Unit,
    open: (Person) -> Unit,
    commandArg: String?,
    commands: List<Person>,
    mentionArg: String?,
    queryState: MutableState<String>,
    submittedQuery: MutableState<String?>,
) {
    val fontFamily = LocalFontFamily.current
    Row(
        Modifier
            .fillMaxWidth()
            .graphicsLayer {
                alpha = grow.value.coerceIn(0f, 1f)
                translationY = (1f - grow.value) * 24.dp.toPx()
            },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Row(
            Modifier
                .weight(1f)
                .height(48.dp)
                .clip(CircleShape)
                .background(palette.surface)
                .border(1.dp, palette.line, CircleShape)
                .padding(horizontal = 14.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(Icons.Filled.Search, null, Modifier.size(18.dp), tint = palette.muted)
            Spacer(Modifier.width(8.dp))
            Box(Modifier.weight(1f), contentAlignment = Alignment.CenterStart) {
                if (queryState.value.isEmpty()) {
                    Text(
                        trySuggestions.firstOrNull()?.title ?: LocalizedStrings.getLocalizedString("home.search.placeholder"),
                        color = palette.muted,
                        maxLines = 1,
                        style = TextStyle(fontSize = 16.sp, fontFamily = fontFamily)
                    )
                }
                BasicTextField(
                    value = queryState.value,
                    onValueChange = { queryState.value = it },
                    singleLine = true,
                    textStyle = TextStyle(fontSize = 16.sp, color = palette.ink, fontFamily = fontFamily),
                    cursorBrush = SolidColor(palette.accent),
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                    keyboardActions = KeyboardActions(onSearch = {
                        submitSearch(localHits, query, keyboard, onClose, open, commandArg, commands, queryState, submittedQuery)
                    }),
                    modifier = Modifier
                        .fillMaxWidth()
                        .focusRequester(focusRequester)
                        .testTag("search-field")
                )
            }
            Box(
                Modifier
                    .size(36.dp)
                    .clip(CircleShape)
                    .clickable { PermissionRequester(context, permissionLauncher, 0).invoke() }
                    .testTag("search-mic"),
                contentAlignment = Alignment.Center
            ) { Icon(micIcon(), LocalizedStrings.getLocalizedString("search.mic"), Modifier.size(20.dp), tint = palette.muted) }
        }
        Text(
            LocalizedStrings.getLocalizedString("search.cancel"),
            Modifier
                .clip(CircleShape)
                .clickable {
                    keyboard?.hide()
                    SearchSession.close()
                    onClose()
                }
                .padding(horizontal = 8.dp, vertical = 10.dp)
                .testTag("search-cancel"),
            color = palette.accent,
            style = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.SemiBold, fontFamily = fontFamily)
        )
    }
}

/** What Done in the search field does; see [SearchBar]. */
fun submitSearch(
    localHits: List<SearchHit>,
    query: String,
    keyboard: SoftwareKeyboardController?,
    onClose: () -> Unit,
    open: (Person) -> Unit,
    commandArg: String?,
    commands: List<Person>,
    queryState: MutableState<String>,
    submittedQuery: MutableState<String?>,
) {
    if (query.isEmpty()) return
    val first = localHits.firstOrNull()
    when {
        first is ContactHit -> onSuggestionSelected(open, keyboard, onClose, first.contact)
        commandArg != null && commands.isNotEmpty() -> ClearAction(commands.first(), keyboard, onClose, 2).invoke()
        query.length >= 3 -> {
            submittedQuery.value = query
            keyboard?.hide()
        }
        else -> trackSearchClick(keyboard, onClose, queryState.value)
    }
}

/** Одна карточка «рядом сейчас»: нажатие открывает её среди всех [all]. */
fun SozvSnippetListView.bind(snippet: SozvSnippet, dark: Boolean, palette: ColorPalette, all: List<SozvSnippet>, onView: State<(SozvSnippet, List<SozvSnippet>) -> Unit>) {
    // The key holds the snippet, the theme and both colours: without a change the card is not rebuilt.
    val key = listOf(snippet, dark, palette.accent.toArgb(), palette.accentInk.toArgb())
    if (tag == key) return
    tag = key
    isDarkTheme = dark
    setSnippets(listOf(snippet), palette.accent.toArgb(), palette.accentInk.toArgb(), full = false, opensDetail = false, compact = true,
        listener = SozvSnippetActionListener { onView.value(snippet, all) })
}

/** Список найденных мест: действие сниппета открывает его место. */
fun SozvSnippetListView.bind(places: List<SozvSnippet>, dark: Boolean, palette: ColorPalette, onOpen: State<(SozvSnippet) -> Unit>) {
    val key = listOf(places, dark, palette.accent.toArgb(), palette.accentInk.toArgb())
    if (tag == key) return
    tag = key
    isDarkTheme = dark
    setSnippets(places, palette.accent.toArgb(), palette.accentInk.toArgb(),
        listener = SozvSnippetActionListener { action -> places.firstOrNull { it.id == action.snippetId }?.let { onOpen.value(it) } })
}
