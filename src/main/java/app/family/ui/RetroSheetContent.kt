/*
 * Builds five Compose sheet and card bodies from one Function3 class, and the constructor that
 * runs fixes which body invoke draws by setting variant. Each constructor packs its arguments into
 * the same eleven generic slots, so a slot's meaning depends on the variant, and each body casts
 * every slot back to the type its constructor stored there. Each body reads values through
 * getValue on Y.Y_2 objects, draws text and rows, and passes those same Y.Y_2 objects to action
 * objects such as StateSetter, StickerAction and SaveProfileAction. Action objects are kept across
 * invocations with composer.N() and composer.j0(). A new one is built only when N() returns the
 * Y.l_2.a value, or when a check call on one of its inputs returns true.
 */
package app.family.ui

import app.ui.optStringOrNull
import app.ui.toObjectList
import android.content.Context
import androidx.compose.foundation.layout.HorizontalAlignElement
import androidx.compose.foundation.layout.LayoutWeightElement
import app.call.IndexedAction
import app.call.StateSetter
import app.family2.BooleanStateSetter
import app.family2.ComposeWidgets
import app.family2.DateLabels
import app.family2.FamilyPerson
import app.family2.StartTimerAction
import app.family2.StickerAction
import app.home.ForwardAction
import app.home.OpenVibeAction
import app.home.PaletteLabel
import app.names.ClearQueryAction
import app.names.RussianNames
import app.names.StoreVibeToggle
import app.onboarding.AppLanguage
import app.onboarding.ClearStateAction
import app.onboarding.OnboardingComposables
import app.onboarding.StepActions
import app.onboarding.TodayStep
import app.profile.ProfileFieldSetter
import app.store.ProfileFieldLabels
import app.store.StoreAccount
import app.store.StoreVibe
import app.ui.LocalizedStrings
import app.ui.StepComposables
import app.ui.VibeRows
import app.ui2.AccentColors
import app.ui2.AppComponents
import app.ui2.AppTheme
import app.ui2.ColorPalette
import app.ui2.Dimens
import app.ui2.TabItem

/**
 * Sheet and card bodies picked by [variant]: 0 builder-done card, 1 vibe picker sheet,
 * 2 retro screen, 3 step start sheet, 4 author profile sheet.
 */
class SheetContent : Function3<Any?, Any?, Any?, Any?> {
    /**
     * Set to 3, 4, 0, 1 or 2 by the five constructors, in the order they appear. invoke dispatches
     * on it, and any value other than 0 to 3 falls to the author profile branch, which only the
     * variant 4 constructor reaches. primaryState holds endsAt for 3, name for 4, share for 0, tab
     * for 1 and retroData for 2.
     */
    @JvmField val variant: Int
    /**
     * The only slot with one meaning in every variant. All text, divider, card, error and accent
     * colours in the five bodies come from it. This includes the sticker text and bylines, the
     * timer digits and the paid and error messages.
     */
    @JvmField val palette: ColorPalette
    /**
     * secondary holds step (3), handle (4), accessShown (0), query (1) and column (2). tertiary
     * holds stepId, about, accessChoice, storeResults and text in the same order. quaternary holds
     * onDone, error, shareStatus, storeError and anonymous. Moving an argument to another slot in
     * a constructor needs the matching cast in that variant's body to move with it.
     */
    @JvmField val secondary: Any?
    @JvmField val tertiary: Any?
    @JvmField val quaternary: Any?
    @JvmField val nonary: Any?
    @JvmField val quinary: Any?
    @JvmField val primaryState: Y.Y_2
    /**
     * senary holds clock (3), fieldColors (4), publishShown (0), memberName (1) and experiment
     * (2). octonary holds context, account, context, selectedIds and familyId. septenary holds
     * minutes, scope, teamShown, myVibes and columns. nonary holds vibe, onSaved, manifest,
     * onToggle and onSticker. quinary holds vibeName, saving, publish, onBuild and onBack.
     */
    @JvmField val senary: Any?
    @JvmField val octonary: Any?
    @JvmField val septenary: Any?

    constructor(
        palette: ColorPalette,
        step: TodayStep,
        stepId: String,
        onDone: Function0<*>,
        vibe: VibeManifest?,
        vibeName: String?,
        endsAt: Y.Y_2,
        clock: Y.e0_2,
        context: Context,
        minutes: Y.d0_2,
    ) {
        // Step start sheet. stepStartBody reads endsAt as a nullable Long: a non-null value shows
        // the countdown, and null shows the duration chips and the start button. The same endsAt
        // object is passed to the stop and start actions.
        variant = 3
        this.palette = palette
        secondary = step
        tertiary = stepId
        quaternary = onDone
        nonary = vibe
        quinary = vibeName
        primaryState = endsAt
        senary = clock
        octonary = context
        septenary = minutes
    }

    /**
     * Author profile form. name, handle, about, error and saving go into primaryState and
     * secondary through quinary. The save action built in invoke receives all five of these
     * objects, plus scope, account and onSaved, in a single constructor call.
     */
    constructor(
        palette: ColorPalette,
        fieldColors: U.N1_2,
        scope: r6.v_2,
        account: StoreAccount,
        onSaved: Function1<*, *>,
        name: Y.Y_2,
        handle: Y.Y_2,
        about: Y.Y_2,
        error: Y.Y_2,
        saving: Y.Y_2,
    ) {
        variant = 4
        this.palette = palette
        senary = fieldColors
        septenary = scope
        octonary = account
        nonary = onSaved
        primaryState = name
        secondary = handle
        tertiary = about
        quaternary = error
        quinary = saving
    }

    /**
     * Builder-done card. share is read for both its access and its url. publish is read as a
     * PublishState. accessShown, accessChoice, publishShown and teamShown are passed only to the
     * actions of the access, publish and team rows.
     */
    constructor(
        palette: ColorPalette,
        share: Y.Y_2,
        accessShown: Y.Y_2,
        accessChoice: Y.Y_2,
        context: Context,
        manifest: VibeManifest,
        shareStatus: Y.Y_2,
        publish: Y.Y_2,
        publishShown: Y.Y_2,
        teamShown: Y.Y_2,
    ) {
        variant = 0
        this.palette = palette
        primaryState = share
        secondary = accessShown
        tertiary = accessChoice
        octonary = context
        nonary = manifest
        quaternary = shareStatus
        quinary = publish
        senary = publishShown
        septenary = teamShown
    }

    /**
     * Vibe picker sheet. The value of tab chooses between the list built from myVibes and the
     * store search driven by query, storeResults and storeError. selectedIds only decides which
     * rows are marked selected, and onToggle is passed into every row's action.
     */
    constructor(
        palette: ColorPalette,
        onBuild: Function0<*>,
        tab: Y.Y_2,
        memberName: String,
        myVibes: List<*>,
        selectedIds: Set<*>,
        onToggle: Function1<*, *>,
        query: Y.Y_2,
        storeResults: Y.Y_2,
        storeError: Y.Y_2,
    ) {
        variant = 1
        this.palette = palette
        quinary = onBuild
        primaryState = tab
        senary = memberName
        septenary = myVibes
        octonary = selectedIds
        nonary = onToggle
        secondary = query
        tertiary = storeResults
        quaternary = storeError
    }

    /**
     * Retro screen. columns must hold (key, title, accent key) triples and fixes which columns
     * appear and in what order. retroData is where the stickers and the next date are read from.
     * column, text and anonymous hold the draft of a new sticker. This is the only constructor
     * that assigns palette after other slots, which has no effect on the result.
     */
    constructor(
        onBack: Function0<*>,
        experiment: R6.c_2?,
        columns: List<*>,
        familyId: String,
        retroData: Y.Y_2,
        palette: ColorPalette,
        onSticker: Function1<*, *>,
        column: Y.Y_2,
        text: Y.Y_2,
        anonymous: Y.Y_2,
    ) {
        variant = 2
        quinary = onBack
        senary = experiment
        septenary = columns
        octonary = familyId
        primaryState = retroData
        this.palette = palette
        nonary = onSticker
        secondary = column
        tertiary = text
        quaternary = anonymous
    }

