package app.family.ui

import java.net.HttpURLConnection
import app.studio.ProfileException

import app.ui2.GradientColors
import app.ui.LocalizedStrings
import android.content.Context
import android.graphics.Bitmap
import app.actions.IndexAction
import app.actions.InvokeAction
import app.family.CalendarAction
import app.family.SendBridgeAction
import app.forms.TextStateSetter
import app.groups.Group
import app.groups.GroupShares
import app.groups.Groups
import app.connect.SharedVibe
import app.home.Avatar
import app.home.ContextAction
import app.home.HomeStateAction
import app.home.HomeUtil
import app.home.HomeViews
import app.home.LauncherOptions
import app.home.VoteAction
import app.launcher.LauncherGroup
import app.launcher.LauncherInfo
import app.me.Language
import app.me.LifeMapRecord
import app.me.MeState
import app.me.MeStore
import app.me.OptionContent
import app.me.TalkFlow
import app.me.TalkOption
import app.me.TalkStage
import app.me.TalkStep
import app.me.TalkViews
import app.me.ToggleAction
import app.menu.MenuAction
import app.menu.MenuItems
import app.store.LoadState
import app.store.Offline
import app.store.RemixSettings
import app.store.StoreApi
import app.store.StoreCatalog
import app.store.StoreItem
import app.studio.RemixToggle
import app.studio.SetAction
import app.studio.WithdrawAction
import app.teams.TeamInfo
import app.theme.ChoiceOption
import app.ui2.AppComponents
import app.theme.IconTone
import app.ui2.ColorPalette
import app.ui2.Dimens
import app.ui2.Radii
import app.ui2.LocalFontFamily
import app.ui2.TypeStyle
import app.ui2.createTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.text.TextStyle
import app.ui.CommonViews
import app.ui.LifeMapView
import app.ui.MissingItemView
import app.ui.StoreItemView
import app.ui.TeamViews
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Composable content of several screens; [kind] selects which one is rendered.
 */
