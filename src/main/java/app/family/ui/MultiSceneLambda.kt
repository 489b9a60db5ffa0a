/*
 * Draws one of five Compose-style scenes from a single object. Each constructor stores its eight
 * arguments in the shared generic fields and fixes kind, and a() casts those fields back to the
 * types that scene expects. Kind 0 lists bricks for an app version, 1 edits family facts, 2 lists
 * people grouped by role, 3 shows live-session input controls, and any other kind, which only the
 * member-menu constructor sets (to 4), builds a member dropdown. Inside each scene, every click or
 * change lambda is built only when composer.N() returns the Y.l_2.a sentinel or when a key check
 * on its captured inputs reports true; otherwise the stored lambda is reused.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.family.ui

import app.ui.LocalizedStrings
import O3.C3_2
import O3.y5_2

import actions.StaticAction
import androidx.compose.foundation.layout.LayoutWeightElement
import common.Keys
import common.LiveTypeIcon
import common.LiveTypeSubmitIcon
import common.MicButton
import components.AssistantInfo
import components.Buttons
import components.InputFields
import family.FamilyGroups
import family.FamilyUi
import family.FieldChangeLambda
import family.GroupsHeaderActions
import family.SaveFactAction
import groups.GroupFooterContent
import hint.HintText
import live.LiveEndIcon
import live.LiveSession
import live.LiveSessionAction
import live.SubmitTypedText
import app.connect.Member
import members.MemberAction
import members.MemberMenu
import members.MenuOption
import menus.MenuLabelContent
import shared.ActionWithState
import shared.ValueChangeLambda
import app.ui2.ColorPalette
import app.ui2.AppComponents
import app.ui2.Dimens
import theme.FontLocals
import theme.Gradients

import java.util.ArrayList

/**
 * The three inputs to a() are cast to C.B_2, Y.q_2 and Number in every branch, so passing any
 * other type fails with a ClassCastException before anything is drawn.
 */
class MultiSceneLambda : h6.f_2<Any?, Any?, Any?, Any?> {
    // Selects which of the five scenes a() renders.
    @JvmField val kind: Int
    /**
     * The meaning depends on kind. It holds an AppVersion? for 0, the family id for 1, the groups
     * state for 2, the typing-flag state for 3 and the group id for the member menu.
     */
    @JvmField val primary: Any?
    @JvmField val secondary: Any?
    @JvmField val tertiary: Any?
    @JvmField val extra: Any?
    @JvmField val callback: Any?
    @JvmField val onAction: Any?
    @JvmField val uiState: ColorPalette
    /**
     * The meaning also depends on kind. It marks apply mode in the brick sheet, shows the
     * adults-only row in the fact editor, chooses family over team labels, picks the danger-styled
     * end button in live controls, and grants curator rights in the member menu.
     */
    @JvmField val enabled: Boolean

    /**
     * Live-controls scene: primary is the typing flag state, secondary the session, tertiary the
     * keyboard object, extra the typed text, onAction the type-button action and callback the end
     * action.
     */
    constructor(primary: Y.Y_2, uiState: ColorPalette, secondary: LiveSession, tertiary: J0.e1_2, extra: Y.Y_2, onAction: h6.a_2<*>, enabled: Boolean, callback: h6.a_2<*>) {
        kind = 3
        this.primary = primary; this.uiState = uiState; this.secondary = secondary; this.tertiary = tertiary; this.extra = extra; this.onAction = onAction; this.enabled = enabled; this.callback = callback
    }

    /**
     * Family-fact scene: primary is the family id, secondary the facts state, tertiary the save
     * callback, extra the fact text state and callback the adults-only flag state.
     */
    constructor(onAction: h6.a_2<*>, enabled: Boolean, primary: String, uiState: ColorPalette, secondary: Y.Y_2, tertiary: h6.c_2<*, *>, extra: Y.Y_2, callback: Y.Y_2) {
        kind = 1
        this.onAction = onAction; this.enabled = enabled; this.primary = primary; this.uiState = uiState; this.secondary = secondary; this.tertiary = tertiary; this.extra = extra; this.callback = callback
    }

    /**
     * Member-menu scene: extra is the user id compared with member.userId, callback receives the
     * member actions, and onAction is the menu state handed to each action.
     */
    constructor(primary: String, secondary: Member, tertiary: MemberMenu, enabled: Boolean, extra: String, uiState: ColorPalette, callback: h6.c_2<*, *>, onAction: Y.Y_2) {
        kind = 4
        this.primary = primary; this.secondary = secondary; this.tertiary = tertiary; this.enabled = enabled; this.extra = extra; this.uiState = uiState; this.callback = callback; this.onAction = onAction
    }

