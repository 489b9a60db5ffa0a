/*
 * Renders scroll content through the composer passed as the second argument, while the third
 * argument carries change bits that can lead to the whole body being skipped. Each constructor
 * fills the same untyped fields with different values and fixes branch. The matching render method
 * then casts those fields back, so what a field holds depends on branch. The family branch reads
 * the step, state, previous summary, parts and my_check JSON objects to choose its cards, buttons
 * and notes, and the page branch walks the visible home sections in order. Callback objects are
 * built only when composer.N() returns the empty marker Y.l_2.a or a dependency check reports a
 * change, and each new one is passed to composer.j0.
 */
package app.family

import app.onboarding.SecondaryButton
import androidx.compose.foundation.layout.LayoutWeightElement
import app.common.CheckedContent
import app.common.ChipHandler
import app.common.SimpleAction
import app.home.CardCallbacks
import app.home.ChipMode
import app.home.HomeBlocks
import app.home.HomeFilters
import app.home.HomeSection
import app.home.LaunchWithIndex
import app.model.EverydayItem
import app.onboarding.DateFormats
import app.onboarding.OnbChecks
import app.onboarding.OnbState
import app.ui.Anchors
import app.ui.Banners
import app.ui.CardModifiers
import app.ui.DayStep
import app.ui.FamilyScreens
import app.ui.FamilyScreens2
import app.ui.HomeCards
import app.ui.HomeChips
import app.ui.LocalizedStrings
import app.ui.TextChecks
import app.ui.TextUnits
import app.ui2.AppComponents
import app.ui2.AppTheme
import app.ui2.ColorPalette
import app.ui2.Dimens
import java.util.Calendar
import org.json.JSONObject

/**
 * Scroll content shared by two screens: branch 0 renders the family step of the week,
 * branch 1 renders the sections of the home page.
 */
class FamilyScreenLambda : Function3<Any?, Any?, Any?, Unit> {
    /**
     * Selects the render method. The JSON-based constructor sets 0, which leads to
     * renderFamilyBranch, and the HomeBlocks-based constructor sets 1; invoke treats any value
     * other than 0 the same as 1.
     */
    @JvmField val branch: Int
    /**
     * This field and the untyped ones below are shared slots whose types differ per branch. For
     * example, label holds the String leaf in branch 0 but an r6.v_2 scope in branch 1, so a cast
     * in one render method only holds for objects built by the matching constructor.
     */
    @JvmField val data: Any?
    @JvmField val callback: Any?
    @JvmField val handler: Any?
    @JvmField val settings: Any?
    @JvmField val colors: ColorPalette
    @JvmField val action: Any?
    @JvmField val label: Any?
    @JvmField val content: Any?
    @JvmField val stateOwner: Y.Y_2
    /**
     * In branch 1, stateOwner, expandedState, pendingState and focusedState all go into one
     * ChipHandler. In branch 0 they feed the previous-step card, the take-part action, the step
     * cards and the alternative step card respectively.
     */
    @JvmField val expandedState: Y.Y_2
    @JvmField val pendingState: Y.Y_2
    @JvmField val focusedState: Y.Y_2
    /**
     * Typed Any? because it holds an ArrayList of everyday items in branch 1 and a Y.Y_2 in branch
     * 0, where it is cast for the alternative step card.
     */
    @JvmField val selectedState: Any?
    @JvmField val stateHolder: Any?

    constructor(
        curated: HomeBlocks, onPlaced: OnbState, pinned: List<*>, local: Map<*, *>,
        sheroQuests: List<*>, collapsed: r6.v_2, scrollState: G.d_2, familyComposerVisible: ArrayList<*>,
        showTodayFullDay: CardCallbacks, todaySelected: Y.Y_2, expandedWeekCard: Y.Y_2,
        busy: Y.Y_2, gateNote: Y.Y_2, p: ColorPalette,
    ) {
        // Each value is stored in the slot that renderPageBranch reads under its own local name:
        // curated becomes blocks, onPlaced becomes onbState, pinned becomes familyCards, and so
        // on.
        branch = 1
        this.data = curated; this.settings = onPlaced; this.callback = pinned; this.handler = local
        this.action = sheroQuests; this.label = collapsed; this.content = scrollState
        this.selectedState = familyComposerVisible; this.stateHolder = showTodayFullDay
        this.stateOwner = todaySelected; this.expandedState = expandedWeekCard; this.pendingState = busy
        this.focusedState = gateNote; this.colors = p
    }

