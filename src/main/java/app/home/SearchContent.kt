/*
 * Renders the home search panel as a Function3 that is invoked with a layout scope, a composer and
 * a change mask. With an empty query it shows a header, the history, the stored results and up to
 * eight suggested vibes. Otherwise it shows sections for quick actions, nearby places, a
 * web-search row, places, vibes, people, errands and stores, then either ask/build prompts or a
 * "more" section. Each click handler is a small action object kept through the composer and
 * rebuilt only when its change check or the sentinel test says so. All the Y.Y_2 fields are read
 * through `.value` on every call, so one instance renders differently as those values move.
 */
package app.home

import app.ui.LocalizedStrings
import android.content.Context
import callbacks.SelectAction
import app.ui3.VibeManifest
import catalog.VibeStore
import core.NameFormat
import core.UsageStats
import app.onboarding.OnbState
import screens.IconContent
import screens.PeopleListContent
import screens.VibeListContent
import screens.WebSearchAction
import sections.MoreContent
import sections.QuickActionsContent
import theme.AppFonts
import app.ui2.ColorPalette
import app.ui2.Dimens
import toggles.StateToggle
import widgets.StateSetter

/**
 * The unchecked casts below turn values handed back by composer.N() into the function and list
 * types that were stored with composer.j0, so every cast must match the type stored in the same
 * slot.
 */