    /**
     * Brick-sheet scene: secondary holds the included bricks, tertiary the other callers, extra
     * the attachable bricks, callback the project and onAction the attach action.
     */
    constructor(enabled: Boolean, primary: AppVersion?, uiState: ColorPalette, secondary: List<*>, tertiary: List<*>, extra: ArrayList<*>, callback: AppProject, onAction: h6.a_2<*>) {
        kind = 0
        this.enabled = enabled; this.primary = primary; this.uiState = uiState; this.secondary = secondary; this.tertiary = tertiary; this.extra = extra; this.callback = callback; this.onAction = onAction
    }

    /**
     * People scene: primary is the groups state, and secondary, tertiary, extra and callback are
     * states that go to the header actions, the member sections and the footer.
     */
    constructor(enabled: Boolean, onAction: h6.a_2<*>, primary: Y.Y_2, secondary: Y.Y_2, tertiary: Y.Y_2, uiState: ColorPalette, extra: Y.Y_2, callback: Y.Y_2) {
        kind = 2
        this.enabled = enabled; this.onAction = onAction; this.primary = primary; this.secondary = secondary; this.tertiary = tertiary; this.uiState = uiState; this.extra = extra; this.callback = callback
    }

    /**
     * Each branch reads only the fields its own constructor filled. Building an object through one
     * constructor and changing kind would make the casts below fail.
     */
    override fun a(p1: Any?, p2: Any?, p3: Any?): Any? {
        when (kind) {

            // Brick sheet content
            0 -> {
                p1 as C.B_2
                val composer = p2 as Y.q_2
                val changed = (p3 as Number).toInt()
                // This is the skip test. With changed = 16, 16 and 0x11 gives 16, so the test
                // passes whenever composer.C() is true and only composer.T() runs. With changed =
                // 17 the result is 17, and the scene is always drawn.
                if ((changed and 0x11) == 16 && composer.C()) {
                    composer.T()
                } else {
                    val modifier = androidx.compose.foundation.layout.a_2.p(androidx.compose.foundation.layout.a_2.n(C3_2.e(androidx.compose.foundation.layout.d_2.c(k0.o_2.a,
                            1.0f), C3_2.d(composer), true), Dimens.screenPadding, 0.0f, 2), 0.0f, 0.0f, 0.0f, 16f, 7)
                    val itemSpacing = C.l_2.g(10f)
                    // These casts rely on the argument order of the kind-0 constructor. A null
                    // version is allowed, but the lists and the project must be non-null.
                    val version = this.primary as AppVersion?
                    val includedBricks = this.secondary as List<*>
                    val otherCallers: Collection<*> = this.tertiary as List<*>
                    val attachable = this.extra as ArrayList<*>
                    val project = this.callback as AppProject
                    val onAction = this.onAction as h6.a_2<*>
                    // Column node
                    val columnPolicy = C.z_2.a(itemSpacing, k0.c_2.z, composer, 6)
                    val keyHash = Y.b_2.q(composer)
                    val locals = composer.l()
                    val materialized = k0.a_2.c(composer, modifier)
                    val factory = I0.j.b
                    composer.c0()
                    if (composer.R) {
                        composer.k(factory)
                    } else {
                        composer.m0()
                    }
                    // The node receives its policy, locals and modifier through Y.b_2.x with the
                    // I0.j setters f, e and d. The final composer.p(true) closes the node.
                    Y.b_2.x(composer, I0.j.f, columnPolicy)
                    Y.b_2.x(composer, I0.j.e, locals)
                    val setHash = I0.j.g
                    // The hash setter runs only when composer.R is true or the value from
                    // composer.N() differs from keyHash. On an unchanged pass it is skipped.
                    if (composer.R || composer.N() != keyHash) {
                        u.c_2.p(keyHash, composer, keyHash, setHash)
                    }
                    Y.b_2.x(composer, I0.j.d, materialized)
                    val applying = this.enabled
                    // Apply mode wins over version info. Applying gives "apply brick", a
                    // non-applying version numbered 3 gives "Bricks v3" through the {0}
                    // placeholder, and a null version gives the plain "Bricks" title.
                    val title = if (applying)
                        LocalizedStrings.getLocalizedString("Применить кирпич")
                    else if (version != null)
                        LocalizedStrings.getLocalizedString("Кирпичи v{0}", version.number)
                    else
                        LocalizedStrings.getLocalizedString("Кирпичи")
                    // Each composer.Z(key) in this class is matched by composer.p(false) on every
                    // path before the enclosing block ends. Keep that pairing when adding
                    // branches.
                    composer.Z(371009914)
                    val fontFamily = composer.j(FontLocals.family) as X0.j
                    val fontSize = y5_2.d(19.0f, 4294967296L)
                    val fontWeight = X0.w_2(700)
                    val letterSpacing = y5_2.d(-0.01f, 8589934592L)
                    val titleStyle = T0.N_2(0L, fontSize, fontWeight, fontFamily, letterSpacing, 0, 0L, 16777049)
                    composer.p(false)
                    val colors = this.uiState
                    U.b2_2.b(title, null, colors.text, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, titleStyle, composer, 0, 0,
                            65530)
                    composer.Z(-1323055789)
                    // The version details and the other-callers note appear only outside apply
                    // mode. In apply mode the sheet goes straight from the title to the attachable
                    // list.
                    if (!applying) {
                        // A version that is null or not ready always gets the "not built yet"
                        // hint. Only a ready version shows either the no-host-capabilities hint,
                        // for an empty list, or the card of included bricks.
                        if (version != null && version.isReady()) {
                            if (includedBricks.isEmpty()) {
                                composer.Z(-1323051338)
                                HintText.paragraph(LocalizedStrings.getLocalizedString("Эта версия обходится своим кодом: способностей хоста не просит и не зовёт."),
                                        composer, 0)
                                composer.p(false)
                            } else {
                                composer.Z(1935194882)
                                AppComponents.UppercaseLabel(LocalizedStrings.getLocalizedString("В этой версии"), composer, 0)
                                // ThemedListContent receives the included bricks and the palette,
                                // and it is wrapped by g0.i_2.d under a fixed key before
                                // AppComponents.Card draws it.
                                AppComponents.Card(null, 0, g0.i_2.d(773305883, ThemedListContent(0, colors, includedBricks), composer), composer, 432, 1)
                                composer.p(false)
                            }
                        } else {
                            composer.Z(-1323054490)
                            HintText.paragraph(LocalizedStrings.getLocalizedString("Версия ещё не готова — кирпичи видны, когда она соберётся."), composer, 0)
                            composer.p(false)
                        }
                        // The otherCallers collection and the ", " separator go to U5.n_2.N, whose
                        // result fills {0}. An empty collection produces no paragraph at all.
                        if (!otherCallers.isEmpty()) {
                            HintText.paragraph(LocalizedStrings.getLocalizedString("Ещё код зовёт: {0}", U5.n_2.N(otherCallers, ", ", null, null, null, 62)), composer, 0)
                        }
                    }
                    composer.p(false)
                    composer.Z(-1323030569)
                    // Attachable bricks are shown in both modes, but the "can connect" label is
                    // drawn only outside apply mode. Its Z and p(false) pair still runs in apply
                    // mode.
                    if (!attachable.isEmpty()) {
                        composer.Z(-1323030092)
                        if (!applying) {
                            AppComponents.UppercaseLabel(LocalizedStrings.getLocalizedString("Можно подключить"), composer, 0)
                        }
                        composer.p(false)
                        // The hint depends on project.isApp(). For an app it names the assistant
                        // and the version. When version is null, project.latestVersion() fills
                        // {1}, so a null version with latest 5 reads "v5".
                        HintText.paragraph(if (project.isApp())
                            LocalizedStrings.getLocalizedString("Касание — {0} правит v{1} и подключает кирпич. Писать ничего не нужно.",
                                    AssistantInfo.current().displayName(), if (version != null) version.number else project.latestVersion())
                        else
                            LocalizedStrings.getLocalizedString("Подключить можно к готовой версии приложения, не к сайту-ссылке."),
                                composer, 0)
                        // BrickListContent captures the attachable list, the project and onAction,
                        // so each brick row can start the attach action for this project.
                        AppComponents.Card(null, 0, g0.i_2.d(1507217873, BrickListContent(attachable, project, onAction, 4), composer), composer, 432, 1)
                    }
                    composer.p(false)
                    composer.p(true)
                }
            }

            // Family memory screen
            1 -> {
                p1 as C.B_2
                val composer = p2 as Y.q_2
                val changed = (p3 as Number).toInt()
                val adultsOnlyState = this.callback as Y.Y_2
                val onSave = this.tertiary as h6.c_2<*, *>
                val factText = this.extra as Y.Y_2
                val familyId = this.primary as String
                // This is the same skip test as the brick sheet. The casts above run even when
                // drawing is skipped, so a wrong field type fails on every pass.
                if ((changed and 0x11) == 16 && composer.C()) {
                    composer.T()
                } else {
                    FamilyUi.header(LocalizedStrings.getLocalizedString("Лира помнит о семье"),
                            LocalizedStrings.getLocalizedString("только то, что сказали в семье или для семьи"),
                            this.onAction as h6.a_2<*>, null, composer, 0, 8)
                    // A null facts value draws no section. An empty list still draws a section,
                    // because only null is checked.
                    val facts = (this.secondary as Y.Y_2).value as List<*>?
                    composer.Z(1142008902)
                    val colors = this.uiState
                    if (facts != null) {
                        // ListSectionContent gets the facts, the palette, the family id and the
                        // save callback, with 13 as its last argument.
                        FamilyUi.section(null, g0.i_2.d(187306971, ListSectionContent(facts, colors, familyId, onSave, 13), composer), composer, 48, 1)
                    }
                    composer.p(false)
                    val text = factText.value as String
                    val placeholder = LocalizedStrings.getLocalizedString("По субботам до 12 спим")
                    composer.Z(1142047856)
                    // The text-change lambda has no key check. It is built once, around the
                    // factText captured on the first pass, and reused after that.
                    var rememberedTextChange = composer.N()
                    val empty = Y.l_2.a
                    if (rememberedTextChange === empty) {
                        rememberedTextChange = ValueChangeLambda(factText, 26)
                        composer.j0(rememberedTextChange)
                    }
                    val onTextChange = rememberedTextChange as h6.c_2<*, *>
                    composer.p(false)
                    // The "famb.facts.text" tag and the change lambda go to the text area together
                    // with the current fact text and the sample placeholder.
                    FamilyUi.textArea(text, placeholder, "famb.facts.text", false, null, onTextChange, composer, 196992, 24)
                    composer.Z(1142048653)
                    // The adults-only row exists only when enabled is true. The flag state is
                    // still captured by the save action below either way.
                    if (this.enabled) {
                        // Row node
                        val rowPolicy = C.r0_2.a(C.l_2.a, k0.c_2.x, composer, 48)
                        val keyHash = java.lang.Long.hashCode(composer.S_2)
                        val locals = composer.l()
                        val materialized = k0.a_2.c(composer, k0.o_2.a)
                        val factory = I0.j.b
                        composer.c0()
                        if (composer.R) {
                            composer.k(factory)
                        } else {
                            composer.m0()
                        }
                        Y.b_2.x(composer, I0.j.f, rowPolicy)
                        Y.b_2.x(composer, I0.j.e, locals)
                        val setHash = I0.j.g
                        if (composer.R || composer.N() != keyHash) {
                            u.c_2.p(keyHash, composer, keyHash, setHash)
                        }
                        Y.b_2.x(composer, I0.j.d, materialized)
                        val label = LocalizedStrings.getLocalizedString("Видят только взрослые")
                        composer.Z(371009914)
                        val fontFamily = composer.j(FontLocals.family) as X0.j
                        val fontSize = y5_2.d(17.0f, 4294967296L)
                        val fontWeight = X0.w_2(400)
                        val letterSpacing = y5_2.d(0.0f, 8589934592L)
                        val labelStyle = T0.N_2(0L, fontSize, fontWeight, fontFamily, letterSpacing, 0, 0L, 16777049)
                        composer.p(false)
                        val labelColor = colors.text
                        if (!(1.0f > 0.0)) {
                            D.a_2.a("invalid weight; must be greater than zero")
                        }
                        // LayoutWeightElement with weight 1f and fill true lets the label take the
                        // row width the switch does not use.
                        U.b2_2.b(label, LayoutWeightElement(1.0f, true), labelColor, 0L, null, null, 0L, null, null, 0L, 0,
                                false, 0, 0, labelStyle, composer, 0, 0, 65528)
                        val adultsOnly = adultsOnlyState.value as Boolean
                        composer.Z(843888181)
                        var rememberedCheckedChange = composer.N()
                        if (rememberedCheckedChange === empty) {
                            // Like the text lambda, the checked-change lambda is built without a
                            // key, so it stays bound to the first adultsOnlyState it saw.
                            rememberedCheckedChange = ValueChangeLambda(adultsOnlyState, 27)
                            composer.j0(rememberedCheckedChange)
                        }
                        val onCheckedChange = rememberedCheckedChange as h6.c_2<*, *>
                        composer.p(false)
                        androidx.compose.material3.a_2.a(adultsOnly, onCheckedChange, null, false, null, composer, 48, 124)
                        composer.p(true)
                    }
                    composer.p(false)
                    val saveLabel = LocalizedStrings.getLocalizedString("Запомнить")
                    composer.Z(1142057251)
                    // The save lambda is rebuilt whenever composer.f(familyId) reports a change.
                    // It also captures onSave, factText and adultsOnlyState, but none of them are
                    // key-checked.
                    val idChanged = composer.f(familyId)
                    var rememberedSave = composer.N()
                    if (idChanged || rememberedSave === empty) {
                        rememberedSave = SaveFactAction(onSave, factText, familyId, adultsOnlyState)
                        composer.j0(rememberedSave)
                    }
                    val onSaveClick = rememberedSave as h6.a_2<*>
                    composer.p(false)
                    AppComponents.PrimaryButton(saveLabel, false, null, onSaveClick, composer, 0, 6)
                    // The footnote, drawn in secondaryText colour, says personal conversations
                    // never appear here and that the speaker or any adult may erase an entry.
                    FamilyUi.footnote(LocalizedStrings.getLocalizedString("Из ваших личных разговоров здесь ничего нет и не будет. Стереть может тот, кто сказал, или любой взрослый."),
                            colors.secondaryText, composer, 0)
                }
            }

            // Family or team people screen
            2 -> {
                p1 as C.B_2
                val composer = p2 as Y.q_2
                val changed = (p3 as Number).toInt()
                val groupsState = this.primary as Y.Y_2
                if ((changed and 0x11) == 16 && composer.C()) {
                    composer.T()
                } else {
                    // enabled picks between the family labels and the team labels, for both the
                    // header title and the role sections.
                    val isFamily = this.enabled
                    FamilyUi.header(if (isFamily) LocalizedStrings.getLocalizedString("Люди семьи") else LocalizedStrings.getLocalizedString("Люди команды"), null,
                            this.onAction as h6.a_2<*>, g0.i_2.d(-2085874857, GroupsHeaderActions(isFamily, groupsState, this.secondary as Y.Y_2), composer), composer, 3120, 0)
                    // While the groups value is null, only the header is drawn, with no sections
                    // and no footer.
                    val groups = groupsState.value as FamilyGroups?
                    if (groups != null) {
                        val memberState = this.tertiary as Y.Y_2
                        val firstFooterState = this.extra as Y.Y_2
                        val secondFooterState = this.callback as Y.Y_2
                        // Sections are pairs of a role key and a label. A family has four roles:
                        // adults, elders, children and unset. A team has two, where "adults" is
                        // labelled owner and managers and "unset" is labelled participants.
                        val sections: Iterable<*> = if (isFamily) {
                            U5.o_2.l(T5.h_2("adults", LocalizedStrings.getLocalizedString("взрослые")),
                                    T5.h_2("elders", LocalizedStrings.getLocalizedString("старшие")),
                                    T5.h_2("children", LocalizedStrings.getLocalizedString("дети")),
                                    T5.h_2("unset", LocalizedStrings.getLocalizedString("без роли — выберите")))
                        } else {
                            U5.o_2.l(T5.h_2("adults", LocalizedStrings.getLocalizedString("владелец и управляющие")),
                                    T5.h_2("unset", LocalizedStrings.getLocalizedString("участники")))
                        }
                        composer.Z(1848902195)
                        val colors = this.uiState
                        // Sections are drawn in the listed order. A role with no members is
                        // skipped, so a team with only unset members shows just the participants
                        // section.
                        for (entry in sections) {
                            val section = entry as T5.h_2<*, *>
                            val role = section.n as String
                            val label = section.o as String
                            // The role key string from the pair is passed to membersWithRole, so
                            // the keys listed above must match the roles used in FamilyGroups.
                            val members = groups.membersWithRole(role)
                            composer.Z(1848904047)
                            if (!members.isEmpty()) {
                                FamilyUi.section(label, g0.i_2.d(1307263365, ListSectionContent(members, memberState, colors, groups), composer), composer, 48, 0)
                            }
                            composer.p(false)
                        }
                        composer.p(false)
                        // The footer section comes after all role sections whenever groups is
                        // loaded, even if every role was empty.
                        FamilyUi.section(null, g0.i_2.d(1347099989, GroupFooterContent(isFamily, colors, firstFooterState, secondFooterState), composer), composer, 48, 1)
                    }
                }
            }

            // Live screen controls
            3 -> {
                p1 as C.B_2
                val composer = p2 as Y.q_2
                val changed = (p3 as Number).toInt()
                val session = this.secondary as LiveSession
                val centerVertically = k0.c_2.x
                val typingState = this.primary as Y.Y_2
                if ((changed and 0x11) == 16 && composer.C()) {
                    composer.T()
                } else {
                    composer.Z(-366240981)
                    // When typing is true, an extra row with the text field and the submit box is
                    // drawn above the button row. When it is false, only the button row appears.
                    val typing = typingState.value as Boolean
                    val rectangle = r0.H_2.a
                    val modifier = k0.o_2.a
                    val colors = this.uiState
                    val empty = Y.l_2.a
                    if (typing) {
                        val keyboard = this.tertiary as J0.e1_2
                        val typedText = this.extra as Y.Y_2
                        // Row node with the text field and the submit box
                        val rowPolicy = C.r0_2.a(C.l_2.a, centerVertically, composer, 48)
                        val keyHash = java.lang.Long.hashCode(composer.S_2)
                        val locals = composer.l()
                        val materialized = k0.a_2.c(composer, modifier)
                        val factory = I0.j.b
                        composer.c0()
                        if (composer.R) {
                            composer.k(factory)
                        } else {
                            composer.m0()
                        }
                        val setPolicy = I0.j.f
                        Y.b_2.x(composer, setPolicy, rowPolicy)
                        val setLocals = I0.j.e
                        Y.b_2.x(composer, setLocals, locals)
                        val setHash = I0.j.g
                        if (composer.R || composer.N() != keyHash) {
                            u.c_2.p(keyHash, composer, keyHash, setHash)
                        }
                        val setModifier = I0.j.d
                        Y.b_2.x(composer, setModifier, materialized)
                        val text = typedText.value as String
                        composer.Z(1878737286)
                        var rememberedTextChange = composer.N()
                        if (rememberedTextChange === empty) {
                            // The field-change lambda is built once with the 17 tag. It is not
                            // rebuilt if typedText changes.
                            rememberedTextChange = FieldChangeLambda(typedText, 17)
                            composer.j0(rememberedTextChange)
                        }
                        val onTextChange = rememberedTextChange as h6.c_2<*, *>
                        composer.p(false)
                        val placeholder = Keys.text("live.type.placeholder")
                        if (!(1.0f > 0.0)) {
                            D.a_2.a("invalid weight; must be greater than zero")
                        }
                        val weighted = LayoutWeightElement(1.0f, true)
                        val controlHeight = Dimens.controlHeight
                        val fieldShape = J.e_2.a
                        // The field is sized by the weight and Dimens.controlHeight, filled with
                        // colors.field, and tagged "live-type-field" for lookup.
                        val fieldModifier = androidx.compose.ui.platform.a_2.a(androidx.compose.foundation.layout.a_2.m(androidx.compose.foundation.a_2.b(
                                O3.s_2.a(androidx.compose.foundation.layout.d_2.e(weighted, controlHeight), fieldShape),
                                colors.field, rectangle), 16f, 12f), "live-type-field")
                        composer.Z(1878745971)
                        // Kotlin's or does not short-circuit on Boolean values, so both
                        // composer.h(session) and composer.d(keyboard) run on every pass.
                        val submitChanged = composer.h(session) or composer.d(keyboard)
                        var rememberedSubmit = composer.N()
                        if (submitChanged || rememberedSubmit === empty) {
                            rememberedSubmit = SubmitTypedText(session, keyboard, typedText, typingState)
                            composer.j0(rememberedSubmit)
                        }
                        // SubmitTypedText is cast to n6.e_2 and then to h6.a_2 before the input
                        // receives it. If it stops implementing either type, these casts fail.
                        val submitFunction = rememberedSubmit as n6.e_2<*>
                        composer.p(false)
                        InputFields.input(text, onTextChange, placeholder, fieldModifier, true, null, submitFunction as h6.a_2<*>, composer, 24624, 32)
                        C.d_2.d(composer, androidx.compose.foundation.layout.d_2.o(modifier, 8f))
                        // The submit box uses the primary gradient as its background. Its last
                        // argument is 0.5f when p6.j.Y reports true for the typed text and 1.0f
                        // otherwise.
                        val submitBox = O3.r_2.a(androidx.compose.foundation.a_2.a(
                                O3.s_2.a(androidx.compose.foundation.layout.d_2.k(modifier, controlHeight), fieldShape),
                                r0.y_2(Gradients.primary, 0L, 9187343241974906880L), null, 6),
                                if (p6.j.Y(typedText.value as String)) 0.5f else 1.0f)
                        composer.Z(1878753527)
                        val actionChanged = composer.h(session) or composer.d(keyboard)
                        var rememberedSubmitClick = composer.N()
                        if (actionChanged || rememberedSubmitClick === empty) {
                            // IndexedAction captures the same session, keyboard, text and typing
                            // state as SubmitTypedText, with tag 17, and is rebuilt under the same
                            // two key checks.
                            rememberedSubmitClick = IndexedAction(session as Any, keyboard as Any, typedText as Any, typingState as Any, 17)
                            composer.j0(rememberedSubmitClick)
                        }
                        val onSubmitClick = rememberedSubmitClick as h6.a_2<*>
                        composer.p(false)
                        val clickableBox = androidx.compose.foundation.a_2.f(submitBox, false, null, onSubmitClick, 7)
                        // Box node holding the submit icon
                        val boxPolicy = C.s_2.d(k0.c_2.r, false)
                        val boxHash = java.lang.Long.hashCode(composer.S_2)
                        val boxLocals = composer.l()
                        val boxModifier = k0.a_2.c(composer, clickableBox)
                        composer.c0()
                        if (composer.R) {
                            composer.k(factory)
                        } else {
                            composer.m0()
                        }
                        Y.b_2.x(composer, setPolicy, boxPolicy)
                        Y.b_2.x(composer, setLocals, boxLocals)
                        if (composer.R || composer.N() != boxHash) {
                            u.c_2.p(boxHash, composer, boxHash, setHash)
                        }
                        Y.b_2.x(composer, setModifier, boxModifier)
                        U.P.b(LiveTypeSubmitIcon.get(), Keys.text("live.type"), null, r0.H_2.e(4278456874L), composer, 3072, 4)
                        // The first p(true) closes the submit box and the second closes the typing
                        // row. After that, p(false) ends the Z(-366240981) group.
                        composer.p(true)
                        composer.p(true)
                    }
                    composer.p(false)
                    // Bottom row: mic, type and end buttons
                    val gap = 8f
                    val rowArrangement = C.l_2.g(gap)
                    val onType = this.onAction as h6.a_2<*>
                    val onEnd = this.callback as h6.a_2<*>
                    // The bottom row spaces its children 8f apart and centers them vertically. The
                    // same gap later separates the end icon from its label.
                    val rowPolicy = C.r0_2.a(rowArrangement, centerVertically, composer, 54)
                    val keyHash = java.lang.Long.hashCode(composer.S_2)
                    val locals = composer.l()
                    val materialized = k0.a_2.c(composer, modifier)
                    val factory = I0.j.b
                    composer.c0()
                    if (composer.R) {
                        composer.k(factory)
                    } else {
                        composer.m0()
                    }
                    val setPolicy = I0.j.f
                    Y.b_2.x(composer, setPolicy, rowPolicy)
                    val setLocals = I0.j.e
                    Y.b_2.x(composer, setLocals, locals)
                    val setHash = I0.j.g
                    if (composer.R || composer.N() != keyHash) {
                        u.c_2.p(keyHash, composer, keyHash, setHash)
                    }
                    val setModifier = I0.j.d
                    Y.b_2.x(composer, setModifier, materialized)
                    val listening = session.isListening()
                    val controlHeight = Dimens.controlHeight
                    val micModifier = androidx.compose.ui.platform.a_2.a(modifier, "live-mic")
                    composer.Z(1878767689)
                    val sessionChanged = composer.h(session)
                    var rememberedMic = composer.N()
                    // The mic lambda is rebuilt only when composer.h(session) reports a change.
                    // Its state comes from session.isListening() read just above.
                    if (sessionChanged || rememberedMic === empty) {
                        rememberedMic = LiveSessionAction(session, 1)
                        composer.j0(rememberedMic)
                    }
                    val onMicClick = rememberedMic as h6.a_2<*>
                    composer.p(false)
                    MicButton.render(listening, controlHeight, micModifier, onMicClick, composer, 432)
                    val typeLabel = Keys.text("live.type")
                    val typeIcon = LiveTypeIcon.get()
                    val rowScope = C.v0_2.a
                    val typeModifier = androidx.compose.ui.platform.a_2.a(rowScope.b(1.0f, true), "live-type")
                    composer.Z(1878772305)
                    val onTypeChanged = composer.f(onType)
                    var rememberedType = composer.N()
                    // The type-button lambda is keyed only on onType. typingState is captured when
                    // the lambda is built and is not checked after that.
                    if (onTypeChanged || rememberedType === empty) {
                        rememberedType = ActionWithState(onType, typingState, 4)
                        composer.j0(rememberedType)
                    }
                    val onTypeClick = rememberedType as h6.a_2<*>
                    composer.p(false)
                    Buttons.iconButton(typeLabel, typeIcon, typeModifier, onTypeClick, composer, 0, 0)
                    // Both end-button forms take weight 1f and the "live-end" tag and call onEnd.
                    // Only the enabled form draws the danger background, a 20f white icon and a
                    // bold label.
                    if (this.enabled) {
                        composer.Z(-1887500650)
                        val endModifier = androidx.compose.ui.platform.a_2.a(androidx.compose.foundation.a_2.f(androidx.compose.foundation.a_2.b(
                                O3.s_2.a(androidx.compose.foundation.layout.d_2.e(rowScope.b(1.0f, true), controlHeight), J.e_2.a),
                                colors.danger, rectangle), false, null, onEnd, 7), "live-end")
                        // Row node inside the end button
                        val endPolicy = C.r0_2.a(C.l_2.d, centerVertically, composer, 54)
                        val endHash = java.lang.Long.hashCode(composer.S_2)
                        val endLocals = composer.l()
                        val endMaterialized = k0.a_2.c(composer, endModifier)
                        composer.c0()
                        if (composer.R) {
                            composer.k(factory)
                        } else {
                            composer.m0()
                        }
                        Y.b_2.x(composer, setPolicy, endPolicy)
                        Y.b_2.x(composer, setLocals, endLocals)
                        if (composer.R || composer.N() != endHash) {
                            u.c_2.p(endHash, composer, endHash, setHash)
                        }
                        Y.b_2.x(composer, setModifier, endMaterialized)
                        val endIcon = LiveEndIcon.get()
                        val white = r0.q_2.d
                        U.P.b(endIcon, null, androidx.compose.foundation.layout.d_2.k(modifier, 20f), white, composer, 3504, 0)
                        C.d_2.d(composer, androidx.compose.foundation.layout.d_2.o(modifier, gap))
                        val endLabel = Keys.text("live.end")
                        composer.Z(371009914)
                        val fontFamily = composer.j(FontLocals.family) as X0.j
                        val fontSize = y5_2.d(17.0f, 4294967296L)
                        val fontWeight = X0.w_2(700)
                        val letterSpacing = y5_2.d(0.0f, 8589934592L)
                        val endStyle = T0.N_2(0L, fontSize, fontWeight, fontFamily, letterSpacing, 0, 0L, 16777049)
                        composer.p(false)
                        U.b2_2.b(endLabel, null, white, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, endStyle, composer, 384, 0,
                                65530)
                        // p(true) closes the inner row of the end button, then p(false) ends its
                        // Z(-1887500650) group.
                        composer.p(true)
                        composer.p(false)
                    } else {
                        composer.Z(1878791659)
                        val endLabel = Keys.text("live.end")
                        val endModifier = androidx.compose.ui.platform.a_2.a(rowScope.b(1.0f, true), "live-end")
                        Buttons.secondaryButton(endLabel, null, false, false, endModifier, onEnd, composer, 0, 14)
                        composer.p(false)
                    }
                    // This closes the bottom row node, the last node of the live-controls scene.
                    composer.p(true)
                }
            }

            // Member dropdown menu
            else -> {
                p1 as C.B_2
                val composer = p2 as Y.q_2
                val changed = (p3 as Number).toInt()
                // The menu branch reads onAction as the menu state and callback as the receiver of
                // member actions. This is the reverse of the other scenes, where onAction is a
                // click action.
                val menuState = this.onAction as Y.Y_2
                val onMemberAction = this.callback as h6.c_2<*, *>
                val groupId = this.primary as String
                val member = this.secondary as Member
                if ((changed and 0x11) == 16 && composer.C()) {
                    composer.T()
                } else {
                    val colors = this.uiState
                    val firstLabel = g0.i_2.d(-21817520, MenuLabelContent(colors, 2), composer)
                    composer.Z(-954613099)
                    var rememberedFirst = composer.N()
                    val empty = Y.l_2.a
                    if (rememberedFirst === empty) {
                        // StaticAction(13) is built once with no key check, so the first item does
                        // the same thing for every member.
                        rememberedFirst = StaticAction(13)
                        composer.j0(rememberedFirst)
                    }
                    val firstAction = rememberedFirst as h6.a_2<*>
                    composer.p(false)
                    U.o_2.b(firstLabel, firstAction, null, null, false, null, null, composer, 196662, 476)
                    val secondLabel = g0.i_2.d(-1222674311, MenuLabelContent(colors, 3), composer)
                    composer.Z(-954609774)
                    val memberChanged = composer.f(groupId) or composer.f(member)
                    var rememberedSecond = composer.N()
                    if (memberChanged || rememberedSecond === empty) {
                        // MemberAction with tag 0 is keyed on groupId and member. onMemberAction
                        // and menuState are captured but not key-checked.
                        rememberedSecond = MemberAction(groupId, member, onMemberAction, menuState, 0)
                        composer.j0(rememberedSecond)
                    }
                    val secondAction = rememberedSecond as h6.a_2<*>
                    composer.p(false)
                    U.o_2.b(secondLabel, secondAction, null, null, false, null, null, composer, 6, 508)
                    composer.Z(-954606946)
                    val options = (this.tertiary as MemberMenu).options
                    val size = options.size
                    var index = 0
                    // One item is added for each menu option, in list order. An empty options list
                    // adds none, and the fixed items around the loop still appear.
                    while (index < size) {
                        val option = options.get(index) as MenuOption
                        index++
                        val optionLabel = g0.i_2.d(1721813623, ItemLabelContent(18, option, colors), composer)
                        composer.Z(1386992498)
                        // Each option's action is rebuilt if the group, the member or that option
                        // reports a change. The loop reuses the key 1386992498 on every pass.
                        val optionChanged = composer.f(groupId) or composer.f(member) or composer.f(option)
                        var rememberedOption = composer.N()
                        if (optionChanged || rememberedOption === empty) {
                            rememberedOption = MemberMenuAction(groupId, member, option, onMemberAction, menuState)
                            composer.j0(rememberedOption)
                        }
                        val optionAction = rememberedOption as h6.a_2<*>
                        composer.p(false)
                        U.o_2.b(optionLabel, optionAction, null, null, false, null, null, composer, 6, 508)
                    }
                    composer.p(false)
                    val canCurate = this.enabled
                    // Curators and the member themselves get the last item
                    if (canCurate || member.userId.equals(this.extra as String)) {
                        val restrictedLabel = g0.i_2.d(473619157, MenuLabelContent(colors, 4), composer)
                        composer.Z(-954597264)
                        val restrictedChanged = composer.f(groupId) or composer.f(member)
                        var rememberedRestricted = composer.N()
                        if (restrictedChanged || rememberedRestricted === empty) {
                            // The last item also uses MemberAction, with tag 1, and the same two
                            // keys as the second item.
                            rememberedRestricted = MemberAction(groupId, member, onMemberAction, menuState, 1)
                            composer.j0(rememberedRestricted)
                        }
                        val restrictedAction = rememberedRestricted as h6.a_2<*>
                        composer.p(false)
                        U.o_2.b(restrictedLabel, restrictedAction, null, null, false, null, null, composer, 6, 508)
                    }
                }
            }
        }
        // Every branch falls through to this line, so a() returns T5.o_2.a whether the scene was
        // drawn or skipped.
        return T5.o_2.a
    }
}