@Suppress("UNCHECKED_CAST")
class SectionRenderer private constructor(
    val kind: Int,
    val first: Any?,
    val state: Any?,
    val pollsState: Any?,
    val theme: Any?,
    val selection: Any?,
    val sheetState: Any?,
    val context: Any?,
    val callback: Any?
) : Function3<Any?, Any?, Any?, Any> {

    /**
     * Kind 5, rendered by renderLiveTalk. The step, its flow and the current stage go to first,
     * selection and sheetState. The selected option index, or null for none, goes to context and
     * the option callback to callback. The hint handler and the skip handler go to pollsState and
     * theme, which renderLiveTalk later casts back to Function0.
     */
    constructor(
        first: TalkStep, state: ColorPalette, pollsState: Function0<*>, theme: Function0<*>, selection: TalkFlow,
        sheetState: TalkStage, context: Int?, callback: Function1<*, *>
    ) : this(5, first, state, pollsState, theme, selection, sheetState, context, callback)

    /**
     * Kind 7, rendered by renderRemixCard. The parameter order differs from the slot order, so the
     * RemixSettings value comes first here and lands in sheetState. The context and callback
     * strings are the vibe id and version that key the RemixToggle action, and the three Y.Y_2
     * holders become the saving, error and allowed states.
     */
    constructor(
        sheetState: RemixSettings, first: r6.v_2, context: String, callback: String, state: ColorPalette,
        pollsState: Y.Y_2, theme: Y.Y_2, selection: Y.Y_2
    ) : this(7, first, state, pollsState, theme, selection, sheetState, context, callback)

    /**
     * Kind 10 reaches the else branch of invoke, which lists every group from Groups.all() for the
     * given team. The six holders become, in slot order, the info map, the status map, the pending
     * group id, the busy flag, and the two targets passed to the put action.
     */
    constructor(
        state: ColorPalette, first: TeamInfo, pollsState: Y.Y_2, theme: Y.Y_2, selection: Y.Y_2, sheetState: Y.Y_2,
        context: Y.Y_2, callback: Y.Y_2
    ) : this(10, first, state, pollsState, theme, selection, sheetState, context, callback)

    /**
     * Kind 3, the launcher branch of invoke. context must be an Android Context because that
     * branch casts it back and hands it to ContextAction and to each group card. callback is the
     * close handler, and first carries the r6.v_2 scope passed into every launcher group card.
     */
    constructor(
        state: ColorPalette, context: Context, callback: Function0<*>, pollsState: Y.Y_2, theme: Y.Y_2,
        selection: Y.Y_2, sheetState: Y.Y_2, first: r6.v_2
    ) : this(3, first, state, pollsState, theme, selection, sheetState, context, callback)

    /**
     * Kind 6, rendered by renderMapSheet. callback holds the MeState whose currentMap decides the
     * top of the sheet, first is the start handler, and the five holders map to history, loading,
     * expanded id, deleting flag and delete confirmation, in that slot order.
     */
    constructor(
        state: ColorPalette, first: Function0<*>, callback: MeState, pollsState: Y.Y_2, theme: Y.Y_2,
        selection: Y.Y_2, sheetState: Y.Y_2, context: Y.Y_2
    ) : this(6, first, state, pollsState, theme, selection, sheetState, context, callback)

    /**
     * Kind 0, the agents branch of invoke. callback carries the J0.s0_2 value passed on to the
     * snippet card. The five holders become the agent choice, the token, the error text, the
     * issuing flag and the connected list.
     */
    constructor(
        state: ColorPalette, first: r6.v_2, pollsState: Y.Y_2, theme: Y.Y_2, callback: J0.s0_2, selection: Y.Y_2,
        sheetState: Y.Y_2, context: Y.Y_2
    ) : this(0, first, state, pollsState, theme, selection, sheetState, context, callback)

    /**
     * Kind 8, rendered by renderStorePage. first is the team used for the not-found view and
     * context is the item shown once loaded. selection and sheetState are the two handlers wrapped
     * in ItemAction, pollsState is the load state, theme is the sheet holder and callback is the
     * Y.d0_2 retry value.
     */
    constructor(
        first: TeamInfo?, selection: Function1<*, *>, sheetState: Function1<*, *>, context: StoreItem?,
        pollsState: Y.Y_2, state: ColorPalette, callback: Y.d0_2, theme: Y.Y_2
    ) : this(8, first, state, pollsState, theme, selection, sheetState, context, callback)

    /**
     * Kind 4, the menu branch of invoke. Four d.g_2 values travel in state, sheetState, context
     * and callback. first must be a Context because the second menu entry's action casts and
     * captures it.
     */
    constructor(
        state: d.g_2, first: Context, sheetState: d.g_2, context: d.g_2, callback: d.g_2, pollsState: Y.Y_2,
        theme: Y.Y_2, selection: Y.Y_2
    ) : this(4, first, state, pollsState, theme, selection, sheetState, context, callback)

    /**
     * Kind 1, rendered by renderPolls. context is the family id and callback the action sink; both
     * are captured by the vote and delete actions. The Y.Y_2 holders carry the new-poll flag, the
     * poll list, the custom-option target and the calendar target.
     */
    constructor(
        first: Function0<*>, pollsState: Y.Y_2, theme: Y.Y_2, state: ColorPalette, context: String,
        callback: Function1<*, *>, selection: Y.Y_2, sheetState: Y.Y_2
    ) : this(1, first, state, pollsState, theme, selection, sheetState, context, callback)

    /**
     * Kind 9, rendered by renderTeamsSheet. first goes to the sheet header and callback receives
     * the result of both create and join. The holders carry, in slot order, the kind, name, busy
     * flag, error and invite code.
     */
    constructor(
        first: Function0<*>, callback: Function1<*, *>, state: ColorPalette, pollsState: Y.Y_2, theme: Y.Y_2,
        selection: Y.Y_2, sheetState: Y.Y_2, context: Y.Y_2
    ) : this(9, first, state, pollsState, theme, selection, sheetState, context, callback)

    /**
     * Kind 2, rendered by renderFamilyPanel. callback is the list of families, and its size
     * decides whether a family choice row appears. The holders carry the sent flag, the chosen
     * family id, the chosen sphere, the preview and the send target.
     */
    constructor(
        first: Function0<*>, callback: ArrayList<*>, pollsState: Y.Y_2, theme: Y.Y_2, state: ColorPalette,
        selection: Y.Y_2, sheetState: Y.Y_2, context: Y.Y_2
    ) : this(2, first, state, pollsState, theme, selection, sheetState, context, callback)

    /**
     * Builds a header, an empty-list note with a new-poll button, and one card per poll. The list
     * in the theme slot decides the layout. Null shows only the header, an empty list adds the
     * note and button, and a non-empty list adds cards with option rows, vote bars, voter avatars
     * and action chips.
     */
    private fun renderPolls(p1: Any?, p2: Any?, p3: Any?): Any {
        val composer = p2 as Y.q_2
        val changed = (p3 as Number).toInt()
        val centerVertically = k0.c_2.x
        val start = k0.c_2.z
        val polls = theme as Y.Y_2
        val newPollOpen = pollsState as Y.Y_2
        // The skip test keeps only bits 0 and 4 of changed. A mask of 16 gives 16 and reaches C(),
        // so when C() returns true only T() runs. Masks of 17 or 0 give 17 or 0 and always render
        // the body.
        if ((changed and 0x11) == 16 && composer.C()) {
            composer.T()
        } else {
            // The header gets two localized strings, the handler from first, and a content lambda
            // built by g0.i_2.d from StateSlot(newPollOpen, 16).
            HomeViews.screenHeader(
                LocalizedStrings.getLocalizedString("\u041e\u043f\u0440\u043e\u0441\u044b"),
                LocalizedStrings.getLocalizedString("\u0433\u043e\u043b\u043e\u0441\u0443\u044e\u0442 \u0432\u0441\u0435, \u0433\u043e\u043b\u043e\u0441\u0430 \u0434\u0435\u0442\u0435\u0439 \u0438 \u0441\u0442\u0430\u0440\u0448\u0438\u0445 \u0432\u0435\u0441\u044f\u0442 \u0442\u0430\u043a \u0436\u0435"),
                first as Function0<*>, g0.i_2.d(197619766, StateSlot(newPollOpen, 16), composer), composer, 3072, 0
            )
            // This Z call is paired with the p(false) after the empty-list block, so the pair runs
            // whether or not the note and button appear.
            composer.Z(-1650278726)
            val value = polls.value as List<*>?
            val emptySlot = Y.l_2.a
            // A null list shows nothing after the header, neither here nor in the cards below.
            // Only a list that exists but is empty shows the note and the new-poll button.
            if (value != null && value.isEmpty()) {
                HomeViews.liraNote(
                    LocalizedStrings.getLocalizedString("\u0421\u043d\u0430\u0447\u0430\u043b\u0430 \u0441\u043f\u0440\u043e\u0441\u0438\u043c \u0432\u0441\u0435\u0445, \u043f\u043e\u0442\u043e\u043c \u0441\u043e\u0431\u0435\u0440\u0451\u043c \u043f\u043b\u0430\u043d. \u041d\u0430\u043f\u0440\u0438\u043c\u0435\u0440: \u00ab\u041a\u0443\u0434\u0430 \u0432 \u0441\u0443\u0431\u0431\u043e\u0442\u0443?\u00bb \u2014 \u0438 \u0442\u0440\u0438 \u0432\u0430\u0440\u0438\u0430\u043d\u0442\u0430."),
                    composer, 0
                )
                val newPollLabel = LocalizedStrings.getLocalizedString("\u041d\u043e\u0432\u044b\u0439 \u043e\u043f\u0440\u043e\u0441")
                composer.Z(-1650273245)
                // The HomeStateAction is built the first time N() returns the emptySlot marker and
                // is reused afterwards, because no change check is combined into this test.
                var remembered = composer.N()
                if (remembered === emptySlot) {
                    remembered = HomeStateAction(newPollOpen, 7)
                    composer.j0(remembered)
                }
                val onNewPoll = remembered as Function0<*>
                composer.p(false)
                AppComponents.PrimaryButton(newPollLabel, false, null, onNewPoll, composer, 3072, 6)
            }
            composer.p(false)
            // The poll list is read again from polls.value instead of reusing value, and the card
            // loop runs only when it is non-null.
            val pollList = polls.value as List<*>?
            if (pollList != null) {
                // The remaining slots are cast here, inside the non-null branch. An empty or null
                // list therefore never touches context, callback, selection or sheetState.
                val palette = state as ColorPalette
                val familyId = context as String
                val onAction = callback as Function1<*, *>
                val customTarget = selection as Y.Y_2
                val calendarTarget = sheetState as Y.Y_2
                for (poll in pollList as List<R6.c_2>) {
                    // A poll without an id gives an empty pollId, which still keys the vote,
                    // custom and delete actions below.
                    val pollId = poll.s("id", "")
                    // Each boolean or numeric field read from a poll, option or voter is wrapped
                    // in try/catch. A missing or malformed field therefore falls back to a default
                    // (false, 0, or 200 for hue) instead of aborting the whole screen.
                    val closed = try {
                        poll.b("closed")
                    } catch (e: Exception) {
                        false
                    }
                    val voted = try {
                        poll.d("voted")
                    } catch (e: Exception) {
                        0
                    }
                    val modifier = k0.o_2.a
                    // The card chain is built in order: width fraction 1.0, then shape
                    // J.e_2.a(20), then a 1-unit border in palette.border with the same shape,
                    // then the inset of 14. cardRadius is reused later as the avatar argument, and
                    // inset as the option shape radius.
                    val cardFill = androidx.compose.foundation.layout.d_2.c(modifier, 1.0f)
                    val cardRadius = 20f
                    val cardClipped = O3.s_2.a(cardFill, J.e_2.a(cardRadius))
                    val borderWidth = 1f
                    val border = palette.border
                    val accent = palette.accent
                    val cardBordered = O3.w3.b(cardClipped, borderWidth, border, J.e_2.a(cardRadius))
                    val inset = 14f
                    val cardPadded = androidx.compose.foundation.layout.a_2.l(cardBordered, inset)
                    // From here to the fourth Y.b_2.x call is the opening sequence repeated
                    // throughout this file. It computes measure, hash, locals and the materialized
                    // modifier, calls c0, then k(factory) when R is true or m0 otherwise, then the
                    // four setters. The hash goes to u.c_2.p only when R is true or N() differs
                    // from it. This card sequence is paired with the p(true) at the end of the
                    // poll loop body.
                    val cardMeasure = C.z_2.a(C.l_2.g(10f), start, composer, 6)
                    val cardHash = java.lang.Long.hashCode(composer.S_2)
                    val cardLocals = composer.l()
                    val cardMaterialized = k0.a_2.c(composer, cardPadded)
                    val cardFactory = I0.j.b
                    composer.c0()
                    if (composer.R) {
                        composer.k(cardFactory)
                    } else {
                        composer.m0()
                    }
                    Y.b_2.x(composer, I0.j.f, cardMeasure)
                    Y.b_2.x(composer, I0.j.e, cardLocals)
                    val cardSetHash = I0.j.g
                    if (composer.R || composer.N() != cardHash) {
                        u.c_2.p(cardHash, composer, cardHash, cardSetHash)
                    }
                    Y.b_2.x(composer, I0.j.d, cardMaterialized)
                    val question = poll.s("question", "")
                    // The Z(371009914) and p(false) pair wraps the font lookup. The same key and
                    // the same T0.N_2 argument shape recur for every custom style in this file,
                    // with only size, weight and spacing changing (here 19, 700 and -0.01).
                    // Editing one copy leaves the others unchanged.
                    composer.Z(371009914)
                    val questionFont = composer.j(LocalFontFamily) as X0.j
                    val questionSize = O3.y5_2.d(19.0f, 4294967296L)
                    val questionWeight = X0.w_2(700)
                    val questionSpacing = O3.y5_2.d(-0.01f, 8589934592L)
                    val questionStyle = T0.N_2(0L, questionSize, questionWeight, questionFont, questionSpacing, 0, 0L, 16777049)
                    composer.p(false)
                    U.b2_2.b(question, null, palette.text, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, questionStyle, composer, 0, 0, 65530)
                    // closes_at is looked up through HomeViews.stringOrNull and parsed by
                    // HomeUtil.parseTime. When closesAt is null, the deadline prefix is skipped.
                    val closesAt = HomeUtil.parseTime(HomeViews.stringOrNull(poll, "closes_at"))
                    // A closed poll always shows the closed label, even when closes_at is set. An
                    // open poll with a deadline shows the time formatted by HomeUtil.format with
                    // the pattern "EEEE, HH:mm". Otherwise the prefix is empty. Both non-empty
                    // forms end with the middle-dot separator, so the vote count follows directly.
                    val prefix = if (closed) {
                        LocalizedStrings.getLocalizedString("\u043e\u043f\u0440\u043e\u0441 \u0437\u0430\u043a\u0440\u044b\u0442") + " \u00b7 "
                    } else if (closesAt != null) {
                        LocalizedStrings.getLocalizedString("\u0438\u0442\u043e\u0433 {0}", HomeUtil.format(closesAt, "EEEE, HH:mm")) + " \u00b7 "
                    } else {
                        ""
                    }
                    val expected = try {
                        poll.d("expected")
                    } catch (e: Exception) {
                        0
                    }
                    // The summary template receives voted and expected as its two arguments. A
                    // poll missing both fields reports 0 and 0.
                    val summary = prefix + LocalizedStrings.getLocalizedString(
                        "\u043f\u0440\u043e\u0433\u043e\u043b\u043e\u0441\u043e\u0432\u0430\u043b\u0438 {0} \u0438\u0437 {1}",
                        voted, expected
                    )
                    val caption = AppComponents.caption
                    val summaryStyle = createTextStyle(caption, composer)
                    U.b2_2.b(summary, null, palette.textMuted, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, summaryStyle, composer, 0, 0, 65530)
                    // Z(-407171417) is paired with the p(false) after the option loop.
                    composer.Z(-407171417)
                    for (option in HomeViews.objects(poll.o("options")) as List<R6.c_2>) {
                        // An option counts as mine when my_vote equals its id. Mine options get
                        // border width 2 and the accent colour instead of 1 and palette.border,
                        // and an accent-coloured vote bar.
                        val mine = HomeViews.stringOrNull(poll, "my_vote") == option.s("id", "")
                        val share: Float
                        // The share divides this option's votes by voted, the poll-level count,
                        // not by expected. Example: votes 3 and voted 4 give 0.75. When voted is 0
                        // the division is skipped and the share is 0, so no 0/0 NaN is formed.
                        if (voted > 0) {
                            val votes = try {
                                option.d("votes")
                            } catch (e: Exception) {
                                0
                            }
                            share = votes.toFloat() / voted
                        } else {
                            share = 0.0f
                        }
                        // The option shape reuses inset (14) as its corner value. Its fill is
                        // palette.surface, and its border width and colour depend on mine.
                        val optionClipped = O3.s_2.a(androidx.compose.foundation.layout.d_2.c(modifier, 1.0f), J.e_2.a(inset))
                        val surface = palette.surface
                        val rectangle = r0.H_2.a
                        val optionBordered = O3.w3.b(
                            androidx.compose.foundation.a_2.b(optionClipped, surface, rectangle),
                            if (mine) 2f else borderWidth, if (mine) accent else palette.border, J.e_2.a(inset)
                        )
                        // votable is handed to androidx.compose.foundation.a_2.f next to onVote.
                        // Closed polls pass false there, but the VoteAction is still built and
                        // remembered.
                        val votable = !closed
                        composer.Z(927061695)
                        // The three checks are joined with the non-short-circuit or, so f, f and h
                        // each run on every pass. A VoteAction is rebuilt when any of them is
                        // true, capturing the current family id, poll id and option.
                        val voteChanged = composer.f(familyId) or composer.f(pollId) or composer.h(option)
                        var rememberedVote = composer.N()
                        if (voteChanged || rememberedVote === emptySlot) {
                            rememberedVote = VoteAction(onAction, familyId, pollId, option, 2)
                            composer.j0(rememberedVote)
                        }
                        val onVote = rememberedVote as Function0<*>
                        composer.p(false)
                        // The key string for androidx.compose.ui.platform.a_2.a is built from the
                        // option text, so two options with the same text in one poll get the same
                        // key. The 12 is applied after that call.
                        val optionModifier = androidx.compose.foundation.layout.a_2.l(
                            androidx.compose.ui.platform.a_2.a(
                                androidx.compose.foundation.a_2.f(optionBordered, votable, null, onVote, 6),
                                "famb.poll.opt." + option.s("text", "")
                            ), 12f
                        )
                        val gap = 6f
                        // The option block opens here and is paired with the second p(true) at the
                        // end of the option loop. The header row opened next is paired with the
                        // p(true) after the vote-count text.
                        val optionMeasure = C.z_2.a(C.l_2.g(gap), start, composer, 6)
                        val optionHash = java.lang.Long.hashCode(composer.S_2)
                        val optionLocals = composer.l()
                        val optionMaterialized = k0.a_2.c(composer, optionModifier)
                        val optionFactory = I0.j.b
                        composer.c0()
                        if (composer.R) {
                            composer.k(optionFactory)
                        } else {
                            composer.m0()
                        }
                        val setMeasure = I0.j.f
                        Y.b_2.x(composer, setMeasure, optionMeasure)
                        val setLocals = I0.j.e
                        Y.b_2.x(composer, setLocals, optionLocals)
                        val setHash = I0.j.g
                        if (composer.R || composer.N() != optionHash) {
                            u.c_2.p(optionHash, composer, optionHash, setHash)
                        }
                        val setModifier = I0.j.d
                        Y.b_2.x(composer, setModifier, optionMaterialized)
                        val headerMeasure = C.r0_2.a(C.l_2.g(gap), centerVertically, composer, 54)
                        val headerHash = java.lang.Long.hashCode(composer.S_2)
                        val headerLocals = composer.l()
                        val headerMaterialized = k0.a_2.c(composer, modifier)
                        composer.c0()
                        if (composer.R) {
                            // The header row reuses optionFactory and the setter references saved
                            // for the option block; only its measure, hash, locals and modifier
                            // are new.
                            composer.k(optionFactory)
                        } else {
                            composer.m0()
                        }
                        Y.b_2.x(composer, setMeasure, headerMeasure)
                        Y.b_2.x(composer, setLocals, headerLocals)
                        if (composer.R || composer.N() != headerHash) {
                            u.c_2.p(headerHash, composer, headerHash, setHash)
                        }
                        Y.b_2.x(composer, setModifier, headerMaterialized)
                        val optionText = option.s("text", "")
                        composer.Z(371009914)
                        val optionFont = composer.j(LocalFontFamily) as X0.j
                        val optionSize = O3.y5_2.d(17.0f, 4294967296L)
                        val optionWeight = X0.w_2(600)
                        val optionSpacing = O3.y5_2.d(0.0f, 8589934592L)
                        val optionStyle = T0.N_2(0L, optionSize, optionWeight, optionFont, optionSpacing, 0, 0L, 16777049)
                        composer.p(false)
                        val textColor = palette.text
                        U.b2_2.b(optionText, C.v0_2.a.b(1.0f, true), textColor, 0L, null, null, 0L, null, null, 0L, 0,
                            false, 0, 0, optionStyle, composer, 0, 0, 65528)
                        composer.Z(-1831764840)
                        // winner is fetched per option. When it is null the safe call yields null,
                        // which does not equal any non-null option id, so no result label is
                        // added.
                        val winner = poll.p("winner")
                        if (winner?.s("id", "") == option.s("id", "")) {
                            // The result label uses the 15/500 style and palette.positive, and
                            // sits in the header row after the option text.
                            val resultLabel = LocalizedStrings.getLocalizedString("\u0438\u0442\u043e\u0433")
                            composer.Z(371009914)
                            val resultFont = composer.j(LocalFontFamily) as X0.j
                            val resultSize = O3.y5_2.d(15.0f, 4294967296L)
                            val resultWeight = X0.w_2(500)
                            val resultSpacing = O3.y5_2.d(0.0f, 8589934592L)
                            val resultStyle = T0.N_2(0L, resultSize, resultWeight, resultFont, resultSpacing, 0, 0L, 16777049)
                            composer.p(false)
                            U.b2_2.b(resultLabel, null, palette.positive, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, resultStyle, composer, 0, 0,
                                65530)
                        }
                        composer.p(false)
                        // Voters are turned into Avatar values. Entries that are null or lack sub
                        // are dropped, a missing hue defaults to 200, and a missing online flag
                        // defaults to false. The resulting list, possibly empty, goes to
                        // HomeViews.avatars with cardRadius as its second argument.
                        val voters = HomeViews.objects(option.o("voters")) as Iterable<R6.c_2?>
                        val avatars = ArrayList<Avatar>()
                        for (voter in voters) {
                            // sub is assigned through also inside the condition below, so the !!
                            // on it runs only after the non-null check has passed.
                            var sub: String? = null
                            val avatar: Avatar?
                            if (voter != null && HomeViews.stringOrNull(voter, "sub").also { sub = it } != null) {
                                val name = voter.s("name", "")
                                val hue = try {
                                    voter.d("hue")
                                } catch (e: Exception) {
                                    200
                                }
                                val online = try {
                                    voter.b("online")
                                } catch (e: Exception) {
                                    false
                                }
                                avatar = Avatar(sub!!, name, hue, online)
                            } else {
                                avatar = null
                            }
                            if (avatar != null) {
                                avatars.add(avatar)
                            }
                        }
                        HomeViews.avatars(avatars, cardRadius, composer, 48, 0)
                        // votes is read a second time for the label, separately from the share.
                        // When voted is 0 the bar shows only its minimum sliver, but this label
                        // still shows the option's own count.
                        val votes = try {
                            option.d("votes")
                        } catch (e: Exception) {
                            0
                        }
                        // getPluralString receives the count and a template with three forms
                        // separated by |. Which form fits a given count is left to
                        // LocalizedStrings.
                        val votesLabel = LocalizedStrings.getPluralString(
                            votes,
                            "{n} \u0433\u043e\u043b\u043e\u0441|{n} \u0433\u043e\u043b\u043e\u0441\u0430|{n} \u0433\u043e\u043b\u043e\u0441\u043e\u0432"
                        )
                        val votesStyle = createTextStyle(caption, composer)
                        U.b2_2.b(votesLabel, null, palette.textMuted, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, votesStyle, composer, 0, 0,
                            65530)
                        composer.p(true)
                        // The track uses width fraction 1.0, d_2.e with gap (6), shape J.e_2.a(3)
                        // and palette.track. Its sequence opens below and is paired with the first
                        // of the two p(true) calls at the end of the loop.
                        val trackModifier = androidx.compose.foundation.a_2.b(
                            O3.s_2.a(
                                androidx.compose.foundation.layout.d_2.e(androidx.compose.foundation.layout.d_2.c(modifier, 1.0f), gap),
                                J.e_2.a(3f)
                            ), palette.track, rectangle
                        )
                        val trackMeasure = C.s_2.d(k0.c_2.n, false)
                        val trackHash = java.lang.Long.hashCode(composer.S_2)
                        val trackLocals = composer.l()
                        val trackMaterialized = k0.a_2.c(composer, trackModifier)
                        val trackFactory = I0.j.b
                        composer.c0()
                        if (composer.R) {
                            composer.k(trackFactory)
                        } else {
                            composer.m0()
                        }
                        Y.b_2.x(composer, I0.j.f, trackMeasure)
                        Y.b_2.x(composer, I0.j.e, trackLocals)
                        val trackSetHash = I0.j.g
                        if (composer.R || composer.N() != trackHash) {
                            u.c_2.p(trackHash, composer, trackHash, trackSetHash)
                        }
                        Y.b_2.x(composer, I0.j.d, trackMaterialized)
                        // keep a sliver of the bar visible even without votes
                        var fill = 0.02f
                        // Worked values: share 0 or 0.01 gives fill 0.02, share 0.02 or more is
                        // used unchanged, and values above 1 are also passed through unchanged.
                        if (!(share < 0.02f)) {
                            fill = share
                        }
                        // The inner bar takes fill as the d_2.c fraction, combined with d_2.b
                        // through e. Its colour is accent for the user's option and r0.q_2.c(0.5f,
                        // palette.textMuted) for the others.
                        C.s_2.a(
                            androidx.compose.foundation.a_2.b(
                                androidx.compose.foundation.layout.d_2.c(modifier, fill).e(androidx.compose.foundation.layout.d_2.b),
                                if (mine) accent else r0.q_2.c(0.5f, palette.textMuted), rectangle
                            ), composer, 0
                        )
                        // The first p(true) is paired with the track sequence and the second with
                        // the option block, so both must stay after the fill bar.
                        composer.p(true)
                        composer.p(true)
                    }
                    composer.p(false)
                    // The actions row holds the custom chip, the calendar chip, a spacer and the
                    // delete icon. It is paired with the p(true) just after the delete block.
                    val actionsMeasure = C.r0_2.a(C.l_2.g(8f), centerVertically, composer, 54)
                    val actionsHash = java.lang.Long.hashCode(composer.S_2)
                    val actionsLocals = composer.l()
                    val actionsMaterialized = k0.a_2.c(composer, modifier)
                    val actionsFactory = I0.j.b
                    composer.c0()
                    if (composer.R) {
                        composer.k(actionsFactory)
                    } else {
                        composer.m0()
                    }
                    Y.b_2.x(composer, I0.j.f, actionsMeasure)
                    Y.b_2.x(composer, I0.j.e, actionsLocals)
                    val actionsSetHash = I0.j.g
                    if (composer.R || composer.N() != actionsHash) {
                        u.c_2.p(actionsHash, composer, actionsHash, actionsSetHash)
                    }
                    Y.b_2.x(composer, I0.j.d, actionsMaterialized)
                    composer.Z(927103116)
                    // Only open polls get the custom-option chip. Its SetStateAction captures
                    // pollId and customTarget, and is rebuilt when pollId's f check is true.
                    if (!closed) {
                        val customLabel = LocalizedStrings.getLocalizedString("\u0421\u0432\u043e\u0439 \u0432\u0430\u0440\u0438\u0430\u043d\u0442")
                        composer.Z(927104573)
                        val idChanged = composer.f(pollId)
                        var rememberedCustom = composer.N()
                        if (idChanged || rememberedCustom === emptySlot) {
                            rememberedCustom = SetStateAction(pollId, customTarget, 6, false)
                            composer.j0(rememberedCustom)
                        }
                        val onCustom = rememberedCustom as Function0<*>
                        composer.p(false)
                        HomeViews.chip(48, 12, composer, onCustom, customLabel, null, false, false)
                    }
                    composer.p(false)
                    // winner is read once more for the chip row. Both open and closed polls with a
                    // winner show the calendar chip, and CalendarAction is rebuilt whenever
                    // h(winner) is true.
                    val winner = poll.p("winner")
                    composer.Z(927106502)
                    if (winner != null) {
                        val calendarLabel = LocalizedStrings.getLocalizedString("\u0412 \u043a\u0430\u043b\u0435\u043d\u0434\u0430\u0440\u044c \u0432\u0441\u0435\u043c")
                        composer.Z(-633167527)
                        val winnerChanged = composer.h(winner)
                        var rememberedCalendar = composer.N()
                        if (winnerChanged || rememberedCalendar === emptySlot) {
                            rememberedCalendar = CalendarAction(winner, calendarTarget, 2)
                            composer.j0(rememberedCalendar)
                        }
                        val onCalendar = rememberedCalendar as Function0<*>
                        composer.p(false)
                        HomeViews.chip(0, 14, composer, onCalendar, calendarLabel, null, false, false)
                    }
                    composer.p(false)
                    C.d_2.d(composer, C.v0_2.a.b(1.0f, true))
                    composer.Z(927112025)
                    // can_delete defaults to false when missing or unreadable, so the delete icon
                    // appears only when the poll carries a true value.
                    val canDelete = try {
                        poll.b("can_delete")
                    } catch (e: Exception) {
                        false
                    }
                    if (canDelete) {
                        val deleteIcon = O3.b5_2.h()
                        val deleteLabel = LocalizedStrings.getLocalizedString("\u0423\u0434\u0430\u043b\u0438\u0442\u044c \u043e\u043f\u0440\u043e\u0441")
                        val deleteTint = palette.textMuted
                        composer.Z(927116333)
                        // DeletePollAction captures onAction, familyId and pollId, and is rebuilt
                        // when either id's f check is true. The icon gets the localized label and
                        // palette.textMuted.
                        val deleteChanged = composer.f(familyId) or composer.f(pollId)
                        var rememberedDelete = composer.N()
                        if (deleteChanged || rememberedDelete === emptySlot) {
                            rememberedDelete = DeletePollAction(onAction, familyId, pollId)
                            composer.j0(rememberedDelete)
                        }
                        val onDelete = rememberedDelete as Function0<*>
                        composer.p(false)
                        U.P.b(deleteIcon, deleteLabel, androidx.compose.foundation.a_2.f(modifier, false, null, onDelete, 7), deleteTint, composer, 0, 0)
                    }
                    composer.p(false)
                    composer.p(true)
                    composer.Z(-407102933)
                    // After the actions row, a closed poll with a winner gets an extra note in
                    // palette.textFaint. An open poll with a winner only gets the calendar chip.
                    if (closed && poll.p("winner") != null) {
                        val planNote = LocalizedStrings.getLocalizedString("\u041f\u043b\u0430\u043d \u0438\u0437 \u0438\u0442\u043e\u0433\u0430 \u041b\u0438\u0440\u0430 \u043f\u043e\u043a\u0430 \u043d\u0435 \u0441\u043e\u0431\u0438\u0440\u0430\u0435\u0442 \u2014 \u043f\u043e\u0441\u0442\u0430\u0432\u044c\u0442\u0435 \u0441\u043e\u0431\u044b\u0442\u0438\u0435 \u0441\u0430\u043c\u0438.")
                        val noteStyle = createTextStyle(caption, composer)
                        U.b2_2.b(planNote, null, palette.textFaint, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, noteStyle, composer, 0, 0,
                            65530)
                    }
                    // The p(false) closes the Z(-407102933) pair, and the p(true) after it is
                    // paired with the card sequence opened at the top of the loop body.
                    composer.p(false)
                    composer.p(true)
                }
            }
        }
        return Unit
    }

    /**
     * Three states are checked in this order. A true sent flag shows a note and an OK action. A
     * non-null family id shows the optional family choice row, the sphere tiles and an optional
     * preview. Otherwise only the else note appears. Because sent is checked first, its note wins
     * even while a family id is still set.
     */
    private fun renderFamilyPanel(p1: Any?, p2: Any?, p3: Any?): Any {
        val composer = p2 as Y.q_2
        val changed = (p3 as Number).toInt()
        val top = k0.c_2.w
        val palette = state as ColorPalette
        // The family list from callback is read as an ArrayList of Group. Only its size and each
        // entry's id and name are used.
        val families = callback as ArrayList<*>
        val sent = pollsState as Y.Y_2
        val onClose = first as Function0<*>
        val familyState = theme as Y.Y_2
        if ((changed and 0x11) == 16 && composer.C()) {
            composer.T()
        } else {
            // This header passes null where the polls header passes a content lambda, and 8 as its
            // last argument.
            HomeViews.screenHeader(
                LocalizedStrings.getLocalizedString("\u041f\u0440\u0435\u0434\u043b\u043e\u0436\u0438\u0442\u044c \u0441\u0435\u043c\u044c\u0435 \u0448\u0430\u0433"),
                LocalizedStrings.getLocalizedString("\u0438\u0437 \u043b\u0438\u0447\u043d\u043e\u0433\u043e \u2014 \u0442\u043e\u043b\u044c\u043a\u043e \u043f\u043e \u043a\u043d\u043e\u043f\u043a\u0435"),
                onClose, null, composer, 0, 8
            )
            // sent.value is cast to a non-null Boolean, so the sent holder must never hold null.
            val isSent = sent.value as Boolean
            val emptySlot = Y.l_2.a
            if (isSent) {
                composer.Z(-1647467352)
                HomeViews.liraNote(
                    LocalizedStrings.getLocalizedString("\u0413\u043e\u0442\u043e\u0432\u043e. \u0412 \u0441\u0435\u043c\u044c\u0435 \u044d\u0442\u043e \u0431\u0443\u0434\u0435\u0442 \u0448\u0430\u0433 \u0441\u043b\u0435\u0434\u0443\u044e\u0449\u0435\u0439 \u043d\u0435\u0434\u0435\u043b\u0438 \u043e\u0442 \u041b\u0438\u0440\u044b \u2014 \u0431\u0435\u0437 \u0432\u0430\u0448\u0435\u0433\u043e \u0438\u043c\u0435\u043d\u0438 \u0438 \u0431\u0435\u0437 \u043f\u0440\u0438\u0447\u0438\u043d\u044b. \u0421\u0430\u043c \u0440\u0430\u0437\u0433\u043e\u0432\u043e\u0440 \u043e\u0441\u0442\u0430\u043b\u0441\u044f \u043c\u0435\u0436\u0434\u0443 \u043d\u0430\u043c\u0438."),
                    composer, 0
                )
                val okLabel = LocalizedStrings.getLocalizedString("\u0425\u043e\u0440\u043e\u0448\u043e")
                composer.Z(-1992801645)
                // CallbackAction(23, onClose) is rebuilt when onClose's f check is true, so a new
                // close handler from the caller is captured.
                val closeChanged = composer.f(onClose)
                var rememberedOk = composer.N()
                if (closeChanged || rememberedOk === emptySlot) {
                    rememberedOk = CallbackAction(23, onClose)
                    composer.j0(rememberedOk)
                }
                val onOk = rememberedOk as Function0<*>
                composer.p(false)
                AppComponents.PrimaryButton(okLabel, false, null, onOk, composer, 0, 6)
                composer.p(false)
            } else if (familyState.value as String? != null) {
                // Any non-null value in familyState, including an empty string, selects this
                // branch.
                composer.Z(-1647082611)
                HomeViews.liraNote(
                    LocalizedStrings.getLocalizedString("\u0421\u043b\u044b\u0448\u0443. \u042d\u0442\u043e \u043e\u0441\u0442\u0430\u043d\u0435\u0442\u0441\u044f \u043c\u0435\u0436\u0434\u0443 \u043d\u0430\u043c\u0438. \u041c\u043e\u0433\u0443 \u043f\u0440\u0435\u0434\u043b\u043e\u0436\u0438\u0442\u044c \u0441\u0435\u043c\u044c\u0435 \u0448\u0430\u0433 \u2014 \u0431\u0435\u0437 \u0432\u0430\u0441 \u0438 \u0431\u0435\u0437 \u043f\u0440\u0438\u0447\u0438\u043d\u044b, \u043f\u0440\u043e\u0441\u0442\u043e \u0448\u0430\u0433. \u041f\u0440\u043e \u0447\u0442\u043e \u043e\u043d?"),
                    composer, 0
                )
                composer.Z(-1992792252)
                // The choice row appears only with two or more families. With exactly one family
                // no row is shown, and familyState keeps whatever id it already holds.
                if (families.size > 1) {
                    val options = families.map {
                        val family = it as Group
                        // Each Group becomes a ChoiceOption with its id as value and its name as
                        // label. The middle arguments are null and 28 is passed last.
                        ChoiceOption(family.id, family.name, null, null, null, 28)
                    }
                    val selectedFamily = familyState.value as String?
                    composer.Z(-1992787757)
                    var rememberedSelect = composer.N()
                    if (rememberedSelect === emptySlot) {
                        // SetAction(familyState, 25) is remembered once with no change check, so
                        // it keeps the familyState holder it first received.
                        rememberedSelect = SetAction(familyState, 25)
                        composer.j0(rememberedSelect)
                    }
                    val onSelect = rememberedSelect as Function1<*, *>
                    composer.p(false)
                    Components.choiceRow(options, selectedFamily, null, 0.0f, false, "famb.privacy.family", onSelect, composer, 1769472, 28)
                }
                composer.p(false)
                composer.Z(-1992783969)
                // Eight sphere keys are listed with localized labels. The filter below removes
                // kids and elders, so six tiles remain.
                val spheres = listOf(
                    Pair("closeness", LocalizedStrings.getLocalizedString("\u0411\u043b\u0438\u0437\u043e\u0441\u0442\u044c")),
                    Pair("together", LocalizedStrings.getLocalizedString("\u0412\u043c\u0435\u0441\u0442\u0435")),
                    Pair("traditions", LocalizedStrings.getLocalizedString("\u0422\u0440\u0430\u0434\u0438\u0446\u0438\u0438")),
                    Pair("home", LocalizedStrings.getLocalizedString("\u0411\u044b\u0442")),
                    Pair("money", LocalizedStrings.getLocalizedString("\u0414\u0435\u043d\u044c\u0433\u0438")),
                    Pair("kids", LocalizedStrings.getLocalizedString("\u0414\u0435\u0442\u0438")),
                    Pair("elders", LocalizedStrings.getLocalizedString("\u0421\u0442\u0430\u0440\u0448\u0438\u0435")),
                    Pair("harmony", LocalizedStrings.getLocalizedString("\u0421\u043e\u0433\u043b\u0430\u0441\u0438\u0435"))
                )
                // chunked(3) splits the six kept pairs into two rows of three. If the list changed
                // to, say, seven kept entries, the last row would hold one tile and the padding
                // loop would add two spacers.
                val rows = spheres.filter { it.first != "kids" && it.first != "elders" }.chunked(3)
                val selectedSphere = selection as Y.Y_2
                val modifier = k0.o_2.a
                val body = AppComponents.body
                val rowScope = C.v0_2.a
                for (row in rows) {
                    val rowMeasure = C.r0_2.a(C.l_2.g(8f), top, composer, 6)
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
                    Y.b_2.x(composer, I0.j.f, rowMeasure)
                    Y.b_2.x(composer, I0.j.e, rowLocals)
                    val rowSetHash = I0.j.g
                    if (composer.R || composer.N() != rowHash) {
                        u.c_2.p(rowHash, composer, rowHash, rowSetHash)
                    }
                    // A0.a_2.n receives the composer, the row's materialized modifier, the I0.j.d
                    // setter, a key and the row, and its result is walked as the row's sphere
                    // pairs. The materialized modifier is passed into this call, not to a separate
                    // fourth Y.b_2.x call.
                    val iterator = A0.a_2.n(composer, rowMaterialized, I0.j.d, -59695359, row) as Iterator<*>
                    while (iterator.hasNext()) {
                        val sphere = iterator.next() as Pair<String, String>
                        val key = sphere.first
                        val label = sphere.second
                        // Each tile starts from rowScope.b(1.0f, true), then d_2.e with 40, then
                        // shape J.e_2.a(12). The same rowScope value is used for the spacers that
                        // fill short rows.
                        val tileShape = O3.s_2.a(androidx.compose.foundation.layout.d_2.e(rowScope.b(1.0f, true), 40f), J.e_2.a(12f))
                        val tileColor: Long
                        // A selected tile takes HomeUtil.sphereColor(key) as background and
                        // r0.q_2.d for its label. Other tiles use palette.surface and
                        // palette.text.
                        if (selectedSphere.value as String? == key) {
                            tileColor = HomeUtil.sphereColor(key)
                        } else {
                            tileColor = palette.surface
                        }
                        val tileBackground = androidx.compose.foundation.a_2.b(tileShape, tileColor, r0.H_2.a)
                        composer.Z(-887721679)
                        val keyChanged = composer.f(key)
                        var rememberedPick = composer.N()
                        if (keyChanged || rememberedPick === emptySlot) {
                            // SetStateAction(key, selectedSphere, 8, false) captures this tile's
                            // key and the sphere holder. It is rebuilt when the key's f check is
                            // true.
                            rememberedPick = SetStateAction(key, selectedSphere, 8, false)
                            composer.j0(rememberedPick)
                        }
                        val onPick = rememberedPick as Function0<*>
                        composer.p(false)
                        // The tile key string is "famb.bridge." followed by the sphere key, for
                        // example famb.bridge.money.
                        val tileModifier = androidx.compose.ui.platform.a_2.a(
                            androidx.compose.foundation.a_2.f(tileBackground, false, null, onPick, 7), "famb.bridge." + key
                        )
                        val tileMeasure = C.s_2.d(k0.c_2.r, false)
                        val tileHash = java.lang.Long.hashCode(composer.S_2)
                        val tileLocals = composer.l()
                        val tileMaterialized = k0.a_2.c(composer, tileModifier)
                        val tileFactory = I0.j.b
                        composer.c0()
                        if (composer.R) {
                            composer.k(tileFactory)
                        } else {
                            composer.m0()
                        }
                        Y.b_2.x(composer, I0.j.f, tileMeasure)
                        Y.b_2.x(composer, I0.j.e, tileLocals)
                        val tileSetHash = I0.j.g
                        if (composer.R || composer.N() != tileHash) {
                            u.c_2.p(tileHash, composer, tileHash, tileSetHash)
                        }
                        Y.b_2.x(composer, I0.j.d, tileMaterialized)
                        val labelStyle = createTextStyle(body, composer)
                        U.b2_2.b(label, null, if (selectedSphere.value as String? == key) r0.q_2.d else palette.text, 0L,
                            null, null, 0L, null, null, 0L, 0, false, 0, 0, labelStyle, composer, 0, 0, 65530)
                        composer.p(true)
                    }
                    composer.p(false)
                    composer.Z(-59682088)
                    // pad short rows so tiles keep the same width
                    val missing = 3 - row.size
                    // For a full row, missing is 0 and the loop does nothing. A row of two gets
                    // one spacer, and a row of one gets two.
                    for (i in 0 until missing) {
                        C.d_2.d(composer, rowScope.b(1.0f, true))
                    }
                    composer.p(false)
                    composer.p(true)
                }
                composer.p(false)
                // The preview is read from sheetState. While it is null only the tiles show; once
                // it is set, a card with skip and send actions follows them.
                val preview = (sheetState as Y.Y_2).value as R6.c_2?
                if (preview != null) {
                    val sendTarget = context as Y.Y_2
                    AppComponents.UppercaseLabel(LocalizedStrings.getLocalizedString("\u0442\u0430\u043a \u0443\u0432\u0438\u0434\u0438\u0442 \u0441\u0435\u043c\u044c\u044f"), composer, 0)
                    // The card background is a two-colour list built from the preview's sphere:
                    // the sphere colour and r0.q_2.c(0.7f, sphereColor). A preview without a
                    // sphere passes an empty string to HomeUtil.sphereColor.
                    val sphereColor = HomeUtil.sphereColor(preview.s("sphere", ""))
                    val previewClipped = O3.s_2.a(androidx.compose.foundation.layout.d_2.c(modifier, 1.0f), J.e_2.a(20f))
                    val gradient = listOf(r0.q_2(sphereColor), r0.q_2(r0.q_2.c(0.7f, sphereColor)))
                    val previewModifier = androidx.compose.ui.platform.a_2.a(
                        androidx.compose.foundation.layout.a_2.l(
                            androidx.compose.foundation.a_2.a(previewClipped, r0.y_2(gradient, 0L, 9187343241974906880L), null, 6), 16f
                        ), "famb.bridge.preview"
                    )
                    val previewMeasure = C.z_2.a(C.l_2.g(6f), k0.c_2.z, composer, 6)
                    val previewHash = java.lang.Long.hashCode(composer.S_2)
                    val previewLocals = composer.l()
                    val previewMaterialized = k0.a_2.c(composer, previewModifier)
                    val factory = I0.j.b
                    composer.c0()
                    if (composer.R) {
                        composer.k(factory)
                    } else {
                        composer.m0()
                    }
                    val setMeasure = I0.j.f
                    Y.b_2.x(composer, setMeasure, previewMeasure)
                    val setLocals = I0.j.e
                    Y.b_2.x(composer, setLocals, previewLocals)
                    val setHash = I0.j.g
                    if (composer.R || composer.N() != previewHash) {
                        u.c_2.p(previewHash, composer, previewHash, setHash)
                    }
                    val setModifier = I0.j.d
                    Y.b_2.x(composer, setModifier, previewMaterialized)
                    // The byline uses from when present, otherwise a localized fallback, followed
                    // by the middle-dot separator and sphere_name, which may be empty.
                    val from = HomeViews.stringOrNull(preview, "from")
                    val byline = (from ?: LocalizedStrings.getLocalizedString("\u041b\u0438\u0440\u0430 \u043f\u0440\u0435\u0434\u043b\u0430\u0433\u0430\u0435\u0442")) +
                        " \u00b7 " + preview.s("sphere_name", "")
                    val caption = AppComponents.caption
                    val bylineStyle = createTextStyle(caption, composer)
                    // The value from r0.q_2.d, which the code names white, is used directly for
                    // the title and through r0.q_2.c with 0.85 and 0.9 for the byline and body
                    // text.
                    val white = r0.q_2.d
                    U.b2_2.b(byline, null, r0.q_2.c(0.85f, white), 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, bylineStyle, composer,
                        384, 0, 65530)
                    val title = preview.s("title", "")
                    composer.Z(371009914)
                    val titleFont = composer.j(LocalFontFamily) as X0.j
                    val titleSize = O3.y5_2.d(19.0f, 4294967296L)
                    val titleWeight = X0.w_2(700)
                    val titleSpacing = O3.y5_2.d(-0.01f, 8589934592L)
                    val titleStyle = T0.N_2(0L, titleSize, titleWeight, titleFont, titleSpacing, 0, 0L, 16777049)
                    composer.p(false)
                    U.b2_2.b(title, null, white, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, titleStyle, composer, 384, 0, 65530)
                    // text is optional; without it the card carries only byline and title. The
                    // Z(-59657629) pair wraps this check either way.
                    val text = HomeViews.stringOrNull(preview, "text")
                    composer.Z(-59657629)
                    if (text != null) {
                        val textStyle = createTextStyle(body, composer)
                        U.b2_2.b(text, null, r0.q_2.c(0.9f, white), 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, textStyle,
                            composer, 384, 0, 65530)
                    }
                    composer.p(false)
                    composer.p(true)
                    // note falls back to a localized default when the preview has none, and goes
                    // to U.b2_2.b below the card in palette.textMuted.
                    val note = HomeViews.stringOrNull(preview, "note")
                    val noteText = note
                        ?: LocalizedStrings.getLocalizedString("\u0411\u0435\u0437 \u0432\u0430\u0448\u0435\u0433\u043e \u0438\u043c\u0435\u043d\u0438 \u0438 \u0431\u0435\u0437 \u043f\u0440\u0438\u0447\u0438\u043d\u044b.")
                    val noteStyle = createTextStyle(caption, composer)
                    U.b2_2.b(noteText, null, palette.textMuted, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, noteStyle, composer, 0, 0, 65530)
                    // The action row reuses the factory and setters saved for the preview card. It
                    // is paired with the p(true) after the send action.
                    val buttonsMeasure = C.r0_2.a(C.l_2.g(10f), top, composer, 6)
                    val buttonsHash = java.lang.Long.hashCode(composer.S_2)
                    val buttonsLocals = composer.l()
                    val buttonsMaterialized = k0.a_2.c(composer, modifier)
                    composer.c0()
                    if (composer.R) {
                        composer.k(factory)
                    } else {
                        composer.m0()
                    }
                    Y.b_2.x(composer, setMeasure, buttonsMeasure)
                    Y.b_2.x(composer, setLocals, buttonsLocals)
                    if (composer.R || composer.N() != buttonsHash) {
                        u.c_2.p(buttonsHash, composer, buttonsHash, setHash)
                    }
                    Y.b_2.x(composer, setModifier, buttonsMaterialized)
                    // The skip action is a separate CallbackAction(24, onClose), distinct from the
                    // OK action's 23. It gets the same rowScope.b(1.0f, true) value as the send
                    // action.
                    val skipLabel = LocalizedStrings.getLocalizedString("\u041d\u0435 \u043d\u0430\u0434\u043e")
                    val skipModifier = rowScope.b(1.0f, true)
                    composer.Z(-59645615)
                    val closeChanged = composer.f(onClose)
                    var rememberedSkip = composer.N()
                    if (closeChanged || rememberedSkip === emptySlot) {
                        rememberedSkip = CallbackAction(24, onClose)
                        composer.j0(rememberedSkip)
                    }
                    val onSkip = rememberedSkip as Function0<*>
                    composer.p(false)
                    TalkViews.secondaryButton(skipLabel, null, skipModifier, onSkip, composer, 0, 2)
                    val sendLabel = LocalizedStrings.getLocalizedString("\u041f\u0440\u0435\u0434\u043b\u043e\u0436\u0438\u0442\u044c")
                    val sendModifier = androidx.compose.ui.platform.a_2.a(rowScope.b(1.0f, true), "famb.bridge.send")
                    composer.Z(-59641572)
                    // SendBridgeAction captures preview, familyState, sent and sendTarget, but
                    // only the h(preview) check rebuilds it. The other three are holder objects
                    // captured as they are.
                    val previewChanged = composer.h(preview)
                    var rememberedSend = composer.N()
                    if (previewChanged || rememberedSend === emptySlot) {
                        val action = SendBridgeAction(preview, familyState, sent, sendTarget, 1)
                        composer.j0(action)
                        rememberedSend = action
                    }
                    val onSend = rememberedSend as Function0<*>
                    composer.p(false)
                    AppComponents.PrimaryButton(sendLabel, false, sendModifier, onSend, composer, 0, 2)
                    composer.p(true)
                }
                composer.p(false)
            } else {
                // Z(-1992800345) wraps the else note. This branch runs when sent is false and
                // familyState holds null.
                composer.Z(-1992800345)
                HomeViews.liraNote(
                    LocalizedStrings.getLocalizedString("\u0423 \u0432\u0430\u0441 \u043f\u043e\u043a\u0430 \u043d\u0435\u0442 \u0441\u0435\u043c\u044c\u0438 \u0432 Vibe do. \u0421\u043e\u0437\u0434\u0430\u0439\u0442\u0435 \u0435\u0451 \u0432 \u00ab\u041c\u044b\u00bb \u2014 \u0442\u043e\u0433\u0434\u0430 \u0441\u043c\u043e\u0433\u0443 \u043f\u0440\u0435\u0434\u043b\u0430\u0433\u0430\u0442\u044c \u0435\u0439 \u0448\u0430\u0433\u0438."),
                    composer, 0
                )
                composer.p(false)
            }
        }
        return Unit
    }

    /**
     * Shows one step of a flow. The layout is a row of bars, one per stage, then a header with the
     * current stage's icon and name, the step title, option cards, an optional hint and a skip
     * link. current comes from sheetState and step from first, and stage.index values are compared
     * with current.index to colour the bars.
     */
    private fun renderLiveTalk(p1: Any?, p2: Any?, p3: Any?): Any {
        val current = sheetState as TalkStage
        val composer = p2 as Y.q_2
        val changed = (p3 as Number).toInt()
        val step = first as TalkStep
        val palette = state as ColorPalette
        if ((changed and 0x11) == 16 && composer.C()) {
            composer.T()
        } else {
            val progressGap = C.l_2.g(4f)
            val flow = selection as TalkFlow
            // This method takes its hash from Y.b_2.q(composer), where renderPolls uses
            // java.lang.Long.hashCode(composer.S_2). Either way the value is compared with N()
            // before u.c_2.p runs.
            val progressMeasure = C.r0_2.a(progressGap, k0.c_2.w, composer, 6)
            val progressHash = Y.b_2.q(composer)
            val progressLocals = composer.l()
            val modifier = k0.o_2.a
            val progressMaterialized = k0.a_2.c(composer, modifier)
            val progressFactory = I0.j.b
            composer.c0()
            if (composer.R) {
                composer.k(progressFactory)
            } else {
                composer.m0()
            }
            Y.b_2.x(composer, I0.j.f, progressMeasure)
            Y.b_2.x(composer, I0.j.e, progressLocals)
            val progressSetHash = I0.j.g
            if (composer.R || composer.N() != progressHash) {
                u.c_2.p(progressHash, composer, progressHash, progressSetHash)
            }
            Y.b_2.x(composer, I0.j.d, progressMaterialized)
            composer.Z(-1531396707)
            // Worked case: with stages at indexes 0 to 4 and current.index 2, bars 0, 1 and 2 get
            // a tone colour and bars 3 and 4 get palette.track. A sphere missing from
            // GradientColors.byTone uses the "sg" entry; getValue throws NoSuchElementException if
            // "sg" is absent too.
            for (stage in flow.stages as List<TalkStage>) {
                // stages up to the current one take their sphere colour
                C.s_2.a(
                    androidx.compose.foundation.a_2.b(
                        O3.s_2.a(androidx.compose.foundation.layout.d_2.e(C.v0_2.a.b(1.0f, true), 5f), J.e_2.a(3f)),
                        if (stage.index <= current.index) (GradientColors.byTone[stage.sphere] ?: GradientColors.byTone.getValue("sg")).first else palette.track, r0.H_2.a
                    ), composer, 0
                )
            }
            composer.p(false)
            composer.p(true)
            val centerVertically = k0.c_2.x
            // The header row holds TalkViews.stageIcon with 0.0f, a spacer from d_2.o with 10,
            // then the stage name in the 17/600 style with palette.text.
            val headerMeasure = C.r0_2.a(C.l_2.a, centerVertically, composer, 48)
            val headerHash = Y.b_2.q(composer)
            val headerLocals = composer.l()
            val headerMaterialized = k0.a_2.c(composer, modifier)
            val headerFactory = I0.j.b
            composer.c0()
            if (composer.R) {
                composer.k(headerFactory)
            } else {
                composer.m0()
            }
            Y.b_2.x(composer, I0.j.f, headerMeasure)
            Y.b_2.x(composer, I0.j.e, headerLocals)
            val headerSetHash = I0.j.g
            if (composer.R || composer.N() != headerHash) {
                u.c_2.p(headerHash, composer, headerHash, headerSetHash)
            }
            Y.b_2.x(composer, I0.j.d, headerMaterialized)
            TalkViews.stageIcon(current, 0.0f, null, composer, 0, 6)
            C.d_2.d(composer, androidx.compose.foundation.layout.d_2.o(modifier, 10f))
            // current.name is cast to Map and handed to LocalizedStrings.pickLocalizedValue; a
            // value of another type throws ClassCastException here. step.title below is treated
            // the same way.
            val stageName = LocalizedStrings.pickLocalizedValue(current.name as Map<*, *>)
            composer.Z(371009914)
            val stageFont = composer.j(LocalFontFamily) as X0.j
            val stageSize = O3.y5_2.d(17.0f, 4294967296L)
            val stageWeight = X0.w_2(600)
            val stageSpacing = O3.y5_2.d(0.0f, 8589934592L)
            val stageStyle = T0.N_2(0L, stageSize, stageWeight, stageFont, stageSpacing, 0, 0L, 16777049)
            composer.p(false)
            U.b2_2.b(stageName, null, palette.text, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, stageStyle, composer, 0, 0, 65530)
            composer.p(true)
            val stepTitle = LocalizedStrings.pickLocalizedValue(step.title as Map<*, *>)
            composer.Z(371009914)
            val titleFont = composer.j(LocalFontFamily) as X0.j
            val titleSize = O3.y5_2.d(19.0f, 4294967296L)
            val titleWeight = X0.w_2(700)
            val titleSpacing = O3.y5_2.d(-0.01f, 8589934592L)
            val titleStyle = T0.N_2(0L, titleSize, titleWeight, titleFont, titleSpacing, 0, 0L, 16777049)
            composer.p(false)
            U.b2_2.b(stepTitle, null, palette.text, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, titleStyle, composer, 0, 0, 65530)
            composer.Z(-110489528)
            val options = step.options
            // context holds the selected index or null. Null leaves every option unselected, and
            // an index outside the list also matches none.
            val selectedIndex = context as Int?
            val onSelect = callback as Function1<*, *>
            (options as Iterable<*>).forEachIndexed { index, item ->
                val option = item as TalkOption
                val selected = selectedIndex != null && selectedIndex == index
                composer.Z(-1531380167)
                // IndexAction(index, 2, onSelect) captures this option's own index. It is rebuilt
                // when onSelect's f check or the index's d check is true.
                val selectChanged = composer.f(onSelect) or composer.d(index)
                var remembered = composer.N()
                if (selectChanged || remembered === Y.l_2.a) {
                    remembered = IndexAction(index, 2, onSelect)
                    composer.j0(remembered)
                }
                val onClick = remembered as Function0<*>
                composer.p(false)
                // Each option goes to TalkViews.optionCard with its selected flag, false, onClick
                // and a content lambda from OptionContent(option, palette, 1).
                TalkViews.optionCard(selected, false, onClick, g0.i_2.d(1468533497, OptionContent(option, palette, 1), composer), composer, 3072, 2)
            }
            composer.p(false)
            val hint = step.hint
            composer.Z(-110483062)
            // The hint needs both step.showsHint and a non-null hint. Its handler is the Function0
            // stored in pollsState, and its modifier adds d_2.g with 40 and the Radii.card shape.
            if (step.showsHint && hint != null) {
                val hintModifier = androidx.compose.foundation.a_2.f(
                    O3.s_2.a(
                        androidx.compose.foundation.layout.d_2.g(androidx.compose.foundation.layout.d_2.c(modifier, 1.0f), 40f, 0.0f, 2),
                        J.e_2.a(Radii.card)
                    ), false, null, pollsState as Function0<*>, 7
                )
                val hintMeasure = C.s_2.d(k0.c_2.r, false)
                val hintHash = Y.b_2.q(composer)
                val hintLocals = composer.l()
                val hintMaterialized = k0.a_2.c(composer, hintModifier)
                val hintFactory = I0.j.b
                composer.c0()
                if (composer.R) {
                    composer.k(hintFactory)
                } else {
                    composer.m0()
                }
                Y.b_2.x(composer, I0.j.f, hintMeasure)
                Y.b_2.x(composer, I0.j.e, hintLocals)
                val hintSetHash = I0.j.g
                if (composer.R || composer.N() != hintHash) {
                    u.c_2.p(hintHash, composer, hintHash, hintSetHash)
                }
                Y.b_2.x(composer, I0.j.d, hintMaterialized)
                val hintText = LocalizedStrings.pickLocalizedValue(hint)
                composer.Z(371009914)
                val hintFont = composer.j(LocalFontFamily) as X0.j
                val hintSize = O3.y5_2.d(15.0f, 4294967296L)
                val hintWeight = X0.w_2(500)
                val hintSpacing = O3.y5_2.d(0.0f, 8589934592L)
                val hintStyle = T0.N_2(0L, hintSize, hintWeight, hintFont, hintSpacing, 0, 0L, 16777049)
                composer.p(false)
                U.b2_2.b(hintText, null, palette.textMuted, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, hintStyle, composer, 0, 0, 65530)
                composer.p(true)
            }
            composer.p(false)
            // The skip link uses the literal key "skip" and the Function0 from theme. It is added
            // whether or not a hint is shown.
            TalkViews.link(LocalizedStrings.getLocalizedString("skip"), true, theme as Function0<*>, composer, 48, 0)
        }
        return Unit
    }

    /**
     * Builds the life-map sheet. It holds a header with the title and an icon call wired to
     * onStart, then a content column with the current completed map or a placeholder, a start
     * action, a history list, a privacy note and an optional delete action. History has four
     * states: loading, filled, empty and null, and each listed record can be expanded to show its
     * map.
     */
    private fun renderMapSheet(p1: Any?, p2: Any?, p3: Any?): Any {
        val composer = p2 as Y.q_2
        val changed = (p3 as Number).toInt()
        val start = k0.c_2.z
        val centerVertically = k0.c_2.x
        if ((changed and 0x11) == 16 && composer.C()) {
            composer.T()
        } else {
            val modifier = k0.o_2.a
            val fillWidth = androidx.compose.foundation.layout.d_2.c(modifier, 1.0f)
            val palette = state as ColorPalette
            val onStart = first as Function0<*>
            // The MeState from callback supplies currentMap for the top view, the start label and
            // the current badge. The delete condition below reads MeStore.state() instead.
            val me = callback as MeState
            val history = pollsState as Y.Y_2
            val loading = theme as Y.Y_2
            val expanded = selection as Y.Y_2
            val deleting = sheetState as Y.Y_2
            val confirmDelete = context as Y.Y_2
            val sheetMeasure = C.z_2.a(C.l_2.c, start, composer, 0)
            val sheetHash = Y.b_2.q(composer)
            val sheetLocals = composer.l()
            val sheetMaterialized = k0.a_2.c(composer, fillWidth)
            val factory = I0.j.b
            composer.c0()
            if (composer.R) {
                composer.k(factory)
            } else {
                composer.m0()
            }
            val setMeasure = I0.j.f
            Y.b_2.x(composer, setMeasure, sheetMeasure)
            val setLocals = I0.j.e
            Y.b_2.x(composer, setLocals, sheetLocals)
            val setHash = I0.j.g
            if (composer.R || composer.N() != sheetHash) {
                u.c_2.p(sheetHash, composer, sheetHash, setHash)
            }
            val setModifier = I0.j.d
            Y.b_2.x(composer, setModifier, sheetMaterialized)
            // The header row uses sidePadding (20) through a_2.n and is paired with the p(true)
            // after the header icon.
            val headerFill = androidx.compose.foundation.layout.d_2.c(modifier, 1.0f)
            val sidePadding = 20f
            val headerModifier = androidx.compose.foundation.layout.a_2.n(headerFill, sidePadding, 0.0f, 2)
            val headerMeasure = C.r0_2.a(C.l_2.a, centerVertically, composer, 48)
            val headerHash = Y.b_2.q(composer)
            val headerLocals = composer.l()
            val headerMaterialized = k0.a_2.c(composer, headerModifier)
            composer.c0()
            if (composer.R) {
                composer.k(factory)
            } else {
                composer.m0()
            }
            Y.b_2.x(composer, setMeasure, headerMeasure)
            Y.b_2.x(composer, setLocals, headerLocals)
            if (composer.R || composer.N() != headerHash) {
                u.c_2.p(headerHash, composer, headerHash, setHash)
            }
            Y.b_2.x(composer, setModifier, headerMaterialized)
            val title = LocalizedStrings.getLocalizedString("me.map.title")
            composer.Z(371009914)
            val titleFont = composer.j(LocalFontFamily) as X0.j
            val titleSize = O3.y5_2.d(19.0f, 4294967296L)
            val titleWeight = X0.w_2(700)
            val titleSpacing = O3.y5_2.d(-0.01f, 8589934592L)
            val titleStyle = T0.N_2(0L, titleSize, titleWeight, titleFont, titleSpacing, 0, 0L, 16777049)
            composer.p(false)
            val titleColor = palette.text
            U.b2_2.b(title, C.v0_2.a.b(1.0f, true), titleColor, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                titleStyle, composer, 0, 0, 65528)
            // onStart goes straight to U.a1_2.f with an IconContent(palette, 24) lambda. The start
            // action below wraps the same handler in an InvokeAction.
            U.a1_2.f(onStart, null, false, null, null, null, g0.i_2.d(699368156, IconContent(palette, 24), composer), composer, 805306368, 510)
            composer.p(true)
            // The content column starts with width fraction 1.0, O3.C3_2.e with the value from
            // O3.C3_2.d(composer), and sidePadding. It then adds a_2.p with smallGap and
            // sidePadding, and its entries are spaced by 14.
            val scrollModifier = androidx.compose.foundation.layout.a_2.n(
                O3.C3_2.e(androidx.compose.foundation.layout.d_2.c(modifier, 1.0f), O3.C3_2.d(composer), true), sidePadding, 0.0f, 2
            )
            val smallGap = 6f
            val contentModifier = androidx.compose.foundation.layout.a_2.p(scrollModifier, 0.0f, smallGap, 0.0f, sidePadding, 5)
            val contentMeasure = C.z_2.a(C.l_2.g(14f), start, composer, 6)
            val contentHash = Y.b_2.q(composer)
            val contentLocals = composer.l()
            val contentMaterialized = k0.a_2.c(composer, contentModifier)
            composer.c0()
            if (composer.R) {
                composer.k(factory)
            } else {
                composer.m0()
            }
            Y.b_2.x(composer, setMeasure, contentMeasure)
            Y.b_2.x(composer, setLocals, contentLocals)
            if (composer.R || composer.N() != contentHash) {
                u.c_2.p(contentHash, composer, contentHash, setHash)
            }
            Y.b_2.x(composer, setModifier, contentMaterialized)
            val currentMap = me.currentMap
            val body = AppComponents.body
            // Only a completed current map goes to LifeMapView. A map that exists but has no
            // completedAt is handled like no map and shows me.map.none.
            if (currentMap != null && currentMap.completedAt != null) {
                composer.Z(-164837902)
                LifeMapView.show(currentMap, composer, 0)
                composer.p(false)
            } else {
                composer.Z(-814981779)
                val none = LocalizedStrings.getLocalizedString("me.map.none")
                val noneStyle = createTextStyle(body, composer)
                U.b2_2.b(none, null, palette.textMuted, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, noneStyle, composer, 0, 0, 65530)
                composer.p(false)
            }
            // The start label follows the same rule: me.map.again when the current map is
            // completed, and step.startMap otherwise, including for a started but unfinished map.
            val startLabel = LocalizedStrings.getLocalizedString(if (currentMap?.completedAt != null) "me.map.again" else "step.startMap")
            val startIcon = O3.l_2.d()
            composer.Z(-164830519)
            // InvokeAction(14, onStart) is rebuilt when onStart's f check is true.
            val startChanged = composer.f(onStart)
            var rememberedStart = composer.N()
            val emptySlot = Y.l_2.a
            if (startChanged || rememberedStart === emptySlot) {
                rememberedStart = InvokeAction(14, onStart)
                composer.j0(rememberedStart)
            }
            val onStartClick = rememberedStart as Function0<*>
            composer.p(false)
            TalkViews.actionButton(startLabel, startIcon, true, false, null, onStartClick, composer, 384, 24)
            val historyHeaderModifier = androidx.compose.foundation.layout.a_2.p(modifier, 0.0f, smallGap, 0.0f, 0.0f, 13)
            val historyHeaderMeasure = C.s_2.d(k0.c_2.n, false)
            val historyHeaderHash = Y.b_2.q(composer)
            val historyHeaderLocals = composer.l()
            val historyHeaderMaterialized = k0.a_2.c(composer, historyHeaderModifier)
            composer.c0()
            if (composer.R) {
                composer.k(factory)
            } else {
                composer.m0()
            }
            Y.b_2.x(composer, setMeasure, historyHeaderMeasure)
            Y.b_2.x(composer, setLocals, historyHeaderLocals)
            if (composer.R || composer.N() != historyHeaderHash) {
                u.c_2.p(historyHeaderHash, composer, historyHeaderHash, setHash)
            }
            Y.b_2.x(composer, setModifier, historyHeaderMaterialized)
            // The history label sits in its own block with smallGap from a_2.p, and that block is
            // paired with the p(true) right after it.
            AppComponents.UppercaseLabel(LocalizedStrings.getLocalizedString("me.map.history"), composer, 0)
            composer.p(true)
            // completed keeps only records whose map has completedAt. A null history gives null
            // here, and the empty-text branch later tests history itself.
            val records = history.value as List<*>?
            val completed = records?.filter { (it as LifeMapRecord).map.completedAt != null }
            val isLoading = loading.value as Boolean
            val caption = AppComponents.caption
            // Loading wins over records: while loading holds true, the spinner block is shown even
            // if history already has completed maps.
            if (isLoading) {
                composer.Z(-164822730)
                val spinnerModifier = androidx.compose.foundation.layout.d_2.c(modifier, 1.0f)
                val spinnerMeasure = C.s_2.d(k0.c_2.r, false)
                val spinnerHash = Y.b_2.q(composer)
                val spinnerLocals = composer.l()
                val spinnerMaterialized = k0.a_2.c(composer, spinnerModifier)
                val spinnerFactory = I0.j.b
                composer.c0()
                if (composer.R) {
                    composer.k(spinnerFactory)
                } else {
                    composer.m0()
                }
                Y.b_2.x(composer, I0.j.f, spinnerMeasure)
                Y.b_2.x(composer, I0.j.e, spinnerLocals)
                val spinnerSetHash = I0.j.g
                if (composer.R || composer.N() != spinnerHash) {
                    u.c_2.p(spinnerHash, composer, spinnerHash, spinnerSetHash)
                }
                Y.b_2.x(composer, I0.j.d, spinnerMaterialized)
                U.V0_2.a(null, palette.accent, 0.0f, 0L, 0, composer, 0, 29)
                composer.p(true)
                composer.p(false)
            } else if (completed != null && !completed.isEmpty()) {
                // Each completed record becomes a block with palette.surface fill, shape
                // J.e_2.a(Radii.card) and 12 from a_2.l. It holds a row wired to onToggle and,
                // when expanded, the record's map.
                composer.Z(-814358803)
                for (item in completed) {
                    val record = item as LifeMapRecord
                    val map = record.map
                    val mapId = map.id
                    val itemModifier = androidx.compose.foundation.layout.a_2.l(
                        androidx.compose.foundation.a_2.b(
                            O3.s_2.a(androidx.compose.foundation.layout.d_2.c(modifier, 1.0f), J.e_2.a(Radii.card)),
                            palette.surface, r0.H_2.a
                        ), 12f
                    )
                    val itemGap = 8f
                    val itemMeasure = C.z_2.a(C.l_2.g(itemGap), start, composer, 6)
                    val itemHash = Y.b_2.q(composer)
                    val itemLocals = composer.l()
                    val itemMaterialized = k0.a_2.c(composer, itemModifier)
                    val itemFactory = I0.j.b
                    composer.c0()
                    if (composer.R) {
                        composer.k(itemFactory)
                    } else {
                        composer.m0()
                    }
                    val itemSetMeasure = I0.j.f
                    Y.b_2.x(composer, itemSetMeasure, itemMeasure)
                    val itemSetLocals = I0.j.e
                    Y.b_2.x(composer, itemSetLocals, itemLocals)
                    val itemSetHash = I0.j.g
                    if (composer.R || composer.N() != itemHash) {
                        u.c_2.p(itemHash, composer, itemHash, itemSetHash)
                    }
                    val itemSetModifier = I0.j.d
                    Y.b_2.x(composer, itemSetModifier, itemMaterialized)
                    val rowFill = androidx.compose.foundation.layout.d_2.c(modifier, 1.0f)
                    composer.Z(-1976024755)
                    // SetStateAction(mapId, expanded, 19, false) captures the record's id and the
                    // expanded holder, and is rebuilt when mapId's f check is true. expanded holds
                    // a single id, so at most one record matches it at a time.
                    val idChanged = composer.f(mapId)
                    var rememberedToggle = composer.N()
                    if (idChanged || rememberedToggle === emptySlot) {
                        rememberedToggle = SetStateAction(mapId, expanded, 19, false)
                        composer.j0(rememberedToggle)
                    }
                    val onToggle = rememberedToggle as Function0<*>
                    composer.p(false)
                    val rowModifier = androidx.compose.foundation.a_2.f(rowFill, false, null, onToggle, 7)
                    val rowMeasure = C.r0_2.a(C.l_2.a, centerVertically, composer, 48)
                    val rowHash = Y.b_2.q(composer)
                    val rowLocals = composer.l()
                    val rowMaterialized = k0.a_2.c(composer, rowModifier)
                    composer.c0()
                    if (composer.R) {
                        composer.k(itemFactory)
                    } else {
                        composer.m0()
                    }
                    Y.b_2.x(composer, itemSetMeasure, rowMeasure)
                    Y.b_2.x(composer, itemSetLocals, rowLocals)
                    if (composer.R || composer.N() != rowHash) {
                        u.c_2.p(rowHash, composer, rowHash, itemSetHash)
                    }
                    Y.b_2.x(composer, itemSetModifier, rowMaterialized)
                    // The text column inside the row takes C.v0_2.a.b(1.0f, true) and spacing 2,
                    // and holds the date line and the details line.
                    val textsModifier = C.v0_2.a.b(1.0f, true)
                    val textsMeasure = C.z_2.a(C.l_2.g(2f), start, composer, 6)
                    val textsHash = Y.b_2.q(composer)
                    val textsLocals = composer.l()
                    val textsMaterialized = k0.a_2.c(composer, textsModifier)
                    composer.c0()
                    if (composer.R) {
                        composer.k(itemFactory)
                    } else {
                        composer.m0()
                    }
                    Y.b_2.x(composer, itemSetMeasure, textsMeasure)
                    Y.b_2.x(composer, itemSetLocals, textsLocals)
                    if (composer.R || composer.N() != textsHash) {
                        u.c_2.p(textsHash, composer, textsHash, itemSetHash)
                    }
                    Y.b_2.x(composer, itemSetModifier, textsMaterialized)
                    val completedAt = map.completedAt
                    // The date is completedAt, falling back to createdAt. It is formatted with
                    // SimpleDateFormat pattern "d MMMM yyyy" in a Locale built from
                    // Language.current(): day without padding, full month name and four-digit
                    // year. A new formatter is created for each record on each pass.
                    val date = completedAt ?: map.createdAt
                    val locale = Locale(Language.current())
                    val dateText = SimpleDateFormat("d MMMM yyyy", locale).format(date)
                    composer.Z(371009914)
                    val dateFont = composer.j(LocalFontFamily) as X0.j
                    val dateSize = O3.y5_2.d(17.0f, 4294967296L)
                    val dateWeight = X0.w_2(600)
                    val dateSpacing = O3.y5_2.d(0.0f, 8589934592L)
                    val dateStyle = T0.N_2(0L, dateSize, dateWeight, dateFont, dateSpacing, 0, 0L, 16777049)
                    composer.p(false)
                    U.b2_2.b(dateText, null, palette.text, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, dateStyle, composer, 0, 0, 65530)
                    // The depth key is "me.map.depth." followed by map.depth.name, so each depth
                    // value needs a matching localized key.
                    val depthLabel = LocalizedStrings.getLocalizedString("me.map.depth." + map.depth.name)
                    // overall is truncated with toInt before formatting, so 7.8 shows as 7. The
                    // template receives it under the name n.
                    val overall = map.overall
                    val overallLabel: String?
                    if (overall != null) {
                        overallLabel = LocalizedStrings.getLocalizedString("me.map.overall", Pair("n", overall.toInt().toString()))
                    } else {
                        overallLabel = null
                    }
                    // listOfNotNull drops a missing overall, so a map without one shows only the
                    // depth label, with no separator.
                    val details = listOfNotNull(depthLabel, overallLabel).joinToString(" \u00b7 ")
                    val detailsStyle = createTextStyle(caption, composer)
                    U.b2_2.b(details, null, palette.textMuted, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, detailsStyle, composer, 0, 0, 65530)
                    composer.p(true)
                    composer.Z(-1909865150)
                    val current = me.currentMap
                    // The badge appears when this record's id equals me.currentMap's id, followed
                    // by a spacer from d_2.o with itemGap (8).
                    if (mapId == current?.id) {
                        val currentLabel = LocalizedStrings.getLocalizedString("me.map.current")
                        val accent = palette.accent
                        TalkViews.badge(currentLabel, r0.q_2(accent), composer, 0, 0)
                        C.d_2.d(composer, androidx.compose.foundation.layout.d_2.o(modifier, itemGap))
                    }
                    composer.p(false)
                    // The arrow follows the expanded id. The up-arrow vector is assembled the
                    // first time J3.b_2.b is null, built and stored there, so later passes reuse
                    // it. The other arrow comes from O3.c3_2.b().
                    var arrow: x0.e_2?
                    if (expanded.value as String? == mapId) {
                        arrow = J3.b_2.b
                        if (arrow == null) {
                            val builder = x0.d_2("Filled.KeyboardArrowUp", false)
                            val black = r0.q_2.b
                            val fill = r0.N_2(black)
                            val path = ArrayList<Any>(32)
                            path.add(x0.l_2(7.41f, 15.41f))
                            path.add(x0.k(12.0f, 10.83f))
                            path.add(x0.q_2(4.59f, 4.58f))
                            path.add(x0.k(18.0f, 14.0f))
                            path.add(x0.q_2(-6.0f, -6.0f))
                            path.add(x0.q_2(-6.0f, 6.0f))
                            path.add(x0.h_2.b)
                            x0.d_2.a(builder, path, 0, fill)
                            arrow = builder.b()
                            J3.b_2.b = arrow
                        }
                    } else {
                        arrow = O3.c3_2.b()
                    }
                    U.P.b(arrow, null, null, palette.textFaint, composer, 48, 4)
                    // The record's map goes to LifeMapView when the value returned by A0.a_2.g for
                    // the expanded holder equals mapId.
                    if (A0.a_2.g(composer, true, -1975997753, expanded) as String? == mapId) {
                        LifeMapView.show(map, composer, 0)
                    }
                    composer.p(false)
                    composer.p(true)
                }
                composer.p(false)
            } else {
                composer.Z(-813154980)
                // The empty text depends on history itself. Null gives me.map.offline, while a
                // list that is empty or holds only unfinished maps gives me.map.noHistory.
                val emptyText = LocalizedStrings.getLocalizedString(if (history.value as List<*>? == null) "me.map.offline" else "me.map.noHistory")
                val emptyStyle = createTextStyle(caption, composer)
                U.b2_2.b(emptyText, null, palette.textMuted, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, emptyStyle, composer, 0, 0, 65530)
                composer.p(false)
            }
            // The privacy note follows the history area in every state, with smallGap from a_2.p.
            val privacy = LocalizedStrings.getLocalizedString("me.map.private")
            val privacyStyle = createTextStyle(caption, composer)
            val faint = palette.textFaint
            U.b2_2.b(privacy, androidx.compose.foundation.layout.a_2.p(modifier, 0.0f, smallGap, 0.0f, 0.0f, 13), faint, 0L, null, null, 0L,
                null, null, 0L, 0, false, 0, 0, privacyStyle, composer, 48, 0, 65528)
            val buttonShape = J.e_2.a(Dimens.buttonCorner)
            composer.Z(-164766834)
            // deleting is offered only when there is a map to delete
            if (MeStore.state().currentMap != null || !(history.value as List<*>?).isNullOrEmpty()) {
                // This block is reached when MeStore.state() has a current map, finished or not,
                // or when history holds any record, finished or not.
                val deleteBase = O3.s_2.a(
                    androidx.compose.foundation.layout.d_2.g(androidx.compose.foundation.layout.d_2.c(modifier, 1.0f), 48f, 0.0f, 2),
                    buttonShape
                )
                // The frame uses a 1.2 stroke in r0.q_2.c(0.5f, palette.danger) and the
                // Dimens.buttonCorner shape. The a and b parts of the O3.x3_2.a result are passed
                // to O3.w3.c.
                val stroke = O3.x3_2.a(1.2f, r0.q_2.c(0.5f, palette.danger))
                val deleteBordered = O3.w3.c(deleteBase, stroke.a, stroke.b, buttonShape)
                // deleteEnabled goes to androidx.compose.foundation.a_2.f together with onDelete,
                // so it is false while the deleting holder is true.
                val deleteEnabled = !(deleting.value as Boolean)
                composer.Z(-164760038)
                // ToggleAction(confirmDelete, 0) is remembered once with no change check. This
                // action works on confirmDelete, not on the deleting holder.
                var rememberedConfirm = composer.N()
                if (rememberedConfirm === emptySlot) {
                    rememberedConfirm = ToggleAction(confirmDelete, 0)
                    composer.j0(rememberedConfirm)
                }
                val onDelete = rememberedConfirm as Function0<*>
                composer.p(false)
                val deleteModifier = androidx.compose.ui.platform.a_2.a(
                    androidx.compose.foundation.a_2.f(deleteBordered, deleteEnabled, null, onDelete, 6), "me-map-delete"
                )
                val deleteMeasure = C.r0_2.a(C.l_2.d, centerVertically, composer, 54)
                val deleteHash = Y.b_2.q(composer)
                val deleteLocals = composer.l()
                val deleteMaterialized = k0.a_2.c(composer, deleteModifier)
                val deleteFactory = I0.j.b
                composer.c0()
                if (composer.R) {
                    composer.k(deleteFactory)
                } else {
                    composer.m0()
                }
                Y.b_2.x(composer, I0.j.f, deleteMeasure)
                Y.b_2.x(composer, I0.j.e, deleteLocals)
                val deleteSetHash = I0.j.g
                if (composer.R || composer.N() != deleteHash) {
                    u.c_2.p(deleteHash, composer, deleteHash, deleteSetHash)
                }
                Y.b_2.x(composer, I0.j.d, deleteMaterialized)
                composer.Z(-1090416204)
                // While deleting holds true, U.V0_2.a gets d_2.k with 18, palette.danger and 2f,
                // followed by a spacer of 8 before the label.
                if (deleting.value as Boolean) {
                    val danger = palette.danger
                    U.V0_2.a(androidx.compose.foundation.layout.d_2.k(modifier, 18f), danger, 2f, 0L, 0, composer, 390, 24)
                    C.d_2.d(composer, androidx.compose.foundation.layout.d_2.o(modifier, 8f))
                }
                composer.p(false)
                val deleteLabel = LocalizedStrings.getLocalizedString("me.map.delete")
                // The label style is made from the body style through T0.N_2.a, with X0.w_2.u in
                // one argument position and defaults or nulls elsewhere.
                val deleteStyle = T0.N_2.a(createTextStyle(body, composer), 0L, 0L, X0.w_2.u, null, null, 0L, 0L, null, 16777211)
                U.b2_2.b(deleteLabel, null, palette.danger, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, deleteStyle, composer, 0, 0, 65530)
                composer.p(true)
            }
            A0.a_2.r(composer, false, true, true)
        }
        return Unit
    }

    /**
     * Builds one row with a title and subtitle on the left and the
     * androidx.compose.material3.a_2.a call on the right. That call receives settings.remixAllowed
     * and a RemixToggle capturing scope, the saving, error and allowed holders, the vibe id and
     * the version.
     */
    private fun renderRemixCard(p1: Any?, p2: Any?, p3: Any?): Any {
        val composer = p2 as Y.q_2
        val changed = (p3 as Number).toInt()
        if ((changed and 0x11) == 16 && composer.C()) {
            composer.T()
        } else {
            // The row key string is "studio-remix", with a_2.m values 14 and 8 applied after width
            // fraction 1.0.
            val rowModifier = androidx.compose.ui.platform.a_2.a(
                androidx.compose.foundation.layout.a_2.m(androidx.compose.foundation.layout.d_2.c(k0.o_2.a, 1.0f), 14f, 8f),
                "studio-remix"
            )
            val centerVertically = k0.c_2.x
            val settings = sheetState as RemixSettings
            val scope = first as r6.v_2
            val vibeId = context as String
            val version = callback as String
            val palette = state as ColorPalette
            val saving = pollsState as Y.Y_2
            val errorState = theme as Y.Y_2
            val allowedState = selection as Y.Y_2
            val rowMeasure = C.r0_2.a(C.l_2.a, centerVertically, composer, 48)
            val rowHash = Y.b_2.q(composer)
            val rowLocals = composer.l()
            val rowMaterialized = k0.a_2.c(composer, rowModifier)
            val factory = I0.j.b
            composer.c0()
            if (composer.R) {
                composer.k(factory)
            } else {
                composer.m0()
            }
            val setMeasure = I0.j.f
            Y.b_2.x(composer, setMeasure, rowMeasure)
            val setLocals = I0.j.e
            Y.b_2.x(composer, setLocals, rowLocals)
            val setHash = I0.j.g
            if (composer.R || composer.N() != rowHash) {
                u.c_2.p(rowHash, composer, rowHash, setHash)
            }
            val setModifier = I0.j.d
            Y.b_2.x(composer, setModifier, rowMaterialized)
            val textsModifier = C.v0_2.a.b(1.0f, true)
            val textsMeasure = C.z_2.a(C.l_2.c, k0.c_2.z, composer, 0)
            val textsHash = Y.b_2.q(composer)
            val textsLocals = composer.l()
            val textsMaterialized = k0.a_2.c(composer, textsModifier)
            composer.c0()
            if (composer.R) {
                composer.k(factory)
            } else {
                composer.m0()
            }
            Y.b_2.x(composer, setMeasure, textsMeasure)
            Y.b_2.x(composer, setLocals, textsLocals)
            if (composer.R || composer.N() != textsHash) {
                u.c_2.p(textsHash, composer, textsHash, setHash)
            }
            Y.b_2.x(composer, setModifier, textsMaterialized)
            val title = LocalizedStrings.getLocalizedString("\u0420\u0430\u0437\u0440\u0435\u0448\u0438\u0442\u044c \u0440\u0435\u043c\u0438\u043a\u0441\u044b")
            composer.Z(371009914)
            val titleFont = composer.j(LocalFontFamily) as X0.j
            val titleSize = O3.y5_2.d(17.0f, 4294967296L)
            val titleWeight = X0.w_2(600)
            val titleSpacing = O3.y5_2.d(0.0f, 8589934592L)
            val titleStyle = T0.N_2(0L, titleSize, titleWeight, titleFont, titleSpacing, 0, 0L, 16777049)
            composer.p(false)
            U.b2_2.b(title, null, palette.text, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, titleStyle, composer, 0, 0, 65530)
            val subtitle = LocalizedStrings.getLocalizedString("\u0434\u0440\u0443\u0433\u0438\u0435 \u0441\u043c\u043e\u0433\u0443\u0442 \u0441\u043e\u0431\u0440\u0430\u0442\u044c \u0441\u0432\u043e\u044e \u0432\u0435\u0440\u0441\u0438\u044e")
            composer.Z(371009914)
            val subtitleFont = composer.j(LocalFontFamily) as X0.j
            val subtitleSize = O3.y5_2.d(13.0f, 4294967296L)
            val subtitleWeight = X0.w_2(500)
            val subtitleSpacing = O3.y5_2.d(0.0f, 8589934592L)
            val subtitleStyle = T0.N_2(0L, subtitleSize, subtitleWeight, subtitleFont, subtitleSpacing, 0, 0L, 16777049)
            composer.p(false)
            U.b2_2.b(subtitle, null, palette.textMuted, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, subtitleStyle, composer, 0, 0, 65530)
            composer.p(true)
            val remixAllowed = settings.remixAllowed
            composer.Z(1322869487)
            // RemixToggle is rebuilt when h(scope), f(vibeId) or f(version) is true. or runs all
            // three checks on every pass.
            val toggleChanged = composer.h(scope) or composer.f(vibeId) or composer.f(version)
            var rememberedToggle = composer.N()
            if (toggleChanged || rememberedToggle === Y.l_2.a) {
                val toggle = RemixToggle(scope, saving, errorState, vibeId, version, allowedState)
                composer.j0(toggle)
                rememberedToggle = toggle
            }
            val onToggle = rememberedToggle as Function1<*, *>
            composer.p(false)
            // The value passed is settings.remixAllowed from sheetState, not allowedState. The
            // fourth argument is !saving, so it is false while the saving holder is true.
            androidx.compose.material3.a_2.a(remixAllowed, onToggle, null, !(saving.value as Boolean), null, composer, 0, 108)
            composer.p(true)
        }
        return Unit
    }

    /**
     * Chooses one of six views from the load state and item. These are a waiting box when the
     * state is null, the offline notice, the missing-item view for a 404 with a team, a message
     * for a 404 without one, a retry message for any other error, and the item view when loaded
     * without error. A loaded state with no error and no item shows nothing.
     */
    private fun renderStorePage(p1: Any?, p2: Any?, p3: Any?): Any {
        val composer = p2 as Y.q_2
        val changed = (p3 as Number).toInt()
        // item may be null even after loading; it is used only in the no-error branch.
        val item = context as StoreItem?
        val onSecond = sheetState as Function1<*, *>
        val onFirst = selection as Function1<*, *>
        // team is nullable, and its presence decides which of the two 404 views is used.
        val team = first as TeamInfo?
        val loadState = pollsState as Y.Y_2
        if ((changed and 0x11) == 16 && composer.C()) {
            composer.T()
        } else if (loadState.value as LoadState? == null) {
            // A null LoadState selects the waiting box: width fraction 1.0, d_2.e with 260, and a
            // localized text in palette.textMuted.
            composer.Z(1998022752)
            val boxModifier = androidx.compose.foundation.layout.d_2.e(androidx.compose.foundation.layout.d_2.c(k0.o_2.a, 1.0f), 260f)
            val center = k0.c_2.r
            val palette = state as ColorPalette
            val boxMeasure = C.s_2.d(center, false)
            val boxHash = java.lang.Long.hashCode(composer.S_2)
            val boxLocals = composer.l()
            val boxMaterialized = k0.a_2.c(composer, boxModifier)
            val factory = I0.j.b
            composer.c0()
            if (composer.R) {
                composer.k(factory)
            } else {
                composer.m0()
            }
            Y.b_2.x(composer, I0.j.f, boxMeasure)
            Y.b_2.x(composer, I0.j.e, boxLocals)
            val setHash = I0.j.g
            if (composer.R || composer.N() != boxHash) {
                u.c_2.p(boxHash, composer, boxHash, setHash)
            }
            Y.b_2.x(composer, I0.j.d, boxMaterialized)
            U.b2_2.b(LocalizedStrings.getLocalizedString("\u041e\u0442\u043a\u0440\u044b\u0432\u0430\u044e\u2026"), null, palette.textMuted, 0L, null, null, 0L,
                null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131066)
            composer.p(true)
            composer.p(false)
        } else {
            // Offline is tested first, so an error of that type gets the offline notice even if it
            // would also satisfy a later check.
            if ((loadState.value as LoadState?)?.error is Offline) {
                composer.Z(1998027767)
                CommonViews.offlineNotice(0, composer)
                composer.p(false)
            } else {
                val isFailure = (loadState.value as LoadState?)?.error is ProfileException
                val emptySlot = Y.l_2.a
                if (isFailure) {
                    val error = (loadState.value as LoadState?)?.error
                    // A ProfileException whose code equals HttpURLConnection.HTTP_NOT_FOUND (404),
                    // with a non-null team, leads to MissingItemView. The return right after the
                    // p(false) calls skips every later check.
                    if ((error as ProfileException).code == HttpURLConnection.HTTP_NOT_FOUND && team != null) {
                        composer.Z(1998034676)
                        val teamName = team.name
                        // catalogName is null when StoreCatalog.names has no entry for the team
                        // id, and is passed to MissingItemView as it is.
                        val catalogName = StoreCatalog.names[team.id] as String?
                        composer.Z(1998036510)
                        // The two ItemActions wrap onFirst with 5 and onSecond with 6, each
                        // capturing the team. Each is rebuilt when its handler's f check or the
                        // team's h check is true.
                        val firstChanged = composer.f(onFirst) or composer.h(team)
                        var rememberedFirst = composer.N()
                        if (firstChanged || rememberedFirst === emptySlot) {
                            rememberedFirst = ItemAction(onFirst, team, 5)
                            composer.j0(rememberedFirst)
                        }
                        val firstAction = rememberedFirst as Function0<*>
                        composer.p(false)
                        composer.Z(1998038550)
                        val secondChanged = composer.f(onSecond) or composer.h(team)
                        var rememberedSecond = composer.N()
                        if (secondChanged || rememberedSecond === emptySlot) {
                            rememberedSecond = ItemAction(onSecond, team, 6)
                            composer.j0(rememberedSecond)
                        }
                        val secondAction = rememberedSecond as Function0<*>
                        composer.p(false)
                        MissingItemView.show(teamName, catalogName, firstAction, secondAction, composer, 0)
                        composer.p(false)
                        return Unit
                    }
                }
                if ((loadState.value as LoadState?)?.error is ProfileException) {
                    val error = (loadState.value as LoadState?)?.error
                    // This is the same 404 test without the team check. It is reached only when
                    // team is null, because the team case has already returned.
                    if ((error as ProfileException).code == HttpURLConnection.HTTP_NOT_FOUND) {
                        composer.Z(1998042199)
                        CommonViews.message(
                            LocalizedStrings.getLocalizedString("\u0422\u0430\u043a\u043e\u0433\u043e \u043d\u0435\u0442"),
                            LocalizedStrings.getLocalizedString("\u0412\u0430\u0439\u0431 \u0443\u0431\u0440\u0430\u043b\u0438 \u0438\u043b\u0438 \u0430\u0432\u0442\u043e\u0440 \u043e\u0441\u0442\u0430\u0432\u0438\u043b \u0435\u0433\u043e \u0442\u043e\u043b\u044c\u043a\u043e \u0441\u0435\u0431\u0435."),
                            null, null, composer, 0, 12
                        )
                        composer.p(false)
                        return Unit
                    }
                }
                // Any remaining error, including a ProfileException with a code other than 404,
                // gets the retry message.
                if ((loadState.value as LoadState?)?.error != null) {
                    composer.Z(1998045669)
                    val title = LocalizedStrings.getLocalizedString("Store \u043d\u0435 \u043e\u0442\u043a\u0440\u044b\u043b\u0441\u044f")
                    val subtitle = LocalizedStrings.getLocalizedString("\u042d\u0442\u043e \u0443 \u043d\u0430\u0441, \u043d\u0435 \u0443 \u0432\u0430\u0441. \u0412\u0430\u0448\u0438 \u043f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u044f \u0440\u0430\u0431\u043e\u0442\u0430\u044e\u0442 \u043a\u0430\u043a \u043e\u0431\u044b\u0447\u043d\u043e.")
                    val retryLabel = LocalizedStrings.getLocalizedString("\u041f\u043e\u0432\u0442\u043e\u0440\u0438\u0442\u044c")
                    composer.Z(1998049203)
                    // IncrementAction(attempts, 24) captures the Y.d0_2 from callback and is
                    // remembered once, because no change check is combined in.
                    val attempts = callback as Y.d0_2
                    var rememberedRetry = composer.N()
                    if (rememberedRetry === emptySlot) {
                        rememberedRetry = IncrementAction(attempts, 24)
                        composer.j0(rememberedRetry)
                    }
                    val onRetry = rememberedRetry as Function0<*>
                    composer.p(false)
                    CommonViews.message(title, subtitle, retryLabel, onRetry, composer, 3072, 0)
                    composer.p(false)
                } else if (item != null) {
                    composer.Z(1998050216)
                    composer.Z(1998050588)
                    // With no error and an item, StoreItemView gets the item and a ToggleAction on
                    // the holder from theme, remembered once.
                    val sheetOpen = theme as Y.Y_2
                    var rememberedToggle = composer.N()
                    if (rememberedToggle === emptySlot) {
                        rememberedToggle = ToggleAction(sheetOpen, 13)
                        composer.j0(rememberedToggle)
                    }
                    val onToggle = rememberedToggle as Function0<*>
                    composer.p(false)
                    StoreItemView.show(item, onToggle, composer, 48)
                    composer.p(false)
                } else {
                    // No error and no item: only the Z(1810051258) and p(false) pair runs, so
                    // nothing follows the header area.
                    composer.Z(1810051258)
                    composer.p(false)
                }
            }
        }
        return Unit
    }

    /**
     * Builds the new-team form. It holds a header, a row of kind tiles from Groups.kinds, a name
     * field with a kind-specific example, a create action, a privacy note, a U.a1_2.c call in
     * palette.border, an invite-code field with a join link, and any error text. Create and join
     * both report to the same onDone and errorState.
     */
    private fun renderTeamsSheet(p1: Any?, p2: Any?, p3: Any?): Any {
        val composer = p2 as Y.q_2
        val changed = (p3 as Number).toInt()
        val errorState = sheetState as Y.Y_2
        val onDone = callback as Function1<*, *>
        val busy = selection as Y.Y_2
        val nameState = theme as Y.Y_2
        val kindState = pollsState as Y.Y_2
        val palette = state as ColorPalette
        // The skip test is written in negated form: the body runs unless bits 0x11 equal 16 and
        // C() is true. The skipped case calls T() in the final else, matching the other methods.
        if ((changed and 0x11) != 16 || !composer.C()) {
            TeamViews.sheetHeader(LocalizedStrings.getLocalizedString("\u041d\u043e\u0432\u0430\u044f \u043a\u043e\u043c\u0430\u043d\u0434\u0430"), first as Function0<*>, composer,
                0)
            val gap = 8f
            val kindsMeasure = C.r0_2.a(C.l_2.g(gap), k0.c_2.w, composer, 6)
            val kindsHash = Y.b_2.q(composer)
            val kindsLocals = composer.l()
            val modifier = k0.o_2.a
            val kindsMaterialized = k0.a_2.c(composer, modifier)
            val kindsFactory = I0.j.b
            composer.c0()
            if (composer.R) {
                composer.k(kindsFactory)
            } else {
                composer.m0()
            }
            Y.b_2.x(composer, I0.j.f, kindsMeasure)
            Y.b_2.x(composer, I0.j.e, kindsLocals)
            val kindsSetHash = I0.j.g
            if (composer.R || composer.N() != kindsHash) {
                u.c_2.p(kindsHash, composer, kindsHash, kindsSetHash)
            }
            Y.b_2.x(composer, I0.j.d, kindsMaterialized)
            composer.Z(681100329)
            val caption = AppComponents.caption
            val emptySlot = Y.l_2.a
            // Groups.kinds is read as pairs of key and label. The label is passed through
            // LocalizedStrings.getLocalizedString before use.
            for (entry in Groups.kinds as Iterable<*>) {
                val pair = entry as Pair<String, String>
                val kindKey = pair.first
                val kindLabel = pair.second
                // kindState.value is compared as a nullable String here, so a null kind leaves
                // every tile unselected. The cast to String further down needs a non-null value,
                // though.
                val selected = kindKey == kindState.value as String?
                val tileSize = androidx.compose.foundation.layout.d_2.e(C.v0_2.a.b(1.0f, true), 64f)
                val radius = 14f
                val tileClipped = O3.s_2.a(tileSize, J.e_2.a(radius))
                // A selected tile uses r0.q_2.c(0.16f, palette.accent) as fill and an accent
                // border of 1.4; other tiles use palette.surface and palette.border. The icon tint
                // and label colour switch to accent the same way.
                val tileColor: Long
                if (selected) {
                    tileColor = r0.q_2.c(0.16f, palette.accent)
                } else {
                    tileColor = palette.surface
                }
                val tileBordered = O3.w3.b(androidx.compose.foundation.a_2.b(tileClipped, tileColor, r0.H_2.a), 1.4f,
                    if (selected) palette.accent else palette.border, J.e_2.a(radius))
                composer.Z(-1930598271)
                val kindChanged = composer.f(kindKey)
                var rememberedPick = composer.N()
                if (kindChanged || rememberedPick === emptySlot) {
                    // SetStateAction(kindKey, kindState, 21, false) is rebuilt when kindKey's f
                    // check is true. Each tile key string is "teams.kind." followed by the key.
                    rememberedPick = SetStateAction(kindKey, kindState, 21, false)
                    composer.j0(rememberedPick)
                }
                val onPick = rememberedPick as Function0<*>
                composer.p(false)
                val tileModifier = androidx.compose.ui.platform.a_2.a(
                    androidx.compose.foundation.a_2.f(tileBordered, false, null, onPick, 7), "teams.kind." + kindKey
                )
                val centerHorizontally = k0.c_2.A
                val tileMeasure = C.z_2.a(C.l_2.d, centerHorizontally, composer, 54)
                val tileHash = Y.b_2.q(composer)
                val tileLocals = composer.l()
                val tileMaterialized = k0.a_2.c(composer, tileModifier)
                val tileFactory = I0.j.b
                composer.c0()
                if (composer.R) {
                    composer.k(tileFactory)
                } else {
                    composer.m0()
                }
                Y.b_2.x(composer, I0.j.f, tileMeasure)
                Y.b_2.x(composer, I0.j.e, tileLocals)
                val tileSetHash = I0.j.g
                if (composer.R || composer.N() != tileHash) {
                    u.c_2.p(tileHash, composer, tileHash, tileSetHash)
                }
                Y.b_2.x(composer, I0.j.d, tileMaterialized)
                val icon = TeamViews.kindIcon(kindKey)
                val tint = if (selected) palette.accent else palette.text
                U.P.b(icon, null, androidx.compose.foundation.layout.d_2.k(modifier, 20f), tint, composer, 432, 0)
                val label = LocalizedStrings.getLocalizedString(kindLabel)
                val labelStyle = createTextStyle(caption, composer)
                U.b2_2.b(label, null, if (selected) palette.accent else palette.text, 0L, null, null, 0L, null, null, 0L, 0, false, 1, 0, labelStyle,
                    composer, 0, 3072, 57338)
                composer.p(true)
            }
            composer.p(false)
            composer.p(true)
            // kindState, nameState and codeState are each cast to a non-null String. A null in any
            // of them throws a cast exception while rendering.
            val kindValue = kindState.value as String
            // The placeholder example depends on the kind: crew, club and family each have their
            // own localized sample, and any other key, including an unknown one, falls to the last
            // sample.
            val example = when (kindValue) {
                "crew" -> LocalizedStrings.getLocalizedString("\u0411\u0440\u0438\u0433\u0430\u0434\u0430 \u0413\u043e\u0433\u0438")
                "club" -> LocalizedStrings.getLocalizedString("\u041a\u043d\u0438\u0436\u043d\u044b\u0439 \u043a\u043b\u0443\u0431")
                "family" -> LocalizedStrings.getLocalizedString("\u0421\u0435\u043c\u044c\u044f")
                else -> LocalizedStrings.getLocalizedString("\u041a\u043e\u0444\u0435\u0439\u043d\u044f \u00ab\u0417\u0435\u0440\u043d\u043e\u00bb")
            }
            val name = nameState.value as String
            val namePlaceholder = LocalizedStrings.getLocalizedString("\u041d\u0430\u0437\u0432\u0430\u043d\u0438\u0435 \u2014 \u00ab{0}\u00bb", example)
            val nameModifier = androidx.compose.foundation.layout.d_2.c(modifier, 1.0f)
            composer.Z(-1566185758)
            // TextStateSetter(nameState, 12) is remembered once and keeps the nameState holder
            // present on first use. TextStateSetter(codeState, 13) below follows the same rule.
            var rememberedName = composer.N()
            if (rememberedName === emptySlot) {
                rememberedName = TextStateSetter(nameState, 12)
                composer.j0(rememberedName)
            }
            val onName = rememberedName as Function1<*, *>
            composer.p(false)
            TeamViews.textField(name, namePlaceholder, "teams.name", nameModifier, onName, composer, 28032)
            // The create label switches on busy, while AppComponents.PrimaryButton receives false
            // as its second argument in both states.
            val createLabel = if (busy.value as Boolean) {
                LocalizedStrings.getLocalizedString("\u0421\u043e\u0437\u0434\u0430\u0451\u043c\u2026")
            } else {
                LocalizedStrings.getLocalizedString("\u0421\u043e\u0437\u0434\u0430\u0442\u044c")
            }
            val createModifier = androidx.compose.ui.platform.a_2.a(modifier, "teams.create")
            composer.Z(-1566181734)
            // StateActions captures the name, busy, kind, onDone and error values, and is rebuilt
            // only when onDone's f check is true.
            val doneChanged = composer.f(onDone)
            var rememberedCreate = composer.N()
            if (doneChanged || rememberedCreate === emptySlot) {
                rememberedCreate = StateActions(nameState, busy, kindState, onDone, errorState)
                composer.j0(rememberedCreate)
            }
            val onCreate = rememberedCreate as Function0<*>
            composer.p(false)
            AppComponents.PrimaryButton(createLabel, false, createModifier, onCreate, composer, 384, 2)
            val privacy = LocalizedStrings.getLocalizedString("\u041a\u043e\u043c\u0430\u043d\u0434\u0430 \u0432\u0438\u0434\u0438\u0442 \u0442\u043e\u043b\u044c\u043a\u043e \u043a\u043e\u043c\u0430\u043d\u0434\u043d\u043e\u0435: \u043e\u0431\u0449\u0438\u0435 \u0432\u0430\u0439\u0431\u044b \u0438 \u0434\u0435\u043b\u0430. \u0412\u0430\u0448\u0438 \u043b\u0438\u0447\u043d\u044b\u0435 \u0432\u0430\u0439\u0431\u044b, \u00ab\u041a\u0430\u0440\u0442\u0430 \u0436\u0438\u0437\u043d\u0438\u00bb \u0438 \u0440\u0430\u0437\u0433\u043e\u0432\u043e\u0440\u044b \u0441 \u041b\u0438\u0440\u043e\u0439 \u2014 \u043d\u0435\u0442.")
            val privacyStyle = createTextStyle(caption, composer)
            U.b2_2.b(privacy, null, palette.textMuted, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, privacyStyle, composer, 0, 0, 65530)
            U.a1_2.c(null, 0.0f, palette.border, composer, 0, 3)
            val invitedTitle = LocalizedStrings.getLocalizedString("\u041f\u043e\u0437\u0432\u0430\u043b\u0438 \u0432 \u043a\u043e\u043c\u0430\u043d\u0434\u0443?")
            composer.Z(371009914)
            val invitedFont = composer.j(LocalFontFamily) as X0.j
            val invitedSize = O3.y5_2.d(17.0f, 4294967296L)
            val invitedWeight = X0.w_2(600)
            val invitedSpacing = O3.y5_2.d(0.0f, 8589934592L)
            val invitedStyle = T0.N_2(0L, invitedSize, invitedWeight, invitedFont, invitedSpacing, 0, 0L, 16777049)
            composer.p(false)
            U.b2_2.b(invitedTitle, null, palette.text, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, invitedStyle, composer, 0, 0, 65530)
            val centerVertically = k0.c_2.x
            val joinGap = C.l_2.g(gap)
            // The join row holds the code field with C.v0_2.a.b(1.0f, true) and the join text, and
            // is paired with the p(true) after the join text.
            val codeState = context as Y.Y_2
            val joinMeasure = C.r0_2.a(joinGap, centerVertically, composer, 54)
            val joinHash = Y.b_2.q(composer)
            val joinLocals = composer.l()
            val joinMaterialized = k0.a_2.c(composer, modifier)
            val joinFactory = I0.j.b
            composer.c0()
            if (composer.R) {
                composer.k(joinFactory)
            } else {
                composer.m0()
            }
            Y.b_2.x(composer, I0.j.f, joinMeasure)
            Y.b_2.x(composer, I0.j.e, joinLocals)
            val joinSetHash = I0.j.g
            if (composer.R || composer.N() != joinHash) {
                u.c_2.p(joinHash, composer, joinHash, joinSetHash)
            }
            Y.b_2.x(composer, I0.j.d, joinMaterialized)
            val code = codeState.value as String
            val codePlaceholder = LocalizedStrings.getLocalizedString("\u041a\u043e\u0434 \u043f\u0440\u0438\u0433\u043b\u0430\u0448\u0435\u043d\u0438\u044f T-\u2026")
            val codeModifier = C.v0_2.a.b(1.0f, true)
            composer.Z(681154657)
            var rememberedCode = composer.N()
            if (rememberedCode === emptySlot) {
                rememberedCode = TextStateSetter(codeState, 13)
                composer.j0(rememberedCode)
            }
            val onCode = rememberedCode as Function1<*, *>
            composer.p(false)
            TeamViews.textField(code, codePlaceholder, "teams.code", codeModifier, onCode, composer, 24960)
            val joinLabel = LocalizedStrings.getLocalizedString("\u0412\u0441\u0442\u0443\u043f\u0438\u0442\u044c")
            composer.Z(371009914)
            val joinFont = composer.j(LocalFontFamily) as X0.j
            val joinSize = O3.y5_2.d(17.0f, 4294967296L)
            val joinWeight = X0.w_2(700)
            val joinSpacing = O3.y5_2.d(0.0f, 8589934592L)
            val joinStyle = T0.N_2(0L, joinSize, joinWeight, joinFont, joinSpacing, 0, 0L, 16777049)
            composer.p(false)
            val accent = palette.accent
            // canJoin is true only when the code is not blank and busy is false. A code of spaces
            // gives false, and "T-123" with busy false gives true. canJoin goes to
            // androidx.compose.foundation.a_2.f with onJoin, while the label colour stays accent
            // in both cases.
            val canJoin = !(codeState.value as String).isBlank() && !(busy.value as Boolean)
            composer.Z(681160279)
            // TeamActions(busy, codeState, onDone, errorState) is rebuilt when onDone's f check is
            // true, like the create action.
            val joinChanged = composer.f(onDone)
            var rememberedJoin = composer.N()
            if (joinChanged || rememberedJoin === emptySlot) {
                rememberedJoin = TeamActions(busy, codeState, onDone, errorState)
                composer.j0(rememberedJoin)
            }
            val onJoin = rememberedJoin as Function0<*>
            composer.p(false)
            U.b2_2.b(joinLabel,
                androidx.compose.ui.platform.a_2.a(
                    androidx.compose.foundation.layout.a_2.m(androidx.compose.foundation.a_2.f(modifier, canJoin, null, onJoin, 6), gap, 12f),
                    "teams.join"
                ), accent, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                joinStyle, composer, 0, 0, 65528)
            composer.p(true)
            // A non-null error from either action goes to U.b2_2.b in palette.warning after the
            // join row.
            val error = errorState.value as String?
            if (error != null) {
                val errorStyle = createTextStyle(caption, composer)
                U.b2_2.b(error, null, palette.warning, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, errorStyle, composer, 0, 0, 65530)
            }
        } else {
            composer.T()
        }
        return Unit
    }

    /**
     * Dispatches on kind. Kinds 1, 2 and 5 to 9 go to the private render methods, while 0, 3 and 4
     * are handled inline. Any other kind takes the else branch; from the public constructors that
     * can only be 10. Each branch returns Unit.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
        // emptySlot holds Y.l_2.a, the marker each inline branch compares N() results with before
        // building a new action.
        val emptySlot = Y.l_2.a
        when (kind) {
            0 -> {
                val composer = p2 as Y.q_2
                val changed = (p3 as Number).toInt()
                if ((changed and 0x11) == 16 && composer.C()) {
                    composer.T()
                } else {
                    val modifier = k0.o_2.a
                    // The agents column takes width fraction 1.0, O3.C3_2.e with
                    // O3.C3_2.d(composer), 20 from a_2.n, a_2.p with 24, and the key
                    // "me.agents.sheet". Its entries are spaced by 14.
                    val sheetModifier = androidx.compose.ui.platform.a_2.a(
                        androidx.compose.foundation.layout.a_2.p(
                            androidx.compose.foundation.layout.a_2.n(
                                O3.C3_2.e(androidx.compose.foundation.layout.d_2.c(modifier, 1.0f), O3.C3_2.d(composer), true), 20f, 0.0f, 2
                            ), 0.0f, 0.0f, 0.0f, 24f, 7
                        ), "me.agents.sheet"
                    )
                    val sheetGap = C.l_2.g(14f)
                    val palette = state as ColorPalette
                    val scope = first as r6.v_2
                    val agentState = pollsState as Y.Y_2
                    val tokenState = theme as Y.Y_2
                    // callback is cast to J0.s0_2 and passed only into the CardContent that
                    // carries the snippet.
                    val clipboard = callback as J0.s0_2
                    val errorState = selection as Y.Y_2
                    val issuing = sheetState as Y.Y_2
                    val connected = context as Y.Y_2
                    val sheetMeasure = C.z_2.a(sheetGap, k0.c_2.z, composer, 6)
                    val sheetHash = Y.b_2.q(composer)
                    val sheetLocals = composer.l()
                    val sheetMaterialized = k0.a_2.c(composer, sheetModifier)
                    val factory = I0.j.b
                    composer.c0()
                    if (composer.R) {
                        composer.k(factory)
                    } else {
                        composer.m0()
                    }
                    Y.b_2.x(composer, I0.j.f, sheetMeasure)
                    Y.b_2.x(composer, I0.j.e, sheetLocals)
                    val setHash = I0.j.g
                    if (composer.R || composer.N() != sheetHash) {
                        u.c_2.p(sheetHash, composer, sheetHash, setHash)
                    }
                    Y.b_2.x(composer, I0.j.d, sheetMaterialized)
                    val title = LocalizedStrings.getLocalizedString("\u0410\u0433\u0435\u043d\u0442\u044b")
                    composer.Z(371009914)
                    val titleFont = composer.j(LocalFontFamily) as X0.j
                    val titleSize = O3.y5_2.d(19.0f, 4294967296L)
                    val titleWeight = X0.w_2(700)
                    val titleSpacing = O3.y5_2.d(-0.01f, 8589934592L)
                    val titleStyle = T0.N_2(0L, titleSize, titleWeight, titleFont, titleSpacing, 0, 0L, 16777049)
                    composer.p(false)
                    U.b2_2.b(title, null, palette.text, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, titleStyle, composer, 0, 0,
                        65530)
                    val intro = LocalizedStrings.getLocalizedString("Claude Code, Codex \u0438 \u0434\u0440\u0443\u0433\u0438\u0435 \u0430\u0433\u0435\u043d\u0442\u044b \u0441\u043e\u0431\u0438\u0440\u0430\u044e\u0442 \u0432\u0430\u0439\u0431\u044b \u0447\u0435\u0440\u0435\u0437 MCP Vibe do \u2014 \u043e\u0442 \u0432\u0430\u0448\u0435\u0433\u043e \u0438\u043c\u0435\u043d\u0438, \u0432 \u0432\u0430\u0448\u0443 \u0431\u0438\u0431\u043b\u0438\u043e\u0442\u0435\u043a\u0443. \u0421\u043e\u0431\u0440\u0430\u043d\u043d\u044b\u0439 \u0432\u0430\u0439\u0431 \u043f\u043e\u044f\u0432\u0438\u0442\u0441\u044f \u043d\u0430 \u0433\u043b\u0430\u0432\u043d\u043e\u0439. \u0422\u043e\u043a\u0435\u043d \u0434\u0430\u0451\u0442 \u0442\u043e\u043b\u044c\u043a\u043e \u0441\u0431\u043e\u0440\u043a\u0443 \u0432\u0430\u0439\u0431\u043e\u0432: \u043d\u0438 \u00ab\u041c\u044b\u00bb, \u043d\u0438 \u0437\u0430\u043a\u0430\u0437\u043e\u0432.")
                    composer.Z(371009914)
                    val introFont = composer.j(LocalFontFamily) as X0.j
                    val introSize = O3.y5_2.d(15.0f, 4294967296L)
                    val introWeight = X0.w_2(500)
                    val introSpacing = O3.y5_2.d(0.0f, 8589934592L)
                    val introStyle = T0.N_2(0L, introSize, introWeight, introFont, introSpacing, 0, 0L, 16777049)
                    composer.p(false)
                    U.b2_2.b(intro, null, palette.textMuted, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, introStyle, composer, 0, 0,
                        65530)
                    val pickTitle = LocalizedStrings.getLocalizedString("\u041a\u043e\u0433\u043e \u043f\u043e\u0434\u043a\u043b\u044e\u0447\u0430\u0435\u0442\u0435")
                    val caption = AppComponents.caption
                    val pickStyle = createTextStyle(caption, composer)
                    U.b2_2.b(pickTitle, null, palette.textMuted, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, pickStyle, composer, 0, 0,
                        65530)
                    // Labels come from each entry's ordinal. Ordinals 0 and 1 get fixed names and
                    // 2 gets a localized label. Any further entry throws
                    // NoWhenBranchMatchedException while rendering, so a new Agent entry needs a
                    // label here and a snippet below.
                    val agentOptions = Agent.entries.map { agent ->
                        val label = when (agent.ordinal) {
                            0 -> "Claude Code"
                            1 -> "Codex"
                            2 -> LocalizedStrings.getLocalizedString("\u0414\u0440\u0443\u0433\u043e\u0439")
                            else -> throw NoWhenBranchMatchedException()
                        }
                        Pair(agent, label)
                    }
                    val selectedAgent = agentState.value as Agent
                    composer.Z(-1449606502)
                    // SelectAgentAction(agentState, 0) is remembered once with no change check.
                    var rememberedSelect = composer.N()
                    if (rememberedSelect === emptySlot) {
                        rememberedSelect = SelectAgentAction(agentState, 0)
                        composer.j0(rememberedSelect)
                    }
                    val onSelect = rememberedSelect as Function1<*, *>
                    composer.p(false)
                    CommonViews.segmented(agentOptions, selectedAgent, false, onSelect, composer, 3072, 4)
                    // With a token, the snippet card is shown. Without one, the connect action is
                    // shown, and its label becomes a single-character string while issuing holds
                    // true.
                    val token = tokenState.value as AgentToken?
                    if (token != null) {
                        composer.Z(-1988052309)
                        val agent = agentState.value as Agent
                        val url = token.url
                        val secret = token.token
                        // setup command for the chosen agent
                        val snippet = when (agent.ordinal) {
                            // Ordinal 0 yields a one-line shell command that adds an HTTP server
                            // with the url and an Authorization Bearer header. In every form the
                            // token is written into the text as plain characters.
                            0 -> "claude mcp add --transport http dalnetor " + url +
                                " --header \"Authorization: Bearer " + secret + "\""
                            // Ordinal 1 yields a printf that appends a TOML section to a config
                            // file under the home directory. The Kotlin "\\n" escapes leave
                            // literal backslash-n sequences for printf to expand, and the url and
                            // token are quoted inside the TOML.
                            1 -> "printf '\\n[mcp_servers.dalnetor]\\nurl = \"" + url +
                                "\"\\nhttp_headers = { Authorization = \"Bearer " + secret +
                                "\" }\\n' >> ~/.codex/config.toml"
                            // Ordinal 2 yields a JSON object with real newline characters and
                            // two-space indentation, nesting the url and an Authorization header
                            // under one named server entry.
                            2 -> "{\n  \"mcpServers\": {\n    \"dalnetor\": {\n      \"url\": \"" + url +
                                "\",\n      \"headers\": { \"Authorization\": \"Bearer " + secret +
                                "\" }\n    }\n  }\n}"
                            else -> throw NoWhenBranchMatchedException()
                        }
                        // The snippet goes to a card built from CardContent(0, palette, clipboard,
                        // agentState, errorState, snippet), with 0.0f as the card's second
                        // argument.
                        AppComponents.Card(null, 0.0f, g0.i_2.d(-1945390539, CardContent(0, palette, clipboard, agentState, errorState, snippet), composer),
                            composer, 384, 3)
                        composer.p(false)
                    } else {
                        composer.Z(-1987488450)
                        val connectLabel = if (issuing.value as Boolean) "\u2026"
                            else LocalizedStrings.getLocalizedString("\u041f\u043e\u0434\u043a\u043b\u044e\u0447\u0438\u0442\u044c \u0430\u0433\u0435\u043d\u0442\u0430")
                        val connectModifier = androidx.compose.ui.platform.a_2.a(modifier, "me.agents.issue")
                        composer.Z(-1449582295)
                        // IssueTokenAction captures scope and the issuing, agent, token, connected
                        // and error holders, and is rebuilt when h(scope) is true.
                        val scopeChanged = composer.h(scope)
                        var rememberedIssue = composer.N()
                        if (scopeChanged || rememberedIssue === emptySlot) {
                            rememberedIssue = IssueTokenAction(scope, issuing, agentState, tokenState, connected, errorState, 0)
                            composer.j0(rememberedIssue)
                        }
                        val onIssue = rememberedIssue as Function0<*>
                        composer.p(false)
                        AppComponents.PrimaryButton(connectLabel, false, connectModifier, onIssue, composer, 384, 2)
                        composer.p(false)
                    }
                    composer.Z(-1449563816)
                    // connected.value is cast to a non-null List. The connected card appears only
                    // when the list has entries, and ConnectedAgents also receives the token
                    // holder.
                    if (!(connected.value as List<*>).isEmpty()) {
                        AppComponents.UppercaseLabel(LocalizedStrings.getLocalizedString("\u041f\u043e\u0434\u043a\u043b\u044e\u0447\u0451\u043d\u043d\u044b\u0435"),
                            composer, 0)
                        AppComponents.Card(null, 0f, g0.i_2.d(-1062926740, ConnectedAgents(connected, palette, scope, tokenState), composer), composer, 432, 1)
                    }
                    composer.p(false)
                    // The error here goes to U.b2_2.b in palette.textMuted, while the teams sheet
                    // uses palette.warning and the launcher branch palette.danger.
                    val error = errorState.value as String?
                    composer.Z(-1449529036)
                    if (error != null) {
                        val errorStyle = createTextStyle(caption, composer)
                        U.b2_2.b(error, null, palette.textMuted, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, errorStyle, composer,
                            0, 0, 65530)
                    }
                    composer.p(false)
                    composer.p(true)
                }
                return Unit
            }
            1 -> return renderPolls(p1, p2, p3)
            2 -> return renderFamilyPanel(p1, p2, p3)
            // Launcher settings. The branch shows a header with a close icon, an optional
            // screenshot, an options card, an optional error line, launcher groups or a single
            // note when no info exists, and a make-default action with its note.
            3 -> {
                val composer = p2 as Y.q_2
                val changed = (p3 as Number).toInt()
                // context must be a Context for this kind. It is captured by ContextAction and by
                // every group's CardContent.
                val appContext = context as Context
                val palette = state as ColorPalette
                if ((changed and 0x11) == 16 && composer.C()) {
                    composer.T()
                } else {
                    val centerVertically = k0.c_2.x
                    val onClose = callback as Function0<*>
                    val headerMeasure = C.r0_2.a(C.l_2.a, centerVertically, composer, 48)
                    val headerHash = Y.b_2.q(composer)
                    val headerLocals = composer.l()
                    val modifier = k0.o_2.a
                    val headerMaterialized = k0.a_2.c(composer, modifier)
                    val factory = I0.j.b
                    composer.c0()
                    if (composer.R) {
                        composer.k(factory)
                    } else {
                        composer.m0()
                    }
                    val setMeasure = I0.j.f
                    Y.b_2.x(composer, setMeasure, headerMeasure)
                    val setLocals = I0.j.e
                    Y.b_2.x(composer, setLocals, headerLocals)
                    val setHash = I0.j.g
                    if (composer.R || composer.N() != headerHash) {
                        u.c_2.p(headerHash, composer, headerHash, setHash)
                    }
                    val setModifier = I0.j.d
                    Y.b_2.x(composer, setModifier, headerMaterialized)
                    val title = LocalizedStrings.getLocalizedString("\u041b\u0430\u0443\u043d\u0447\u0435\u0440")
                    composer.Z(371009914)
                    val titleFont = composer.j(LocalFontFamily) as X0.j
                    val titleSize = O3.y5_2.d(19.0f, 4294967296L)
                    val titleWeight = X0.w_2(700)
                    val titleSpacing = O3.y5_2.d(-0.01f, 8589934592L)
                    val titleStyle = T0.N_2(0L, titleSize, titleWeight, titleFont, titleSpacing, 0, 0L, 16777049)
                    composer.p(false)
                    val titleColor = palette.text
                    U.b2_2.b(title, C.v0_2.a.b(1.0f, true), titleColor, 0L, null, null, 0L, null, null, 0L, 0,
                        false, 0, 0, titleStyle, composer, 0, 0, 65528)
                    // The close icon from TeamViews.closeIcon() uses IconTone.muted and calls
                    // onClose from callback directly, with no remembered wrapper.
                    AppComponents.IconButton(TeamViews.closeIcon(), LocalizedStrings.getLocalizedString("\u0417\u0430\u043a\u0440\u044b\u0442\u044c"), IconTone.muted, onClose, composer, 384,
                        0)
                    composer.p(true)
                    // The screenshot is optional. Null skips the whole preview block, while the
                    // Z(1556001906) and p(false) pair still runs.
                    val screenshot = (pollsState as Y.Y_2).value as Bitmap?
                    composer.Z(1556001906)
                    if (screenshot != null) {
                        val boxModifier = androidx.compose.foundation.layout.d_2.c(modifier, 1.0f)
                        val boxMeasure = C.s_2.d(k0.c_2.r, false)
                        val boxHash = Y.b_2.q(composer)
                        val boxLocals = composer.l()
                        val boxMaterialized = k0.a_2.c(composer, boxModifier)
                        composer.c0()
                        if (composer.R) {
                            composer.k(factory)
                        } else {
                            composer.m0()
                        }
                        Y.b_2.x(composer, setMeasure, boxMeasure)
                        Y.b_2.x(composer, setLocals, boxLocals)
                        if (composer.R || composer.N() != boxHash) {
                            u.c_2.p(boxHash, composer, boxHash, setHash)
                        }
                        Y.b_2.x(composer, setModifier, boxMaterialized)
                        // The preview uses width fraction 0.62 and an aspect value of width over
                        // height, so a 1080 by 2400 bitmap gives 0.45. A zero-height bitmap makes
                        // this Float division give Infinity, or NaN when the width is also zero,
                        // rather than throwing.
                        O3.B3_2.e(r0.e_2(screenshot),
                            LocalizedStrings.getLocalizedString("\u0413\u043b\u0430\u0432\u043d\u044b\u0439 \u044d\u043a\u0440\u0430\u043d \u043b\u0430\u0443\u043d\u0447\u0435\u0440\u0430"),
                            androidx.compose.ui.platform.a_2.a(
                                O3.s_2.a(
                                    androidx.compose.foundation.layout.a_2.c(
                                        androidx.compose.foundation.layout.d_2.c(modifier, 0.62f),
                                        screenshot.width.toFloat() / screenshot.height
                                    ), J.e_2.a(22f)
                                ),
                                "glass.preview"
                            ), G0.i_2.a, composer, 24576, 232)
                        composer.p(true)
                    }
                    composer.p(false)
                    val noGap = 0f
                    // The options card receives LauncherOptions(palette, the theme holder, 1) and
                    // noGap (0) as its second argument.
                    AppComponents.Card(null, noGap, g0.i_2.d(1240956702, LauncherOptions(palette, theme as Y.Y_2, 1), composer), composer, 432, 1)
                    val launcherError = (selection as Y.Y_2).value as String?
                    composer.Z(1556029773)
                    val caption = AppComponents.caption
                    // A non-null launcher error from selection is placed into a localized template
                    // and shown in palette.danger.
                    if (launcherError != null) {
                        val errorText = LocalizedStrings.getLocalizedString(
                            "\u041b\u0430\u0443\u043d\u0447\u0435\u0440 \u043d\u0435 \u043f\u0440\u0438\u043d\u044f\u043b \u043d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0443: {0}",
                            launcherError
                        )
                        val errorStyle = createTextStyle(caption, composer)
                        U.b2_2.b(errorText, null, palette.danger, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, errorStyle, composer, 0, 0,
                            65530)
                    }
                    composer.p(false)
                    // LauncherInfo comes from sheetState. Null gives a single note in
                    // palette.textMuted and no groups.
                    val info = (sheetState as Y.Y_2).value as LauncherInfo?
                    if (info == null) {
                        composer.Z(992432439)
                        val silent = LocalizedStrings.getLocalizedString("\u041b\u0430\u0443\u043d\u0447\u0435\u0440 \u043d\u0435 \u043e\u0442\u0432\u0435\u0447\u0430\u0435\u0442. \u041e\u0442\u043a\u0440\u043e\u0439\u0442\u0435 \u0435\u0433\u043e \u043e\u0434\u0438\u043d \u0440\u0430\u0437 \u0438 \u0432\u0435\u0440\u043d\u0438\u0442\u0435\u0441\u044c \u0441\u044e\u0434\u0430.")
                        val silentStyle = createTextStyle(caption, composer)
                        U.b2_2.b(silent, null, palette.textMuted, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, silentStyle, composer, 0, 0,
                            65530)
                        composer.p(false)
                    } else {
                        composer.Z(992590508)
                        composer.Z(1556039570)
                        // Only versions 2 and up add the extra note before the groups; version 1
                        // or lower shows the groups alone.
                        if (info.version > 1) {
                            val newer = LocalizedStrings.getLocalizedString("\u041b\u0430\u0443\u043d\u0447\u0435\u0440 \u043d\u043e\u0432\u0435\u0435 \u044d\u0442\u043e\u0439 \u0432\u0435\u0440\u0441\u0438\u0438 Dalnetor \u2014 \u0447\u0430\u0441\u0442\u044c \u043d\u0430\u0441\u0442\u0440\u043e\u0435\u043a \u0435\u0441\u0442\u044c \u0442\u043e\u043b\u044c\u043a\u043e \u0432 \u043d\u0451\u043c.")
                            val newerStyle = createTextStyle(caption, composer)
                            U.b2_2.b(newer, null, palette.textMuted, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, newerStyle, composer,
                                0, 0, 65530)
                        }
                        composer.p(false)
                        val groups = info.groups
                        val scope = first as r6.v_2
                        val errorState = selection as Y.Y_2
                        // Each launcher group gets an uppercase title and a card keyed
                        // "glass.group." plus its id, built from CardContent(group, palette,
                        // scope, appContext, errorState). Group-level errors therefore use the
                        // same holder as the error line above.
                        for (item in groups) {
                            val group = item as LauncherGroup
                            AppComponents.UppercaseLabel(group.title, composer, 0)
                            AppComponents.Card(androidx.compose.ui.platform.a_2.a(modifier, "glass.group." + group.id), noGap,
                                g0.i_2.d(-409022486, CardContent(group, palette, scope, appContext, errorState), composer), composer, 432, 0)
                        }
                        composer.p(false)
                    }
                    val defaultLabel = LocalizedStrings.getLocalizedString("\u0421\u0434\u0435\u043b\u0430\u0442\u044c \u043b\u0430\u0443\u043d\u0447\u0435\u0440\u043e\u043c \u043f\u043e \u0443\u043c\u043e\u043b\u0447\u0430\u043d\u0438\u044e")
                    val defaultModifier = androidx.compose.ui.platform.a_2.a(androidx.compose.foundation.layout.d_2.c(modifier, 1.0f), "glass.makeDefault")
                    composer.Z(1556060243)
                    // ContextAction(appContext, 1) is rebuilt when h(appContext) is true. The
                    // make-default action appears in both the info and no-info cases.
                    val contextChanged = composer.h(appContext)
                    var rememberedDefault = composer.N()
                    if (contextChanged || rememberedDefault === emptySlot) {
                        rememberedDefault = ContextAction(appContext, 1)
                        composer.j0(rememberedDefault)
                    }
                    val onMakeDefault = rememberedDefault as Function0<*>
                    composer.p(false)
                    AppComponents.PrimaryButton(defaultLabel, false, defaultModifier, onMakeDefault, composer, 384, 2)
                    val defaultNote = LocalizedStrings.getLocalizedString("\u041e\u0442\u043a\u0440\u043e\u0435\u0442\u0441\u044f \u0441\u0438\u0441\u0442\u0435\u043c\u043d\u044b\u0439 \u0432\u044b\u0431\u043e\u0440 \u0433\u043b\u0430\u0432\u043d\u043e\u0433\u043e \u044d\u043a\u0440\u0430\u043d\u0430 \u2014 \u043f\u0435\u0440\u0435\u043a\u043b\u044e\u0447\u0430\u0435\u0442\u0435 \u0432\u044b, Dalnetor \u0441\u0430\u043c \u043d\u0438\u0447\u0435\u0433\u043e \u043d\u0435 \u043c\u0435\u043d\u044f\u0435\u0442.")
                    val noteStyle = createTextStyle(caption, composer)
                    U.b2_2.b(defaultNote, null, palette.textMuted, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, noteStyle, composer, 0, 0,
                        65530)
                }
                return Unit
            }
            // Four menu entries from MenuItems, each passing text, action and icon to U.o_2.b. The
            // first and third wrap MenuAction with 0 and 1, the second uses StateActions, and the
            // fourth uses PairStateAction.
            4 -> {
                val composer = p2 as Y.q_2
                val changed = (p3 as Number).toInt()
                val thirdLauncher = callback as d.g_2
                val firstLauncher = state as d.g_2
                val menuOpen = pollsState as Y.Y_2
                if ((changed and 0x11) == 16 && composer.C()) {
                    composer.T()
                } else {
                    val firstText = MenuItems.firstText
                    composer.Z(-1237301948)
                    // MenuAction(0, menuOpen, firstLauncher) is rebuilt when h(firstLauncher) is
                    // true. The third entry follows the same rule with thirdLauncher and 1.
                    val firstChanged = composer.h(firstLauncher)
                    var rememberedFirst = composer.N()
                    if (firstChanged || rememberedFirst === emptySlot) {
                        rememberedFirst = MenuAction(0, menuOpen, firstLauncher)
                        composer.j0(rememberedFirst)
                    }
                    val onFirst = rememberedFirst as Function0<*>
                    composer.p(false)
                    U.o_2.b(firstText, onFirst, null, MenuItems.firstIcon, false, null, null, composer, 3078, 500)
                    val secondText = MenuItems.secondText
                    composer.Z(-1237294132)
                    // The change check casts first, sheetState and context itself, before the
                    // named values below repeat the same casts. or runs all three h calls.
                    val secondChanged = composer.h(first as Context) or composer.h(sheetState as d.g_2) or composer.h(context as d.g_2)
                    val menuContext = first as Context
                    val pickLauncher = context as d.g_2
                    val secondState = theme as Y.Y_2
                    val fallbackLauncher = sheetState as d.g_2
                    var rememberedSecond = composer.N()
                    if (secondChanged || rememberedSecond === emptySlot) {
                        rememberedSecond = StateActions(menuContext, pickLauncher, menuOpen, secondState, fallbackLauncher, 11)
                        composer.j0(rememberedSecond)
                    }
                    val onSecond = rememberedSecond as Function0<*>
                    composer.p(false)
                    U.o_2.b(secondText, onSecond, null, MenuItems.secondIcon, false, null, null, composer, 3078, 500)
                    val thirdText = MenuItems.thirdText
                    composer.Z(-1237283256)
                    val thirdChanged = composer.h(thirdLauncher)
                    var rememberedThird = composer.N()
                    if (thirdChanged || rememberedThird === emptySlot) {
                        rememberedThird = MenuAction(1, menuOpen, thirdLauncher)
                        composer.j0(rememberedThird)
                    }
                    val onThird = rememberedThird as Function0<*>
                    composer.p(false)
                    U.o_2.b(thirdText, onThird, null, MenuItems.thirdIcon, false, null, null, composer, 3078, 500)
                    val fourthText = MenuItems.fourthText
                    composer.Z(-1237277641)
                    val fourthState = selection as Y.Y_2
                    // PairStateAction(menuOpen, fourthState, 12) is remembered once. The fourth
                    // entry passes 3126 where the others pass 3078.
                    var rememberedFourth = composer.N()
                    if (rememberedFourth === emptySlot) {
                        rememberedFourth = PairStateAction(menuOpen, fourthState, 12)
                        composer.j0(rememberedFourth)
                    }
                    val onFourth = rememberedFourth as Function0<*>
                    composer.p(false)
                    U.o_2.b(fourthText, onFourth, null, MenuItems.fourthIcon, false, null, null, composer, 3126, 500)
                }
                return Unit
            }
            5 -> return renderLiveTalk(p1, p2, p3)
            6 -> return renderMapSheet(p1, p2, p3)
            7 -> return renderRemixCard(p1, p2, p3)
            8 -> return renderStorePage(p1, p2, p3)
            9 -> return renderTeamsSheet(p1, p2, p3)
            else -> {
                // Lists every group from Groups.all() for one team. Each row has the group name, a
                // status line and one trailing control. Status, vibe id and ownership are merged
                // from three sources: the status map, the info map, and the team's SharedVibe from
                // Groups.shares().
                val composer = p2 as Y.q_2
                val changed = (p3 as Number).toInt()
                if ((changed and 0x11) == 16 && composer.C()) {
                    composer.T()
                } else {
                    val groups = Groups.all() as Iterable<*>
                    val palette = state as ColorPalette
                    val team = first as TeamInfo
                    val infoById = pollsState as Y.Y_2
                    val statusById = theme as Y.Y_2
                    val pendingId = selection as Y.Y_2
                    val busyState = sheetState as Y.Y_2
                    val putTarget = context as Y.Y_2
                    val putResult = callback as Y.Y_2
                    groups.forEachIndexed { index, item ->
                        val group = item as Group
                        composer.Z(-345723402)
                        val modifier = k0.o_2.a
                        // Rows after the first are preceded by a U.a1_2.c call in palette.border,
                        // with 58 from a_2.p; the first row has none.
                        if (index > 0) {
                            val border = palette.border
                            U.a1_2.c(androidx.compose.foundation.layout.a_2.p(modifier, 58f, 0.0f, 0.0f, 0.0f, 14), 0.0f,
                                border, composer, 6, 2)
                        }
                        composer.p(false)
                        val sharesById = Groups.shares() as Map<*, *>
                        val groupId = group.id
                        val groupName = group.name
                        val groupKind = group.kind
                        // shared is the first vibe for this group whose teamId equals the team's
                        // id. It is null when the group has no GroupShares entry or nothing
                        // matches.
                        val shares = sharesById[groupId] as GroupShares?
                        val shared: SharedVibe?
                        if (shares != null) {
                            shared = shares.vibes.firstOrNull { (it as SharedVibe).teamId == team.id } as SharedVibe?
                        } else {
                            shared = null
                        }
                        // Status resolution: a value in the status map wins; otherwise the info's
                        // status field is used, with blank treated as absent; otherwise
                        // shared.status. Example: no map entry, info status "" and shared status
                        // "proposed" give "proposed".
                        val info = (infoById.value as Map<*, *>)[groupId] as R6.c_2?
                        var status = (statusById.value as Map<*, *>)[groupId] as String?
                        if (status == null) {
                            status = info?.s("status", "")
                            if (status == null || status.isBlank()) {
                                status = null
                            }
                            if (status == null) {
                                status = shared?.status
                            }
                        }
                        // vibeId follows a similar order: shared.id first, then a non-blank info
                        // id, otherwise null. A null vibeId suppresses the withdraw action.
                        val vibeId: String?
                        if (shared != null) {
                            vibeId = shared.id
                        } else if (info != null) {
                            val id = info.s("id", "")
                            vibeId = if (id == null || id.isBlank()) null else id
                        } else {
                            vibeId = null
                        }
                        // The row uses a_2.m with 14 and 10 and spacing 12. Its text column takes
                        // C.v0_2.a.b(1.0f, true) and holds the group name and status line.
                        val rowModifier = androidx.compose.foundation.layout.a_2.m(androidx.compose.foundation.layout.d_2.c(modifier, 1.0f), 14f, 10f)
                        val centerVertically = k0.c_2.x
                        val rowMeasure = C.r0_2.a(C.l_2.g(12f), centerVertically, composer, 54)
                        val rowHash = java.lang.Long.hashCode(composer.S_2)
                        val rowLocals = composer.l()
                        val rowMaterialized = k0.a_2.c(composer, rowModifier)
                        val factory = I0.j.b
                        composer.c0()
                        if (composer.R) {
                            composer.k(factory)
                        } else {
                            composer.m0()
                        }
                        val setMeasure = I0.j.f
                        Y.b_2.x(composer, setMeasure, rowMeasure)
                        val setLocals = I0.j.e
                        Y.b_2.x(composer, setLocals, rowLocals)
                        val setHash = I0.j.g
                        if (composer.R || composer.N() != rowHash) {
                            u.c_2.p(rowHash, composer, rowHash, setHash)
                        }
                        val setModifier = I0.j.d
                        Y.b_2.x(composer, setModifier, rowMaterialized)
                        val textsModifier = C.v0_2.a.b(1.0f, true)
                        val textsMeasure = C.z_2.a(C.l_2.c, k0.c_2.z, composer, 0)
                        val textsHash = java.lang.Long.hashCode(composer.S_2)
                        val textsLocals = composer.l()
                        val textsMaterialized = k0.a_2.c(composer, textsModifier)
                        composer.c0()
                        if (composer.R) {
                            composer.k(factory)
                        } else {
                            composer.m0()
                        }
                        Y.b_2.x(composer, setMeasure, textsMeasure)
                        Y.b_2.x(composer, setLocals, textsLocals)
                        if (composer.R || composer.N() != textsHash) {
                            u.c_2.p(textsHash, composer, textsHash, setHash)
                        }
                        Y.b_2.x(composer, setModifier, textsMaterialized)
                        val titleToken = AppComponents.title
                        val nameStyle = createTextStyle(titleToken, composer)
                        U.b2_2.b(groupName, null, palette.text, 0L, null, null, 0L, null, null, 0L, 0, false, 1, 0, nameStyle, composer, 0,
                            3072, 57338)
                        val statusText: String
                        // "on" and "declined" each have their own localized texts. Any other
                        // non-null status, such as "proposed", gets one of three waiting
                        // templates. A null status shows Groups.kindLabel and a plural member
                        // count.
                        if (status != null) {
                            // details repeats the infoById lookup already made for info.
                            val details = (infoById.value as Map<*, *>)[groupId] as R6.c_2?
                            if (status == "on") {
                                statusText = LocalizedStrings.getLocalizedString("\u0443 \u0432\u0441\u0435\u0445 \u043d\u0430 \u0433\u043b\u0430\u0432\u043d\u043e\u0439")
                            } else if (status == "declined") {
                                // For "declined", the name comes from declined.by when
                                // TeamViews.personName returns one; otherwise the template without
                                // a name is used.
                                var declinedBy: R6.c_2? = null
                                if (details != null) {
                                    val declined = details.p("declined")
                                    if (declined != null) {
                                        declinedBy = declined.p("by")
                                    }
                                }
                                val who = TeamViews.personName(declinedBy)
                                statusText = if (who != null) {
                                    LocalizedStrings.getLocalizedString("\u043d\u0435 \u0441\u0435\u0439\u0447\u0430\u0441 \u00b7 {0}", who)
                                } else {
                                    LocalizedStrings.getLocalizedString("\u043d\u0435 \u0441\u0435\u0439\u0447\u0430\u0441")
                                }
                            } else {
                                val waitingNames: List<String>
                                // Waiting names are collected for indexes 0 until waiting.a.size
                                // from waiting.h(i). Entries for which personName returns null are
                                // skipped, so the list can be empty even when waiting is present.
                                val waiting = details?.o("waiting")
                                if (details != null && waiting != null) {
                                    val names = ArrayList<String>()
                                    waitingNames = names
                                    for (i in 0 until waiting.a.size) {
                                        val who = TeamViews.personName(waiting.h(i))
                                        if (who != null) {
                                            names.add(who)
                                        }
                                    }
                                } else {
                                    waitingNames = emptyList()
                                }
                                // A family group whose details are missing, or whose details.a
                                // contains the "votes" key, gets either the joined waiting names
                                // or the fixed family text when none are named. Every other group
                                // gets the last template. Example: a club group with waiting names
                                // still shows the last template.
                                statusText = if (groupKind == "family" && (details == null || details.a.containsKey("votes"))) {
                                    if (waitingNames.isEmpty()) {
                                        LocalizedStrings.getLocalizedString("\u043f\u0440\u0435\u0434\u043b\u043e\u0436\u0435\u043d\u043e \u00b7 \u0436\u0434\u0451\u0442 \u0440\u0435\u0448\u0435\u043d\u0438\u044f \u0432\u0437\u0440\u043e\u0441\u043b\u044b\u0445")
                                    } else {
                                        LocalizedStrings.getLocalizedString("\u043f\u0440\u0435\u0434\u043b\u043e\u0436\u0435\u043d\u043e \u00b7 \u0436\u0434\u0451\u0442 {0}",
                                            waitingNames.joinToString(", "))
                                    }
                                } else {
                                    LocalizedStrings.getLocalizedString("\u043f\u0440\u0435\u0434\u043b\u043e\u0436\u0435\u043d\u043e \u00b7 \u0436\u0434\u0451\u0442 \u0432\u043b\u0430\u0434\u0435\u043b\u044c\u0446\u0430")
                                }
                            }
                        } else {
                            // With no status at all, the line is the kind label, the middle-dot
                            // separator and a plural form of group.size.
                            statusText = Groups.kindLabel(groupKind) + " \u00b7 " + LocalizedStrings.getPluralString(group.size,
                                "{n} \u0447\u0435\u043b\u043e\u0432\u0435\u043a|{n} \u0447\u0435\u043b\u043e\u0432\u0435\u043a\u0430|{n} \u0447\u0435\u043b\u043e\u0432\u0435\u043a")
                        }
                        composer.Z(371009914)
                        val statusFont = composer.j(LocalFontFamily) as X0.j
                        val statusSize = O3.y5_2.d(13.0f, 4294967296L)
                        val statusWeight = X0.w_2(500)
                        val statusSpacing = O3.y5_2.d(0.0f, 8589934592L)
                        val statusStyle = T0.N_2(0L, statusSize, statusWeight, statusFont, statusSpacing, 0, 0L, 16777049)
                        composer.p(false)
                        // Colour: "on" uses palette.positive, "proposed" uses palette.warning, and
                        // "declined", null or any other value uses palette.textMuted. The line's
                        // key string is "vibe.team.status." plus the group name.
                        val statusColor = if (status == "on") palette.positive
                            else if (status == "proposed") palette.warning else palette.textMuted
                        U.b2_2.b(statusText, androidx.compose.ui.platform.a_2.a(modifier, "vibe.team.status." + groupName), statusColor, 0L,
                            null, null, 0L, null, null, 0L, 0, false, 0, 0, statusStyle, composer, 0, 0, 65528)
                        composer.p(true)
                        // The first match wins for the trailing control. A pendingId equal to this
                        // group gives the pending text, then "on" gives a single-character mark,
                        // then "proposed" gives the withdraw action. Any other status, including
                        // null and "declined", gives the put action. A pending group therefore
                        // shows neither of the other controls.
                        if (pendingId.value as String? == groupId) {
                            composer.Z(-1589458527)
                            val pending = LocalizedStrings.getLocalizedString("\u2026")
                            composer.Z(371009914)
                            val pendingFont = composer.j(LocalFontFamily) as X0.j
                            val pendingSize = O3.y5_2.d(15.0f, 4294967296L)
                            val pendingWeight = X0.w_2(500)
                            val pendingSpacing = O3.y5_2.d(0.0f, 8589934592L)
                            val pendingStyle = T0.N_2(0L, pendingSize, pendingWeight, pendingFont, pendingSpacing, 0, 0L, 16777049)
                            composer.p(false)
                            U.b2_2.b(pending, null, palette.textMuted, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, pendingStyle, composer,
                                0, 0, 65530)
                            composer.p(false)
                        } else if (status == "on") {
                            composer.Z(-1589358366)
                            val checkStyle = createTextStyle(titleToken, composer)
                            U.b2_2.b("\u2713", null, palette.positive, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, checkStyle,
                                composer, 6, 0, 65530)
                            composer.p(false)
                        } else if (status == "proposed") {
                            composer.Z(-1589158106)
                            if (vibeId != null) {
                                // Withdraw appears only for a proposed vibe with an id that counts
                                // as mine. That is shared.mine when shared exists, otherwise the
                                // info's mine field with false as default, otherwise true.
                                val mine: Boolean
                                if (shared != null) {
                                    mine = shared.mine
                                } else if (info != null) {
                                    mine = try {
                                        info.b("mine")
                                    } catch (e: Exception) {
                                        false
                                    }
                                } else {
                                    mine = true
                                }
                                if (mine) {
                                    val withdrawLabel = LocalizedStrings.getLocalizedString("\u041e\u0442\u043e\u0437\u0432\u0430\u0442\u044c")
                                    val withdrawModifier = androidx.compose.ui.platform.a_2.a(modifier,
                                        "vibe.team.withdraw." + groupName)
                                    composer.Z(780026036)
                                    // WithdrawAction is rebuilt when the team, group or vibeId
                                    // check is true. It captures pendingId, busyState, statusById
                                    // and infoById along with group, vibeId and team.
                                    val withdrawChanged = composer.h(team) or composer.f(group) or composer.f(vibeId)
                                    var rememberedWithdraw = composer.N()
                                    if (withdrawChanged || rememberedWithdraw === emptySlot) {
                                        rememberedWithdraw = WithdrawAction(group, vibeId, pendingId, busyState, team, statusById, infoById)
                                        composer.j0(rememberedWithdraw)
                                    }
                                    val onWithdraw = rememberedWithdraw as Function0<*>
                                    composer.p(false)
                                    TeamViews.smallButton(withdrawLabel, false, withdrawModifier, false, onWithdraw, composer, 48, 8)
                                }
                            }
                            composer.p(false)
                        } else {
                            composer.Z(780027634)
                            val putLabel = LocalizedStrings.getLocalizedString("\u041f\u043e\u043b\u043e\u0436\u0438\u0442\u044c")
                            val putModifier = androidx.compose.ui.platform.a_2.a(modifier, "vibe.team." + groupName)
                            composer.Z(780029928)
                            // TeamActions(group, busyState, putTarget, putResult, 24) is rebuilt
                            // when the group's f check is true. The put action passes true as its
                            // second argument where withdraw passes false.
                            val groupChanged = composer.f(group)
                            var rememberedPut = composer.N()
                            if (groupChanged || rememberedPut === emptySlot) {
                                rememberedPut = TeamActions(group, busyState, putTarget, putResult, 24)
                                composer.j0(rememberedPut)
                            }
                            val onPut = rememberedPut as Function0<*>
                            composer.p(false)
                            TeamViews.smallButton(putLabel, true, putModifier, false, onPut, composer, 48, 8)
                            composer.p(false)
                        }
                        composer.p(true)
                    }
                }
                return Unit
            }
        }
    }
}

/** The kit's text style; the decompiled calls hand the composer on, the kit reads it itself. */
@Suppress("UNUSED_PARAMETER")
@Composable
private fun createTextStyle(style: TypeStyle, composer: Composer): TextStyle = createTextStyle(style)