    /**
     * Draws the retro screen from top to bottom: a header, an experiment card when one exists,
     * every column's stickers two per row, a hint card, and the form for a new sticker. Sticker
     * data are reached from primaryState through p("retro"), then p("columns"), then o(key). The
     * draft column, text and anonymous flag are read from secondary, tertiary and quaternary. Both
     * the drawn path and the composer.T() path return Unit.
     */
    private fun retroBody(scope: Any?, composerArg: Any?, changedArg: Any?): Any? {
        val text = tertiary as Y.Y_2
        val column = secondary as Y.Y_2
        val familyId = octonary as String
        // Each triple is (key, title, accent key). The key picks the sticker list and controls the
        // lead chip for "try". The title heads the column and becomes the tab label in the form.
        // The accent key selects the sticker tint from AccentColors.gradients.
        @Suppress("UNCHECKED_CAST")
        val columns = septenary as List<Triple<String, String, String>>
        val composer = composerArg as Y.q_2
        // Only bits 0x11 of changed are tested. For example, 16 gives 16 and 0x11 = 16, so when
        // composer.C() is also true the whole body is replaced by composer.T(). Values 0, 1 and 17
        // give other results and always draw.
        val changed = (changedArg as Number).toInt()
        // This start alignment is reused as the alignment for the experiment card's contents and
        // for each sticker's contents.
        val start = k0.c_2.z
        val experiment = senary as R6.c_2?
        if ((changed and 0x11) != 16 || !composer.C()) {
            val title = LocalizedStrings.getLocalizedString("\u0420\u0435\u0442\u0440\u043e")
            val data = primaryState
            // A null data value or a missing retro entry makes retro null through the safe calls,
            // which removes the subtitle. A retro entry without next_on also removes it.
            val retro = (data.getValue() as R6.c_2?)?.p("retro")
            val nextOn = if (retro != null) retro.optStringOrNull("next_on") else null
            // With next_on present, its DateLabels.shortDate form fills {0} of the localized
            // subtitle template. Otherwise HeaderBar receives null as its subtitle argument.
            val subtitle = if (nextOn != null) {
                LocalizedStrings.getLocalizedString(
                    "\u0440\u0430\u0437 \u0432 \u0434\u0432\u0435 \u043d\u0435\u0434\u0435\u043b\u0438 \u00b7 \u0441\u043b\u0435\u0434\u0443\u044e\u0449\u0435\u0435 {0}",
                    DateLabels.shortDate(nextOn),
                )
            } else {
                null
            }
            // For this variant quinary holds onBack, so the header receives the caller's callback
            // directly rather than an action object kept through composer.N().
            ComposeWidgets.HeaderBar(title, subtitle, quinary as Function0<*>, null, composer, 0, 8)
            // Every composer.Z(key) in this method is closed by a later composer.p(false) on the
            // same path. Every composer.c0() is closed by composer.p(true). Keep each pair inside
            // the same branch and loop body when adding or removing content, including the
            // branches that draw nothing.
            composer.Z(339269437)
            // Every modifier chain in this method starts from this base value, so the experiment
            // card, the rows, the toggle row and the add button share one root.
            val modifier = k0.o_2.a
            val bodyType = AppComponents.bodyType
            val captionType = AppComponents.captionType
            // The experiment card appears only when senary is non-null. The same null test later
            // decides whether the lead chips and the hint card are shown, so the card and those
            // two features never appear together.
            if (experiment != null) {
                // getValue requires "s3" to exist in AccentColors.gradients. The first and second
                // colours of the pair become the two colour stops in the card background list.
                val gradient = AccentColors.gradients.getValue("s3") as Pair<*, *>
                val gradientStart = (gradient.first as r0.q_2).a
                val gradientEnd = (gradient.second as r0.q_2).a
                val cardShape = O3.s_2.a(androidx.compose.foundation.layout.d_2.c(modifier, 1.0f), J.e_2.a(20f))
                val gradientColors = listOf(r0.q_2(gradientStart), r0.q_2(gradientEnd))
                val cardModifier = androidx.compose.foundation.layout.a_2.l(
                    androidx.compose.foundation.a_2.a(cardShape, r0.y_2(gradientColors, 0L, 9187343241974906880L), null, 6),
                    16f,
                )
                val cardPolicy = C.z_2.a(C.l_2.g(6f), start, composer, 6)
                val cardHash = java.lang.Long.hashCode(composer.S_2)
                val cardLocals = composer.l()
                val cardMaterialized = k0.a_2.c(composer, cardModifier)
                val nodeFactory = I0.j.b
                composer.c0()
                // When composer.R is true a node is created from I0.j.b, otherwise composer.m0()
                // is called. The policy, locals and materialized modifier are then written in this
                // order. The key hash is written only when composer.R is true or composer.N()
                // differs from cardHash. Every row, sticker and toggle node in this method repeats
                // this sequence.
                if (composer.R) {
                    composer.k(nodeFactory)
                } else {
                    composer.m0()
                }
                Y.b_2.x(composer, I0.j.f, cardPolicy)
                Y.b_2.x(composer, I0.j.e, cardLocals)
                val setCompositeKeyHash = I0.j.g
                if (composer.R || composer.N() != cardHash) {
                    u.c_2.p(cardHash, composer, cardHash, setCompositeKeyHash)
                }
                Y.b_2.x(composer, I0.j.d, cardMaterialized)
                val experimentLabel = LocalizedStrings.getLocalizedString("\u042d\u043a\u0441\u043f\u0435\u0440\u0438\u043c\u0435\u043d\u0442")
                // When ends_on is absent the suffix is the empty string, so the header is the
                // localized label alone. When it is present, a separator and the localized date
                // template with DateLabels.shortDate(ends_on) are appended.
                val endsOn = experiment.optStringOrNull("ends_on")
                val endsSuffix = if (endsOn != null) {
                    " \u00b7 " + LocalizedStrings.getLocalizedString("\u0434\u043e {0}", DateLabels.shortDate(endsOn))
                } else {
                    ""
                }
                val header = experimentLabel + endsSuffix
                val headerStyle = AppTheme.textStyle(captionType, composer)
                val white = r0.q_2.d
                U.b2_2.b(header, null, r0.q_2.c(0.85f, white), 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, headerStyle, composer, 384,
                    0, 65530)
                // The title is read with "" as the fallback argument of s, and it is drawn in
                // white with the inline style built below.
                val experimentTitle = experiment.s("title", "")
                composer.Z(371009914)
                // Inline title recipe: size 19f, weight 700, and -0.01f passed to O3.y5_2.d, all
                // wrapped in its own Z/p(false) pair. The same numbers are repeated in the other
                // variants, so changing them here leaves those copies unchanged.
                val titleFont = composer.j(AppTheme.LocalFontFamily) as X0.j
                val titleSize = O3.y5_2.d(19.0f, 4294967296L)
                val titleWeight = X0.w_2(700)
                val titleSpacing = O3.y5_2.d(-0.01f, 8589934592L)
                val titleStyle = T0.N_2(0L, titleSize, titleWeight, titleFont, titleSpacing, 0, 0L, 16777049)
                composer.p(false)
                U.b2_2.b(experimentTitle, null, white, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, titleStyle, composer, 384, 0, 65530)
                // A leader exists only when lead is present and its sub reads non-null. name uses
                // "" as its fallback. hue keeps 200 and online keeps false whenever d or b throws.
                // So a lead object holding only a sub still produces a FamilyPerson.
                val lead = experiment.p("lead")
                val leadSub = if (lead != null) lead.optStringOrNull("sub") else null
                val leader: FamilyPerson?
                if (lead != null && leadSub != null) {
                    val leadName = lead.s("name", "")
                    var leadHue = 200
                    try {
                        leadHue = lead.d("hue")
                    } catch (e: Exception) {
                        // a missing or mistyped value keeps the default
                    }
                    var leadOnline = false
                    try {
                        leadOnline = lead.b("online")
                    } catch (e: Exception) {
                        // a missing or mistyped value keeps the default
                    }
                    leader = FamilyPerson(leadSub, leadName, leadHue, leadOnline)
                } else {
                    leader = null
                }
                composer.Z(1056500504)
                // The lead line is drawn only when a leader was built. leader.displayName() fills
                // {0} of the localized template, in white, using the body text style.
                if (leader != null) {
                    val leadLine = LocalizedStrings.getLocalizedString(
                        "\u0412\u0435\u0434\u0451\u0442 {0} \u00b7 \u0438\u0437 \u0440\u0435\u0442\u0440\u043e",
                        leader.displayName(),
                    )
                    val leadStyle = AppTheme.textStyle(bodyType, composer)
                    U.b2_2.b(leadLine, null, r0.q_2.c(0.9f, white), 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, leadStyle, composer,
                        384, 0, 65530)
                }
                composer.p(false)
                composer.p(true)
            }
            composer.p(false)
            // The path from primaryState is read again here rather than reusing retro. A null at
            // any step leaves stickersByColumn null through the safe calls, and every column's
            // lookup then starts from null.
            val stickersByColumn = (data.getValue() as R6.c_2?)?.p("retro")?.p("columns")
            composer.Z(339295153)
            val onSticker = nonary as Function1<*, *>
            // composer.N() results are compared with this value by identity (===) to decide
            // whether an action object must be created and handed to composer.j0.
            val empty = Y.l_2.a
            // Columns are drawn in triple order. Each column gets its uppercase title, an optional
            // empty caption, and then its sticker rows.
            for (entry in columns) {
                val key = entry.first
                val columnTitle = entry.second
                val accentKey = entry.third
                AppComponents.UppercaseLabel(columnTitle, composer, 0)
                // o(key) is called with the triple's key, so a column whose key has no entry shows
                // whatever toObjectList returns for that input.
                val stickers = stickersByColumn?.o(key).toObjectList()
                composer.Z(339297339)
                // When a column has no stickers, a localized caption in palette.textTertiary takes
                // the place of the rows. The Z/p(false) pair around it is present in both cases.
                if (stickers.isEmpty()) {
                    val emptyText = LocalizedStrings.getLocalizedString("\u043f\u043e\u043a\u0430 \u043f\u0443\u0441\u0442\u043e")
                    val emptyStyle = AppTheme.textStyle(captionType, composer)
                    U.b2_2.b(emptyText, null, palette.textTertiary, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, emptyStyle, composer, 0,
                        0, 65530)
                }
                composer.p(false)
                composer.Z(339302029)
                // Stickers are laid out in pairs. For example, five stickers give chunks of 2, 2
                // and 1, which is three rows, and only the last row gets the filler added below.
                val rows = stickers.chunked(2)
                for (row in rows) {
                    val rowPolicy = C.r0_2.a(C.l_2.g(8f), k0.c_2.w, composer, 6)
                    val rowHash = java.lang.Long.hashCode(composer.S_2)
                    val rowLocals = composer.l()
                    val rowMaterialized = k0.a_2.c(composer, modifier)
                    val rowFactory = I0.j.b
                    composer.c0()
                    if (composer.R) {
                        composer.k(rowFactory)
                    } else {
                        composer.m0()
                    }
                    Y.b_2.x(composer, I0.j.f, rowPolicy)
                    Y.b_2.x(composer, I0.j.e, rowLocals)
                    val rowKeyHash = I0.j.g
                    if (composer.R || composer.N() != rowHash) {
                        u.c_2.p(rowHash, composer, rowHash, rowKeyHash)
                    }
                    // The loop below draws the stickers of row from the iterator returned by
                    // A0.a_2.n. That call is closed by the composer.p(false) placed right after
                    // the loop.
                    val rowStickers = A0.a_2.n(composer, rowMaterialized, I0.j.d, -1393717378, row)
                    while (true) {
                        val hasNext = rowStickers.hasNext()
                        // weight starts at Float.MAX_VALUE and is replaced by 1.0f, because 1.0f
                        // is not greater than Float.MAX_VALUE. Every sticker in a row therefore
                        // carries weight 1.0f with fill set to true.
                        var weight = Float.MAX_VALUE
                        if (!hasNext) {
                            break
                        }
                        val sticker = rowStickers.next() as R6.c_2
                        if (!(1.0f > 0.0)) {
                            D.a_2.a("invalid weight; must be greater than zero")
                        }
                        if (!(1.0f > Float.MAX_VALUE)) {
                            weight = 1.0f
                        }
                        // The tint uses the first colour of the gradient named by the column's
                        // accent key, with 0.18f passed alongside it. Because getValue is used, an
                        // accent key missing from AccentColors.gradients stops drawing at this
                        // point.
                        val stickerModifier = androidx.compose.foundation.layout.a_2.l(
                            androidx.compose.foundation.a_2.b(
                                O3.s_2.a(
                                    androidx.compose.foundation.layout.d_2.g(LayoutWeightElement(weight, true), 80f, 0.0f, 2),
                                    J.e_2.a(12f),
                                ),
                                r0.q_2.c(0.18f, ((AccentColors.gradients.getValue(accentKey) as Pair<*, *>).first as r0.q_2).a),
                                r0.H_2.a,
                            ),
                            10f,
                        )
                        val stickerPolicy = C.z_2.a(C.l_2.g(6f), start, composer, 6)
                        val stickerHash = java.lang.Long.hashCode(composer.S_2)
                        val stickerLocals = composer.l()
                        val stickerMaterialized = k0.a_2.c(composer, stickerModifier)
                        val stickerFactory = I0.j.b
                        composer.c0()
                        if (composer.R) {
                            composer.k(stickerFactory)
                        } else {
                            composer.m0()
                        }
                        Y.b_2.x(composer, I0.j.f, stickerPolicy)
                        Y.b_2.x(composer, I0.j.e, stickerLocals)
                        val stickerKeyHash = I0.j.g
                        if (composer.R || composer.N() != stickerHash) {
                            u.c_2.p(stickerHash, composer, stickerHash, stickerKeyHash)
                        }
                        Y.b_2.x(composer, I0.j.d, stickerMaterialized)
                        // The sticker text is read with "" as the fallback and drawn in
                        // palette.text with the body style.
                        val stickerText = sticker.s("text", "")
                        val stickerStyle = AppTheme.textStyle(bodyType, composer)
                        U.b2_2.b(stickerText, null, palette.text, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, stickerStyle, composer, 0, 0,
                            65530)
                        // The author is parsed with the same rules as the experiment leader: sub
                        // is required, name falls back to "", hue to 200 and online to false.
                        val authorJson = sticker.p("author")
                        val authorSub = if (authorJson != null) authorJson.optStringOrNull("sub") else null
                        val author: FamilyPerson?
                        if (authorJson != null && authorSub != null) {
                            val authorName = authorJson.s("name", "")
                            var authorHue = 200
                            try {
                                authorHue = authorJson.d("hue")
                            } catch (e: Exception) {
                                // a missing or mistyped value keeps the default
                            }
                            var authorOnline = false
                            try {
                                authorOnline = authorJson.b("online")
                            } catch (e: Exception) {
                                // a missing or mistyped value keeps the default
                            }
                            author = FamilyPerson(authorSub, authorName, authorHue, authorOnline)
                        } else {
                            author = null
                        }
                        // Byline rule: a parsed author shows displayName(). Without an author, the
                        // mine flag picks one of two localized anonymous labels, and a missing or
                        // mistyped mine counts as false.
                        val byline: String
                        if (author != null) {
                            byline = author.displayName()
                        } else {
                            var mine = false
                            try {
                                mine = sticker.b("mine")
                            } catch (e: Exception) {
                                // a missing or mistyped value keeps the default
                            }
                            byline = if (mine) {
                                LocalizedStrings.getLocalizedString("\u0432\u044b, \u0430\u043d\u043e\u043d\u0438\u043c\u043d\u043e")
                            } else {
                                LocalizedStrings.getLocalizedString("\u0430\u043d\u043e\u043d\u0438\u043c\u043d\u043e")
                            }
                        }
                        val bylineStyle = AppTheme.textStyle(captionType, composer)
                        U.b2_2.b(byline, null, palette.textSecondary, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, bylineStyle, composer, 0, 0,
                            65530)
                        composer.Z(80493149)
                        // The lead chip is added only to stickers in the column keyed "try", and
                        // only while no experiment exists. Its StickerAction receives onSticker,
                        // familyId, the sticker and 1. It is rebuilt when the checks on familyId
                        // or sticker return true.
                        if (key == "try" && experiment == null) {
                            val leadLabel = LocalizedStrings.getLocalizedString("\u0412\u0435\u0434\u0443 \u044f")
                            composer.Z(80494761)
                            val leadChanged = composer.f(familyId) or composer.h(sticker)
                            var onLead = composer.N()
                            if (leadChanged || onLead === empty) {
                                onLead = StickerAction(onSticker, familyId, sticker, 1)
                                composer.j0(onLead)
                            }
                            composer.p(false)
                            ComposeWidgets.Chip(0, 14, composer, onLead as Function0<*>, leadLabel, null, false, false)
                        }
                        composer.p(false)
                        composer.p(true)
                    }
                    composer.p(false)
                    composer.Z(-1393693947)
                    // A row that holds one sticker gets an extra LayoutWeightElement of weight
                    // 1.0f through C.d_2.d. The lone sticker therefore shares the row with an
                    // equal weight, as it would in a full pair.
                    if (row.size == 1) {
                        if (!(1.0f > 0.0)) {
                            D.a_2.a("invalid weight; must be greater than zero")
                        }
                        // This resolves to 1.0f for the same reason as the sticker weight: 1.0f is
                        // never greater than Float.MAX_VALUE.
                        val fillerWeight = if (1.0f > Float.MAX_VALUE) Float.MAX_VALUE else 1.0f
                        C.d_2.d(composer, LayoutWeightElement(fillerWeight, true))
                    }
                    composer.p(false)
                    composer.p(true)
                }
                composer.p(false)
            }
            composer.p(false)
            composer.Z(339330914)
            // The hint card appears only when no experiment exists and the "try" column holds at
            // least one sticker. It is the same case in which the lead chips are drawn.
            if (experiment == null && !stickersByColumn?.o("try").toObjectList().isEmpty()) {
                ComposeWidgets.HintCard(
                    LocalizedStrings.getLocalizedString("\u041e\u0434\u0438\u043d \u044d\u043a\u0441\u043f\u0435\u0440\u0438\u043c\u0435\u043d\u0442 \u043d\u0430 \u0434\u0432\u0435 \u043d\u0435\u0434\u0435\u043b\u0438. \u041a\u0442\u043e \u0432\u0435\u0434\u0451\u0442? \u041d\u0430\u0436\u043c\u0438\u0442\u0435 \u00ab\u0412\u0435\u0434\u0443 \u044f\u00bb \u043d\u0430 \u0441\u0442\u0438\u043a\u0435\u0440\u0435 \u0438\u0437 \u00ab\u043f\u043e\u043f\u0440\u043e\u0431\u0443\u0435\u043c\u00bb."),
                    composer,
                    0,
                )
            }
            composer.p(false)
            AppComponents.UppercaseLabel(LocalizedStrings.getLocalizedString("\u043d\u043e\u0432\u044b\u0439 \u0441\u0442\u0438\u043a\u0435\u0440"), composer, 0)
            // Only the key and the title of each triple become tabs. The accent key is not used in
            // the new-sticker form.
            val columnTabs = columns.map { (key, columnTitle) -> TabItem(key, columnTitle) }
            // The selected tab is the String value of the column Y.Y_2 object, matched against the
            // triple keys by Tabs.
            val selectedColumn = column.getValue() as String
            composer.Z(339341129)
            var onColumn = composer.N()
            // No input is checked here, unlike the add action. StateSetter(column, 28) is built
            // only when N() returns the Y.l_2.a value, and after that the stored object is reused.
            if (onColumn === empty) {
                onColumn = StateSetter(column, 28)
                composer.j0(onColumn)
            }
            composer.p(false)
            AppComponents.Tabs(columnTabs, selectedColumn, null, 0.0f, true, "famb.retro.column", onColumn as Function1<*, *>, composer, 1794048,
                12)
            // The draft text is the String value of tertiary. It feeds TextInput together with a
            // localized placeholder, and StateSetter(text, 29) is built once and passed as the
            // change callback.
            val stickerDraft = text.getValue() as String
            val placeholder = LocalizedStrings.getLocalizedString("\u041e\u0447\u0435\u0440\u0435\u0434\u044c \u0432 8:30 \u2014 \u0432\u0441\u0435 \u0436\u0434\u0443\u0442 \u043c\u043e\u043b\u043e\u043a\u043e")
            composer.Z(339344647)
            var onText = composer.N()
            if (onText === empty) {
                onText = StateSetter(text, 29)
                composer.j0(onText)
            }
            composer.p(false)
            ComposeWidgets.TextInput(stickerDraft, placeholder, "famb.retro.text", true, null, onText as Function1<*, *>, composer, 200064, 16)
            val centerAlignment = k0.c_2.x
            val anonymous = quaternary as Y.Y_2
            // The toggle row uses the centre alignment and C.l_2.a. Its node sequence matches the
            // one used for the experiment card.
            val togglePolicy = C.r0_2.a(C.l_2.a, centerAlignment, composer, 48)
            val toggleHash = java.lang.Long.hashCode(composer.S_2)
            val toggleLocals = composer.l()
            val toggleMaterialized = k0.a_2.c(composer, modifier)
            val toggleFactory = I0.j.b
            composer.c0()
            if (composer.R) {
                composer.k(toggleFactory)
            } else {
                composer.m0()
            }
            Y.b_2.x(composer, I0.j.f, togglePolicy)
            Y.b_2.x(composer, I0.j.e, toggleLocals)
            val toggleKeyHash = I0.j.g
            if (composer.R || composer.N() != toggleHash) {
                u.c_2.p(toggleHash, composer, toggleHash, toggleKeyHash)
            }
            Y.b_2.x(composer, I0.j.d, toggleMaterialized)
            val anonymousLabel = LocalizedStrings.getLocalizedString("\u0410\u043d\u043e\u043d\u0438\u043c\u043d\u043e")
            composer.Z(371009914)
            val labelFont = composer.j(AppTheme.LocalFontFamily) as X0.j
            val labelSize = O3.y5_2.d(17.0f, 4294967296L)
            val labelWeight = X0.w_2(400)
            val labelSpacing = O3.y5_2.d(0.0f, 8589934592L)
            val labelStyle = T0.N_2(0L, labelSize, labelWeight, labelFont, labelSpacing, 0, 0L, 16777049)
            composer.p(false)
            val labelColor = palette.text
            if (!(1.0f > 0.0)) {
                D.a_2.a("invalid weight; must be greater than zero")
            }
            // The label carries LayoutWeightElement(1.0f, true), so inside the row it takes the
            // width left over after the material3 control that follows it.
            U.b2_2.b(anonymousLabel, LayoutWeightElement(1.0f, true), labelColor, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                labelStyle, composer, 0, 0, 65528)
            // The anonymous value is cast to Boolean, so the Y.Y_2 object in quaternary must hold
            // a non-null Boolean.
            val isAnonymous = anonymous.getValue() as Boolean
            composer.Z(1374667051)
            var onAnonymous = composer.N()
            if (onAnonymous === empty) {
                onAnonymous = BooleanStateSetter(anonymous, 0)
                composer.j0(onAnonymous)
            }
            composer.p(false)
            // The material3 control receives isAnonymous and BooleanStateSetter(anonymous, 0).
            // That setter is built once, with no input check.
            androidx.compose.material3.a_2.a(isAnonymous, onAnonymous as Function1<*, *>, null, false, null, composer, 48, 124)
            composer.p(true)
            val addLabel = LocalizedStrings.getLocalizedString("\u0414\u043e\u0431\u0430\u0432\u0438\u0442\u044c")
            val addModifier = androidx.compose.ui.platform.a_2.a(modifier, "famb.retro.add")
            composer.Z(339354686)
            val addChanged = composer.f(familyId)
            var onAdd = composer.N()
            if (addChanged || onAdd === empty) {
                // The add action receives onSticker, the text, column and anonymous objects, and
                // familyId. Only familyId is checked, so the stored action keeps the same text,
                // column and anonymous objects it was first built with.
                onAdd = SheetAction(onSticker, text, familyId, column, anonymous, 7)
                composer.j0(onAdd)
            }
            composer.p(false)
            AppComponents.PrimaryButton(addLabel, false, addModifier, onAdd as Function0<*>, composer, 384, 2)
        } else {
            // Taken when the bit test above finds 16 and composer.C() returns true. Nothing is
            // drawn and no action objects are built.
            composer.T()
        }
        return Unit
    }