    /**
     * ctx is the week's step and cipher the surrounding state, and either may be null. A null
     * cipher means only the header and a placeholder render; a null ctx with a non-null cipher
     * switches to the reason notes.
     */
    constructor(
        ctx: JSONObject?, write: Function0<*>?, reroll: Function0<*>?, cipher: JSONObject?, p: ColorPalette, result: Function1<*, *>,
        leaf: String, message: Function3<*, *, *, *>, editingCompressedKey: Y.Y_2,
        editingCompressedDraft: Y.Y_2, drafts: Y.Y_2, plan: Y.Y_2, helpBrainId: Y.Y_2, dispatchError: Y.Y_2
    ) {
        // These assignments mirror the casts in renderFamilyBranch. write and reroll become the
        // header's two callbacks, result serves the map button and the result card, and message is
        // the content function used by cards and the swap button.
        branch = 0
        this.data = ctx; this.callback = write; this.handler = reroll; this.settings = cipher
        this.colors = p; this.action = result; this.label = leaf; this.content = message; this.stateOwner = editingCompressedKey
        this.expandedState = editingCompressedDraft; this.pendingState = drafts; this.focusedState = plan
        this.selectedState = helpBrainId; this.stateHolder = dispatchError
    }

    /**
     * p1 is never read. p2 must be a Y.q_2 and p3 a Number, otherwise the casts at the top of
     * either render method throw ClassCastException.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
        when (branch) {
            0 -> renderFamilyBranch(p2, p3)
            else -> renderPageBranch(p2, p3)
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun renderFamilyBranch(p2: Any?, p3: Any?) {
        // leaf must be a non-null String or this cast throws. It goes to the previous-step card,
        // and whether it has text is one of the two conditions for the swap button.
        val leaf = label as String
        val composer = p2 as Y.q_2
        val changed = (p3 as Number).toInt()
        val onResult = action as Function1<*, *>
        val state = settings as JSONObject?
        val step = data as JSONObject?
        val empty = Y.l_2.a
        // Masking with 17 keeps only bits 1 and 16, so the body is skipped only when bit 1 is
        // clear, bit 16 is set and composer.C() returns true. For example, changed = 16 gives 16
        // and may skip, while changed = 17 gives 17 and always renders.
        if ((changed and 17) == 16 && composer.C()) {
            composer.T()
        } else {
            val title = LocalizedStrings.getLocalizedString("Шаг недели")
            var subtitle: String? = null
            if (step != null) {
                val week = FamilyScreens.intOrNull(step, "week")
                if (week != null) {
                    // A subtitle needs a week value, and a missing weeks key counts as 4. For
                    // example, week 2 with no weeks key fills the pattern with 2 and 4, while a
                    // step without week gets only the title.
                    val weeks = FamilyScreens.intOrNull(step, "weeks") ?: 4
                    subtitle = LocalizedStrings.getLocalizedString("{0} из {1}", week, weeks)
                }
            }
            FamilyScreens2.Header(title, subtitle, callback as Function0<*>?, handler as Function0<*>?, composer, 0, 0)
            composer.Z(-1491053973)
            // With no state, only the header and a muted ellipsis render. The previous card, step
            // card, notes, status text and result card all sit in the else path.
            if (state == null) {
                U.b2_2.b("…", null, colors.muted, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer,
                    6, 0, 131066)
                composer.p(false)
            } else {
                // The Z call before the if is followed by p(false) in both arms; the same Z/p
                // pairing surrounds every conditional block in this file.
                composer.p(false)
                val previous = FamilyScreens.objectOrNull(state, "previous")
                composer.Z(-1491049434)
                val modifier = k0.o_2.a
                if (previous != null) {
                    val message = content as Function3<*, *, *, *>
                    val summary = FamilyScreens.objectOrNull(previous, "summary")
                    composer.Z(-1491047766)
                    // checks falls back to 0 when the summary or its checks key is missing. So a
                    // summary with checks 0 and any outcome but "failed" hides the card, and a
                    // previous entry without a summary never shows it.
                    val checks = (if (summary != null) FamilyScreens.intOrNull(summary, "checks") else null) ?: 0
                    if (checks > 0 ||
                        (if (summary != null) FamilyScreens.stringOrNull(summary, "outcome") else null) == "failed"
                    ) {
                        val previousModifier = androidx.compose.ui.platform.a_2.a(modifier, "fam.step.previous")
                        AppComponents.Card(previousModifier, 0f,
                            g0.i_2.d(-438844962, PreviousStepContent(colors, summary, previous, leaf, message, stateOwner), composer),
                            composer, 390, 2)
                    }
                    composer.p(false)
                }
                composer.p(false)
                if (step != null) {
                    composer.Z(1024703186)
                    // The sphere is looked up from the step's "sphere" string. Without a match,
                    // both gradient stops come from the palette accent; with one, the gradient
                    // runs from sphere.color to a value derived from sphere.endColor with 0.85f.
                    val sphere = FamilyUtils.findSphere(FamilyScreens.stringOrNull(step, "sphere"))
                    val mainColor = if (sphere != null) sphere.color else colors.accent
                    val shapedModifier = CardModifiers.withShape(androidx.compose.foundation.layout.d_2.c(modifier, 1.0f),
                        J.e_2.a(Dimens.cardRadius))
                    val startColor = r0.q_2(mainColor)
                    val endColor = if (sphere != null) sphere.endColor else mainColor
                    val gradientColors = listOf(startColor, r0.q_2(r0.q_2.c(0.85f, endColor)))
                    val cardModifier = androidx.compose.ui.platform.a_2.a(
                        androidx.compose.foundation.layout.a_2.l(
                            androidx.compose.foundation.a_2.a(shapedModifier,
                                r0.y_2(gradientColors, 0L, 9187343241974906880L), null, 6), 16f),
                        "fam.step.card")
                    // Column node of the step card
                    val columnPolicy = C.z_2.a(C.l_2.g(8f), k0.c_2.z, composer, 6)
                    val columnHash = composer.S_2.hashCode()
                    val columnLocals = composer.l()
                    val columnModifier = k0.a_2.c(composer, cardModifier)
                    val nodeFactory = I0.j.b
                    composer.c0()
                    // The row and each box in the page branch repeat this node sequence.
                    // nodeFactory is used only when composer.R is true, and the hash setter runs
                    // only when R is true or composer.N() differs from the current hash.
                    if (composer.R) {
                        composer.k(nodeFactory)
                    } else {
                        composer.m0()
                    }
                    val setPolicy = I0.j.f
                    Y.b_2.x(composer, setPolicy, columnPolicy)
                    val setLocals = I0.j.e
                    Y.b_2.x(composer, setLocals, columnLocals)
                    val setHash = I0.j.g
                    if (composer.R || composer.N() != columnHash) {
                        u.c_2.p(columnHash, composer, columnHash, setHash)
                    }
                    val setModifier = I0.j.d
                    Y.b_2.x(composer, setModifier, columnModifier)
                    // The name falls back from the step's sphere_name, to the matched sphere's
                    // name, then to an empty string, so the caption's first argument is never
                    // null.
                    var sphereName = FamilyScreens.stringOrNull(step, "sphere_name")
                    if (sphereName == null) {
                        sphereName = if (sphere != null) sphere.name else null
                        if (sphereName == null) {
                            sphereName = ""
                        }
                    }
                    // When parseDate yields null, a fixed localized word is used instead of the
                    // full weekday name ("EEEE") of the end date.
                    val endsOn = FamilyUtils.parseDate(FamilyScreens.stringOrNull(step, "ends_on"))
                    val dayName = if (endsOn != null) {
                        FamilyUtils.formatDate(endsOn, "EEEE")
                    } else {
                        LocalizedStrings.getLocalizedString("воскресенья")
                    }
                    val caption = LocalizedStrings.getLocalizedString("{0} · до {1}", sphereName, dayName)
                    val captionType = AppComponents.caption
                    val captionStyle = AppTheme.textStyle(captionType, composer)
                    val cardTextColor = r0.q_2.d
                    U.b2_2.b(caption, null, r0.q_2.c(0.9f, cardTextColor), 0L, X0.w_2.u, null, 0L, null, null, 0L, 0, false,
                        0, 0, captionStyle, composer, 196992, 0, 65498)
                    // optString with the default "" renders an empty title instead of failing when
                    // the step has no title key.
                    val titleText = step.optString("title", "")
                    composer.Z(371009914)
                    val titleFont = composer.j(AppTheme.LocalFontFamily) as X0.j
                    val titleStyle = T0.N_2(0L, TextUnits.pack(24.0f, 4294967296L), X0.w_2(800), titleFont,
                        TextUnits.pack(-0.02f, 8589934592L), 0, 0L, 16777049)
                    composer.p(false)
                    U.b2_2.b(titleText, null, cardTextColor, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, titleStyle,
                        composer, 384, 0, 65530)
                    val stepText = FamilyScreens.stringOrNull(step, "text")
                    composer.Z(688529869)
                    // The body text renders only when the step has a "text" string; otherwise the
                    // card goes straight from title to the closing calls.
                    if (stepText != null) {
                        composer.Z(371009914)
                        val textFont = composer.j(AppTheme.LocalFontFamily) as X0.j
                        val textStyle = T0.N_2(0L, TextUnits.pack(15.0f, 4294967296L), X0.w_2(500), textFont,
                            TextUnits.pack(0.0f, 8589934592L), 0, 0L, 16777049)
                        composer.p(false)
                        U.b2_2.b(stepText, null, r0.q_2.c(0.92f, cardTextColor), 0L, null, null, 0L, null, null, 0L, 0,
                            false, 0, 0, textStyle, composer, 384, 0, 65530)
                    }
                    composer.p(false)
                    composer.p(true)
                    AppComponents.UppercaseLabel(LocalizedStrings.getLocalizedString("можно взять часть"), composer, 0)
                    val message = content as Function3<*, *, *, *>
                    AppComponents.Card(null, 0f,
                        g0.i_2.d(2133143458, StepCardContent(step, expandedState, colors, message, pendingState), composer),
                        composer, 432, 1)
                    val why = FamilyScreens.stringOrNull(step, "why")
                    composer.Z(-1490840399)
                    // The explanation line appears only when the step carries a "why" string; it
                    // uses the same caption style as the card caption, but in muted color.
                    if (why != null) {
                        val whyText = LocalizedStrings.getLocalizedString("Почему этот шаг: {0}", why)
                        val whyStyle = AppTheme.textStyle(captionType, composer)
                        U.b2_2.b(whyText, null, colors.muted, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, whyStyle,
                            composer, 0, 0, 65530)
                    }
                    composer.p(false)
                    // Row node with the swap and take-part buttons
                    val rowSpacing = C.l_2.g(10f)
                    val rowPolicy = C.r0_2.a(rowSpacing, k0.c_2.w, composer, 6)
                    val rowHash = composer.S_2.hashCode()
                    val rowLocals = composer.l()
                    val rowModifier = k0.a_2.c(composer, modifier)
                    composer.c0()
                    if (composer.R) {
                        composer.k(nodeFactory)
                    } else {
                        composer.m0()
                    }
                    Y.b_2.x(composer, setPolicy, rowPolicy)
                    Y.b_2.x(composer, setLocals, rowLocals)
                    if (composer.R || composer.N() != rowHash) {
                        u.c_2.p(rowHash, composer, rowHash, setHash)
                    }
                    Y.b_2.x(composer, setModifier, rowModifier)
                    // A missing swaps_left counts as 0, which hides the swap button.
                    val swapsLeft = FamilyScreens.intOrNull(step, "swaps_left") ?: 0
                    composer.Z(688643306)
                    val canSwap = TextChecks.hasText(leaf)
                    val maxWeight = Float.MAX_VALUE
                    // The swap button needs both a leaf with text and at least one swap left; e.g.
                    // swaps_left 2 with an empty leaf still shows nothing.
                    if (canSwap && swapsLeft > 0) {
                        val swapLabel = LocalizedStrings.getLocalizedString("Другой шаг")
                        if (!(1.0f > 0.0)) {
                            D.a_2.a("invalid weight; must be greater than zero")
                        }
                        // Both buttons end up with weight 1 and fill true, so two visible buttons
                        // split the row equally and a single one takes the row's remaining width.
                        val swapWeight = if (1.0f > Float.MAX_VALUE) Float.MAX_VALUE else 1.0f
                        val swapModifier = androidx.compose.ui.platform.a_2.a(LayoutWeightElement(swapWeight, true),
                            "fam.step.swap")
                        composer.Z(688647088)
                        // A new MessageAction is made only when composer.f(message) reports a
                        // change or the stored value is the empty marker; otherwise the object
                        // from composer.N() is passed to the button.
                        val messageChanged = composer.f(message)
                        var swapAction = composer.N()
                        if (messageChanged || swapAction === empty) {
                            swapAction = MessageAction(message, 3)
                            composer.j0(swapAction)
                        }
                        composer.p(false)
                        SecondaryButton(swapLabel, null, swapModifier, swapAction as MessageAction, composer, 0, 2)
                    }
                    composer.p(false)
                    // First part that nobody took and that was not offered to me
                    val openPart = FamilyScreens.objects(step, "parts").firstOrNull { part ->
                        FamilyScreens.objectOrNull(part, "taker") == null && !FamilyScreens.flag(part, "offered_to_me")
                    }
                    composer.Z(688651101)
                    if (openPart != null) {
                        val takeLabel = LocalizedStrings.getLocalizedString("Беру часть")
                        if (!(1.0f > 0.0)) {
                            D.a_2.a("invalid weight; must be greater than zero")
                        }
                        val takeWeight = if (!(1.0f > Float.MAX_VALUE)) 1.0f else maxWeight
                        val takeModifier = androidx.compose.ui.platform.a_2.a(LayoutWeightElement(takeWeight, true),
                            "fam.step.takepart")
                        composer.Z(680898526)
                        // TakePartAction is rebuilt when composer.h(openPart) reports a change. It
                        // carries expandedState, the same value the step card above receives.
                        val partChanged = composer.h(openPart)
                        var takeAction = composer.N()
                        if (partChanged || takeAction === empty) {
                            takeAction = TakePartAction(openPart, expandedState, 0)
                            composer.j0(takeAction)
                        }
                        composer.p(false)
                        AppComponents.PrimaryButton(takeLabel, false, takeModifier, takeAction as TakePartAction, composer, 0, 2)
                    }
                    composer.p(false)
                    composer.p(true)
                    val myCheck = FamilyScreens.objectOrNull(step, "my_check")
                    // Exactly one of the two cards renders: the checked card when the step has a
                    // my_check object, otherwise the alternative StepCardContent with focusedState
                    // and selectedState.
                    if (myCheck != null) {
                        composer.Z(-1490818140)
                        AppComponents.Card(androidx.compose.ui.platform.a_2.a(modifier, "fam.step.checked"), 0f,
                            g0.i_2.d(-1899221401, CheckedContent(myCheck, colors, step, 13), composer), composer, 390, 2)
                        composer.p(false)
                    } else {
                        composer.Z(-1490804952)
                        AppComponents.Card(null, 0f,
                            g0.i_2.d(-1100379522,
                                StepCardContent(colors, step, message, focusedState, selectedState as Y.Y_2), composer),
                            composer, 384, 3)
                        composer.p(false)
                    }
                    composer.p(false)
                } else {
                    composer.Z(1024011359)
                    // These notes apply only when state exists but the step is null. Only "no_map"
                    // adds a button, and any other or missing reason falls through to the generic
                    // note.
                    when (FamilyScreens.stringOrNull(state, "reason")) {
                        "paused" -> {
                            composer.Z(-1490981274)
                            FamilyScreens2.Note(LocalizedStrings.getLocalizedString(
                                "Контур на паузе: шаги не приходят, цели идут. Снять паузу — в ритме семьи."),
                                composer, 0)
                            composer.p(false)
                        }
                        "no_map" -> {
                            composer.Z(1024051132)
                            FamilyScreens2.Note(LocalizedStrings.getLocalizedString(
                                "Шаг недели я предложу после Карты семьи — по сфере, которая просит внимания."),
                                composer, 0)
                            val mapLabel = LocalizedStrings.getLocalizedString("К Карте семьи")
                            composer.Z(-1490982780)
                            // The map button's ResultAction is rebuilt only when
                            // composer.f(onResult) reports a change or nothing but the empty
                            // marker is stored.
                            val resultChanged = composer.f(onResult)
                            var openAction = composer.N()
                            if (resultChanged || openAction === empty) {
                                openAction = ResultAction(onResult, 5)
                                composer.j0(openAction)
                            }
                            composer.p(false)
                            AppComponents.PrimaryButton(mapLabel, false, null, openAction as ResultAction, composer, 0, 6)
                            composer.p(false)
                        }
                        "rest_week" -> {
                            composer.Z(-1490977699)
                            FamilyScreens2.Note(LocalizedStrings.getLocalizedString(
                                "Эта неделя — отдых, так решили. В воскресенье предложу новый шаг."),
                                composer, 0)
                            composer.p(false)
                        }
                        else -> {
                            composer.Z(-1490974651)
                            FamilyScreens2.Note(LocalizedStrings.getLocalizedString(
                                "Новый шаг появится в воскресенье вечером."),
                                composer, 0)
                            composer.p(false)
                        }
                    }
                    composer.p(false)
                }
                // The value must be a non-null String, or the cast throws. The status text renders
                // whenever state exists, whether or not a step is present.
                FamilyScreens2.StatusText((stateHolder as Y.Y_2).value as String, composer, 0)
                // The result card uses the same onResult callback as the map button and always
                // renders last in the state path.
                AppComponents.Card(null, 0f, g0.i_2.d(1590919709, ResultContent(onResult, 0), composer), composer, 432, 1)
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun renderPageBranch(p2: Any?, p3: Any?) {
        // settings holds an OnbState only for objects built by the HomeBlocks constructor; it is
        // read twice, for the step hint inside the loop and for the one after it.
        val onbState = settings as OnbState
        val composer = p2 as Y.q_2
        val changed = (p3 as Number).toInt()
        val boxAlignment = k0.c_2.n
        val blocks = data as HomeBlocks
        val empty = Y.l_2.a
        // This uses the same skip test as the family branch: bit 1 clear, bit 16 set and
        // composer.C() true.
        if ((changed and 17) == 16 && composer.C()) {
            composer.T()
        } else {
            composer.Z(-1512413923)
            // Only sections accepted by isVisible render, in the order given by blocks.order; a
            // hidden section produces no node at all.
            val visibleSections = blocks.order.filter { blocks.isVisible(it) }
            val familyCards = callback as List<*>
            val familyMap = handler as Map<*, *>
            val members = action as List<*>
            val scope = label as r6.v_2
            val scrollState = content as G.d_2
            val everydayItems = selectedState as ArrayList<*>
            val cardCallbacks = stateHolder as CardCallbacks
            for (section in visibleSections) {
                val modifier = k0.o_2.a
                // Cases are keyed by the section's ordinal, so they follow the declaration order
                // of the section constants. Ordinals above 4 reach the else arm, which throws.
                when (section.ordinal) {
                    0 -> {
                        composer.Z(-939851922)
                        // When chipMode is not Chips, HomeChips.Chips still runs, with an empty
                        // list. Otherwise, items listed in blocks.hidden are dropped.
                        val chipItems: List<*> = if (blocks.chipMode == ChipMode.Chips) {
                            blocks.items.filter { !blocks.hidden.contains(it) }
                        } else {
                            emptyList<Any>()
                        }
                        composer.Z(-939850775)
                        var chipHandler = composer.N()
                        // Unlike the other actions in this file, ChipHandler is built only when
                        // composer.N() returns the empty marker, with no dependency check on the
                        // four state fields.
                        if (chipHandler === empty) {
                            chipHandler = ChipHandler(stateOwner, expandedState, pendingState, focusedState)
                            composer.j0(chipHandler)
                        }
                        composer.p(false)
                        HomeChips.Chips(chipItems, chipHandler as ChipHandler, composer, 48)
                        composer.p(false)
                    }
                    1 -> {
                        composer.Z(-939847823)
                        // Column node with the date and the greeting
                        val columnPolicy = C.z_2.a(C.l_2.g(2f), k0.c_2.z, composer, 6)
                        val columnHash = composer.S_2.hashCode()
                        val columnLocals = composer.l()
                        val columnModifier = k0.a_2.c(composer, modifier)
                        val nodeFactory = I0.j.b
                        composer.c0()
                        if (composer.R) {
                            composer.k(nodeFactory)
                        } else {
                            composer.m0()
                        }
                        Y.b_2.x(composer, I0.j.f, columnPolicy)
                        Y.b_2.x(composer, I0.j.e, columnLocals)
                        val setHash = I0.j.g
                        if (composer.R || composer.N() != columnHash) {
                            u.c_2.p(columnHash, composer, columnHash, setHash)
                        }
                        Y.b_2.x(composer, I0.j.d, columnModifier)
                        // The current time is formatted as weekday, day of month and month name.
                        val dateText = DateFormats.format(Calendar.getInstance().timeInMillis, "EEEE, d MMMM")
                        composer.Z(371009914)
                        val dateFont = composer.j(AppTheme.LocalFontFamily) as X0.j
                        val dateStyle = T0.N_2(0L, TextUnits.pack(13.0f, 4294967296L), X0.w_2(500), dateFont,
                            TextUnits.pack(0.0f, 8589934592L), 0, 0L, 16777049)
                        composer.p(false)
                        U.b2_2.b(dateText, null, colors.muted, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, dateStyle,
                            composer, 0, 0, 65530)
                        val now = Calendar.getInstance()
                        val hour = now.get(Calendar.HOUR_OF_DAY)
                        // Hours 5 to 11 give the morning greeting, 12 to 16 the day greeting and
                        // 17 to 22 the evening one, and all others (23 and 0 to 4) the night
                        // greeting. For example, 16:59 has hour 16 and gets the day greeting,
                        // while 04:30 gets the night one.
                        val greeting = if (5 <= hour && hour < 12) {
                            LocalizedStrings.getLocalizedString("Доброе утро")
                        } else if (12 <= hour && hour < 17) {
                            LocalizedStrings.getLocalizedString("Добрый день")
                        } else if (17 <= hour && hour < 23) {
                            LocalizedStrings.getLocalizedString("Добрый вечер")
                        } else {
                            LocalizedStrings.getLocalizedString("Доброй ночи")
                        }
                        composer.Z(371009914)
                        val greetingFont = composer.j(AppTheme.LocalFontFamily) as X0.j
                        val greetingStyle = T0.N_2(0L, TextUnits.pack(34.0f, 4294967296L), X0.w_2(800), greetingFont,
                            TextUnits.pack(-0.025f, 8589934592L), 0, 0L, 16777049)
                        composer.p(false)
                        U.b2_2.b(greeting, null, colors.primaryText, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                            greetingStyle, composer, 0, 0, 65530)
                        composer.p(true)
                        composer.p(false)
                    }
                    2 -> {
                        composer.Z(-939837894)
                        composer.Z(-939836809)
                        // Kotlin's Boolean or does not short-circuit, so both the scope and the
                        // scroll-state checks run every time. A change in either rebuilds the
                        // LaunchWithIndex handed to the family cards.
                        val depsChanged = composer.h(scope) or composer.f(scrollState)
                        var scrollAction = composer.N()
                        if (depsChanged || scrollAction === empty) {
                            scrollAction = LaunchWithIndex(scope, scrollState, 2)
                            composer.j0(scrollAction)
                        }
                        composer.p(false)
                        HomeCards.Family(familyCards, familyMap, members, scrollAction as LaunchWithIndex, composer, 0)
                        composer.p(false)
                    }
                    3 -> {
                        composer.Z(929929846)
                        composer.Z(-939833051)
                        // Inside the loop, the hint banner sits above the anchored day-step box
                        // only when OnbChecks.needsHint accepts the onboarding state; its
                        // SimpleAction(19) is built once.
                        if (OnbChecks.needsHint(onbState)) {
                            composer.Z(-939831904)
                            var hintAction = composer.N()
                            if (hintAction === empty) {
                                hintAction = SimpleAction(19)
                                composer.j0(hintAction)
                            }
                            composer.p(false)
                            Banners.StepHint(hintAction as SimpleAction, composer, 6)
                        }
                        composer.p(false)
                        // Box node anchored for scrolling to the day step
                        val anchorModifier = Anchors.anchor(modifier, "home-daystep")
                        val boxPolicy = C.s_2.d(boxAlignment, false)
                        val boxHash = composer.S_2.hashCode()
                        val boxLocals = composer.l()
                        val boxModifier = k0.a_2.c(composer, anchorModifier)
                        val nodeFactory = I0.j.b
                        composer.c0()
                        if (composer.R) {
                            composer.k(nodeFactory)
                        } else {
                            composer.m0()
                        }
                        Y.b_2.x(composer, I0.j.f, boxPolicy)
                        Y.b_2.x(composer, I0.j.e, boxLocals)
                        val setHash = I0.j.g
                        if (composer.R || composer.N() != boxHash) {
                            u.c_2.p(boxHash, composer, boxHash, setHash)
                        }
                        Y.b_2.x(composer, I0.j.d, boxModifier)
                        // SimpleAction(20) for the day-step card is built only when the stored
                        // value is the empty marker.
                        composer.Z(241265472)
                        var dayAction = composer.N()
                        if (dayAction === empty) {
                            dayAction = SimpleAction(20)
                            composer.j0(dayAction)
                        }
                        composer.p(false)
                        DayStep.Card(dayAction as SimpleAction, composer, 6)
                        composer.p(true)
                        composer.p(false)
                    }
                    4 -> {
                        composer.Z(930210024)
                        // Each everyday item is cast to EverydayItem, so any other element type
                        // throws ClassCastException. If no item matches the members, neither the
                        // label box nor the cards render.
                        val dueItems = everydayItems.filter { HomeFilters.matches(it as EverydayItem, members) }
                        if (dueItems.isNotEmpty()) {
                            // Box node with the section label
                            val labelModifier = androidx.compose.foundation.layout.a_2.p(modifier, 0.0f, 4f, 0.0f, 0.0f, 13)
                            val boxPolicy = C.s_2.d(boxAlignment, false)
                            val boxHash = composer.S_2.hashCode()
                            val boxLocals = composer.l()
                            val boxModifier = k0.a_2.c(composer, labelModifier)
                            val nodeFactory = I0.j.b
                            composer.c0()
                            if (composer.R) {
                                composer.k(nodeFactory)
                            } else {
                                composer.m0()
                            }
                            Y.b_2.x(composer, I0.j.f, boxPolicy)
                            Y.b_2.x(composer, I0.j.e, boxLocals)
                            val setHash = I0.j.g
                            if (composer.R || composer.N() != boxHash) {
                                u.c_2.p(boxHash, composer, boxHash, setHash)
                            }
                            Y.b_2.x(composer, I0.j.d, boxModifier)
                            AppComponents.UppercaseLabel(LocalizedStrings.getLocalizedString("home.everyday"), composer, 0)
                            composer.p(true)
                            HomeCards.Everyday(dueItems, null, cardCallbacks, composer, 48)
                        }
                        composer.p(false)
                    }
                    else -> {
                        composer.Z(-939852339)
                        composer.p(false)
                        throw B4.q_2()
                    }
                }
            }
            composer.p(false)
            // Runs after the loop. The hint shows here only when the Step section was filtered out
            // and a hint is needed, using SimpleAction(21) instead of the SimpleAction(19) used
            // inside the loop.
            if (!blocks.isVisible(HomeSection.Step) && OnbChecks.needsHint(onbState)) {
                composer.Z(-1512368319)
                var hintAction = composer.N()
                if (hintAction === empty) {
                    hintAction = SimpleAction(21)
                    composer.j0(hintAction)
                }
                composer.p(false)
                Banners.StepHint(hintAction as SimpleAction, composer, 6)
            }
        }
    }
}