@Suppress("UNCHECKED_CAST")
class SearchContent(
    val query: String,
    val uiState: OnbState,
    val input: String,
    val history: List<String>,
    val context: Context,
    val controller: J0.e1_2,
    val onOpen: () -> Unit,
    val onSelect: (Any?) -> Unit,
    val askEnabled: Boolean,
    val palette: ColorPalette,
    val actionText: String?,
    val actions: List<Any?>,
    val nearbyPlaces: List<Any?>,
    val onNearbyPlace: (Any?, Any?) -> Unit,
    val places: List<Any?>,
    val vibes: List<Any?>,
    val people: List<Any?>,
    val errands: List<Any?>,
    val stores: List<Any?>,
    val excludedIds: Set<String>,
    val selectedVibes: Y.Y_2<Set<String>>,
    val selectedPeople: Y.Y_2<String>,
    val selectedPlaces: Y.Y_2<String>,
    val resultsState: Y.Y_2<List<Any?>>,
    val flagState: Y.Y_2<Boolean>,
    val queryState: Y.Y_2<String>,
    val webLimitState: Y.Y_2<Boolean>,
    val webLimitedQuery: Y.Y_2<String>,
    val placesFlagState: Y.Y_2<Boolean>,
    val placesValueState: Y.Y_2<PlacesStatus?>,
) : Function3<androidx.compose.foundation.layout.c_2, Y.q_2, Int, Unit> {
    override fun invoke(scope: androidx.compose.foundation.layout.c_2, composer: Y.q_2, changed: Int) {
        // When bits 2 and 4 of changed are both clear, one of them is set from composer.f(scope).
        // For example, changed = 0 with f true gives dirty = 4, and with f false gives dirty = 2.
        // Any other changed value passes through unchanged.
        val dirty = if ((changed and 6) == 0) changed or (if (composer.f(scope)) 4 else 2) else changed
        // 0x13 is 19, so the test needs bit 16 and bit 2 set and bit 1 clear. For example, changed
        // = 16 with f(scope) false gives dirty = 18, and 18 and 19 = 18. In that case the whole
        // body is skipped through composer.T() when composer.C() is also true.
        if ((dirty and 0x13) == 18 && composer.C()) {
            composer.T()
        } else {
            val modifierCompanion = k0.o_2.a
            // Passed twice to the outermost padding call below, once in each of the two non-zero
            // slots, so both of those sides change together.
            val verticalPadding = 12f
            // Built inside-out: modifierCompanion with 1.0f is wrapped with the O3.C3_2 call, then
            // with the scope's value, then with Dimens.screenPadding, then with the 12f values.
            // Reordering the nesting changes the order in which the wrappers are stacked.
            val columnModifier = androidx.compose.foundation.layout.a_2.p(
                androidx.compose.foundation.layout.a_2.n(
                    androidx.compose.foundation.layout.d_2.g(
                        O3.C3_2.e(
                            androidx.compose.foundation.layout.d_2.c(modifierCompanion, 1.0f),
                            O3.C3_2.d(composer),
                            true,
                        ),
                        scope.b(),
                        0.0f,
                        2,
                    ),
                    Dimens.screenPadding,
                    0.0f,
                    2,
                ),
                0.0f,
                verticalPadding,
                0.0f,
                verticalPadding,
                5,
            )
            val arrangement: C.h_2
            // Both branches use 18f spacing. Only the empty-query case builds its own C.h_2 with
            // k0.c_2.y, while a typed query uses the prebuilt C.l_2.g form.
            if (query.length == 0) {
                arrangement = C.h_2(18f, false, C.k(k0.c_2.y, 0))
            } else {
                arrangement = C.l_2.g(18f)
            }
            val horizontalAlignment = k0.c_2.z
            val measurePolicy = C.z_2.a(arrangement, horizontalAlignment, composer, 0)
            val compositeKeyHash = Y.b_2.q(composer)
            val localMap = composer.l()
            val materialized = k0.a_2.c(composer, columnModifier)
            val constructor = I0.j.b
            // This sequence must stay in order: open with c0, take the k(constructor) or m0 path
            // on composer.R, then set measure policy, local map, key hash and modifier. The block
            // is closed by the p(true) at the end of invoke, and the web row below repeats the
            // same shape.
            composer.c0()
            if (composer.R) {
                composer.k(constructor)
            } else {
                composer.m0()
            }
            val setMeasurePolicy = I0.j.f
            Y.b_2.x(composer, setMeasurePolicy, measurePolicy)
            val setLocalMap = I0.j.e
            Y.b_2.x(composer, setLocalMap, localMap)
            val setCompositeKeyHash = I0.j.g
            // The key hash is written only on the composer.R path or when the value from
            // composer.N() differs from the hash read above.
            if (composer.R || composer.N() != compositeKeyHash) {
                u.c_2.p(compositeKeyHash, composer, compositeKeyHash, setCompositeKeyHash)
            }
            val setModifier = I0.j.d
            Y.b_2.x(composer, setModifier, materialized)
            // Compared by identity against each composer.N() result. When they match, nothing has
            // been stored in that slot yet, so the object is built and handed to composer.j0.
            val empty = Y.l_2.a
            if (query.length == 0) {
                composer.Z(-864561297)
                // Keeps VibeStore order and drops any id in excludedIds. Later steps take their
                // fallback order from this list.
                val available = ArrayList<VibeManifest>()
                for (vibe in VibeStore.all()) {
                    if (!excludedIds.contains(vibe.id)) {
                        available.add(vibe)
                    }
                }
                // Falls back to an empty list when either answers or topics is null. In that case
                // matching only holds vibes for which matchesTopics accepts an empty list.
                val topics = uiState.answers?.topics ?: emptyList()
                composer.Z(1219041300)
                val changedVibes = composer.f(available)
                var suggested = composer.N()
                if (changedVibes || suggested === empty) {
                    val matching = ArrayList<VibeManifest>()
                    for (vibe in available) {
                        if (InstalledApps.matchesTopics(vibe, topics)) {
                            matching.add(vibe)
                        }
                    }
                    val byId = available.associateBy { it.id }
                    // Usage entries are restricted to ids still present in available, so excluded
                    // or removed vibes never come back through usage.
                    val used = UsageStats.load(context).filterKeys { byId.containsKey(it) }
                    // Up to eight suggestions: four entries by the first usage order, the other used ones,
                    // topic matches, then the rest.
                    val picked = LinkedHashSet<String>()
                    // LinkedHashSet keeps insertion order and ignores repeats, so a repeat costs
                    // no slot. For example, with 6 used entries, 3 matches and 10 available, the
                    // first loop adds 4. The second loop walks all 6 and adds only the 2 new ones,
                    // giving 6. The matches then fill slots 7 and 8 if they are new, and the last
                    // loop adds nothing.
                    for (entry in used.entries.sortedWith(EntryComparator(3)).take(4)) {
                        if (picked.size < 8) {
                            picked.add(entry.key)
                        }
                    }
                    for (entry in used.entries.sortedWith(EntryComparator(4))) {
                        if (picked.size < 8) {
                            picked.add(entry.key)
                        }
                    }
                    for (vibe in matching) {
                        if (picked.size < 8) {
                            picked.add(vibe.id)
                        }
                    }
                    for (vibe in available) {
                        if (picked.size < 8) {
                            picked.add(vibe.id)
                        }
                    }
                    // Each picked id is a key of byId, because used was filtered against it and
                    // both matching and available come from available. The null check therefore
                    // drops nothing, and result keeps the picked order.
                    val result = ArrayList<VibeManifest>()
                    for (id in picked) {
                        val vibe = byId[id]
                        if (vibe != null) {
                            result.add(vibe)
                        }
                    }
                    composer.j0(result)
                    suggested = result
                }
                // Holds either the list just built or the one stored by an earlier call. That
                // earlier list is reused as long as composer.f(available) reports no change.
                val suggestedVibes = suggested as List<VibeManifest>
                composer.p(false)
                SearchSections.header(input, composer, 0)
                composer.Z(1219051067)
                var historyClick = composer.N()
                if (historyClick === empty) {
                    // Built only while the slot still holds the sentinel, and there is no change
                    // check. The StateSetter therefore keeps the selectedVibes, selectedPeople and
                    // selectedPlaces instances it first received.
                    historyClick = StateSetter(1, selectedVibes, selectedPeople, selectedPlaces)
                    composer.j0(historyClick)
                }
                val onHistory = historyClick as Function1<Any?, Unit>
                composer.p(false)
                SearchSections.history(48, composer, onHistory, history)
                // Read on every call, while the toggle object below is created once with flagState
                // and reused afterwards.
                val results = resultsState.value
                val flag = flagState.value
                composer.Z(1219055565)
                var toggle = composer.N()
                if (toggle === empty) {
                    toggle = StateToggle(flagState, 17)
                    composer.j0(toggle)
                }
                val onToggle = toggle as Function0<Unit>
                composer.p(false)
                composer.Z(1219056202)
                // A new ContextAction is made when composer.h(context) or composer.f of controller
                // or onOpen reports a change, or when nothing is stored yet.
                val changedOpen = composer.h(context) or composer.f(controller) or composer.f(onOpen)
                var open = composer.N()
                if (changedOpen || open === empty) {
                    open = ContextAction(context, controller, onOpen, 1)
                    composer.j0(open)
                }
                val onResult = open as Function2<Any?, Any?, Unit>
                composer.p(false)
                SearchSections.results(results, flag, onToggle, onResult, composer, 384)
                composer.Z(1219059595)
                // The suggestion handler is rebuilt whenever any of the three callbacks reports a
                // change, so it never holds an outdated onSelect.
                val changedSelect = composer.f(controller) or composer.f(onOpen) or composer.f(onSelect)
                var select = composer.N()
                if (changedSelect || select === empty) {
                    select = SelectAction(onSelect, controller, onOpen, 8)
                    composer.j0(select)
                }
                val onSuggestion = select as Function1<Any?, Unit>
                composer.p(false)
                SearchSections.suggestions(0, composer, onSuggestion, suggestedVibes)
                composer.p(false)
            } else {
                composer.Z(-863662917)
                composer.Z(1219061369)
                // The same askEnabled and queryState check gates the ask and build prompts further
                // down. The empty notice and those prompts therefore always appear together.
                if (askEnabled && queryState.value == query) {
                    val text = LocalizedStrings.getLocalizedString("search.empty")
                    composer.Z(371009914)
                    // The font family is read from AppFonts.localFontFamily. Size 19f, weight 700
                    // and letter spacing -0.01f are fixed here, and the style is built inside its
                    // own Z/p(false) pair.
                    val fontFamily = composer.j(AppFonts.localFontFamily) as X0.j
                    val fontSize = O3.y5_2.d(19.0f, 4294967296L)
                    val weight = X0.w_2(700)
                    val letterSpacing = O3.y5_2.d(-0.01f, 8589934592L)
                    val style = T0.N_2(0L, fontSize, weight, fontFamily, letterSpacing, 0, 0L, 16777049)
                    composer.p(false)
                    val color = palette.mutedText
                    // The test tag "home-search-empty" is attached outside the padding call, and
                    // the 24f goes into the second of its four value slots.
                    val modifier = androidx.compose.ui.platform.a_2.a(
                        androidx.compose.foundation.layout.a_2.p(
                            androidx.compose.foundation.layout.d_2.c(modifierCompanion, 1.0f),
                            0.0f,
                            24f,
                            0.0f,
                            0.0f,
                            13,
                        ),
                        "home-search-empty",
                    )
                    val align = e1.k(3)
                    U.b2_2.b(text, modifier, color, 0L, null, null, 0L, null, align, 0L, 0, false, 0, 0, style, composer, 48, 0, 65016)
                }
                composer.p(false)
                composer.Z(1219072214)
                // Shown when there is either an action text or at least one action. A null
                // actionText with an empty list hides the section.
                if (actionText != null || !actions.isEmpty()) {
                    val title = LocalizedStrings.getLocalizedString("search.actions")
                    val content = QuickActionsContent(actionText, input, controller, onOpen, actions, uiState, palette)
                    SearchSections.section(title, null, g0.i_2.d(-506710938, content, composer), composer, 384, 2)
                }
                composer.p(false)
                composer.Z(1219096101)
                // The nearby list uses PlaceClick mode 0, and the later places list uses mode 1.
                // Both pass onNearbyPlace along with their own list.
                if (!nearbyPlaces.isEmpty()) {
                    val title = LocalizedStrings.getLocalizedString("search.places.nearby")
                    composer.Z(1219100830)
                    val changedNearby = composer.f(onNearbyPlace) or composer.h(nearbyPlaces)
                    var nearbyClick = composer.N()
                    if (changedNearby || nearbyClick === empty) {
                        nearbyClick = PlaceClick(0, onNearbyPlace, nearbyPlaces)
                        composer.j0(nearbyClick)
                    }
                    val onNearbyClick = nearbyClick as Function1<Any?, Unit>
                    composer.p(false)
                    SearchSections.places(title, "search-places-nearby", nearbyPlaces, false, null, false, onNearbyClick, composer, 27696, 32)
                }
                composer.p(false)
                composer.Z(1219107044)
                // Needs at least three characters. For example, "ca" shows no row, while "cat"
                // shows it unless selectedPeople.value is also "cat". The WebSearchAction receives
                // selectedPeople, and its rebuild depends only on query and controller.
                if (query.length >= 3 && selectedPeople.value != query) {
                    val rowBase = androidx.compose.foundation.layout.d_2.c(modifierCompanion, 1.0f)
                    val radius = 22f
                    // The radius of 22f is used for both the background shape and the border
                    // shape. The border width is 1f, with palette.chipBorder as its colour.
                    val background = androidx.compose.foundation.a_2.b(
                        O3.s_2.a(rowBase, J.e_2.a(radius)),
                        palette.chipBackground,
                        r0.H_2.a,
                    )
                    val border = O3.x3_2.a(1f, palette.chipBorder)
                    val shape = J.e_2.a(radius)
                    val rowModifier = androidx.compose.foundation.layout.a_2.n(O3.w3.c(background, border.a, border.b, shape), 0.0f, 4f, 1)
                    // Opens a child node with the same sequence as the outer column, using C.l_2.c
                    // and the shared constructor and setters. The p(true) after actionRow closes
                    // it.
                    val rowPolicy = C.z_2.a(C.l_2.c, horizontalAlignment, composer, 0)
                    val rowKeyHash = Y.b_2.q(composer)
                    val rowLocalMap = composer.l()
                    val rowMaterialized = k0.a_2.c(composer, rowModifier)
                    composer.c0()
                    if (composer.R) {
                        composer.k(constructor)
                    } else {
                        composer.m0()
                    }
                    Y.b_2.x(composer, setMeasurePolicy, rowPolicy)
                    Y.b_2.x(composer, setLocalMap, rowLocalMap)
                    if (composer.R || composer.N() != rowKeyHash) {
                        u.c_2.p(rowKeyHash, composer, rowKeyHash, setCompositeKeyHash)
                    }
                    Y.b_2.x(composer, setModifier, rowMaterialized)
                    val icon = g0.i_2.d(-1122288590, IconContent(palette, 9), composer)
                    // The label text comes from selectedPlaces.value with surrounding spaces
                    // removed, not from query. For example, "  pizza " becomes "pizza".
                    val typed = selectedPlaces.value.trim()
                    val label = LocalizedStrings.getLocalizedString("search.web.go", Pair("text", typed))
                    composer.Z(473052520)
                    val changedGo = composer.f(query) or composer.f(controller)
                    var go = composer.N()
                    if (changedGo || go === empty) {
                        go = WebSearchAction(query, controller, selectedPeople, 19)
                        composer.j0(go)
                    }
                    val onGo = go as Function0<Unit>
                    composer.p(false)
                    SearchSections.actionRow(icon, label, null, "search-web-go", null, onGo, composer, 3462, 16)
                    composer.p(true)
                }
                // Shown only when the value returned for webLimitState is true and
                // webLimitedQuery.value equals the current query. The text uses size 13f and
                // weight 500 in palette.hintText.
                if ((A0.a_2.g(composer, false, 1219124109, webLimitState) as Boolean) && webLimitedQuery.value == query) {
                    val text = LocalizedStrings.getLocalizedString("search.web.limited")
                    composer.Z(371009914)
                    val fontFamily = composer.j(AppFonts.localFontFamily) as X0.j
                    val fontSize = O3.y5_2.d(13.0f, 4294967296L)
                    val weight = X0.w_2(500)
                    val letterSpacing = O3.y5_2.d(0.0f, 8589934592L)
                    val style = T0.N_2(0L, fontSize, weight, fontFamily, letterSpacing, 0, 0L, 16777049)
                    composer.p(false)
                    val color = palette.hintText
                    U.b2_2.b(
                        text,
                        androidx.compose.ui.platform.a_2.a(
                            androidx.compose.foundation.layout.a_2.n(modifierCompanion, 4f, 0.0f, 2),
                            "search-web-limited",
                        ),
                        color, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, style, composer, 48, 0, 65528,
                    )
                }
                // The section appears when this returned flag is true or when places has items.
                // The two display flags below instead read placesFlagState.value directly.
                val placesLoading = A0.a_2.g(composer, false, 1219132268, placesFlagState) as Boolean
                if (placesLoading || !places.isEmpty()) {
                    val title = LocalizedStrings.getLocalizedString("search.places")
                    // With the flag set, an empty list gives showLoading and a non-empty list
                    // gives showMore, so the two are never true at once. With the flag clear, both
                    // are false.
                    val showLoading = placesFlagState.value && places.isEmpty()
                    val status = placesValueState.value
                    val showMore = placesFlagState.value && !places.isEmpty()
                    composer.Z(1219139291)
                    val changedPlaces = composer.f(onNearbyPlace) or composer.h(places)
                    var placeClick = composer.N()
                    if (changedPlaces || placeClick === empty) {
                        placeClick = PlaceClick(1, onNearbyPlace, places)
                        composer.j0(placeClick)
                    }
                    val onPlaceClick = placeClick as Function1<Any?, Unit>
                    composer.p(false)
                    SearchSections.places(title, "search-places", places, showLoading, status, showMore, onPlaceClick, composer, 48, 0)
                }
                composer.p(false)
                composer.Z(1219142492)
                // Each of the four list sections below is emitted only when its list is non-empty.
                // Every one sits inside its own Z/p(false) pair, so the pairs stay balanced
                // whether or not a section renders.
                if (!vibes.isEmpty()) {
                    SearchSections.section(
                        LocalizedStrings.getLocalizedString("search.vibes"),
                        null,
                        g0.i_2.d(-1609414975, VibeListContent(vibes, controller, onOpen, onSelect, 22), composer),
                        composer,
                        384,
                        2,
                    )
                }
                composer.p(false)
                composer.Z(1219156291)
                if (!people.isEmpty()) {
                    SearchSections.section(
                        LocalizedStrings.getLocalizedString("search.people"),
                        null,
                        g0.i_2.d(-111968864, PeopleListContent(people, controller, onOpen, 22), composer),
                        composer,
                        384,
                        2,
                    )
                }
                composer.p(false)
                composer.Z(1219173340)
                if (!errands.isEmpty()) {
                    // The title fills its name placeholder with the raw input rather than the
                    // formatted name used for the ask prompt.
                    SearchSections.section(
                        LocalizedStrings.getLocalizedString("search.errands", Pair("name", input)),
                        null,
                        g0.i_2.d(1385477247, ListContent(errands, controller, onOpen, palette, 0), composer),
                        composer,
                        384,
                        2,
                    )
                }
                composer.p(false)
                composer.Z(1219192014)
                // Uses the literal title "Store" and passes 390 rather than 384. ListContent gets
                // mode 1 here and mode 0 for errands.
                if (!stores.isEmpty()) {
                    SearchSections.section(
                        "Store",
                        null,
                        g0.i_2.d(-1412043938, ListContent(stores, controller, onOpen, palette, 1), composer),
                        composer,
                        390,
                        2,
                    )
                }
                composer.p(false)
                // Trimmed once and shared by the ask prompt, the build prompt and MoreContent, so
                // all three see the same text.
                val typed = selectedPlaces.value.trim()
                if (askEnabled && queryState.value == query) {
                    composer.Z(-859250718)
                    val askLabel = LocalizedStrings.getLocalizedString("search.ask", Pair("name", NameFormat.display(input)))
                    // Wraps the trimmed text in guillemets. For example, "tea" becomes «tea».
                    val quoted = "\u00ab" + typed + "\u00bb"
                    composer.Z(1219211914)
                    val changedAsk = composer.f(controller) or composer.f(onOpen) or composer.f(typed)
                    var ask = composer.N()
                    if (changedAsk || ask === empty) {
                        // Ask uses QueryAction mode 0 and build uses mode 1. Both are rebuilt
                        // whenever controller, onOpen or typed reports a change.
                        ask = QueryAction(typed, controller, onOpen, 0)
                        composer.j0(ask)
                    }
                    val onAsk = ask as Function0<Unit>
                    composer.p(false)
                    SearchSections.prompt(askLabel, quoted, true, "home-search-ask", onAsk, composer, 3456)
                    val buildLabel = LocalizedStrings.getLocalizedString("search.build", Pair("text", typed))
                    composer.Z(1219215340)
                    val changedBuild = composer.f(controller) or composer.f(onOpen) or composer.f(typed)
                    var build = composer.N()
                    if (changedBuild || build === empty) {
                        build = QueryAction(typed, controller, onOpen, 1)
                        composer.j0(build)
                    }
                    val onBuild = build as Function0<Unit>
                    composer.p(false)
                    SearchSections.prompt(buildLabel, null, false, "home-search-build", onBuild, composer, 3504)
                    composer.p(false)
                } else {
                    // Without ask enabled, or when queryState has not caught up to query, the
                    // "more" section takes the place of both prompts.
                    composer.Z(-858983219)
                    SearchSections.section(
                        LocalizedStrings.getLocalizedString("search.more"),
                        null,
                        g0.i_2.d(747010225, MoreContent(input, typed, controller, onOpen, uiState, palette), composer),
                        composer,
                        384,
                        2,
                    )
                    composer.p(false)
                }
                composer.p(false)
            }
            // Closes the column opened before the branch on query.
            composer.p(true)
        }
    }
}