    /**
     * Draws the step start sheet. The sheet title and the localized step title are always shown.
     * The details line is shown only when it localizes to a non-empty string. A non-null end time
     * leads to the countdown, which shows either the completion block or stop and done-early
     * buttons. A null end time leads to the 5, 10 and 25 chips, a start button, and then an
     * open-vibe button, a build-vibe button or nothing.
     */
    private fun stepStartBody(scope: Any?, composerArg: Any?, changedArg: Any?): Any? {
        val composer = composerArg as Y.q_2
        val changed = (changedArg as Number).toInt()
        val rowAlignment = k0.c_2.w
        // The same bit test as in retroBody, written with the skip case first. 16 together with
        // composer.C() returning true skips the body, and any other combination draws it.
        if ((changed and 0x11) == 16 && composer.C()) {
            composer.T()
        } else {
            // 20f is used as the side value and 28f as the bottom value of the sheet padding chain
            // built from the base modifier.
            val sidePadding = 20f
            val modifier = k0.o_2.a
            val sheetModifier = androidx.compose.foundation.layout.a_2.p(
                androidx.compose.foundation.layout.a_2.n(modifier, sidePadding, 0.0f, 2),
                0.0f, 0.0f, 0.0f, 28f, 7,
            )
            val spacing = C.l_2.g(14f)
            val step = secondary as TodayStep
            val content = step.content
            val stepId = tertiary as String
            val onDone = quaternary as Function0<*>
            val vibe = nonary as VibeManifest?
            val vibeName = quinary as String?
            val clock = senary as Y.e0_2
            val context = octonary as Context
            val minutes = septenary as Y.d0_2
            val columnPolicy = C.z_2.a(spacing, k0.c_2.z, composer, 6)
            // The key hash here comes from Y.b_2.q(composer), whereas retroBody hashes
            // composer.S_2 directly. Both are compared with composer.N() in the same way.
            val columnHash = Y.b_2.q(composer)
            val columnLocals = composer.l()
            val columnMaterialized = k0.a_2.c(composer, sheetModifier)
            // The node factory and the four setter keys are captured once. The nested timer row
            // and the chips row reuse them, so all nodes in this body get the same setters.
            val nodeFactory = I0.j.b
            composer.c0()
            if (composer.R) {
                composer.k(nodeFactory)
            } else {
                composer.m0()
            }
            val setMeasurePolicy = I0.j.f
            Y.b_2.x(composer, setMeasurePolicy, columnPolicy)
            val setLocalMap = I0.j.e
            Y.b_2.x(composer, setLocalMap, columnLocals)
            val setCompositeKeyHash = I0.j.g
            if (composer.R || composer.N() != columnHash) {
                u.c_2.p(columnHash, composer, columnHash, setCompositeKeyHash)
            }
            val setModifier = I0.j.d
            Y.b_2.x(composer, setModifier, columnMaterialized)
            val sheetTitle = LocalizedStrings.getLocalizedString("step.start.title")
            composer.Z(371009914)
            val titleFont = composer.j(AppTheme.LocalFontFamily) as X0.j
            val titleSize = O3.y5_2.d(19.0f, 4294967296L)
            val titleWeight = X0.w_2(700)
            val titleSpacing = O3.y5_2.d(-0.01f, 8589934592L)
            val titleStyle = T0.N_2(0L, titleSize, titleWeight, titleFont, titleSpacing, 0, 0L, 16777049)
            composer.p(false)
            U.b2_2.b(sheetTitle, null, palette.text, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, titleStyle, composer, 0, 0, 65530)
            // The step title comes from content.titles through pickLocalizedValue and is drawn
            // with the lead text style in palette.text.
            val stepTitle = LocalizedStrings.pickLocalizedValue(content.titles)
            val leadType = AppComponents.leadType
            val stepTitleStyle = AppTheme.textStyle(leadType, composer)
            U.b2_2.b(stepTitle, null, palette.text, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, stepTitleStyle, composer, 0, 0, 65530)
            val details = content.details
            var detailText: String? = null
            // No details line is drawn when content.details is null, or when pickLocalizedValue
            // returns an empty string for it.
            if (details != null) {
                val localized = LocalizedStrings.pickLocalizedValue(details)
                if (localized.length > 0) {
                    detailText = localized
                }
            }
            // This Z/p(false) pair wraps the optional details line and is present even when
            // detailText is null.
            composer.Z(1811333130)
            if (detailText != null) {
                composer.Z(371009914)
                val detailFont = composer.j(AppTheme.LocalFontFamily) as X0.j
                val detailSize = O3.y5_2.d(15.0f, 4294967296L)
                val detailWeight = X0.w_2(500)
                val detailSpacing = O3.y5_2.d(0.0f, 8589934592L)
                val detailStyle = T0.N_2(0L, detailSize, detailWeight, detailFont, detailSpacing, 0, 0L, 16777049)
                composer.p(false)
                U.b2_2.b(detailText, null, palette.textSecondary, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, detailStyle, composer, 0, 0,
                    65530)
            }
            composer.p(false)
            val endsAt = primaryState
            // endsAt must hold a Long or null. Any other type fails at this cast before anything
            // in the timer section is drawn.
            val endTime = endsAt.getValue() as Long?
            val empty = Y.l_2.a
            if (endTime != null) {
                composer.Z(316894474)
                // seconds left, rounded up
                var remaining = (endTime - clock.h() + 999) / 1000
                // Integer division truncates toward zero. A gap of 61500 gives (61500 + 999) /
                // 1000 = 62, and a gap of 1 gives 1. Gaps down to -1998 already give 0, and from
                // -1999 onward the quotient turns negative and this clamp sets it to 0.
                if (remaining < 0L) {
                    remaining = 0L
                }
                val minute = 60L
                // For example, 62 gives "1:02", 0 gives "0:00" and 3600 gives "60:00". Minutes are
                // never folded into hours.
                val clockText = String.format("%d:%02d", remaining / minute, remaining % minute)
                val timerSize = O3.y5_2.c(54)
                val timerWeight = X0.w_2.t
                val timerColor = palette.text
                val centerHorizontally = k0.c_2.A
                U.b2_2.b(clockText, androidx.compose.ui.platform.a_2.a(HorizontalAlignElement(centerHorizontally), "step.timer"), timerColor,
                    timerSize, timerWeight, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 199680, 0, 131024)
                // The completion block appears as soon as the rounded-up seconds reach 0. Before
                // that the stop and done-early buttons are drawn, never both blocks together.
                if (remaining == 0L) {
                    composer.Z(317167615)
                    val finished = LocalizedStrings.getLocalizedString("step.start.finished")
                    val finishedStyle = AppTheme.textStyle(leadType, composer)
                    U.b2_2.b(finished, null, palette.text, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, finishedStyle, composer, 0, 0,
                        65530)
                    composer.Z(1811350768)
                    val doneChanged = composer.f(onDone)
                    var finish = composer.N()
                    if (doneChanged || finish === empty) {
                        // ForwardAction(15, onDone) is rebuilt whenever the check on onDone
                        // returns true. It is handed to CompleteStep together with stepId.
                        finish = ForwardAction(15, onDone)
                        composer.j0(finish)
                    }
                    composer.p(false)
                    StepComposables.CompleteStep(stepId, finish as Function0<*>, composer, 0, 0)
                    composer.p(false)
                } else {
                    // The stop and done-early buttons share one row with 8f as its spacing
                    // argument. Each button carries weight 1.0f, so they split the width equally.
                    composer.Z(317340130)
                    val rowPolicy = C.r0_2.a(C.l_2.g(8f), rowAlignment, composer, 6)
                    val rowHash = Y.b_2.q(composer)
                    val rowLocals = composer.l()
                    val rowMaterialized = k0.a_2.c(composer, modifier)
                    composer.c0()
                    if (composer.R) {
                        composer.k(nodeFactory)
                    } else {
                        composer.m0()
                    }
                    Y.b_2.x(composer, setMeasurePolicy, rowPolicy)
                    Y.b_2.x(composer, setLocalMap, rowLocals)
                    if (composer.R || composer.N() != rowHash) {
                        u.c_2.p(rowHash, composer, rowHash, setCompositeKeyHash)
                    }
                    Y.b_2.x(composer, setModifier, rowMaterialized)
                    val stopLabel = LocalizedStrings.getLocalizedString("step.start.stop")
                    if (!(1.0f > 0.0)) {
                        D.a_2.a("invalid weight; must be greater than zero")
                    }
                    val maxWeight = Float.MAX_VALUE
                    val stopWeight = LayoutWeightElement(if (1.0f > Float.MAX_VALUE) Float.MAX_VALUE else 1.0f, true)
                    composer.Z(1188163885)
                    var stop = composer.N()
                    if (stop === empty) {
                        // ClearStateAction(endsAt, 6) is built only when N() returns the Y.l_2.a
                        // value and is never rebuilt for input changes.
                        stop = ClearStateAction(endsAt, 6)
                        composer.j0(stop)
                    }
                    composer.p(false)
                    OnboardingComposables.SecondaryButton(stopLabel, null, stopWeight, stop as Function0<*>, composer, 3072, 2)
                    val doneEarlyLabel = LocalizedStrings.getLocalizedString("step.doneEarly")
                    val doneIcon = O3.v_2.c()
                    if (!(1.0f > 0.0)) {
                        D.a_2.a("invalid weight; must be greater than zero")
                    }
                    val doneWeight = LayoutWeightElement(if (!(1.0f > Float.MAX_VALUE)) 1.0f else maxWeight, true)
                    composer.Z(1188168421)
                    // Rebuilt when any of the checks on context, stepId or onDone returns true.
                    // StepActions receives 1, context, stepId, onDone and false in that order.
                    val earlyChanged = composer.h(context) or composer.f(stepId) or composer.f(onDone)
                    var doneEarly = composer.N()
                    if (earlyChanged || doneEarly === empty) {
                        doneEarly = StepActions(1, context, stepId, onDone, false)
                        composer.j0(doneEarly)
                    }
                    composer.p(false)
                    OnboardingComposables.PrimaryButton(doneEarlyLabel, doneIcon, false, false, doneWeight, doneEarly as Function0<*>, composer, 0,
                        12)
                    composer.p(true)
                    composer.p(false)
                }
                composer.p(false)
            } else {
                // This branch is taken when endsAt holds null. The hint, the duration chips, the
                // start button and the optional vibe button are drawn in that order.
                composer.Z(317781136)
                val hint = LocalizedStrings.getLocalizedString("step.start.hint")
                composer.Z(371009914)
                val hintFont = composer.j(AppTheme.LocalFontFamily) as X0.j
                val hintSize = O3.y5_2.d(13.0f, 4294967296L)
                val hintWeight = X0.w_2(500)
                val hintSpacing = O3.y5_2.d(0.0f, 8589934592L)
                val hintStyle = T0.N_2(0L, hintSize, hintWeight, hintFont, hintSpacing, 0, 0L, 16777049)
                composer.p(false)
                U.b2_2.b(hint, null, palette.textTertiary, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, hintStyle, composer, 0, 0, 65530)
                val chipsPolicy = C.r0_2.a(C.l_2.g(6f), rowAlignment, composer, 6)
                val chipsHash = Y.b_2.q(composer)
                val chipsLocals = composer.l()
                val chipsMaterialized = k0.a_2.c(composer, modifier)
                composer.c0()
                if (composer.R) {
                    composer.k(nodeFactory)
                } else {
                    composer.m0()
                }
                Y.b_2.x(composer, setMeasurePolicy, chipsPolicy)
                Y.b_2.x(composer, setLocalMap, chipsLocals)
                if (composer.R || composer.N() != chipsHash) {
                    u.c_2.p(chipsHash, composer, chipsHash, setCompositeKeyHash)
                }
                Y.b_2.x(composer, setModifier, chipsMaterialized)
                composer.Z(1188178693)
                // A chip is marked selected when its option equals minutes.h(). For example, 10
                // marks only the middle chip, and a value such as 15 marks none of the three.
                for (option in listOf(5, 10, 25)) {
                    val optionLabel = LocalizedStrings.getLocalizedString("step.start.timer", Pair("n", option.toString()))
                    val selected = option == minutes.h()
                    composer.Z(34980848)
                    val optionChanged = composer.d(option)
                    var choose = composer.N()
                    if (optionChanged || choose === empty) {
                        // IndexedAction(option, minutes, 1) is rebuilt when composer.d(option)
                        // returns true. Each chip keeps its own object inside its own Z/p(false)
                        // pair.
                        choose = IndexedAction(option, minutes, 1)
                        composer.j0(choose)
                    }
                    composer.p(false)
                    ComposeWidgets.Chip(0, 12, composer, choose as Function0<*>, optionLabel, null, selected, false)
                }
                composer.p(false)
                composer.p(true)
                val startLabel = LocalizedStrings.getLocalizedString("step.start")
                // The timer icon is built only while O3.W3_2.a is null and is then stored back
                // into that field. Later invocations skip building the paths and reuse the stored
                // value.
                var timerIcon = O3.W3_2.a
                if (timerIcon == null) {
                    val builder = x0.d_2("Filled.Timer", false)
                    val black = r0.q_2.b
                    val barFill = r0.N_2(black)
                    val barPath = ArrayList<Any>(32)
                    barPath.add(x0.l_2(9.0f, 1.0f))
                    barPath.add(x0.p_2(6.0f))
                    barPath.add(x0.t_2(2.0f))
                    barPath.add(x0.p_2(-6.0f))
                    barPath.add(x0.h_2.b)
                    x0.d_2.a(builder, barPath, 0, barFill)
                    val dialFill = r0.N_2(black)
                    val dialPath = A0.a_2.v(19.03f, 7.39f, 1.42f, -1.42f)
                    dialPath.g(-0.43f, -0.51f, -0.9f, -0.99f, -1.41f, -1.41f)
                    dialPath.k(-1.42f, 1.42f)
                    dialPath.f(16.07f, 4.74f, 14.12f, 4.0f, 12.0f, 4.0f)
                    dialPath.g(-4.97f, 0.0f, -9.0f, 4.03f, -9.0f, 9.0f)
                    dialPath.g(0.0f, 4.97f, 4.02f, 9.0f, 9.0f, 9.0f)
                    dialPath.o(9.0f, -4.03f, 9.0f, -9.0f)
                    dialPath.f(21.0f, 10.88f, 20.26f, 8.93f, 19.03f, 7.39f)
                    dialPath.e()
                    dialPath.l(13.0f, 14.0f)
                    dialPath.i(-2.0f)
                    dialPath.q(8.0f)
                    dialPath.i(2.0f)
                    dialPath.q(14.0f)
                    dialPath.e()
                    x0.d_2.a(builder, dialPath.b, 0, dialFill)
                    timerIcon = builder.b()
                    O3.W3_2.a = timerIcon
                }
                val startModifier = androidx.compose.ui.platform.a_2.a(modifier, "step.timer.go")
                composer.Z(1811378203)
                var startTimer = composer.N()
                if (startTimer === empty) {
                    // StartTimerAction receives the same endsAt and minutes objects that the
                    // countdown and the chips read. It is built once, with no input check.
                    startTimer = StartTimerAction(endsAt, minutes)
                    composer.j0(startTimer)
                }
                composer.p(false)
                OnboardingComposables.PrimaryButton(startLabel, timerIcon, false, false, startModifier, startTimer as Function0<*>, composer,
                    221184, 12)
                // A loaded vibe manifest takes precedence over a vibe name. With neither present,
                // only an empty Z/p(false) pair is recorded.
                if (vibe != null) {
                    composer.Z(318297658)
                    val openLabel = LocalizedStrings.getLocalizedString("step.start.openVibe", Pair("vibe", vibe.name))
                    val openIcon = O3.N_2.q()
                    composer.Z(1811386012)
                    val openChanged = composer.f(onDone) or composer.h(vibe)
                    var open = composer.N()
                    if (openChanged || open === empty) {
                        // OpenVibeAction(vibe, onDone) is rebuilt when the checks on onDone or
                        // vibe return true. The button label inserts vibe.name as the "vibe"
                        // argument.
                        open = OpenVibeAction(vibe, onDone)
                        composer.j0(open)
                    }
                    composer.p(false)
                    OnboardingComposables.SecondaryButton(openLabel, openIcon, null, open as Function0<*>, composer, 0, 4)
                    composer.p(false)
                } else if (vibeName != null) {
                    composer.Z(318520858)
                    val buildLabel = LocalizedStrings.getLocalizedString("step.start.buildVibe", Pair("vibe", vibeName))
                    // The construction icon is cached the same way as the timer icon: it is built
                    // while O3.D_2.a is null and then stored in that field.
                    var constructionIcon = O3.D_2.a
                    if (constructionIcon == null) {
                        val builder = x0.d_2("Filled.Construction", false)
                        val black = r0.q_2.b
                        val handleFill = r0.N_2(black)
                        val handlePath = ArrayList<Any>(32)
                        handlePath.add(x0.l_2(13.783f, 15.172f))
                        handlePath.add(x0.q_2(2.121f, -2.121f))
                        handlePath.add(x0.q_2(5.996f, 5.996f))
                        handlePath.add(x0.q_2(-2.121f, 2.121f))
                        handlePath.add(x0.h_2.b)
                        x0.d_2.a(builder, handlePath, 0, handleFill)
                        val toolFill = r0.N_2(black)
                        val toolPath = Q2.n_2.d(17.5f, 10.0f)
                        toolPath.g(1.93f, 0.0f, 3.5f, -1.57f, 3.5f, -3.5f)
                        toolPath.g(0.0f, -0.58f, -0.16f, -1.12f, -0.41f, -1.6f)
                        toolPath.k(-2.7f, 2.7f)
                        toolPath.j(16.4f, 6.11f)
                        toolPath.k(2.7f, -2.7f)
                        toolPath.f(18.62f, 3.16f, 18.08f, 3.0f, 17.5f, 3.0f)
                        toolPath.f(15.57f, 3.0f, 14.0f, 4.57f, 14.0f, 6.5f)
                        toolPath.g(0.0f, 0.41f, 0.08f, 0.8f, 0.21f, 1.16f)
                        toolPath.k(-1.85f, 1.85f)
                        toolPath.k(-1.78f, -1.78f)
                        toolPath.k(0.71f, -0.71f)
                        toolPath.j(9.88f, 5.61f)
                        toolPath.j(12.0f, 3.49f)
                        toolPath.g(-1.17f, -1.17f, -3.07f, -1.17f, -4.24f, 0.0f)
                        toolPath.j(4.22f, 7.03f)
                        toolPath.k(1.41f, 1.41f)
                        toolPath.h(2.81f)
                        toolPath.j(2.1f, 9.15f)
                        toolPath.k(3.54f, 3.54f)
                        toolPath.k(0.71f, -0.71f)
                        toolPath.q(9.15f)
                        toolPath.k(1.41f, 1.41f)
                        toolPath.k(0.71f, -0.71f)
                        toolPath.k(1.78f, 1.78f)
                        toolPath.k(-7.41f, 7.41f)
                        toolPath.k(2.12f, 2.12f)
                        toolPath.j(16.34f, 9.79f)
                        toolPath.f(16.7f, 9.92f, 17.09f, 10.0f, 17.5f, 10.0f)
                        toolPath.e()
                        x0.d_2.a(builder, toolPath.b, 0, toolFill)
                        constructionIcon = builder.b()
                        O3.D_2.a = constructionIcon
                    }
                    composer.Z(1811393336)
                    val buildChanged = composer.f(onDone) or composer.f(vibeName) or composer.h(step)
                    var build = composer.N()
                    if (buildChanged || build === empty) {
                        // Rebuilt when the checks on onDone, vibeName or step return true.
                        // StepActions receives 2, onDone, step and vibeName.
                        build = StepActions(2, onDone, step, vibeName)
                        composer.j0(build)
                    }
                    composer.p(false)
                    OnboardingComposables.SecondaryButton(buildLabel, constructionIcon, null, build as Function0<*>, composer, 0, 4)
                    composer.p(false)
                } else {
                    // Even the case with nothing to draw opens and closes its own pair, with a key
                    // distinct from the other two cases.
                    composer.Z(318710175)
                    composer.p(false)
                }
                composer.p(false)
            }
            composer.p(true)
        }
        return Unit
    }

    /**
     * Dispatches on variant. Variants 0 and 1 are drawn inline, 2 and 3 delegate to retroBody and
     * stepStartBody, and every other value runs the author profile form. Each branch casts
     * composerArg to Y.q_2 and changedArg to Number, and every branch returns Unit.
     */
    override fun invoke(scope: Any?, composerArg: Any?, changedArg: Any?): Any? {
        // This value is shared by every inline branch as the identity marker for a composer.N()
        // result that holds no stored action yet.
        val empty = Y.l_2.a
        return when (variant) {
            0 -> {
                val composer = composerArg as Y.q_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && composer.C()) {
                    composer.T()
                } else {
                    val modifier = k0.o_2.a
                    // The access row sits in its own box node, built with boxAlignment and false
                    // passed to C.s_2.d, using the same write sequence as the other nodes in this
                    // class.
                    val accessModifier = androidx.compose.ui.platform.a_2.a(modifier, "builder-done-access")
                    val accessShown = secondary as Y.Y_2
                    val accessChoice = tertiary as Y.Y_2
                    val boxAlignment = k0.c_2.n
                    val accessPolicy = C.s_2.d(boxAlignment, false)
                    val accessHash = Y.b_2.q(composer)
                    val accessLocals = composer.l()
                    val accessMaterialized = k0.a_2.c(composer, accessModifier)
                    val nodeFactory = I0.j.b
                    composer.c0()
                    if (composer.R) {
                        composer.k(nodeFactory)
                    } else {
                        composer.m0()
                    }
                    val setMeasurePolicy = I0.j.f
                    Y.b_2.x(composer, setMeasurePolicy, accessPolicy)
                    val setLocalMap = I0.j.e
                    Y.b_2.x(composer, setLocalMap, accessLocals)
                    val setCompositeKeyHash = I0.j.g
                    if (composer.R || composer.N() != accessHash) {
                        u.c_2.p(accessHash, composer, accessHash, setCompositeKeyHash)
                    }
                    val setModifier = I0.j.d
                    Y.b_2.x(composer, setModifier, accessMaterialized)
                    val accessIcon = O3.D3_2.d()
                    val accessTitle = LocalizedStrings.getLocalizedString("\u041a\u0442\u043e \u0432\u0438\u0434\u0438\u0442")
                    val shareState = primaryState
                    // The label depends on ShareInfo.access: "link" and "store" each get their own
                    // localized label. Anything else, including a null ShareInfo or a null access,
                    // gets the third label.
                    val access = (shareState.getValue() as ShareInfo?)?.access
                    val accessLabel = if (access == "link") {
                        LocalizedStrings.getLocalizedString("\u043f\u043e \u0441\u0441\u044b\u043b\u043a\u0435")
                    } else if (access == "store") {
                        LocalizedStrings.getLocalizedString("\u0432 Store")
                    } else {
                        LocalizedStrings.getLocalizedString("\u0442\u043e\u043b\u044c\u043a\u043e \u044f")
                    }
                    composer.Z(-956933003)
                    var openAccess = composer.N()
                    if (openAccess === empty) {
                        // AccessSheetAction(accessShown, accessChoice, 0) is built once, with no
                        // input check, and becomes the row's click action.
                        openAccess = AccessSheetAction(accessShown, accessChoice, 0)
                        composer.j0(openAccess)
                    }
                    composer.p(false)
                    AppComponents.SettingsRow(accessIcon, accessTitle, accessLabel, null, null, false, null, openAccess as Function0<*>, composer,
                        12582912, 120)
                    composer.p(true)
                    // Each divider in this card gets 58f as its leading padding argument and
                    // palette.divider as its colour. The same call follows the access, share and
                    // publish rows.
                    val dividerInset = 58f
                    U.a1_2.c(androidx.compose.foundation.layout.a_2.p(modifier, dividerInset, 0.0f, 0.0f, 0.0f, 14), 0.0f, palette.divider,
                        composer, 6, 2)
                    val shareModifier = androidx.compose.ui.platform.a_2.a(modifier, "builder-done-share")
                    val context = octonary as Context
                    val manifest = nonary as VibeManifest
                    // secondary is cast here as well, and the result is passed to the share action
                    // below.
                    val shareShown = secondary as Y.Y_2
                    val shareStatus = quaternary as Y.Y_2
                    val sharePolicy = C.s_2.d(boxAlignment, false)
                    val shareHash = Y.b_2.q(composer)
                    val shareLocals = composer.l()
                    val shareMaterialized = k0.a_2.c(composer, shareModifier)
                    composer.c0()
                    if (composer.R) {
                        composer.k(nodeFactory)
                    } else {
                        composer.m0()
                    }
                    Y.b_2.x(composer, setMeasurePolicy, sharePolicy)
                    Y.b_2.x(composer, setLocalMap, shareLocals)
                    if (composer.R || composer.N() != shareHash) {
                        u.c_2.p(shareHash, composer, shareHash, setCompositeKeyHash)
                    }
                    Y.b_2.x(composer, setModifier, shareMaterialized)
                    val shareIcon = O3.i3_2.c()
                    val shareTitle = LocalizedStrings.getLocalizedString("\u041f\u043e\u0434\u0435\u043b\u0438\u0442\u044c\u0441\u044f")
                    val url = (shareState.getValue() as ShareInfo?)?.url
                    val shareSubtitle = if (url != null) {
                        url.removePrefix("https://")
                    } else {
                        LocalizedStrings.getLocalizedString("\u0441\u0434\u0435\u043b\u0430\u0442\u044c \u0441\u0441\u044b\u043b\u043a\u0443 \u0438 \u043e\u0442\u043f\u0440\u0430\u0432\u0438\u0442\u044c")
                    }
                    composer.Z(-956922962)
                    // Rebuilt when any of the checks on shareState, context or manifest returns
                    // true. SheetAction receives context, manifest, shareShown, shareState and
                    // shareStatus with 0.
                    val shareChanged = composer.f(shareState) or composer.h(context) or composer.h(manifest)
                    var share = composer.N()
                    if (shareChanged || share === empty) {
                        share = SheetAction(context, manifest, shareShown, shareState, shareStatus, 0)
                        composer.j0(share)
                    }
                    composer.p(false)
                    AppComponents.SettingsRow(shareIcon, shareTitle, shareSubtitle, null, null, false, null, share as Function0<*>, composer, 0, 120)
                    composer.p(true)
                    U.a1_2.c(androidx.compose.foundation.layout.a_2.p(modifier, dividerInset, 0.0f, 0.0f, 0.0f, 14), 0.0f, palette.divider,
                        composer, 6, 2)
                    // The quinary value must be a PublishState. Any other value fails this cast
                    // before the publish row is drawn.
                    val publish = (quinary as Y.Y_2).getValue() as PublishState
                    composer.Z(-1269341139)
                    val publishShown = senary as Y.Y_2
                    var openPublish = composer.N()
                    if (openPublish === empty) {
                        // ToggleAction(publishShown, 11) is built once. PublishRows.PublishRow
                        // receives it together with the publish value it displays.
                        openPublish = ToggleAction(publishShown, 11)
                        composer.j0(openPublish)
                    }
                    composer.p(false)
                    PublishRows.PublishRow(publish, openPublish as Function0<*>, composer, 48)
                    U.a1_2.c(androidx.compose.foundation.layout.a_2.p(modifier, dividerInset, 0.0f, 0.0f, 0.0f, 14), 0.0f, palette.divider,
                        composer, 6, 2)
                    val teamModifier = androidx.compose.ui.platform.a_2.a(modifier, "builder-done-team")
                    val teamShown = septenary as Y.Y_2
                    val teamPolicy = C.s_2.d(boxAlignment, false)
                    val teamHash = Y.b_2.q(composer)
                    val teamLocals = composer.l()
                    val teamMaterialized = k0.a_2.c(composer, teamModifier)
                    composer.c0()
                    if (composer.R) {
                        composer.k(nodeFactory)
                    } else {
                        composer.m0()
                    }
                    Y.b_2.x(composer, setMeasurePolicy, teamPolicy)
                    Y.b_2.x(composer, setLocalMap, teamLocals)
                    if (composer.R || composer.N() != teamHash) {
                        u.c_2.p(teamHash, composer, teamHash, setCompositeKeyHash)
                    }
                    Y.b_2.x(composer, setModifier, teamMaterialized)
                    val teamIcon = j6.a_2.c()
                    val teamTitle = LocalizedStrings.getLocalizedString("\u0412 \u0441\u0435\u043c\u044c\u044e")
                    val teamSubtitle = LocalizedStrings.getLocalizedString("\u043f\u043e\u043b\u043e\u0436\u0438\u0442\u044c \u0432 \u043e\u0431\u0449\u0435\u0435 \u043f\u0440\u043e\u0441\u0442\u0440\u0430\u043d\u0441\u0442\u0432\u043e")
                    composer.Z(-956906584)
                    var openTeam = composer.N()
                    if (openTeam === empty) {
                        // ToggleAction(teamShown, 12) is built once and serves as the team row's
                        // action. The row's title and subtitle are fixed localized strings.
                        openTeam = ToggleAction(teamShown, 12)
                        composer.j0(openTeam)
                    }
                    composer.p(false)
                    AppComponents.SettingsRow(teamIcon, teamTitle, teamSubtitle, null, null, false, null, openTeam as Function0<*>, composer,
                        12582912, 120)
                    composer.p(true)
                }
                Unit
            }
            1 -> {
                val composer = composerArg as Y.q_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && composer.C()) {
                    composer.T()
                } else {
                    val modifier = k0.o_2.a
                    // 16f is passed as the side value and 20f as the bottom value around the
                    // full-width base. The resulting chain also carries the "help.vibe.sheet"
                    // string.
                    val fullWidth = androidx.compose.foundation.layout.d_2.c(modifier, 1.0f)
                    val sidePadding = 16f
                    val sheetModifier = androidx.compose.ui.platform.a_2.a(
                        androidx.compose.foundation.layout.a_2.p(
                            androidx.compose.foundation.layout.a_2.n(fullWidth, sidePadding, 0.0f, 2),
                            0.0f, 0.0f, 0.0f, 20f, 7,
                        ),
                        "help.vibe.sheet",
                    )
                    val spacing = C.l_2.g(14f)
                    // Slot casts for variant 1. memberName must be a non-null String and
                    // selectedIds a Set, both as stored by the variant 1 constructor.
                    val onBuild = quinary as Function0<*>
                    val memberName = senary as String
                    val myVibes = septenary as List<*>
                    val selectedIds = octonary as Set<*>
                    val onToggle = nonary as Function1<*, *>
                    val query = secondary as Y.Y_2
                    val storeResults = tertiary as Y.Y_2
                    val storeError = quaternary as Y.Y_2
                    val start = k0.c_2.z
                    val columnPolicy = C.z_2.a(spacing, start, composer, 6)
                    val columnHash = Y.b_2.q(composer)
                    val columnLocals = composer.l()
                    val columnMaterialized = k0.a_2.c(composer, sheetModifier)
                    val nodeFactory = I0.j.b
                    composer.c0()
                    if (composer.R) {
                        composer.k(nodeFactory)
                    } else {
                        composer.m0()
                    }
                    val setMeasurePolicy = I0.j.f
                    Y.b_2.x(composer, setMeasurePolicy, columnPolicy)
                    val setLocalMap = I0.j.e
                    Y.b_2.x(composer, setLocalMap, columnLocals)
                    val setCompositeKeyHash = I0.j.g
                    if (composer.R || composer.N() != columnHash) {
                        u.c_2.p(columnHash, composer, columnHash, setCompositeKeyHash)
                    }
                    val setModifier = I0.j.d
                    Y.b_2.x(composer, setModifier, columnMaterialized)
                    val title = LocalizedStrings.getLocalizedString("\u0414\u043e\u0431\u0430\u0432\u0438\u0442\u044c \u0432\u0430\u0439\u0431")
                    composer.Z(371009914)
                    val titleFont = composer.j(AppTheme.LocalFontFamily) as X0.j
                    val titleSize = O3.y5_2.d(19.0f, 4294967296L)
                    val titleWeight = X0.w_2(700)
                    val titleSpacing = O3.y5_2.d(-0.01f, 8589934592L)
                    val titleStyle = T0.N_2(0L, titleSize, titleWeight, titleFont, titleSpacing, 0, 0L, 16777049)
                    composer.p(false)
                    U.b2_2.b(title, null, palette.text, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, titleStyle, composer, 0, 0, 65530)
                    // The tab keys "mine" and "store" are what the TextSetter writes into tab. The
                    // list below treats every value other than "mine" as the store view.
                    val tabs = listOf(
                        TabItem("mine", LocalizedStrings.getLocalizedString("\u041c\u043e\u0438 \u0432\u0430\u0439\u0431\u044b")),
                        TabItem("store", LocalizedStrings.getLocalizedString("\u0418\u0437 Store")),
                    )
                    val tab = primaryState
                    val selectedTab = tab.getValue() as String
                    composer.Z(547344989)
                    var onTab = composer.N()
                    if (onTab === empty) {
                        // TextSetter(tab, 9) is built once. The tab value is read twice in this
                        // body: once for the Tabs selection and once for the choice of list.
                        onTab = TextSetter(tab, 9)
                        composer.j0(onTab)
                    }
                    composer.p(false)
                    AppComponents.Tabs(tabs, selectedTab, null, 0.0f, true, "help.vibe.tab", onTab as Function1<*, *>, composer, 1794048, 12)
                    val buildShape = O3.s_2.a(androidx.compose.foundation.layout.d_2.c(modifier, 1.0f), J.e_2.a(18f))
                    val cardColor = palette.card
                    // onBuild is passed into the card's modifier chain together with false, null
                    // and 7, so the build card receives the caller's callback directly.
                    val buildCard = androidx.compose.foundation.a_2.f(
                        androidx.compose.foundation.a_2.b(buildShape, cardColor, r0.H_2.a),
                        false, null, onBuild, 7,
                    )
                    val cardPadding = 12f
                    val buildModifier = androidx.compose.ui.platform.a_2.a(
                        androidx.compose.foundation.layout.a_2.l(buildCard, cardPadding),
                        "help.vibe.build",
                    )
                    val centerAlignment = k0.c_2.x
                    val buildPolicy = C.r0_2.a(C.l_2.g(cardPadding), centerAlignment, composer, 54)
                    val buildHash = Y.b_2.q(composer)
                    val buildLocals = composer.l()
                    val buildMaterialized = k0.a_2.c(composer, buildModifier)
                    composer.c0()
                    if (composer.R) {
                        composer.k(nodeFactory)
                    } else {
                        composer.m0()
                    }
                    Y.b_2.x(composer, setMeasurePolicy, buildPolicy)
                    Y.b_2.x(composer, setLocalMap, buildLocals)
                    if (composer.R || composer.N() != buildHash) {
                        u.c_2.p(buildHash, composer, buildHash, setCompositeKeyHash)
                    }
                    Y.b_2.x(composer, setModifier, buildMaterialized)
                    val badgeShape = O3.s_2.a(androidx.compose.foundation.layout.d_2.k(modifier, 40f), J.e_2.a)
                    // The badge gradient runs from palette.accent to a fixed colour, inside a 40f
                    // shape with a centred white image from O3.l_2.d().
                    val badgeColors = listOf(r0.q_2(palette.accent), r0.q_2(r0.H_2.e(4286278911L)))
                    val badgeModifier = androidx.compose.foundation.a_2.a(badgeShape, r0.y_2(badgeColors, 0L, 9187343241974906880L), null, 6)
                    val center = k0.c_2.r
                    val badgePolicy = C.s_2.d(center, false)
                    val badgeHash = Y.b_2.q(composer)
                    val badgeLocals = composer.l()
                    val badgeMaterialized = k0.a_2.c(composer, badgeModifier)
                    composer.c0()
                    if (composer.R) {
                        composer.k(nodeFactory)
                    } else {
                        composer.m0()
                    }
                    Y.b_2.x(composer, setMeasurePolicy, badgePolicy)
                    Y.b_2.x(composer, setLocalMap, badgeLocals)
                    if (composer.R || composer.N() != badgeHash) {
                        u.c_2.p(badgeHash, composer, badgeHash, setCompositeKeyHash)
                    }
                    Y.b_2.x(composer, setModifier, badgeMaterialized)
                    U.P.b(O3.l_2.d(), null, null, r0.q_2.d, composer, 3120, 4)
                    composer.p(true)
                    if (!(1.0f > 0.0)) {
                        D.a_2.a("invalid weight; must be greater than zero")
                    }
                    // The text column takes LayoutWeightElement(1.0f, true), so it fills the width
                    // left beside the badge inside the build row.
                    val textWeight = LayoutWeightElement(1.0f, true)
                    val top = C.l_2.c
                    val textPolicy = C.z_2.a(top, start, composer, 0)
                    val textHash = Y.b_2.q(composer)
                    val textLocals = composer.l()
                    val textMaterialized = k0.a_2.c(composer, textWeight)
                    composer.c0()
                    if (composer.R) {
                        composer.k(nodeFactory)
                    } else {
                        composer.m0()
                    }
                    Y.b_2.x(composer, setMeasurePolicy, textPolicy)
                    Y.b_2.x(composer, setLocalMap, textLocals)
                    if (composer.R || composer.N() != textHash) {
                        u.c_2.p(textHash, composer, textHash, setCompositeKeyHash)
                    }
                    Y.b_2.x(composer, setModifier, textMaterialized)
                    // Russian genitive form of the member's name for the build card title
                    val buildFor: String?
                    if (AppLanguage.current() == "ru") {
                        val lower = memberName.lowercase()
                        // The lowercased name is looked up in RussianNames.genitiveExceptions
                        // first. A hit is used exactly as stored, and the rules below are skipped.
                        var genitive = RussianNames.genitiveExceptions[lower]
                        if (genitive == null) {
                            // The rules apply only to names longer than two characters that
                            // contain no space. A shorter name, or one with a space, without an
                            // exception leaves genitive null, and the title falls back to the
                            // version without a name.
                            if (memberName.length > 2 && !memberName.contains(' ')) {
                                // The ending test uses the lowercased name, but the stem keeps the
                                // original casing. A name ending in the first suffix letter has it
                                // swapped for another letter. Any other ending except the one
                                // handled next leaves genitive null.
                                if (lower.endsWith("\u044f")) {
                                    genitive = memberName.dropLast(1) + "\u0438"
                                } else if (lower.endsWith("\u0430")) {
                                    val stem = memberName.dropLast(1)
                                    val last = lower.dropLast(1).lastOrNull()
                                    // For the second suffix letter, one of two endings is chosen
                                    // by whether the letter before it belongs to the seven-letter
                                    // set in the string. If there is no letter before it, the
                                    // second ending is used.
                                    val ending = if (last != null && "\u0433\u043a\u0445\u0436\u0448\u0447\u0449".contains(last)) {
                                        "\u0438"
                                    } else {
                                        "\u044b"
                                    }
                                    genitive = stem + ending
                                }
                            }
                        }
                        buildFor = genitive
                    } else {
                        // Outside Russian, the trimmed name is used as it is. A blank name gives
                        // null and therefore the title without a name.
                        val trimmed = memberName.trim()
                        buildFor = if (trimmed.isNotEmpty()) trimmed else null
                    }
                    // buildFor fills {0} of the localized title template. Only a null buildFor
                    // switches to the fixed fallback title.
                    val buildTitle = if (buildFor != null) {
                        LocalizedStrings.getLocalizedString("\u0421\u043e\u0431\u0440\u0430\u0442\u044c \u0441 \u041b\u0438\u0440\u043e\u0439 \u0434\u043b\u044f {0}", buildFor)
                    } else {
                        LocalizedStrings.getLocalizedString("\u0421\u043e\u0431\u0440\u0430\u0442\u044c \u0441 \u041b\u0438\u0440\u043e\u0439 \u0434\u043b\u044f \u043d\u0430\u0431\u043e\u0440\u0430")
                    }
                    composer.Z(371009914)
                    val buildTitleFont = composer.j(AppTheme.LocalFontFamily) as X0.j
                    val buildTitleSize = O3.y5_2.d(17.0f, 4294967296L)
                    val buildTitleWeight = X0.w_2(600)
                    val buildTitleSpacing = O3.y5_2.d(0.0f, 8589934592L)
                    val buildTitleStyle = T0.N_2(0L, buildTitleSize, buildTitleWeight, buildTitleFont, buildTitleSpacing, 0, 0L, 16777049)
                    composer.p(false)
                    U.b2_2.b(buildTitle, null, palette.text, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, buildTitleStyle, composer, 0, 0,
                        65530)
                    // The hint's {0} is chosen in three steps: an empty memberName gives a fixed
                    // localized word, the Russian locale gives RussianNames.dative(memberName),
                    // and any other locale gives the name unchanged.
                    val buildHint = LocalizedStrings.getLocalizedString(
                        "\u043e\u043f\u0438\u0448\u0438\u0442\u0435, \u0447\u0442\u043e \u043d\u0443\u0436\u043d\u043e {0}, \u2014 \u0432\u0430\u0439\u0431 \u0432\u0435\u0440\u043d\u0451\u0442\u0441\u044f \u0441\u044e\u0434\u0430",
                        if (memberName.length == 0) {
                            LocalizedStrings.getLocalizedString("\u043c\u0430\u043c\u0435")
                        } else if (AppLanguage.current() == "ru") {
                            RussianNames.dative(memberName)
                        } else {
                            memberName
                        },
                    )
                    composer.Z(371009914)
                    val buildHintFont = composer.j(AppTheme.LocalFontFamily) as X0.j
                    val buildHintSize = O3.y5_2.d(13.0f, 4294967296L)
                    val buildHintWeight = X0.w_2(500)
                    val buildHintSpacing = O3.y5_2.d(0.0f, 8589934592L)
                    val buildHintStyle = T0.N_2(0L, buildHintSize, buildHintWeight, buildHintFont, buildHintSpacing, 0, 0L, 16777049)
                    composer.p(false)
                    U.b2_2.b(buildHint, null, palette.textSecondary, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, buildHintStyle, composer,
                        0, 0, 65530)
                    composer.p(true)
                    composer.p(true)
                    // The list content for both tabs is placed inside this single column node. Its
                    // modifier chain is built from the base with 460f and O3.C3_2.d(composer).
                    val listModifier = O3.C3_2.e(androidx.compose.foundation.layout.d_2.g(modifier, 0.0f, 460f, 1), O3.C3_2.d(composer), true)
                    val listPolicy = C.z_2.a(top, start, composer, 0)
                    val listHash = Y.b_2.q(composer)
                    val listLocals = composer.l()
                    val listMaterialized = k0.a_2.c(composer, listModifier)
                    composer.c0()
                    if (composer.R) {
                        composer.k(nodeFactory)
                    } else {
                        composer.m0()
                    }
                    Y.b_2.x(composer, setMeasurePolicy, listPolicy)
                    Y.b_2.x(composer, setLocalMap, listLocals)
                    if (composer.R || composer.N() != listHash) {
                        u.c_2.p(listHash, composer, listHash, setCompositeKeyHash)
                    }
                    Y.b_2.x(composer, setModifier, listMaterialized)
                    val showMine = (tab.getValue() as String) == "mine"
                    val bodyType = AppComponents.bodyType
                    if (showMine) {
                        composer.Z(48468675)
                        composer.Z(1525584334)
                        // When there are no own vibes, a localized message in
                        // palette.textSecondary replaces the rows. The loop below then draws
                        // nothing.
                        if (myVibes.isEmpty()) {
                            val emptyText = LocalizedStrings.getLocalizedString("\u0421\u043e\u0431\u0440\u0430\u043d\u043d\u044b\u0445 \u0432\u0430\u0439\u0431\u043e\u0432 \u043f\u043e\u043a\u0430 \u043d\u0435\u0442. \u041d\u0430\u0439\u0434\u0438\u0442\u0435 \u0433\u043e\u0442\u043e\u0432\u044b\u0439 \u0432 Store \u0438\u043b\u0438 \u0441\u043e\u0431\u0435\u0440\u0438\u0442\u0435 \u0441 \u041b\u0438\u0440\u043e\u0439.")
                            val emptyStyle = AppTheme.textStyle(bodyType, composer)
                            U.b2_2.b(emptyText, null, palette.textSecondary, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, emptyStyle,
                                composer, 0, 0, 65530)
                        }
                        composer.p(false)
                        @Suppress("UNCHECKED_CAST")
                        for (manifest in myVibes as List<VibeManifest>) {
                            val id = manifest.id
                            val icon = manifest.icon
                            // For example, "glyph:star" gives "star", and an icon value without
                            // the "glyph:" prefix gives "app".
                            val glyph = if (icon.startsWith("glyph:")) icon.removePrefix("glyph:") else "app"
                            val accent = manifest.accent
                            val name = manifest.name
                            // A manifest without a description shows a localized default line
                            // instead of an empty subtitle.
                            val description = manifest.description
                                ?: LocalizedStrings.getLocalizedString("\u0432\u0430\u0448 \u0432\u0430\u0439\u0431")
                            val selected = selectedIds.contains(id)
                            composer.Z(1953833416)
                            val toggleChanged = composer.f(onToggle) or composer.h(manifest)
                            var toggle = composer.N()
                            if (toggleChanged || toggle === empty) {
                                // Rebuilt when the checks on onToggle or manifest return true.
                                // Every row keeps its own VibeToggleAction inside its own
                                // Z/p(false) pair.
                                toggle = VibeToggleAction(onToggle, manifest, 2)
                                composer.j0(toggle)
                            }
                            composer.p(false)
                            VibeRows.VibeRow(glyph, accent, name, description, null, selected, id, false, toggle as Function0<*>, composer, 24576,
                                128)
                        }
                        composer.p(false)
                    } else {
                        composer.Z(48856857)
                        val queryText = query.getValue() as String
                        composer.Z(1525596771)
                        var onQuery = composer.N()
                        if (onQuery === empty) {
                            // TextSetter(query, 10) and ClearQueryAction(query, 0) are each built
                            // once. The search field receives the current query string together
                            // with both objects.
                            onQuery = TextSetter(query, 10)
                            composer.j0(onQuery)
                        }
                        composer.p(false)
                        val searchPlaceholder = LocalizedStrings.getLocalizedString("\u041d\u0430\u0439\u0442\u0438 \u0432 Store")
                        composer.Z(1525599386)
                        var onClear = composer.N()
                        if (onClear === empty) {
                            onClear = ClearQueryAction(query, 0)
                            composer.j0(onClear)
                        }
                        composer.p(false)
                        AppComponents.TextInputField(queryText, onQuery as Function1<*, *>, searchPlaceholder, null, 0.0f, "help.vibe.search", null,
                            false, null, onClear as Function0<*>, composer, 196656, 48)
                        // There are four cases. With no results and no error, a loading box is
                        // shown. With an error and no results, the error text appears in
                        // palette.danger. An empty list shows the not-found message, and a
                        // non-empty list draws the store rows.
                        val results = storeResults.getValue() as List<*>?
                        if (results == null && (storeError.getValue() as String?) == null) {
                            composer.Z(1525602771)
                            val loadingModifier = androidx.compose.foundation.layout.a_2.p(
                                androidx.compose.foundation.layout.d_2.c(modifier, 1.0f),
                                0.0f, 24f, 0.0f, 0.0f, 13,
                            )
                            val loadingPolicy = C.s_2.d(center, false)
                            val loadingHash = Y.b_2.q(composer)
                            val loadingLocals = composer.l()
                            val loadingMaterialized = k0.a_2.c(composer, loadingModifier)
                            composer.c0()
                            if (composer.R) {
                                composer.k(nodeFactory)
                            } else {
                                composer.m0()
                            }
                            Y.b_2.x(composer, setMeasurePolicy, loadingPolicy)
                            Y.b_2.x(composer, setLocalMap, loadingLocals)
                            if (composer.R || composer.N() != loadingHash) {
                                u.c_2.p(loadingHash, composer, loadingHash, setCompositeKeyHash)
                            }
                            Y.b_2.x(composer, setModifier, loadingMaterialized)
                            // The loading box is a centred node holding U.V0_2.a drawn in
                            // palette.accent, with 24f passed to the padding chain above it.
                            U.V0_2.a(null, palette.accent, 0.0f, 0L, 0, composer, 0, 29)
                            composer.p(true)
                            composer.p(false)
                        } else if (results == null) {
                            composer.Z(49204026)
                            val error = storeError.getValue() as String?
                            val errorText = error ?: ""
                            val errorStyle = AppTheme.textStyle(bodyType, composer)
                            U.b2_2.b(errorText, androidx.compose.foundation.layout.a_2.p(modifier, 0.0f, sidePadding, 0.0f, 0.0f, 13),
                                palette.danger, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, errorStyle, composer, 48, 0, 65528)
                            composer.p(false)
                        } else if (results.isEmpty()) {
                            composer.Z(49353973)
                            val nothingFound = LocalizedStrings.getLocalizedString("\u041d\u0438\u0447\u0435\u0433\u043e \u043d\u0435 \u043d\u0430\u0448\u043b\u043e\u0441\u044c")
                            val nothingStyle = AppTheme.textStyle(bodyType, composer)
                            U.b2_2.b(nothingFound, androidx.compose.foundation.layout.a_2.p(modifier, 0.0f, sidePadding, 0.0f, 0.0f, 13),
                                palette.textSecondary, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, nothingStyle, composer, 48, 0, 65528)
                            composer.p(false)
                        } else {
                            composer.Z(49507733)
                            @Suppress("UNCHECKED_CAST")
                            for (vibe in results as List<StoreVibe>) {
                                val price = vibe.price
                                val id = vibe.id
                                // A vibe counts as paid when price is non-null. A paid row is
                                // drawn disabled and carries a localized note under its
                                // description.
                                val paid = price != null
                                val glyph = vibe.iconGlyph()
                                val accent = vibe.accent
                                val name = vibe.name
                                val description = vibe.description
                                val paidNote = if (paid) {
                                    LocalizedStrings.getLocalizedString("\u043f\u043b\u0430\u0442\u043d\u044b\u0439 \u2014 \u0432 \u043d\u0430\u0431\u043e\u0440 \u043d\u0435\u043b\u044c\u0437\u044f")
                                } else {
                                    null
                                }
                                val selected = selectedIds.contains(id)
                                val enabled = !paid
                                composer.Z(1953863656)
                                val toggleChanged = composer.f(onToggle) or composer.f(vibe)
                                var toggle = composer.N()
                                if (toggleChanged || toggle === empty) {
                                    // StoreVibeToggle(onToggle, vibe, 0) is rebuilt when the
                                    // checks on onToggle or vibe return true, even for paid rows,
                                    // which are drawn with enabled false.
                                    toggle = StoreVibeToggle(onToggle, vibe, 0)
                                    composer.j0(toggle)
                                }
                                composer.p(false)
                                VibeRows.VibeRow(glyph, accent, name, description, paidNote, selected, id, enabled, toggle as Function0<*>, composer,
                                    0, 0)
                            }
                            composer.p(false)
                        }
                        composer.p(false)
                    }
                    composer.p(true)
                    composer.p(true)
                }
                Unit
            }
            2 -> retroBody(scope, composerArg, changedArg)
            3 -> stepStartBody(scope, composerArg, changedArg)
            else -> {
                val composer = composerArg as Y.q_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && composer.C()) {
                    composer.T()
                } else {
                    val modifier = k0.o_2.a
                    // Dimens.screenPadding is passed as the side value of the padding chain around
                    // a full-width base, and C.d_2.n and C.d_2.k are applied to it before the
                    // padding.
                    val sheetModifier = androidx.compose.foundation.layout.a_2.n(
                        C.d_2.k(C.d_2.n(androidx.compose.foundation.layout.d_2.c(modifier, 1.0f))),
                        Dimens.screenPadding, 0.0f, 2,
                    )
                    // The same 12f is used both as the bottom padding value and as the spacing
                    // between the form's items.
                    val gap = 12f
                    val paddedModifier = androidx.compose.foundation.layout.a_2.p(sheetModifier, 0.0f, 0.0f, 0.0f, gap, 7)
                    val spacing = C.l_2.g(gap)
                    val fieldColors = senary as U.N1_2
                    // This local scope comes from septenary and hides invoke's own scope parameter
                    // of the same name. The save action receives this local one.
                    val scope = septenary as r6.v_2
                    val account = octonary as StoreAccount
                    val onSaved = nonary as Function1<*, *>
                    val handle = secondary as Y.Y_2
                    val about = tertiary as Y.Y_2
                    val error = quaternary as Y.Y_2
                    val saving = quinary as Y.Y_2
                    val columnPolicy = C.z_2.a(spacing, k0.c_2.z, composer, 6)
                    val columnHash = Y.b_2.q(composer)
                    val columnLocals = composer.l()
                    val columnMaterialized = k0.a_2.c(composer, paddedModifier)
                    val nodeFactory = I0.j.b
                    composer.c0()
                    if (composer.R) {
                        composer.k(nodeFactory)
                    } else {
                        composer.m0()
                    }
                    Y.b_2.x(composer, I0.j.f, columnPolicy)
                    Y.b_2.x(composer, I0.j.e, columnLocals)
                    val setCompositeKeyHash = I0.j.g
                    if (composer.R || composer.N() != columnHash) {
                        u.c_2.p(columnHash, composer, columnHash, setCompositeKeyHash)
                    }
                    Y.b_2.x(composer, I0.j.d, columnMaterialized)
                    val title = LocalizedStrings.getLocalizedString("\u041f\u0440\u043e\u0444\u0438\u043b\u044c \u0430\u0432\u0442\u043e\u0440\u0430")
                    composer.Z(371009914)
                    val titleFont = composer.j(AppTheme.LocalFontFamily) as X0.j
                    val titleSize = O3.y5_2.d(19.0f, 4294967296L)
                    val titleWeight = X0.w_2(700)
                    val titleSpacing = O3.y5_2.d(-0.01f, 8589934592L)
                    val titleStyle = T0.N_2(0L, titleSize, titleWeight, titleFont, titleSpacing, 0, 0L, 16777049)
                    composer.p(false)
                    U.b2_2.b(title, null, palette.text, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, titleStyle, composer, 0, 0, 65530)
                    val name = primaryState
                    // The name value must be a non-null String. ProfileFieldSetter(name, 1) is
                    // built once and passed to the text field as its change callback.
                    val nameText = name.getValue() as String
                    composer.Z(1219126735)
                    var onName = composer.N()
                    if (onName === empty) {
                        onName = ProfileFieldSetter(name, 1)
                        composer.j0(onName)
                    }
                    composer.p(false)
                    val nameModifier = androidx.compose.foundation.layout.d_2.c(modifier, 1.0f)
                    U.I0_2.a(nameText, onName as Function1<*, *>, nameModifier, false, null, ProfileFieldLabels.nameLabel, null, null, null, null,
                        null, null, null, true, 0, 0, null, fieldColors, composer, 1573296, 12582912, 4063160)
                    val handleText = handle.getValue() as String
                    val handleModifier = androidx.compose.foundation.layout.d_2.c(modifier, 1.0f)
                    // Only the handle field receives this K.f0_2(2, 0, 123) value; the name and
                    // about fields pass null in that position.
                    val handleKeyboard = K.f0_2(2, 0, 123)
                    composer.Z(1219131461)
                    var onHandle = composer.N()
                    if (onHandle === empty) {
                        onHandle = ProfileFieldSetter(handle, 2)
                        composer.j0(onHandle)
                    }
                    composer.p(false)
                    // The handle field adds a leading slot built from PaletteLabel(palette, 1) and
                    // a trailing slot built from FieldTrailing(palette, handle, 4), each wrapped
                    // by g0.i_2.d with its own key.
                    U.I0_2.a(handleText, onHandle as Function1<*, *>, handleModifier, false, null, ProfileFieldLabels.handleLabel, null, null,
                        g0.i_2.d(-1177534478, PaletteLabel(palette, 1), composer),
                        g0.i_2.d(-1841526796, FieldTrailing(palette, handle, 4), composer), null, handleKeyboard, null, true, 0, 0, null,
                        fieldColors, composer, 1573296, 12779910, 4025272)
                    val aboutText = about.getValue() as String
                    val aboutModifier = androidx.compose.foundation.layout.d_2.c(modifier, 1.0f)
                    composer.Z(1219146168)
                    var onAbout = composer.N()
                    if (onAbout === empty) {
                        onAbout = ProfileFieldSetter(about, 3)
                        composer.j0(onAbout)
                    }
                    composer.p(false)
                    // The about field passes false, 4 and 2 where the name and handle fields pass
                    // true, 0 and 0. This is the one field in the form configured differently.
                    U.I0_2.a(aboutText, onAbout as Function1<*, *>, aboutModifier, false, null, ProfileFieldLabels.aboutLabel, null, null, null,
                        null, null, null, null, false, 4, 2, null, fieldColors, composer, 1573296, 905969664, 3407800)
                    // A null error value draws nothing. Any string appears in palette.error with
                    // an inline 13f, weight 500 style, inside its own Z/p(false) pair.
                    val errorText = error.getValue() as String?
                    composer.Z(1219150634)
                    if (errorText != null) {
                        composer.Z(371009914)
                        val errorFont = composer.j(AppTheme.LocalFontFamily) as X0.j
                        val errorSize = O3.y5_2.d(13.0f, 4294967296L)
                        val errorWeight = X0.w_2(500)
                        val errorSpacing = O3.y5_2.d(0.0f, 8589934592L)
                        val errorStyle = T0.N_2(0L, errorSize, errorWeight, errorFont, errorSpacing, 0, 0L, 16777049)
                        composer.p(false)
                        U.b2_2.b(errorText, null, palette.error, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, errorStyle, composer, 0, 0,
                            65530)
                    }
                    composer.p(false)
                    // The saving value must be a Boolean. true switches the button label to the
                    // in-progress text, and false shows the plain save label.
                    val saveLabel = if (saving.getValue() as Boolean) {
                        LocalizedStrings.getLocalizedString("\u0421\u043e\u0445\u0440\u0430\u043d\u044f\u044e\u2026")
                    } else {
                        LocalizedStrings.getLocalizedString("\u0421\u043e\u0445\u0440\u0430\u043d\u0438\u0442\u044c")
                    }
                    composer.Z(1219155752)
                    // The save action is rebuilt when any of the checks on scope, account or
                    // onSaved returns true. The five Y.Y_2 objects are passed as objects and are
                    // not checked here.
                    val saveChanged = composer.h(scope) or composer.f(account) or composer.f(onSaved)
                    var save = composer.N()
                    if (saveChanged || save === empty) {
                        // SaveProfileAction receives scope, saving, handle, error, account, name,
                        // about and onSaved in this exact order, matching its constructor's
                        // parameter list.
                        save = SaveProfileAction(scope, saving, handle, error, account, name, about, onSaved)
                        composer.j0(save)
                    }
                    composer.p(false)
                    AppComponents.PrimaryButton(saveLabel, false, null, save as Function0<*>, composer, 0, 6)
                    composer.p(true)
                }
                Unit
            }
        }
    }
}
