package app.family.ui

import app.ui2.Dimens
import app.ui.LocalizedStrings
import android.content.Context
import androidx.compose.foundation.layout.LayoutWeightElement
import app.actions.PermissionActions
import app.actions.SphereRows
import app.actions.StepActions
import app.actions.TextActions
import app.board.Board
import app.board.BoardActions
import app.board.BoardRows
import app.board.BoardUi
import app.board.Grammar
import app.board.Member
import app.calendar.CalendarActions
import app.calendar.Event
import app.common.ActionButtons
import app.common.FamilyBlocks
import app.common.ItemRows
import app.common.Json
import app.common.SectionTitles
import app.ui2.AppComponents
import app.design.Corners
import app.design.Metrics
import app.ui2.ColorPalette
import app.design.Typography
import app.family.FamilyActions
import app.family.FamilyData
import app.family.RenameActions
import app.feed.FeedItem
import app.feed.Section
import app.home.HomeActions
import app.home.Permission
import app.home.PermissionState
import app.lira.Characters
import app.lira.CompanionProfile
import app.lira.LiraRows
import app.lira.LiraUi
import app.lira.Onboarding
import app.lira.ShareActions
import app.lira.StepResult
import app.lira.Voice
import app.people.GroupBodies
import app.people.ItemActions
import app.share.Link
import app.shop.AddressActions
import app.shop.Order
import app.shop.OrderActions
import app.shop.PlanActions
import app.shop.Shop
import app.shop.ShopUi
import app.shop.Store
import app.team.Task
import app.connect.Team
import app.vault.Entry
import app.vault.Secret
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Card and screen bodies; [kind] selects which one is drawn. */
class CardRenderer : Function3<Any?, Any?, Any?, Any?> {
    /**
     * Selects the body that invoke draws. Kinds 0 to 5 are drawn inline, 6 to 18 go to the private
     * methods, and every other value falls to the rename chips. The five Any? fields below mean
     * different things for each kind, so each body casts them back to what its constructor stored.
     */
    @JvmField val kind: Int
    /**
     * Usually the Palette. Kind 4 keeps a scope id string here and kind 16 keeps a nullable Link,
     * so a Palette cast in those bodies would throw ClassCastException.
     */
    @JvmField val theme: Any?
    @JvmField val subject: Any?
    @JvmField val extra: Any?
    @JvmField val state: Any?
    @JvmField val handler: Any?

    constructor(kind: Int, theme: Any?, extra: Any?, state: Any?, handler: Any?, subject: String?) {
        // The parameter order (kind, theme, extra, state, handler, subject) differs from the field
        // order. Every parameter except kind is Any? or String?, so swapped arguments still
        // compile and only fail at the cast inside the chosen body.
        this.kind = kind
        this.theme = theme
        this.subject = subject
        this.extra = extra
        this.state = state
        this.handler = handler
    }

    constructor(section: Section, palette: ColorPalette, scope: r6.v_2, context: Context, itemState: Y.Y_2) {
        // Kind 8, read by feedSection. handler is the Context and extra is the item scope. Both
        // are checked when deciding whether to rebuild each row's action.
        kind = 8
        subject = section
        theme = palette
        extra = scope
        handler = context
        state = itemState
    }

    constructor(palette: ColorPalette, onClose: () -> Unit, planState: Y.Y_2, storeState: Y.Y_2, addressState: Y.Y_2) {
        // Kind 14, read by shopLayer. The close callback sits in subject, the store state in
        // handler and the address state in extra. planState goes on to the list rows.
        kind = 14
        theme = palette
        subject = onClose
        state = planState
        handler = storeState
        extra = addressState
    }

    constructor(entry: Entry, palette: ColorPalette, secretState: Y.Y_2, authState: Y.Y_2, busyState: Y.Y_2) {
        // Kind 18, read by vaultCard. authState and busyState are only read while the secret is
        // still hidden.
        kind = 18
        subject = entry
        theme = palette
        state = secretState
        handler = authState
        extra = busyState
    }

    constructor(json: R6.c_2, member: Member, sharedState: Y.Y_2, palette: ColorPalette, context: Context) {
        // Kind 6, read by favoriteGroup. subject is the json whose "title" is shown, and extra is
        // the member whose role picks the word forms.
        kind = 6
        subject = json
        extra = member
        state = sharedState
        theme = palette
        handler = context
    }

    constructor(page: R6.c_2?, team: Team, palette: ColorPalette, onNavigate: (Any?) -> Unit, onOpen: (Any?) -> Unit) {
        // Kind 3. page may be null, and then only the name card is drawn below the heading.
        // onNavigate lands in state and onOpen in handler.
        kind = 3
        subject = page
        extra = team
        theme = palette
        state = onNavigate
        handler = onOpen
    }

    constructor(ideasState: Y.Y_2, palette: ColorPalette, current: String, choiceState: Y.Y_2, nameState: Y.Y_2) {
        // Kind 19. invoke has no branch of its own for it, so it reaches the else branch, which
        // draws one chip per idea.
        kind = 19
        state = ideasState
        theme = palette
        subject = current
        handler = choiceState
        extra = nameState
    }

    constructor(onBack: () -> Unit, palette: ColorPalette, answerState: Y.Y_2, memberId: String, onEdit: (Any?) -> Unit) {
        // Kind 5. memberId and onEdit are only read when the answer state holds a value.
        kind = 5
        extra = onBack
        theme = palette
        state = answerState
        subject = memberId
        handler = onEdit
    }

    constructor(subject: Any?, palette: ColorPalette, extra: Any?, state: Any?, handler: (Any?) -> Unit, kind: Int) {
        // A general form for kinds whose handler is a one-argument callback. The caller supplies
        // kind and must match the casts of that body.
        this.kind = kind
        this.subject = subject
        theme = palette
        this.extra = extra
        this.state = state
        this.handler = handler
    }

    constructor(subject: Any?, extra: Any?, palette: ColorPalette, handler: Any?, state: Y.Y_2, kind: Int) {
        // A general form that requires state to be a Y.Y_2. It is meant for bodies that cast state
        // back to that type.
        this.kind = kind
        this.subject = subject
        this.extra = extra
        theme = palette
        this.handler = handler
        this.state = state
    }

    constructor(subject: Any?, theme: Any?, state: Y.Y_2, extra: Any?, handler: Any?, kind: Int) {
        // A general form that leaves theme untyped, for bodies such as kind 4 that store something
        // other than a Palette there.
        this.kind = kind
        this.subject = subject
        this.theme = theme
        this.state = state
        this.extra = extra
        this.handler = handler
    }

    constructor(link: String, clipboard: J0.s0_2, share: TelegramShare, copiedState: Y.Y_2, palette: ColorPalette) {
        // Kind 1. Both copy rows share copiedState. The second row appears only when the share
        // object's cardLink is non-null.
        kind = 1
        subject = link
        extra = clipboard
        handler = share
        state = copiedState
        theme = palette
    }

    constructor(tasks: List<*>, palette: ColorPalette, openTasks: ArrayList<*>, team: Team, myId: String) {
        // Kind 10, read by teamTasksCard. tasks are the rows that get drawn, while openTasks only
        // feeds the count in the header, so the two lists may differ.
        kind = 10
        extra = tasks
        theme = palette
        state = openTasks
        handler = team
        subject = myId
    }

    /**
     * Kind 6: a group headed by an outlined heart icon and the board title. The subtitle wording
     * depends on whether sharedState holds true.
     */
    private fun favoriteGroup(scope: Any?, composerArg: Any?, changedArg: Any?): Any? {
        val composer = composerArg as Y.q_2
        val changed = (changedArg as Number).toInt()
        val member = extra as Member
        val sharedState = state as Y.Y_2
        val json = subject as R6.c_2
        // 0x11 keeps bits 0 and 4 of changed. A result of 16 means bit 4 is set and bit 0 is
        // clear. Only then, and only when composer.C() also returns true, is composer.T() called
        // in place of drawing. Every body in this class opens with this same test.
        if ((changed and 0x11) == 16 && composer.C()) {
            composer.T()
        } else {
            // The vector is built on first use and stored in O3.v5.b, so later draws skip the path
            // building. A change to the path below only shows while that field is still null.
            var icon = O3.v5.b
            if (icon == null) {
                val builder = x0.d_2("Outlined.Favorite", false)
                val fill = r0.N_2(r0.q_2.b)
                val path = A0.a_2.v(12.0f, 21.35f, -1.45f, -1.32f)
                path.f(5.4f, 15.36f, 2.0f, 12.28f, 2.0f, 8.5f)
                path.f(2.0f, 5.42f, 4.42f, 3.0f, 7.5f, 3.0f)
                path.g(1.74f, 0.0f, 3.41f, 0.81f, 4.5f, 2.09f)
                path.f(13.09f, 3.81f, 14.76f, 3.0f, 16.5f, 3.0f)
                path.f(19.58f, 3.0f, 22.0f, 5.42f, 22.0f, 8.5f)
                path.g(0.0f, 3.78f, -3.4f, 6.86f, -8.55f, 11.54f)
                path.j(12.0f, 21.35f)
                path.e()
                x0.d_2.a(builder, path.b, 0, fill)
                icon = builder.b()
                O3.v5.b = icon
            }
            val title = json.s("title", "")
            // sharedState must hold a Boolean, because a null value fails the cast. Both phrases
            // pass the same five role forms, so only the surrounding wording differs.
            val subtitle = if (sharedState.value as Boolean) {
                LocalizedStrings.getLocalizedString("\u0432 \u0432\u0430\u0448\u0435\u043c \u043b\u0438\u0447\u043d\u043e\u043c \u043a\u043e\u043d\u0442\u0443\u0440\u0435 \u00b7 {0} \u043d\u0435 \u0432\u0438\u0434\u043d\u043e",
                    Grammar.byRole(member.role(), "\u0435", "\u0435", "\u0435", "\u044e", "\u0443"))
            } else {
                LocalizedStrings.getLocalizedString("\u0432 \u043b\u0438\u0447\u043d\u044b\u0439 \u043a\u043e\u043d\u0442\u0443\u0440, {0} \u043d\u0435 \u0432\u0438\u0434\u043d\u043e",
                    Grammar.byRole(member.role(), "\u0435", "\u0435", "\u0435", "\u044e", "\u0443"))
            }
            // GroupBodies receives the same json and sharedState, so a change to the state affects
            // both the subtitle and the group body.
            BoardUi.group(icon, title, subtitle, null, null, null, null,
                g0.i_2.d(-975182885, GroupBodies(theme as ColorPalette, handler as Context, json, sharedState, 6), composer),
                composer, 12582912, 120)
        }
        return Unit
    }

    /**
     * Kind 7: names the delegate by role and offers a return action. When no delegate is found, it
     * shows a tappable delegate prompt instead.
     */
    private fun delegateDecisions(scope: Any?, composerArg: Any?, changedArg: Any?): Any? {
        val composer = composerArg as Y.q_2
        val changed = (changedArg as Number).toInt()
        val palette = theme as ColorPalette
        if ((changed and 0x11) == 16 && composer.C()) {
            composer.T()
        } else {
            // A "delegate_to" id that matches no board member leaves delegate null. The card then
            // shows the delegate prompt exactly as if no id were set.
            val delegateId = BoardUi.optString((subject as Member).json, "delegate_to")
            val delegate: Member? = if (delegateId != null) {
                (extra as Board).members().firstOrNull { (it as Member).id() == delegateId } as Member?
            } else {
                null
            }
            val modifier = k0.o_2.a
            val empty = Y.l_2.a
            if (delegate != null) {
                composer.Z(-1371491013)
                val onReturn = handler as (Any?) -> Unit
                val rowPolicy = C.r0_2.a(C.l_2.a, k0.c_2.x, composer, 48)
                val rowHash = composer.S_2.hashCode()
                val rowLocals = composer.l()
                val rowModifier = k0.a_2.c(composer, modifier)
                val factory = I0.j.b
                composer.c0()
                if (composer.R) {
                    composer.k(factory)
                } else {
                    composer.m0()
                }
                Y.b_2.x(composer, I0.j.f, rowPolicy)
                Y.b_2.x(composer, I0.j.e, rowLocals)
                val setHash = I0.j.g
                if (composer.R || composer.N() != rowHash) {
                    u.c_2.p(rowHash, composer, rowHash, setHash)
                }
                Y.b_2.x(composer, I0.j.d, rowModifier)
                val heading = LocalizedStrings.getLocalizedString("\u0420\u0435\u0448\u0435\u043d\u0438\u044f \u0443 {0}", Grammar.genitive(delegate.role()))
                val headingSize = O3.y5_2.c(22)
                val headingWeight = X0.w_2.v
                val textColor = palette.text
                if (!(1.0f > 0.0)) {
                    D.a_2.a("invalid weight; must be greater than zero")
                }
                U.b2_2.b(heading, LayoutWeightElement(1.0f, true), textColor, headingSize, headingWeight, null, 0L, null,
                    null, 0L, 0, false, 0, 0, null, composer, 199680, 0, 131024)
                val returnLabel = LocalizedStrings.getLocalizedString("\u0412\u0435\u0440\u043d\u0443\u0442\u044c")
                val returnSize = O3.y5_2.c(20)
                val returnWeight = X0.w_2.u
                val accent = palette.accent
                composer.Z(1703914186)
                // FamilyActions is rebuilt only when composer.f reports a change for onReturn, or
                // when composer.N() returns the value held in Y.l_2.a. Otherwise the earlier
                // object is reused.
                val invalid = composer.f(onReturn)
                var onClick = composer.N()
                if (invalid || onClick == empty) {
                    onClick = FamilyActions(onReturn, 19)
                    composer.j0(onClick)
                }
                composer.p(false)
                U.b2_2.b(returnLabel, androidx.compose.foundation.a_2.f(modifier, false, null, onClick as () -> Unit, 7),
                    accent, returnSize, returnWeight, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 199680,
                    0, 131024)
                composer.p(true)
                composer.p(false)
            } else {
                composer.Z(-1371478531)
                val fullWidth = androidx.compose.foundation.layout.d_2.c(modifier, 1.0f)
                composer.Z(-1371477491)
                val editState = state as Y.Y_2
                var onOpen = composer.N()
                // No inputs are checked here. The BoardActions built on the first draw, holding
                // that draw's editState, stays in use afterwards.
                if (onOpen == empty) {
                    onOpen = BoardActions(editState, 28)
                    composer.j0(onOpen)
                }
                composer.p(false)
                val tagged = androidx.compose.ui.platform.a_2.a(androidx.compose.foundation.a_2.f(fullWidth, false, null,
                    onOpen as () -> Unit, 7), "famb.elder.delegate")
                val columnPolicy = C.z_2.a(C.l_2.c, k0.c_2.z, composer, 0)
                val columnHash = composer.S_2.hashCode()
                val columnLocals = composer.l()
                val columnModifier = k0.a_2.c(composer, tagged)
                val factory = I0.j.b
                composer.c0()
                if (composer.R) {
                    composer.k(factory)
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
                val title = LocalizedStrings.getLocalizedString("\u041f\u0435\u0440\u0435\u0434\u0430\u0442\u044c \u0440\u0435\u0448\u0435\u043d\u0438\u044f")
                val titleSize = O3.y5_2.c(22)
                val titleWeight = X0.w_2.v
                U.b2_2.b(title, null, palette.text, titleSize, titleWeight, null, 0L, null, null, 0L, 0, false, 0, 0,
                    null, composer, 199680, 0, 131026)
                val hint = LocalizedStrings.getLocalizedString("\u0432\u0430\u0439\u0431\u044b \u0438 \u043f\u043b\u0430\u043d\u044b \u0440\u0435\u0448\u0438\u0442 \u0441\u044b\u043d \u0438\u043b\u0438 \u0434\u043e\u0447\u044c")
                val hintSize = O3.y5_2.c(18)
                U.b2_2.b(hint, null, palette.textMuted, hintSize, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                    composer, 3072, 0, 131058)
                composer.p(true)
                composer.p(false)
            }
        }
        return Unit
    }

    /**
     * Kind 8: the section's items as rows, with an inset divider between neighbouring rows.
     */
    private fun feedSection(scope: Any?, composerArg: Any?, changedArg: Any?): Any? {
        val composer = composerArg as Y.q_2
        val changed = (changedArg as Number).toInt()
        if ((changed and 0x11) == 16 && composer.C()) {
            composer.T()
        } else {
            val items = (subject as Section).items
            val palette = theme as ColorPalette
            val itemScope = extra as r6.v_2
            val context = handler as Context
            val itemState = state as Y.Y_2
            items.forEachIndexed { index, element ->
                val item = element as FeedItem
                composer.Z(798111410)
                // A divider goes before every item except the first. So n items give n − 1
                // dividers, and an empty section draws nothing at all.
                if (index > 0) {
                    val divider = palette.divider
                    U.a1_2.c(androidx.compose.foundation.layout.a_2.p(k0.o_2.a, 14f, 0.0f, 0.0f, 0.0f, 14), 0.0f,
                        divider, composer, 6, 2)
                }
                composer.p(false)
                composer.Z(-2087346956)
                // The row action is rebuilt when the scope, the context or the item reports a
                // change. itemState is not checked, so a new state object on its own keeps the
                // older action.
                val invalid = composer.h(itemScope) or composer.h(context) or composer.f(item)
                var onAction = composer.N()
                if (invalid || onAction == Y.l_2.a) {
                    onAction = ItemActions(item, itemScope, context, itemState, 5, false)
                    composer.j0(onAction)
                }
                composer.p(false)
                ItemRows.row(item, onAction as (Any?) -> Unit, composer, 0)
            }
        }
        return Unit
    }

    /**
     * Kind 9: one switch row per permission, followed by a full divider and the fixed
     * "home.what.who" row. An empty list adds a "home.what.nothing" row in front of those.
     */
    private fun permissionsCard(scope: Any?, composerArg: Any?, changedArg: Any?): Any? {
        val composer = composerArg as Y.q_2
        val changed = (changedArg as Number).toInt()
        val palette = theme as ColorPalette
        val permissions = subject as List<*>
        if ((changed and 0x11) == 16 && composer.C()) {
            composer.T()
        } else {
            composer.Z(-1468860920)
            // The "nothing" row is drawn in addition to the trailing "who" row, not instead of it.
            if (permissions.isEmpty()) {
                var icon = O3.B3_2.b
                if (icon == null) {
                    val builder = x0.d_2("Outlined.VerifiedUser", false)
                    val fill = r0.N_2(r0.q_2.b)
                    val path = A6.p_2(2)
                    path.l(12.0f, 1.0f)
                    path.j(3.0f, 5.0f)
                    path.r(6.0f)
                    path.g(0.0f, 5.55f, 3.84f, 10.74f, 9.0f, 12.0f)
                    path.g(5.16f, -1.26f, 9.0f, -6.45f, 9.0f, -12.0f)
                    path.j(21.0f, 5.0f)
                    path.k(-9.0f, -4.0f)
                    path.e()
                    path.l(19.0f, 11.0f)
                    path.g(0.0f, 4.52f, -2.98f, 8.69f, -7.0f, 9.93f)
                    path.g(-4.02f, -1.24f, -7.0f, -5.41f, -7.0f, -9.93f)
                    path.j(5.0f, 6.3f)
                    path.k(7.0f, -3.11f)
                    Q2.n_2.x(path, 7.0f, 3.11f, 19.0f, 11.0f)
                    path.l(7.41f, 11.59f)
                    path.j(6.0f, 13.0f)
                    path.k(4.0f, 4.0f)
                    path.k(8.0f, -8.0f)
                    Q2.n_2.x(path, -1.41f, -1.42f, 10.0f, 14.17f)
                    x0.d_2.a(builder, path.b, 0, fill)
                    icon = builder.b()
                    O3.B3_2.b = icon
                }
                AppComponents.SettingsRow(icon, LocalizedStrings.getLocalizedString("home.what.nothing"), null, null, null, false, null, null,
                    composer, 0, 252)
            }
            composer.p(false)
            composer.Z(-1468856451)
            val statesValue = state as Y.Y_2
            val context = extra as Context
            val launcher = handler as d.g_2
            permissions.forEachIndexed { index, element ->
                val permission = element as Permission
                // A permission missing from the map reads as null and is treated as "off".
                val current = (statesValue.value as Map<*, *>)[permission] as PermissionState?
                val stateKey = when (current) {
                    PermissionState.On -> "on"
                    PermissionState.Ask -> "ask"
                    else -> "off"
                }
                val modifier = k0.o_2.a
                val padded = androidx.compose.foundation.layout.a_2.m(
                    androidx.compose.foundation.layout.d_2.c(modifier, 1.0f), 14f, 10f)
                val key = permission.key
                // Each row is tagged "perm-" plus the key, so two permissions with the same key
                // share a tag.
                val tagged = androidx.compose.ui.platform.a_2.a(padded, "perm-" + key)
                val rowPolicy = C.r0_2.a(C.l_2.a, k0.c_2.x, composer, 48)
                val rowHash = composer.S_2.hashCode()
                val rowLocals = composer.l()
                val rowModifier = k0.a_2.c(composer, tagged)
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
                Y.b_2.x(composer, setLocals, rowLocals)
                val setHash = I0.j.g
                if (composer.R || composer.N() != rowHash) {
                    u.c_2.p(rowHash, composer, rowHash, setHash)
                }
                val setModifier = I0.j.d
                Y.b_2.x(composer, setModifier, rowModifier)
                val permissionIcon = permission.icon
                val accent = palette.accent
                U.P.b(permissionIcon, null,
                    androidx.compose.foundation.layout.d_2.k(androidx.compose.foundation.layout.d_2.o(modifier, 30f), 18f),
                    accent, composer, 432, 0)
                C.d_2.d(composer, androidx.compose.foundation.layout.d_2.o(modifier, 12f))
                if (!(1.0f > 0.0)) {
                    D.a_2.a("invalid weight; must be greater than zero")
                }
                val element = LayoutWeightElement(1.0f, true)
                val columnPolicy = C.z_2.a(C.l_2.c, k0.c_2.z, composer, 0)
                val columnHash = composer.S_2.hashCode()
                val columnLocals = composer.l()
                val columnModifier = k0.a_2.c(composer, element)
                composer.c0()
                if (composer.R) {
                    composer.k(factory)
                } else {
                    composer.m0()
                }
                Y.b_2.x(composer, setPolicy, columnPolicy)
                Y.b_2.x(composer, setLocals, columnLocals)
                if (composer.R || composer.N() != columnHash) {
                    u.c_2.p(columnHash, composer, columnHash, setHash)
                }
                Y.b_2.x(composer, setModifier, columnModifier)
                val label = LocalizedStrings.getLocalizedString("perm." + key)
                composer.Z(371009914)
                val labelFont = composer.j(Typography.fontFamily) as X0.j
                val labelStyle = T0.N_2(0L, O3.y5_2.d(17.0f, 4294967296L), X0.w_2(600), labelFont,
                    O3.y5_2.d(0.0f, 8589934592L), 0, 0L, 16777049)
                composer.p(false)
                U.b2_2.b(label, null, palette.text, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, labelStyle,
                    composer, 0, 0, 65530)
                val description = LocalizedStrings.getLocalizedString("perm." + key + "." + stateKey)
                composer.Z(371009914)
                val descriptionFont = composer.j(Typography.fontFamily) as X0.j
                val descriptionStyle = T0.N_2(0L, O3.y5_2.d(13.0f, 4294967296L), X0.w_2(500), descriptionFont,
                    O3.y5_2.d(0.0f, 8589934592L), 0, 0L, 16777049)
                composer.p(false)
                U.b2_2.b(description, null, palette.textMuted, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                    descriptionStyle, composer, 0, 0, 65530)
                composer.p(true)
                // Only On shows the switch as checked. Ask shows it unchecked, even though its
                // description text differs from off.
                val checked = current == PermissionState.On
                composer.Z(381991370)
                // The toggle is rebuilt when the permission, the context or the launcher reports a
                // change.
                val invalid = composer.f(permission) or composer.h(context) or composer.h(launcher)
                var onToggle = composer.N()
                if (invalid || onToggle == Y.l_2.a) {
                    onToggle = PermissionActions(permission, context, launcher, 11)
                    composer.j0(onToggle)
                }
                composer.p(false)
                val thumb = palette.accent
                androidx.compose.material3.a_2.a(checked, onToggle as (Any?) -> Unit, null, false,
                    U.a1_2.g(palette.track, thumb, composer, 65532), composer, 0, 92)
                composer.p(true)
                composer.Z(-1468814084)
                // A divider follows every row except the last, so there is never an inset divider
                // directly above the full one.
                if (index != permissions.lastIndex) {
                    val divider = palette.divider
                    U.a1_2.c(androidx.compose.foundation.layout.a_2.p(modifier, 56f, 0.0f, 0.0f, 0.0f, 14), 0.0f,
                        divider, composer, 6, 2)
                }
                composer.p(false)
            }
            composer.p(false)
            // This divider is drawn even for an empty list, separating whatever came before from
            // the "who" row.
            U.a1_2.c(null, 0.0f, palette.divider, composer, 0, 3)
            AppComponents.SettingsRow(O3.m_2.h(), LocalizedStrings.getLocalizedString("home.what.who"), null, LocalizedStrings.getLocalizedString("home.what.onlyYou"), null,
                false, null, null, composer, 0, 244)
        }
        return Unit
    }

    /**
     * Kind 10: a header with a title and an open count, then one tappable row per task with its
     * assignee below.
     */
    private fun teamTasksCard(scope: Any?, composerArg: Any?, changedArg: Any?): Any? {
        val composer = composerArg as Y.q_2
        val changed = (changedArg as Number).toInt()
        val tasks = extra as List<*>
        val palette = theme as ColorPalette
        if ((changed and 0x11) == 16 && composer.C()) {
            composer.T()
        } else {
            val openTasks = state as ArrayList<*>
            val headerPolicy = C.r0_2.a(C.l_2.a, k0.c_2.w, composer, 0)
            val headerHash = Y.b_2.q(composer)
            val headerLocals = composer.l()
            val modifier = k0.o_2.a
            val headerModifier = k0.a_2.c(composer, modifier)
            val factory = I0.j.b
            composer.c0()
            if (composer.R) {
                composer.k(factory)
            } else {
                composer.m0()
            }
            Y.b_2.x(composer, I0.j.f, headerPolicy)
            Y.b_2.x(composer, I0.j.e, headerLocals)
            val setHash = I0.j.g
            if (composer.R || composer.N() != headerHash) {
                u.c_2.p(headerHash, composer, headerHash, setHash)
            }
            Y.b_2.x(composer, I0.j.d, headerModifier)
            val title = LocalizedStrings.getLocalizedString("\u0414\u0435\u043b\u0430")
            composer.Z(371009914)
            val titleFont = composer.j(Typography.fontFamily) as X0.j
            val titleStyle = T0.N_2(0L, O3.y5_2.d(17.0f, 4294967296L), X0.w_2(600), titleFont,
                O3.y5_2.d(0.0f, 8589934592L), 0, 0L, 16777049)
            composer.p(false)
            val textColor = palette.text
            val weight: Double = 1.0
            if (!(weight > 0.0)) {
                D.a_2.a("invalid weight; must be greater than zero")
            }
            U.b2_2.b(title, LayoutWeightElement(1.0f, true), textColor, 0L, null, null, 0L, null, null, 0L, 0, false, 0,
                0, titleStyle, composer, 0, 0, 65528)
            // The status counts openTasks, not tasks. With 5 tasks of which 2 are open, it shows
            // 2. An empty openTasks shows the fixed phrase even when tasks has rows.
            val status = if (openTasks.isEmpty()) {
                LocalizedStrings.getLocalizedString("\u0432\u0441\u0451 \u0441\u0434\u0435\u043b\u0430\u043d\u043e")
            } else {
                LocalizedStrings.getLocalizedString("\u043e\u0442\u043a\u0440\u044b\u0442\u043e: {0}", openTasks.size)
            }
            val caption = AppComponents.caption
            val statusStyle = Typography.style(caption, composer)
            U.b2_2.b(status, null, palette.textMuted, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, statusStyle,
                composer, 0, 0, 65530)
            composer.p(true)
            composer.Z(-2042077451)
            val noTasks = tasks.isEmpty()
            val body = AppComponents.body
            // The empty text depends on tasks alone. The header status is still drawn above it.
            if (noTasks) {
                val emptyText = LocalizedStrings.getLocalizedString("\u041e\u0431\u0449\u0438\u0445 \u0434\u0435\u043b \u043d\u0435\u0442. \u0414\u043e\u0431\u0430\u0432\u0438\u0442\u044c \u2014 \u0432 \u043a\u043e\u043c\u0430\u043d\u0434\u0435.")
                val emptyStyle = Typography.style(body, composer)
                U.b2_2.b(emptyText, null, palette.textMuted, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                    emptyStyle, composer, 0, 0, 65530)
            }
            composer.p(false)
            val team = handler as Team
            val myId = subject as String?
            for (element in tasks) {
                val task = element as Task
                val fullWidth = androidx.compose.foundation.layout.d_2.c(modifier, 1.0f)
                composer.Z(8123043)
                // Each row's open action is rebuilt when the team or the task reports a change.
                val invalid = composer.f(team) or composer.f(task)
                var onOpen = composer.N()
                if (invalid || onOpen == Y.l_2.a) {
                    onOpen = HomeActions(3, team, task)
                    composer.j0(onOpen)
                }
                composer.p(false)
                val tagged = androidx.compose.ui.platform.a_2.a(androidx.compose.foundation.layout.a_2.n(
                    androidx.compose.foundation.a_2.f(fullWidth, false, null, onOpen as () -> Unit, 7), 0.0f, 4f, 1),
                    "team.home.task." + task.title)
                val rowPolicy = C.r0_2.a(C.l_2.g(10f), k0.c_2.x, composer, 54)
                val rowHash = Y.b_2.q(composer)
                val rowLocals = composer.l()
                val rowModifier = k0.a_2.c(composer, tagged)
                val rowFactory = I0.j.b
                composer.c0()
                if (composer.R) {
                    composer.k(rowFactory)
                } else {
                    composer.m0()
                }
                val setPolicy = I0.j.f
                Y.b_2.x(composer, setPolicy, rowPolicy)
                val setLocals = I0.j.e
                Y.b_2.x(composer, setLocals, rowLocals)
                val setRowHash = I0.j.g
                if (composer.R || composer.N() != rowHash) {
                    u.c_2.p(rowHash, composer, rowHash, setRowHash)
                }
                val setModifier = I0.j.d
                Y.b_2.x(composer, setModifier, rowModifier)
                val taskIcon = O3.T4_2.g()
                val accent = palette.accent
                U.P.b(taskIcon, null, androidx.compose.foundation.layout.d_2.k(modifier, 22f), accent, composer, 432, 0)
                if (!(weight > 0.0)) {
                    D.a_2.a("invalid weight; must be greater than zero")
                }
                val weightElement = LayoutWeightElement(1.0f, true)
                val columnPolicy = C.z_2.a(C.l_2.c, k0.c_2.z, composer, 0)
                val columnHash = Y.b_2.q(composer)
                val columnLocals = composer.l()
                val columnModifier = k0.a_2.c(composer, weightElement)
                composer.c0()
                if (composer.R) {
                    composer.k(rowFactory)
                } else {
                    composer.m0()
                }
                Y.b_2.x(composer, setPolicy, columnPolicy)
                Y.b_2.x(composer, setLocals, columnLocals)
                if (composer.R || composer.N() != columnHash) {
                    u.c_2.p(columnHash, composer, columnHash, setRowHash)
                }
                Y.b_2.x(composer, setModifier, columnModifier)
                val taskTitle = task.title
                val taskStyle = Typography.style(body, composer)
                U.b2_2.b(taskTitle, null, palette.text, 0L, null, null, 0L, null, null, 0L, 0, false, 2, 0, taskStyle,
                    composer, 0, 3072, 57338)
                val assignee = task.assignee
                composer.Z(1305366820)
                // A task without an assignee gets no second line.
                if (assignee != null) {
                    // When the assignee id equals myId, the name is replaced by a fixed phrase. A
                    // null myId can only match a null id.
                    val assigneeName = if (assignee.id == myId) LocalizedStrings.getLocalizedString("\u0432\u0430\u043c") else assignee.name
                    val assigneeStyle = Typography.style(caption, composer)
                    U.b2_2.b(assigneeName, null, palette.textMuted, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                        assigneeStyle, composer, 0, 0, 65530)
                }
                A0.a_2.r(composer, false, true, true)
            }
        }
        return Unit
    }

    /**
     * Kind 11: an event card with an icon, the title, a details line and an add-to-calendar
     * action.
     */
    private fun calendarEventCard(scope: Any?, composerArg: Any?, changedArg: Any?): Any? {
        val composer = composerArg as Y.q_2
        val changed = (changedArg as Number).toInt()
        val context = handler as Context
        val labelState = state as Y.Y_2
        val palette = theme as ColorPalette
        val event = extra as Event
        if ((changed and 0x11) == 16 && composer.C()) {
            composer.T()
        } else {
            val rowPolicy = C.r0_2.a(C.l_2.g(8f), k0.c_2.x, composer, 54)
            val rowHash = Y.b_2.q(composer)
            val rowLocals = composer.l()
            val modifier = k0.o_2.a
            val rowModifier = k0.a_2.c(composer, modifier)
            val factory = I0.j.b
            composer.c0()
            if (composer.R) {
                composer.k(factory)
            } else {
                composer.m0()
            }
            Y.b_2.x(composer, I0.j.f, rowPolicy)
            Y.b_2.x(composer, I0.j.e, rowLocals)
            val setHash = I0.j.g
            if (composer.R || composer.N() != rowHash) {
                u.c_2.p(rowHash, composer, rowHash, setHash)
            }
            Y.b_2.x(composer, I0.j.d, rowModifier)
            val eventIcon = O3.F4_2.c()
            val accent = palette.accent
            U.P.b(eventIcon, null, androidx.compose.foundation.layout.d_2.k(modifier, 18f), accent, composer, 432, 0)
            val title = event.title
            composer.Z(371009914)
            val titleFont = composer.j(Typography.fontFamily) as X0.j
            val titleStyle = T0.N_2(0L, O3.y5_2.d(17.0f, 4294967296L), X0.w_2(600), titleFont,
                O3.y5_2.d(0.0f, 8589934592L), 0, 0L, 16777049)
            composer.p(false)
            U.b2_2.b(title, null, palette.text, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, titleStyle, composer,
                0, 0, 65530)
            composer.p(true)
            val place = event.place
            // subject is the leading text, and place is appended after " · " only when it is
            // non-null. StringBuilder.append of a null String adds the text "null", so subject is
            // expected to be set.
            val details = StringBuilder().append(subject as String?)
                .append(if (place == null) "" else " \u00b7 " + place).toString()
            composer.Z(371009914)
            val detailsFont = composer.j(Typography.fontFamily) as X0.j
            val detailsStyle = T0.N_2(0L, O3.y5_2.d(13.0f, 4294967296L), X0.w_2(500), detailsFont,
                O3.y5_2.d(0.0f, 8589934592L), 0, 0L, 16777049)
            composer.p(false)
            U.b2_2.b(details, null, palette.textMuted, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, detailsStyle,
                composer, 0, 0, 65530)
            // The label is taken from labelState while it holds a string, and falls back to a
            // fixed phrase when it is null. CalendarActions receives the same labelState.
            val label = labelState.value as String?
                ?: LocalizedStrings.getLocalizedString("\u0414\u043e\u0431\u0430\u0432\u0438\u0442\u044c \u0432 \u043a\u0430\u043b\u0435\u043d\u0434\u0430\u0440\u044c")
            val tagged = androidx.compose.ui.platform.a_2.a(modifier, "lira-calendar-add")
            composer.Z(-1814626454)
            // The add action is rebuilt when the context or the event reports a change.
            val invalid = composer.h(context) or composer.f(event)
            var onAdd = composer.N()
            if (invalid || onAdd == Y.l_2.a) {
                onAdd = CalendarActions(context, event, labelState, 1)
                composer.j0(onAdd)
            }
            composer.p(false)
            ActionButtons.action(label, false, tagged, onAdd as () -> Unit, composer, 384, 2)
        }
        return Unit
    }

    /**
     * Kind 12: a step title, followed by either its recorded result or, for a step dated today, a
     * done button.
     */
    private fun stepCard(scope: Any?, composerArg: Any?, changedArg: Any?): Any? {
        val composer = composerArg as Y.q_2
        val changed = (changedArg as Number).toInt()
        val context = handler as Context
        val result = extra as StepResult?
        val day = state as String?
        val palette = theme as ColorPalette
        if ((changed and 0x11) == 16 && composer.C()) {
            composer.T()
        } else {
            composer.Z(371009914)
            val titleFont = composer.j(Typography.fontFamily) as X0.j
            val titleStyle = T0.N_2(0L, O3.y5_2.d(17.0f, 4294967296L), X0.w_2(600), titleFont,
                O3.y5_2.d(0.0f, 8589934592L), 0, 0L, 16777049)
            composer.p(false)
            val textColor = palette.text
            val success = palette.success
            val muted = palette.textMuted
            U.b2_2.b(subject as String?, null, textColor, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, titleStyle,
                composer, 0, 0, 65530)
            val modifier = k0.o_2.a
            if (result != null) {
                composer.Z(1362835787)
                val spacing = C.l_2.g(6f)
                val tagged = androidx.compose.ui.platform.a_2.a(modifier, "lira-step-done-ok")
                val rowPolicy = C.r0_2.a(spacing, k0.c_2.x, composer, 54)
                val rowHash = composer.S_2.hashCode()
                val rowLocals = composer.l()
                val rowModifier = k0.a_2.c(composer, tagged)
                val factory = I0.j.b
                composer.c0()
                if (composer.R) {
                    composer.k(factory)
                } else {
                    composer.m0()
                }
                Y.b_2.x(composer, I0.j.f, rowPolicy)
                Y.b_2.x(composer, I0.j.e, rowLocals)
                val setHash = I0.j.g
                if (composer.R || composer.N() != rowHash) {
                    u.c_2.p(rowHash, composer, rowHash, setHash)
                }
                Y.b_2.x(composer, I0.j.d, rowModifier)
                val doneIcon = O3.r3_2.c()
                val missed = StepResult.miss
                // Only StepResult.miss is drawn muted. Every other result uses the success colour
                // for both the icon and the label.
                val iconColor = if (result == missed) muted else success
                U.P.b(doneIcon, null, androidx.compose.foundation.layout.d_2.k(modifier, 18f), iconColor, composer, 432, 0)
                val resultLabel = result.label()
                composer.Z(371009914)
                val resultFont = composer.j(Typography.fontFamily) as X0.j
                val resultStyle = T0.N_2(0L, O3.y5_2.d(15.0f, 4294967296L), X0.w_2(500), resultFont,
                    O3.y5_2.d(0.0f, 8589934592L), 0, 0L, 16777049)
                composer.p(false)
                U.b2_2.b(resultLabel, null, if (result == missed) muted else success, 0L, null, null, 0L, null, null, 0L,
                    0, false, 0, 0, resultStyle, composer, 0, 0, 65530)
                composer.p(true)
                composer.p(false)
            } else {
                // This branch runs only while no result is stored.
                val now = System.currentTimeMillis()
                // "yyyy-MM-dd" in the default time zone. Locale.US keeps the digits ASCII, so the
                // string compares with day as plain text. The date is taken anew on each draw, so
                // passing midnight only switches the branch when the card is drawn again.
                val today = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now)
                // A null day never equals today and so gets the note. Only a day string equal to
                // today's date offers the done button.
                if (day != today) {
                    composer.Z(1363286589)
                    val note = LocalizedStrings.getLocalizedString("\u042d\u0442\u043e\u0442 \u0448\u0430\u0433 \u0431\u044b\u043b \u0432 \u0434\u0440\u0443\u0433\u043e\u0439 \u0434\u0435\u043d\u044c")
                    composer.Z(371009914)
                    val noteFont = composer.j(Typography.fontFamily) as X0.j
                    val noteStyle = T0.N_2(0L, O3.y5_2.d(13.0f, 4294967296L), X0.w_2(500), noteFont,
                        O3.y5_2.d(0.0f, 8589934592L), 0, 0L, 16777049)
                    composer.p(false)
                    U.b2_2.b(note, null, palette.textMuted, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                        noteStyle, composer, 0, 0, 65530)
                    composer.p(false)
                } else {
                    composer.Z(-1757134839)
                    val label = LocalizedStrings.getLocalizedString("\u041e\u0442\u043c\u0435\u0442\u0438\u0442\u044c \u0441\u0434\u0435\u043b\u0430\u043d\u043d\u044b\u043c")
                    val tagged = androidx.compose.ui.platform.a_2.a(modifier, "lira-step-done")
                    composer.Z(-1757131770)
                    // The done action is rebuilt when the context or the day reports a change.
                    val invalid = composer.h(context) or composer.f(day)
                    var onDone = composer.N()
                    if (invalid || onDone == Y.l_2.a) {
                        onDone = StepActions(context, day, 2)
                        composer.j0(onDone)
                    }
                    composer.p(false)
                    ActionButtons.action(label, true, tagged, onDone as () -> Unit, composer, 432, 0)
                    composer.p(false)
                }
            }
        }
        return Unit
    }

    /**
     * Kind 13: a title, the avatar with the name and a details line, the two section cards, and a
     * closing caption.
     */
    private fun companionScaffold(scope: Any?, composerArg: Any?, changedArg: Any?): Any? {
        val composer = composerArg as Y.q_2
        val changed = (changedArg as Number).toInt()
        val name = subject as String
        val profile = extra as CompanionProfile
        val palette = theme as ColorPalette
        if ((changed and 0x11) == 16 && composer.C()) {
            composer.T()
        } else {
            Onboarding.title(LocalizedStrings.getLocalizedString("companion.title"), composer, 0)
            val rowPolicy = C.r0_2.a(C.l_2.g(14f), k0.c_2.x, composer, 54)
            val rowHash = Y.b_2.q(composer)
            val rowLocals = composer.l()
            val modifier = k0.o_2.a
            val rowModifier = k0.a_2.c(composer, modifier)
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
            Y.b_2.x(composer, setLocals, rowLocals)
            val setHash = I0.j.g
            if (composer.R || composer.N() != rowHash) {
                u.c_2.p(rowHash, composer, rowHash, setHash)
            }
            val setModifier = I0.j.d
            Y.b_2.x(composer, setModifier, rowModifier)
            val avatar = profile.avatar
            val avatarSize = 72f
            // The avatar mode is "listen" while Voice.mode holds null, and "speak" for any
            // non-null value.
            LiraUi.avatar(avatarSize, 48, 8, composer, avatar, if ((Voice.mode.value as String?) == null) "listen" else "speak",
                false)
            val columnPolicy = C.z_2.a(C.l_2.g(4f), k0.c_2.z, composer, 6)
            val columnHash = Y.b_2.q(composer)
            val columnLocals = composer.l()
            val columnModifier = k0.a_2.c(composer, modifier)
            composer.c0()
            if (composer.R) {
                composer.k(factory)
            } else {
                composer.m0()
            }
            Y.b_2.x(composer, setPolicy, columnPolicy)
            Y.b_2.x(composer, setLocals, columnLocals)
            if (composer.R || composer.N() != columnHash) {
                u.c_2.p(columnHash, composer, columnHash, setHash)
            }
            Y.b_2.x(composer, setModifier, columnModifier)
            composer.Z(371009914)
            val nameFont = composer.j(Typography.fontFamily) as X0.j
            val nameStyle = T0.N_2(0L, O3.y5_2.d(19.0f, 4294967296L), X0.w_2(700), nameFont,
                O3.y5_2.d(-0.01f, 8589934592L), 0, 0L, 16777049)
            composer.p(false)
            U.b2_2.b(name, null, palette.text, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, nameStyle, composer, 0,
                0, 65530)
            val character = Characters.find(profile.avatar)
            // An avatar that Characters.find does not know leaves the character name as an empty
            // string.
            val characterName = if (character != null) LocalizedStrings.pickLocalizedValue(character.names as Map<*, *>) else ""
            val note = profile.note
            // The summary is prefixed only when note is non-null and p6.j.Y(note) returns false.
            // Otherwise the line is just the character name, which may be empty.
            val details = if (note != null && !p6.j.Y(note)) profile.summary() + " \u00b7 " + characterName else characterName
            val caption = AppComponents.caption
            val detailsStyle = Typography.style(caption, composer)
            U.b2_2.b(details, null, palette.textMuted, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, detailsStyle,
                composer, 0, 0, 65530)
            composer.p(true)
            composer.p(true)
            SectionTitles.title(LocalizedStrings.getLocalizedString("companion.name"), composer, 0, 0)
            // state here must be a nullable String. It is handed to CardBodies together with the
            // name and profile.
            AppComponents.Card(null, 0.0f,
                g0.i_2.d(-567875842, CardBodies(name, palette, state as String?, profile, 28), composer), composer, 384, 3)
            // handler must be a one-argument callback. It is passed to PageSections with the
            // profile.
            AppComponents.Card(null, 0f,
                g0.i_2.d(1343197621, PageSections(palette, profile, handler as (Any?) -> Unit, 29), composer), composer,
                432, 1)
            val keepText = LocalizedStrings.getLocalizedString("companion.keep", Pair("name", name))
            val keepStyle = Typography.style(caption, composer)
            U.b2_2.b(keepText, null, palette.textFaint, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, keepStyle,
                composer, 0, 0, 65530)
        }
        return Unit
    }

    /**
     * Kind 14. With a plan, it shows the plan cards, the optional banner and last order, and a
     * plan button. With no plan but loading finished, it shows the store and address form.
     * Otherwise it shows a loading line.
     */
    private fun shopLayer(scope: Any?, composerArg: Any?, changedArg: Any?): Any? {
        val composer = composerArg as Y.q_2
        val changed = (changedArg as Number).toInt()
        val storeState = handler as Y.Y_2
        val centered = k0.c_2.x
        val addressState = extra as Y.Y_2
        val palette = theme as ColorPalette
        if ((changed and 0x11) == 16 && composer.C()) {
            composer.T()
        } else {
            val gap = 10f
            val spacing = C.l_2.g(gap)
            val onClose = subject as () -> Unit
            val headerPolicy = C.r0_2.a(spacing, centered, composer, 54)
            val headerHash = Y.b_2.q(composer)
            val headerLocals = composer.l()
            val modifier = k0.o_2.a
            val headerModifier = k0.a_2.c(composer, modifier)
            val factory = I0.j.b
            composer.c0()
            if (composer.R) {
                composer.k(factory)
            } else {
                composer.m0()
            }
            Y.b_2.x(composer, I0.j.f, headerPolicy)
            Y.b_2.x(composer, I0.j.e, headerLocals)
            val setHash = I0.j.g
            if (composer.R || composer.N() != headerHash) {
                u.c_2.p(headerHash, composer, headerHash, setHash)
            }
            Y.b_2.x(composer, I0.j.d, headerModifier)
            Components.badge(30, 438, 8, composer, "cart", "s7", false)
            // The header falls back to a fixed title when no plan exists. The body reads
            // Shop.plan() again below.
            val plan = Shop.plan()
            val title = if (plan != null) plan.title
            else LocalizedStrings.getLocalizedString("\u0417\u0430\u043a\u0443\u043f\u043a\u0430 \u043d\u0430 \u043d\u0435\u0434\u0435\u043b\u044e")
            composer.Z(371009914)
            val titleFont = composer.j(Typography.fontFamily) as X0.j
            val titleStyle = T0.N_2(0L, O3.y5_2.d(19.0f, 4294967296L), X0.w_2(700), titleFont,
                O3.y5_2.d(-0.01f, 8589934592L), 0, 0L, 16777049)
            composer.p(false)
            val textColor = palette.text
            if (!(1.0f > 0.0)) {
                D.a_2.a("invalid weight; must be greater than zero")
            }
            U.b2_2.b(title, LayoutWeightElement(1.0f, true), textColor, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                titleStyle, composer, 0, 0, 65528)
            AppComponents.IconButton(O3.U4_2.p(), LocalizedStrings.getLocalizedString("\u0417\u0430\u043a\u0440\u044b\u0442\u044c"), Metrics.compact,
                onClose, composer, 384, 0)
            composer.p(true)
            val current = Shop.plan()
            val rectangle = r0.H_2.a
            val ellipsis = "\u2026"
            val empty = Y.l_2.a
            val body = AppComponents.body
            if (current != null) {
                composer.Z(997927170)
                // A plan whose storeId matches no store passes a null store to LiraRows.
                val store = Shop.stores().firstOrNull { (it as Store).id == current.storeId } as Store?
                AppComponents.Card(null, 0.0f, g0.i_2.d(-188448018, LiraRows(palette, store, current, 6), composer), composer,
                    384, 3)
                AppComponents.labelMedium(LocalizedStrings.getLocalizedString("\u0441\u043f\u0438\u0441\u043e\u043a \u00b7 \u041b\u0438\u0440\u0430 \u0443\u0447\u0438\u0442 \u043f\u043e \u043f\u0440\u043e\u0448\u043b\u044b\u043c \u043d\u0435\u0434\u0435\u043b\u044f\u043c"),
                    composer, 0)
                val noPadding = 0f
                AppComponents.Card(null, noPadding,
                    g0.i_2.d(-474258281, LiraRows(current, palette, state as Y.Y_2, 7), composer), composer, 432, 1)
                AppComponents.Card(null, noPadding, g0.i_2.d(1403010614, ListBodies(21, palette, current), composer),
                    composer, 432, 1)
                composer.Z(1140679132)
                // The warning banner appears only for a plan marked firstOrder.
                if (current.firstOrder) {
                    val bannerModifier = androidx.compose.foundation.layout.a_2.l(androidx.compose.foundation.a_2.b(
                        O3.s_2.a(androidx.compose.foundation.layout.d_2.c(modifier, 1.0f), J.e_2.a(14f)),
                        r0.q_2.c(0.14f, palette.warning), rectangle), 12f)
                    val bannerPolicy = C.r0_2.a(C.l_2.g(gap), centered, composer, 54)
                    val bannerHash = Y.b_2.q(composer)
                    val bannerLocals = composer.l()
                    val bannerNodeModifier = k0.a_2.c(composer, bannerModifier)
                    val bannerFactory = I0.j.b
                    composer.c0()
                    if (composer.R) {
                        composer.k(bannerFactory)
                    } else {
                        composer.m0()
                    }
                    Y.b_2.x(composer, I0.j.f, bannerPolicy)
                    Y.b_2.x(composer, I0.j.e, bannerLocals)
                    val setBannerHash = I0.j.g
                    if (composer.R || composer.N() != bannerHash) {
                        u.c_2.p(bannerHash, composer, bannerHash, setBannerHash)
                    }
                    Y.b_2.x(composer, I0.j.d, bannerNodeModifier)
                    val bannerIcon = O3.x_2.f()
                    val warning = palette.warning
                    U.P.b(bannerIcon, null, androidx.compose.foundation.layout.d_2.k(modifier, 18f), warning, composer, 432, 0)
                    val bannerText = LocalizedStrings.getLocalizedString("\u041f\u0435\u0440\u0432\u044b\u0439 \u0437\u0430\u043a\u0430\u0437 \u2014 \u0432\u0430\u0448\u0438\u043c\u0438 \u0440\u0443\u043a\u0430\u043c\u0438. \u0414\u0430\u043b\u044c\u0448\u0435 \u2014 \u0441\u0430\u043c\u043e.")
                    val bannerStyle = Typography.style(body, composer)
                    U.b2_2.b(bannerText, null, palette.text, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                        bannerStyle, composer, 0, 0, 65530)
                    composer.p(true)
                }
                composer.p(false)
                val lastOrder = Shop.lastOrder.value as Order?
                composer.Z(1140696911)
                if (lastOrder != null) {
                    val status = lastOrder.status
                    // An order whose status is "PROPOSED" or "EXPIRED" is not shown. Every other
                    // status, including ones not listed here, is shown.
                    if (status != "PROPOSED" && status != "EXPIRED") {
                        AppComponents.labelMedium(LocalizedStrings.getLocalizedString("\u043f\u043e\u0441\u043b\u0435\u0434\u043d\u0438\u0439 \u0437\u0430\u043a\u0430\u0437"),
                            composer, 0)
                        composer.Z(1140701212)
                        val invalid = composer.h(lastOrder)
                        var onOpen = composer.N()
                        // The open action is rebuilt when the order reports a change.
                        if (invalid || onOpen == empty) {
                            onOpen = OrderActions(lastOrder, 5)
                            composer.j0(onOpen)
                        }
                        composer.p(false)
                        AppComponents.Card(androidx.compose.ui.platform.a_2.a(androidx.compose.foundation.a_2.f(modifier,
                            false, null, onOpen as () -> Unit, 7), "shop.lastOrder"), 0.0f,
                            g0.i_2.d(1848031068, ListBodies(22, palette, lastOrder), composer), composer, 384, 2)
                    }
                }
                composer.p(false)
                ShopUi.footer(0, composer)
                // While Shop.isBusy() is true the label becomes an ellipsis, and the same onPlan
                // stays attached to the button.
                val planLabel = if (!Shop.isBusy()) LocalizedStrings.getLocalizedString("\u0421\u043e\u0431\u0440\u0430\u0442\u044c \u043f\u043b\u0430\u043d")
                else ellipsis
                val planTagged = androidx.compose.ui.platform.a_2.a(modifier, "shop.plan")
                composer.Z(1140723763)
                var onPlan = composer.N()
                // PlanActions captures nothing from this draw, so it is created once and reused.
                if (onPlan == empty) {
                    onPlan = PlanActions(3)
                    composer.j0(onPlan)
                }
                composer.p(false)
                AppComponents.button(planLabel, true, planTagged, onPlan as () -> Unit, composer, 3504, 0)
                composer.p(false)
            } else if (Shop.loaded.value as Boolean) {
                composer.Z(1002833354)
                val intro = LocalizedStrings.getLocalizedString("\u041b\u0438\u0440\u0430 \u0431\u0443\u0434\u0435\u0442 \u0441\u0430\u043c\u0430 \u0437\u0430\u043a\u0430\u0437\u044b\u0432\u0430\u0442\u044c \u043f\u0440\u043e\u0434\u0443\u043a\u0442\u044b \u0438 \u0431\u044b\u0442\u043e\u0432\u043e\u0435 \u043f\u043e \u0432\u0430\u0448\u0438\u043c \u043f\u0440\u0430\u0432\u0438\u043b\u0430\u043c. \u041a\u0430\u0436\u0434\u044b\u0439 \u0437\u0430\u043a\u0430\u0437 \u0441 \u0446\u0435\u043d\u043e\u0439 \u2014 \u043f\u043e \u043e\u0442\u043f\u0435\u0447\u0430\u0442\u043a\u0443 \u0438\u043b\u0438 \u043a\u043e\u0434\u0443; \u043f\u043e\u0441\u043b\u0435 \u043f\u0435\u0440\u0432\u043e\u0433\u043e \u043c\u043e\u0436\u043d\u043e \u0440\u0430\u0437\u0440\u0435\u0448\u0438\u0442\u044c \u00ab\u0441\u0430\u043c\u043e\u00bb \u0434\u043e \u043b\u0438\u043c\u0438\u0442\u0430.")
                val introStyle = Typography.style(body, composer)
                U.b2_2.b(intro, null, palette.textMuted, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, introStyle,
                    composer, 0, 0, 65530)
                AppComponents.labelMedium(LocalizedStrings.getLocalizedString("\u043c\u0430\u0433\u0430\u0437\u0438\u043d"), composer, 0)
                AppComponents.Card(null, 0f,
                    g0.i_2.d(-726520795, BoardRows(storeState, addressState, palette, 1), composer), composer, 432, 1)
                AppComponents.labelMedium(LocalizedStrings.getLocalizedString("\u043a\u0443\u0434\u0430 \u0432\u0435\u0437\u0442\u0438"), composer, 0)
                // A null address is handed to the text field unchanged.
                val address = addressState.value as String?
                composer.Z(371009914)
                val fieldFont = composer.j(Typography.fontFamily) as X0.j
                val baseStyle = T0.N_2(0L, O3.y5_2.d(17.0f, 4294967296L), X0.w_2(400), fieldFont,
                    O3.y5_2.d(0.0f, 8589934592L), 0, 0L, 16777049)
                composer.p(false)
                val fieldStyle = T0.N_2.a(baseStyle, palette.text, 0L, null, null, null, 0L, 0L, null, 16777214)
                val cursorBrush = r0.N_2(palette.accent)
                val fieldModifier = androidx.compose.foundation.layout.a_2.m(androidx.compose.foundation.a_2.b(O3.s_2.a(
                    androidx.compose.foundation.layout.d_2.e(androidx.compose.foundation.layout.d_2.c(modifier, 1.0f),
                        Metrics.fieldHeight), J.e_2.a(Dimens.fieldCorner)), palette.surface, rectangle), 14f, 13f)
                composer.Z(1140765170)
                var onAddressChange = composer.N()
                // Created once with addressState and reused on later draws.
                if (onAddressChange == empty) {
                    onAddressChange = AddressActions(addressState, 0)
                    composer.j0(onAddressChange)
                }
                composer.p(false)
                K.m_2.a(address, onAddressChange as (Any?) -> Unit, fieldModifier, false, fieldStyle, null, null, false,
                    0, 0, null, null, null, cursorBrush, null, composer, 48, 0, 49112)
                ShopUi.footer(0, composer)
                val createLabel = if (!Shop.isBusy())
                    LocalizedStrings.getLocalizedString("\u0421\u043e\u0437\u0434\u0430\u0442\u044c \u00ab\u0417\u0430\u043a\u0443\u043f\u043a\u0443 \u043d\u0430 \u043d\u0435\u0434\u0435\u043b\u044e\u00bb")
                else ellipsis
                val createTagged = androidx.compose.ui.platform.a_2.a(modifier, "shop.create")
                composer.Z(1140780254)
                var onCreate = composer.N()
                // Created once with the storeState and addressState of the first draw.
                if (onCreate == empty) {
                    onCreate = CreateAction(storeState, addressState, 15)
                    composer.j0(onCreate)
                }
                composer.p(false)
                AppComponents.button(createLabel, true, createTagged, onCreate as () -> Unit, composer, 3504, 0)
                composer.p(false)
            } else {
                composer.Z(1004655782)
                val loading = LocalizedStrings.getLocalizedString("\u0417\u0430\u0433\u0440\u0443\u0436\u0430\u044e\u2026")
                val loadingStyle = Typography.style(body, composer)
                U.b2_2.b(loading, null, palette.textMuted, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                    loadingStyle, composer, 0, 0, 65530)
                ShopUi.footer(0, composer)
                composer.p(false)
            }
        }
        return Unit
    }

    /**
     * Kind 15: a notice for an item taken down from the store, with a remix button and an optional
     * open button.
     */
    private fun storeRemovedCard(scope: Any?, composerArg: Any?, changedArg: Any?): Any? {
        val composer = composerArg as Y.q_2
        val changed = (changedArg as Number).toInt()
        if ((changed and 0x11) == 16 && composer.C()) {
            composer.T()
        } else {
            val modifier = k0.o_2.a
            val fullWidth = androidx.compose.foundation.layout.d_2.c(modifier, 1.0f)
            val centerHorizontally = k0.c_2.A
            val spacing = C.l_2.g(8f)
            val palette = theme as ColorPalette
            val title = subject as String?
            val reason = extra as String?
            val onRemix = state as () -> Unit
            val onOpen = handler as (() -> Unit)?
            val columnPolicy = C.z_2.a(spacing, centerHorizontally, composer, 54)
            val columnHash = Y.b_2.q(composer)
            val columnLocals = composer.l()
            val columnModifier = k0.a_2.c(composer, fullWidth)
            val factory = I0.j.b
            composer.c0()
            if (composer.R) {
                composer.k(factory)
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
            val badgeModifier = androidx.compose.foundation.a_2.b(O3.s_2.a(androidx.compose.foundation.layout.d_2.k(modifier, 56f),
                J.e_2.a(16f)), r0.q_2.c(0.14f, palette.warning), r0.H_2.a)
            val boxPolicy = C.s_2.d(k0.c_2.r, false)
            val boxHash = Y.b_2.q(composer)
            val boxLocals = composer.l()
            val boxModifier = k0.a_2.c(composer, badgeModifier)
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
            // Built on first use and kept in O3.G3_2.b, in the same way as the heart icon in
            // favoriteGroup.
            var icon = O3.G3_2.b
            if (icon == null) {
                val builder = x0.d_2("Outlined.WarningAmber", false)
                val fill = r0.N_2(r0.q_2.b)
                val path = A0.a_2.c(12.0f, 5.99f, 19.53f, 19.0f)
                path.j(4.47f, 19.0f)
                path.j(12.0f, 5.99f)
                path.l(12.0f, 2.0f)
                path.j(1.0f, 21.0f)
                path.i(22.0f)
                path.j(12.0f, 2.0f)
                path.e()
                A0.a_2.x(path, 13.0f, 16.0f, -2.0f, 2.0f)
                path.i(2.0f)
                path.r(-2.0f)
                path.e()
                path.l(13.0f, 10.0f)
                path.i(-2.0f)
                path.r(4.0f)
                path.i(2.0f)
                path.r(-4.0f)
                path.e()
                x0.d_2.a(builder, path.b, 0, fill)
                icon = builder.b()
                O3.G3_2.b = icon
            }
            val warning = palette.warning
            U.P.b(icon, null, androidx.compose.foundation.layout.d_2.k(modifier, 26f), warning, composer, 432, 0)
            composer.p(true)
            // Only the exact reason "moderation" picks the first heading. Any other value, null
            // included, gets the second.
            val heading = if (reason == "moderation") {
                LocalizedStrings.getLocalizedString("\u00ab{0}\u00bb \u0441\u043d\u044f\u043b\u0438 \u0438\u0437 Store", title)
            } else {
                LocalizedStrings.getLocalizedString("\u0410\u0432\u0442\u043e\u0440 \u0441\u043d\u044f\u043b \u00ab{0}\u00bb \u0438\u0437 Store", title)
            }
            composer.Z(371009914)
            val headingFont = composer.j(Typography.fontFamily) as X0.j
            val headingStyle = T0.N_2(0L, O3.y5_2.d(19.0f, 4294967296L), X0.w_2(700), headingFont,
                O3.y5_2.d(-0.01f, 8589934592L), 0, 0L, 16777049)
            composer.p(false)
            U.b2_2.b(heading, null, palette.text, 0L, null, null, 0L, null, e1.k(3), 0L, 0, false, 0, 0, headingStyle,
                composer, 0, 0, 65018)
            val explanation = LocalizedStrings.getLocalizedString("\u0412\u0430\u0448\u0430 \u043a\u043e\u043f\u0438\u044f \u0440\u0430\u0431\u043e\u0442\u0430\u0435\u0442 \u043a\u0430\u043a \u0440\u0430\u043d\u044c\u0448\u0435. \u041e\u0431\u043d\u043e\u0432\u043b\u0435\u043d\u0438\u0439 \u0431\u043e\u043b\u044c\u0448\u0435 \u043d\u0435 \u0431\u0443\u0434\u0435\u0442.")
            composer.Z(371009914)
            val explanationFont = composer.j(Typography.fontFamily) as X0.j
            val explanationStyle = T0.N_2(0L, O3.y5_2.d(15.0f, 4294967296L), X0.w_2(500), explanationFont,
                O3.y5_2.d(0.0f, 8589934592L), 0, 0L, 16777049)
            composer.p(false)
            U.b2_2.b(explanation, null, palette.textMuted, 0L, null, null, 0L, null, e1.k(3), 0L, 0, false, 0, 0,
                explanationStyle, composer, 0, 0, 65018)
            C.d_2.d(composer, androidx.compose.foundation.layout.d_2.e(modifier, 4f))
            AppComponents.button(LocalizedStrings.getLocalizedString("\u041f\u0435\u0440\u0435\u0434\u0435\u043b\u0430\u0442\u044c \u043f\u043e\u0434 \u0441\u0435\u0431\u044f"),
                false,
                androidx.compose.ui.platform.a_2.a(androidx.compose.foundation.layout.d_2.c(modifier, 1.0f), "store-gone-remix"),
                onRemix, composer, 384, 2)
            composer.Z(1394439876)
            // The open button appears only when handler holds a callback. The remix button is
            // always drawn.
            if (onOpen != null) {
                LiraUi.textButton(LocalizedStrings.getLocalizedString("\u041e\u0442\u043a\u0440\u044b\u0442\u044c \u043a\u0430\u043a \u0435\u0441\u0442\u044c"),
                    true, onOpen, composer, 48, 0)
            }
            composer.p(false)
            composer.p(true)
        }
        return Unit
    }

    /**
     * Kind 16: a share row, or a fixed row without an action when extra is "private".
     */
    private fun shareCard(scope: Any?, composerArg: Any?, changedArg: Any?): Any? {
        val composer = composerArg as Y.q_2
        val changed = (changedArg as Number).toInt()
        val title = handler as String?
        val context = state as Context
        if ((changed and 0x11) == 16 && composer.C()) {
            composer.T()
        } else {
            val link = theme as Link?
            val url = link?.url ?: "https://app.example/v/" + (subject as String)
            // extra must be a non-null String. Only the exact value "private" takes the row
            // without an action.
            if ((extra as String) == "private") {
                composer.Z(1697086345)
                AppComponents.SettingsRow(I6.l_2.f(), LocalizedStrings.getLocalizedString("\u0421\u0441\u044b\u043b\u043a\u0430"),
                    LocalizedStrings.getLocalizedString("\u041e\u0442\u043a\u0440\u043e\u0439\u0442\u0435 \u00ab\u041f\u043e \u0441\u0441\u044b\u043b\u043a\u0435\u00bb \u0438\u043b\u0438 \u00ab\u0412 Store\u00bb, \u0447\u0442\u043e\u0431\u044b \u0434\u0435\u043b\u0438\u0442\u044c\u0441\u044f"),
                    null, null, false, null, null, composer, 0, 248)
                composer.p(false)
            } else {
                composer.Z(1697089923)
                val shareIcon = y4.b_2.a()
                val label = LocalizedStrings.getLocalizedString("\u041f\u043e\u0434\u0435\u043b\u0438\u0442\u044c\u0441\u044f")
                val shownUrl = p6.j.f0(url, "https://")
                composer.Z(1697092403)
                // The share action is rebuilt when the context, the title or the url reports a
                // change.
                val invalid = composer.h(context) or composer.f(title) or composer.f(url)
                var onShare = composer.N()
                if (invalid || onShare == Y.l_2.a) {
                    onShare = ShareActions(7, context, url, title)
                    composer.j0(onShare)
                }
                composer.p(false)
                AppComponents.SettingsRow(shareIcon, label, shownUrl, null, null, false, null, onShare as () -> Unit, composer,
                    0, 120)
                composer.p(false)
            }
        }
        return Unit
    }

    /**
     * Kind 17: a title, a body text and, when state holds a label, a button that calls handler.
     */
    private fun messageCard(scope: Any?, composerArg: Any?, changedArg: Any?): Any? {
        val composer = composerArg as Y.q_2
        val changed = (changedArg as Number).toInt()
        val palette = theme as ColorPalette
        if ((changed and 0x11) == 16 && composer.C()) {
            composer.T()
        } else {
            composer.Z(371009914)
            val titleFont = composer.j(Typography.fontFamily) as X0.j
            val titleStyle = T0.N_2(0L, O3.y5_2.d(19.0f, 4294967296L), X0.w_2(700), titleFont,
                O3.y5_2.d(-0.01f, 8589934592L), 0, 0L, 16777049)
            composer.p(false)
            val textColor = palette.text
            val modifier = k0.o_2.a
            val titleWidth = androidx.compose.foundation.layout.d_2.c(modifier, 1.0f)
            U.b2_2.b(subject as String?, titleWidth, textColor, 0L, null, null, 0L, null, e1.k(3), 0L, 0, false, 0, 0,
                titleStyle, composer, 48, 0, 65016)
            composer.Z(371009914)
            val bodyFont = composer.j(Typography.fontFamily) as X0.j
            val bodyStyle = T0.N_2(0L, O3.y5_2.d(15.0f, 4294967296L), X0.w_2(500), bodyFont,
                O3.y5_2.d(0.0f, 8589934592L), 0, 0L, 16777049)
            composer.p(false)
            val muted = palette.textMuted
            val bodyWidth = androidx.compose.foundation.layout.d_2.c(modifier, 1.0f)
            U.b2_2.b(extra as String?, bodyWidth, muted, 0L, null, null, 0L, null, e1.k(3), 0L, 0, false, 0, 0, bodyStyle,
                composer, 48, 0, 65016)
            val actionLabel = state as String?
            if (actionLabel != null) {
                C.d_2.d(composer, androidx.compose.foundation.layout.d_2.e(modifier, 4f))
                AppComponents.button(actionLabel, false, null, handler as () -> Unit, composer, 0, 6)
            }
        }
        return Unit
    }

    /**
     * Kind 18: an entry's login, followed by either the revealed secret or a mask with a reveal
     * row.
     */
    private fun vaultCard(scope: Any?, composerArg: Any?, changedArg: Any?): Any? {
        val composer = composerArg as Y.q_2
        val changed = (changedArg as Number).toInt()
        val secretState = state as Y.Y_2
        val entry = subject as Entry
        val palette = theme as ColorPalette
        if ((changed and 0x11) == 16 && composer.C()) {
            composer.T()
        } else {
            val login = entry.login
            // A null login shows a fixed phrase in its place.
            val title = login ?: LocalizedStrings.getLocalizedString("\u043b\u043e\u0433\u0438\u043d \u0441\u043a\u0440\u044b\u0442")
            composer.Z(371009914)
            val titleFont = composer.j(Typography.fontFamily) as X0.j
            val titleStyle = T0.N_2(0L, O3.y5_2.d(17.0f, 4294967296L), X0.w_2(600), titleFont,
                O3.y5_2.d(0.0f, 8589934592L), 0, 0L, 16777049)
            composer.p(false)
            U.b2_2.b(title, null, palette.text, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, titleStyle, composer,
                0, 0, 65530)
            val secret = secretState.value as Secret?
            val modifier = k0.o_2.a
            val mono = Components.mono
            // The secret appears as soon as secretState holds a non-null Secret. RevealAction
            // receives the same secretState.
            if (secret != null) {
                composer.Z(-524782119)
                val revealedLogin = secret.login
                val loginStyle = Typography.style(mono, composer)
                val loginColor = palette.text
                U.b2_2.b(revealedLogin, androidx.compose.ui.platform.a_2.a(modifier, "vault.revealed.login"), loginColor,
                    0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, loginStyle, composer, 48, 0, 65528)
                val password = secret.password
                val passwordStyle = Typography.style(mono, composer)
                val passwordColor = palette.text
                U.b2_2.b(password, androidx.compose.ui.platform.a_2.a(modifier, "vault.revealed.password"), passwordColor,
                    0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, passwordStyle, composer, 48, 0, 65528)
                composer.p(false)
            } else {
                composer.Z(-524495152)
                val maskStyle = Typography.style(mono, composer)
                // The mask is always ten dots, whatever the length of the secret.
                U.b2_2.b("\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022", null, palette.textMuted, 0L,
                    null, null, 0L, null, null, 0L, 0, false, 0, 0, maskStyle, composer, 6, 0, 65530)
                composer.Z(537273253)
                // The reveal action is rebuilt only when the entry reports a change. authState and
                // busyState are captured at that rebuild.
                val invalid = composer.h(entry)
                val authState = handler as Y.Y_2
                val busyState = extra as Y.Y_2
                var onReveal = composer.N()
                if (invalid || onReveal == Y.l_2.a) {
                    val action = RevealAction(entry, authState, secretState, busyState, 27)
                    composer.j0(action)
                    onReveal = action
                }
                composer.p(false)
                val tagged = androidx.compose.ui.platform.a_2.a(androidx.compose.foundation.layout.a_2.n(
                    androidx.compose.foundation.a_2.f(modifier, false, null, onReveal as () -> Unit, 7), 0.0f, 4f, 1),
                    "vault.reveal")
                val rowPolicy = C.r0_2.a(C.l_2.a, k0.c_2.x, composer, 48)
                val rowHash = composer.S_2.hashCode()
                val rowLocals = composer.l()
                val rowModifier = k0.a_2.c(composer, tagged)
                val factory = I0.j.b
                composer.c0()
                if (composer.R) {
                    composer.k(factory)
                } else {
                    composer.m0()
                }
                Y.b_2.x(composer, I0.j.f, rowPolicy)
                Y.b_2.x(composer, I0.j.e, rowLocals)
                val setHash = I0.j.g
                if (composer.R || composer.N() != rowHash) {
                    u.c_2.p(rowHash, composer, rowHash, setHash)
                }
                Y.b_2.x(composer, I0.j.d, rowModifier)
                val fingerprintIcon = O3.K_2.c()
                val accent = palette.accent
                U.P.b(fingerprintIcon, null, androidx.compose.foundation.layout.d_2.k(modifier, 18f), accent, composer,
                    432, 0)
                C.d_2.d(composer, androidx.compose.foundation.layout.d_2.o(modifier, 6f))
                val revealLabel = LocalizedStrings.getLocalizedString("\u041f\u043e\u043a\u0430\u0437\u0430\u0442\u044c \u043f\u043e \u043e\u0442\u043f\u0435\u0447\u0430\u0442\u043a\u0443")
                composer.Z(371009914)
                val revealFont = composer.j(Typography.fontFamily) as X0.j
                val revealStyle = T0.N_2(0L, O3.y5_2.d(15.0f, 4294967296L), X0.w_2(500), revealFont,
                    O3.y5_2.d(0.0f, 8589934592L), 0, 0L, 16777049)
                composer.p(false)
                U.b2_2.b(revealLabel, null, palette.accent, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                    revealStyle, composer, 0, 0, 65530)
                composer.p(true)
                composer.p(false)
            }
        }
        return Unit
    }

    /**
     * Draws the body chosen by kind and passes scope through to the private bodies unchanged.
     * Every branch returns Unit.
     */
    override fun invoke(scope: Any?, composerArg: Any?, changedArg: Any?): Any? {
        val modifier = k0.o_2.a
        val empty = Y.l_2.a
        when (kind) {
            0 -> {
                val composer = composerArg as Y.q_2
                val changed = (changedArg as Number).toInt()
                val command = subject as String?
                val clipboard = extra as J0.s0_2
                val clientState = state as Y.Y_2
                val palette = theme as ColorPalette
                if ((changed and 0x11) == 16 && composer.C()) {
                    composer.T()
                } else {
                    // clientState must hold an AgentClient. Ordinals 0, 1 and 2 each have a title
                    // and a hint. Any further ordinal throws NoWhenBranchMatchedException, in this
                    // lookup and in the hint lookup below.
                    val title = when ((clientState.value as AgentClient).ordinal) {
                        0 -> LocalizedStrings.getLocalizedString("\u041a\u043e\u043c\u0430\u043d\u0434\u0430 \u0434\u043b\u044f Claude Code \u2014 \u0432\u0438\u0434\u043d\u0430 \u043e\u0434\u0438\u043d \u0440\u0430\u0437")
                        1 -> LocalizedStrings.getLocalizedString("\u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0430 \u0434\u043b\u044f Codex \u2014 \u0432\u0438\u0434\u043d\u0430 \u043e\u0434\u0438\u043d \u0440\u0430\u0437")
                        2 -> LocalizedStrings.getLocalizedString("\u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0430 \u0434\u043b\u044f \u0434\u0440\u0443\u0433\u043e\u0433\u043e MCP-\u043a\u043b\u0438\u0435\u043d\u0442\u0430 \u2014 \u0432\u0438\u0434\u043d\u0430 \u043e\u0434\u0438\u043d \u0440\u0430\u0437")
                        else -> throw NoWhenBranchMatchedException()
                    }
                    composer.Z(371009914)
                    val titleFont = composer.j(Typography.fontFamily) as X0.j
                    val titleStyle = T0.N_2(0L, O3.y5_2.d(17.0f, 4294967296L), X0.w_2(600), titleFont,
                        O3.y5_2.d(0.0f, 8589934592L), 0, 0L, 16777049)
                    composer.p(false)
                    U.b2_2.b(title, null, palette.text, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, titleStyle,
                        composer, 0, 0, 65530)
                    val commandStyle = T0.N_2(0L, O3.y5_2.c(12), null, X0.j.p, 0L, 0, O3.y5_2.c(17), 16646109)
                    val commandColor = palette.text
                    val tagged = androidx.compose.ui.platform.a_2.a(modifier, "me.agents.command")
                    U.b2_2.b(command, tagged, commandColor, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                        commandStyle, composer, 48, 0, 65528)
                    val hint = when ((clientState.value as AgentClient).ordinal) {
                        0 -> LocalizedStrings.getLocalizedString("\u0412\u0441\u0442\u0430\u0432\u044c\u0442\u0435 \u0432 \u0422\u0435\u0440\u043c\u0438\u043d\u0430\u043b \u043d\u0430 \u043a\u043e\u043c\u043f\u044c\u044e\u0442\u0435\u0440\u0435, \u0433\u0434\u0435 \u0441\u0442\u043e\u0438\u0442 Claude Code.")
                        1 -> LocalizedStrings.getLocalizedString("\u0414\u043e\u0431\u0430\u0432\u043b\u044f\u0435\u0442 \u0441\u0435\u0440\u0432\u0435\u0440 \u0432 ~/.codex/config.toml. \u041f\u0435\u0440\u0435\u0437\u0430\u043f\u0443\u0441\u0442\u0438\u0442\u0435 Codex \u2014 Vibe do \u043f\u043e\u044f\u0432\u0438\u0442\u0441\u044f \u0441\u0440\u0435\u0434\u0438 \u0438\u043d\u0441\u0442\u0440\u0443\u043c\u0435\u043d\u0442\u043e\u0432.")
                        2 -> LocalizedStrings.getLocalizedString("\u0412\u0441\u0442\u0430\u0432\u044c\u0442\u0435 \u0432 \u043d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438 MCP-\u0441\u0435\u0440\u0432\u0435\u0440\u043e\u0432 \u043a\u043b\u0438\u0435\u043d\u0442\u0430: Cursor, Windsurf, Claude Desktop \u0438 \u0434\u0440\u0443\u0433\u0438\u0435.")
                        else -> throw NoWhenBranchMatchedException()
                    }
                    composer.Z(371009914)
                    val hintFont = composer.j(Typography.fontFamily) as X0.j
                    val hintStyle = T0.N_2(0L, O3.y5_2.d(13.0f, 4294967296L), X0.w_2(500), hintFont,
                        O3.y5_2.d(0.0f, 8589934592L), 0, 0L, 16777049)
                    composer.p(false)
                    U.b2_2.b(hint, null, palette.textMuted, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, hintStyle,
                        composer, 0, 0, 65530)
                    val copyLabel = LocalizedStrings.getLocalizedString("\u0421\u043a\u043e\u043f\u0438\u0440\u043e\u0432\u0430\u0442\u044c")
                    composer.Z(298011437)
                    // The copy action is rebuilt when the clipboard or the command reports a
                    // change. copiedState is not checked.
                    val invalid = composer.h(clipboard) or composer.f(command)
                    val copiedState = handler as Y.Y_2
                    var onCopy = composer.N()
                    if (invalid || onCopy == empty) {
                        onCopy = CopyAction(clipboard, command, copiedState)
                        composer.j0(onCopy)
                    }
                    composer.p(false)
                    AppComponents.button(copyLabel, false, null, onCopy as () -> Unit, composer, 0, 6)
                }
            }
            1 -> {
                val composer = composerArg as Y.q_2
                val changed = (changedArg as Number).toInt()
                val copiedState = state as Y.Y_2
                val link = subject as String?
                val clipboard = extra as J0.s0_2
                if ((changed and 0x11) == 16 && composer.C()) {
                    composer.T()
                } else {
                    val label = LocalizedStrings.getLocalizedString("\u0421\u0441\u044b\u043b\u043a\u0430")
                    composer.Z(360259429)
                    // The link row follows the same rule, keyed on the clipboard and the link.
                    val invalid = composer.h(clipboard) or composer.f(link)
                    var onCopy = composer.N()
                    if (invalid || onCopy == empty) {
                        onCopy = CopyAction(link, clipboard, copiedState, 1)
                        composer.j0(onCopy)
                    }
                    composer.p(false)
                    LinkRows.row(label, link, "telegram-link", onCopy as () -> Unit, composer, 384)
                    // handler must hold the share object. The card row exists only when its
                    // cardLink is non-null.
                    val cardLink = (handler as TelegramShare).cardLink
                    if (cardLink != null) {
                        val divider = (theme as ColorPalette).divider
                        U.a1_2.c(androidx.compose.foundation.layout.a_2.p(k0.o_2.a, 14f, 0.0f, 0.0f, 0.0f, 14), 0.0f,
                            divider, composer, 6, 2)
                        val cardLabel = LocalizedStrings.getLocalizedString("\u041a\u0430\u0440\u0442\u043e\u0447\u043a\u043e\u0439 \u0432 \u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0438")
                        composer.Z(-2138356924)
                        // The card row is keyed on cardLink rather than link, so each row keeps
                        // its own action.
                        val cardInvalid = composer.h(clipboard) or composer.f(cardLink)
                        var onCopyCard = composer.N()
                        if (cardInvalid || onCopyCard == empty) {
                            onCopyCard = CopyAction(cardLink, clipboard, copiedState, 2)
                            composer.j0(onCopyCard)
                        }
                        composer.p(false)
                        LinkRows.row(cardLabel, cardLink, "telegram-card-link", onCopyCard as () -> Unit, composer, 384)
                    }
                }
            }
            2 -> {
                val composer = composerArg as Y.q_2
                val changed = (changedArg as Number).toInt()
                val goals = subject as List<*>
                val onNavigate = handler as (Any?) -> Unit
                if ((changed and 0x11) == 16 && composer.C()) {
                    composer.T()
                } else {
                    val centered = k0.c_2.x
                    val onBack = extra as () -> Unit
                    val onHelp = state as () -> Unit
                    val rowPolicy = C.r0_2.a(C.l_2.a, centered, composer, 48)
                    val rowHash = Y.b_2.q(composer)
                    val rowLocals = composer.l()
                    val rowModifier = k0.a_2.c(composer, modifier)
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
                    Y.b_2.x(composer, setLocals, rowLocals)
                    val setHash = I0.j.g
                    if (composer.R || composer.N() != rowHash) {
                        u.c_2.p(rowHash, composer, rowHash, setHash)
                    }
                    val setModifier = I0.j.d
                    Y.b_2.x(composer, setModifier, rowModifier)
                    if (!(1.0f > 0.0)) {
                        D.a_2.a("invalid weight; must be greater than zero")
                    }
                    val element = LayoutWeightElement(1.0f, true)
                    val topStart = k0.c_2.n
                    val headerPolicy = C.s_2.d(topStart, false)
                    val headerHash = Y.b_2.q(composer)
                    val headerLocals = composer.l()
                    val headerModifier = k0.a_2.c(composer, element)
                    composer.c0()
                    if (composer.R) {
                        composer.k(factory)
                    } else {
                        composer.m0()
                    }
                    Y.b_2.x(composer, setPolicy, headerPolicy)
                    Y.b_2.x(composer, setLocals, headerLocals)
                    if (composer.R || composer.N() != headerHash) {
                        u.c_2.p(headerHash, composer, headerHash, setHash)
                    }
                    Y.b_2.x(composer, setModifier, headerModifier)
                    FamilyBlocks.header(LocalizedStrings.getLocalizedString("\u0426\u0435\u043b\u0438 \u0441\u0435\u043c\u044c\u0438"), null, onBack,
                        onHelp, composer, 0, 2)
                    composer.p(true)
                    composer.p(true)
                    val addTagged = androidx.compose.ui.platform.a_2.a(modifier, "fam.goals.new")
                    val addPolicy = C.s_2.d(topStart, false)
                    val addHash = Y.b_2.q(composer)
                    val addLocals = composer.l()
                    val addModifier = k0.a_2.c(composer, addTagged)
                    composer.c0()
                    if (composer.R) {
                        composer.k(factory)
                    } else {
                        composer.m0()
                    }
                    Y.b_2.x(composer, setPolicy, addPolicy)
                    Y.b_2.x(composer, setLocals, addLocals)
                    if (composer.R || composer.N() != addHash) {
                        u.c_2.p(addHash, composer, addHash, setHash)
                    }
                    Y.b_2.x(composer, setModifier, addModifier)
                    val addLabel = LocalizedStrings.getLocalizedString("\u041d\u043e\u0432\u0430\u044f \u0446\u0435\u043b\u044c")
                    val addIcon = O3.i_2.b()
                    composer.Z(-1780551405)
                    // The add action is rebuilt when onNavigate reports a change.
                    val invalid = composer.f(onNavigate)
                    var onAdd = composer.N()
                    if (invalid || onAdd == empty) {
                        onAdd = FamilyActions(onNavigate, 0)
                        composer.j0(onAdd)
                    }
                    composer.p(false)
                    LiraUi.addButton(addLabel, addIcon, null, onAdd as () -> Unit, composer, 0, 4)
                    composer.p(true)
                    // An empty list shows a hint in place of the card. The footer is drawn in both
                    // cases.
                    if (goals.isEmpty()) {
                        composer.Z(-1629858612)
                        FamilyBlocks.hint(LocalizedStrings.getLocalizedString("\u041e\u0431\u0449\u0430\u044f \u0446\u0435\u043b\u044c \u2014 \u0442\u043e, \u043a \u0447\u0435\u043c\u0443 \u0441\u0435\u043c\u044c\u044f \u0438\u0434\u0451\u0442 \u0432\u043c\u0435\u0441\u0442\u0435: \u043c\u043e\u0440\u0435 \u043b\u0435\u0442\u043e\u043c, \u0443\u0436\u0438\u043d\u044b \u0432\u043c\u0435\u0441\u0442\u0435, \u0440\u0435\u043c\u043e\u043d\u0442 \u0434\u0435\u0442\u0441\u043a\u043e\u0439. \u042f \u0440\u0430\u0437\u043e\u0431\u044c\u044e \u0435\u0451 \u043d\u0430 \u0448\u0430\u0433\u0438."),
                            composer, 0)
                        composer.p(false)
                    } else {
                        composer.Z(-1629854256)
                        AppComponents.Card(null, 0f, g0.i_2.d(-1096923225, ListBodies(4, goals, onNavigate), composer),
                            composer, 432, 1)
                        composer.p(false)
                    }
                    val footer = LocalizedStrings.getLocalizedString("\u0426\u0435\u043b\u0438 \u0432\u0438\u0434\u044f\u0442 \u0432\u0441\u0435. \u0412\u0435\u0434\u0451\u0442 \u0442\u043e\u0442, \u043a\u0442\u043e \u043f\u0440\u0435\u0434\u043b\u043e\u0436\u0438\u043b, \u0432\u043a\u043b\u0430\u0434\u044b\u0432\u0430\u0435\u0442\u0441\u044f \u043b\u044e\u0431\u043e\u0439.")
                    composer.Z(371009914)
                    val footerFont = composer.j(Typography.fontFamily) as X0.j
                    val footerStyle = T0.N_2(0L, O3.y5_2.d(13.0f, 4294967296L), X0.w_2(500), footerFont,
                        O3.y5_2.d(0.0f, 8589934592L), 0, 0L, 16777049)
                    composer.p(false)
                    U.b2_2.b(footer, null, (theme as ColorPalette).textMuted, 0L, null, null, 0L, null, null, 0L, 0, false, 0,
                        0, footerStyle, composer, 0, 0, 65530)
                }
            }
            3 -> {
                val composer = composerArg as Y.q_2
                val changed = (changedArg as Number).toInt()
                val onNavigate = state as (Any?) -> Unit
                val palette = theme as ColorPalette
                val team = extra as Team
                val teamId = team.id
                val page = subject as R6.c_2?
                if ((changed and 0x11) == 16 && composer.C()) {
                    composer.T()
                } else {
                    // The member count comes from page.people.count when present, and otherwise
                    // from team.size.
                    val peopleJson = if (page != null) Json.obj(page, "people") else null
                    val countValue = if (peopleJson != null) Json.intOrNull(peopleJson, "count") else null
                    val memberCount = countValue ?: team.size
                    // Zero or one member gives the first phrase. Counts from 2 to 6 use fixed
                    // words. 7 and above use the numbered form, so 9 members produce that form
                    // with 9.
                    val together = if (memberCount <= 1) {
                        LocalizedStrings.getLocalizedString("\u043f\u043e\u043a\u0430 \u0432\u044b \u043e\u0434\u043d\u0438")
                    } else {
                        mapOf(
                            2 to LocalizedStrings.getLocalizedString("\u043e\u0431\u0430"),
                            3 to LocalizedStrings.getLocalizedString("\u0432\u0441\u0435 \u0442\u0440\u043e\u0435"),
                            4 to LocalizedStrings.getLocalizedString("\u0432\u0441\u0435 \u0447\u0435\u0442\u0432\u0435\u0440\u043e"),
                            5 to LocalizedStrings.getLocalizedString("\u0432\u0441\u0435 \u043f\u044f\u0442\u0435\u0440\u043e"),
                            6 to LocalizedStrings.getLocalizedString("\u0432\u0441\u0435 \u0448\u0435\u0441\u0442\u0435\u0440\u043e")
                        )[memberCount] ?: LocalizedStrings.getLocalizedString("\u0432\u0441\u0435 {0}", memberCount)
                    }
                    // A null page or a missing "today" gives parseDate a null input. Whenever
                    // parseDate returns null, the device clock's date is used.
                    val date = FamilyData.parseDate(if (page != null) Json.stringOrNull(page, "today") else null)
                    val dateText = FamilyData.formatDate(date ?: Date(), "EEEE, d MMMM")
                    // A fresh family: the three starter steps and nobody else yet.
                    val justCreated = (if (page != null) Json.objects(page, "start_steps").size else 0) == 3 &&
                        memberCount <= 1
                    val columnPolicy = C.z_2.a(C.l_2.g(2f), k0.c_2.z, composer, 6)
                    val columnHash = Y.b_2.q(composer)
                    val columnLocals = composer.l()
                    val columnModifier = k0.a_2.c(composer, modifier)
                    val factory = I0.j.b
                    composer.c0()
                    if (composer.R) {
                        composer.k(factory)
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
                    // A just-created family shows a fixed prefix in place of the date.
                    val subtitle = if (justCreated) {
                        LocalizedStrings.getLocalizedString("\u0442\u043e\u043b\u044c\u043a\u043e \u0447\u0442\u043e \u00b7 {0}", together)
                    } else {
                        f2.c_2.h(dateText, " \u00b7 ", together)
                    }
                    val caption = AppComponents.caption
                    val subtitleStyle = Typography.style(caption, composer)
                    val muted = palette.textMuted
                    U.b2_2.b(subtitle, null, muted, 0L, null, null, 0L, null, null, 0L, 0, false, 1, 0, subtitleStyle,
                        composer, 0, 3072, 57338)
                    val heading = if (justCreated) {
                        LocalizedStrings.getLocalizedString("\u0421\u0435\u043c\u044c\u044f \u0441\u043e\u0437\u0434\u0430\u043d\u0430")
                    } else {
                        LocalizedStrings.getLocalizedString("\u0421\u0435\u0433\u043e\u0434\u043d\u044f \u0432 \u0441\u0435\u043c\u044c\u0435")
                    }
                    composer.Z(371009914)
                    val headingFont = composer.j(Typography.fontFamily) as X0.j
                    val headingStyle = T0.N_2(0L, O3.y5_2.d(24.0f, 4294967296L), X0.w_2(800), headingFont,
                        O3.y5_2.d(-0.02f, 8589934592L), 0, 0L, 16777049)
                    composer.p(false)
                    U.b2_2.b(heading, null, palette.text, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, headingStyle,
                        composer, 0, 0, 65530)
                    composer.Z(2020365687)
                    if (justCreated) {
                        val welcome = LocalizedStrings.getLocalizedString("\u0417\u0434\u0435\u0441\u044c \u043e\u0436\u0438\u0432\u0451\u0442, \u043a\u043e\u0433\u0434\u0430 \u043f\u0440\u0438\u0434\u0443\u0442 \u0432\u0430\u0448\u0438. \u041d\u0430\u0447\u043d\u0451\u043c \u0441 \u0442\u0440\u0451\u0445 \u0448\u0430\u0433\u043e\u0432 \u2014 \u043f\u043e \u043e\u0434\u043d\u043e\u043c\u0443, \u0431\u0435\u0437 \u0441\u043f\u0435\u0448\u043a\u0438.")
                        composer.Z(371009914)
                        val welcomeFont = composer.j(Typography.fontFamily) as X0.j
                        val welcomeStyle = T0.N_2(0L, O3.y5_2.d(15.0f, 4294967296L), X0.w_2(500), welcomeFont,
                            O3.y5_2.d(0.0f, 8589934592L), 0, 0L, 16777049)
                        composer.p(false)
                        val welcomeColor = palette.textMuted
                        val welcomeModifier = androidx.compose.foundation.layout.a_2.p(modifier, 0.0f, 4f, 0.0f, 0.0f, 13)
                        U.b2_2.b(welcome, welcomeModifier, welcomeColor, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                            welcomeStyle, composer, 48, 0, 65528)
                    }
                    composer.p(false)
                    composer.p(true)
                    composer.Z(-337503232)
                    // Without a page only the name card is drawn. familyName is null when
                    // FamilyData.names holds no entry for the team.
                    if (page == null) {
                        val familyName = (FamilyData.names.value as Map<*, *>)[teamId] as String?
                        AppComponents.Card(null, 0.0f,
                            g0.i_2.d(1145184585, PageSections(familyName, palette, team, 17), composer), composer, 384, 3)
                        composer.p(false)
                    } else {
                        composer.p(false)
                        val startSteps = Json.objects(page, "start_steps")
                        // The user's own status comes from the cached page in FamilyData.pages(),
                        // while the counts below come from the page being drawn.
                        val cached = FamilyData.pages()[teamId] as R6.c_2?
                        val myStatus: String? = if (cached != null) {
                            val collecting = Json.obj(cached, "collecting")
                            if (collecting != null) {
                                // The first entry in collecting.people flagged "me" is used. When
                                // none is flagged, myStatus stays null and answered is false.
                                val me = Json.objects(collecting, "people")
                                    .firstOrNull { Json.flag(it as R6.c_2, "me") } as R6.c_2?
                                if (me != null) Json.stringOrNull(me, "status") else null
                            } else {
                                null
                            }
                        } else {
                            null
                        }
                        // Only the exact status "done" counts as answered.
                        val answered = myStatus == "done"
                        val map = Json.obj(page, "map")
                        val progress: String? = if (map != null) {
                            val collecting = Json.obj(map, "collecting")
                            if (collecting != null) {
                                if (answered) {
                                    // Missing counts default to 0 answered and 1 expected, so an
                                    // empty object reads as 0 of 1. answered only chooses between
                                    // the two trailing wordings.
                                    LocalizedStrings.getLocalizedString("\u043e\u0442\u0432\u0435\u0442\u0438\u043b\u0438 {0} \u0438\u0437 {1} \u00b7 \u0441\u043b\u043e\u0436\u0438\u0442\u0441\u044f, \u043a\u043e\u0433\u0434\u0430 \u043e\u0442\u0432\u0435\u0442\u044f\u0442 \u0432\u0441\u0435",
                                        Json.intOrNull(collecting, "answered") ?: 0,
                                        Json.intOrNull(collecting, "expected") ?: 1)
                                } else {
                                    LocalizedStrings.getLocalizedString("\u043e\u0442\u0432\u0435\u0442\u0438\u043b\u0438 {0} \u0438\u0437 {1} \u00b7 \u0436\u0434\u0451\u043c \u0432\u0430\u0448 \u043e\u0442\u0432\u0435\u0442, \u043e\u043a\u043e\u043b\u043e 3 \u043c\u0438\u043d\u0443\u0442",
                                        Json.intOrNull(collecting, "answered") ?: 0,
                                        Json.intOrNull(collecting, "expected") ?: 1)
                                }
                            } else {
                                null
                            }
                        } else {
                            null
                        }
                        composer.Z(-337463087)
                        // The start-steps card is skipped for an empty list. progress is null
                        // whenever the page has no map.collecting.
                        if (!startSteps.isEmpty()) {
                            AppComponents.Card(null, 0f,
                                g0.i_2.d(-796883328, StepBodies(startSteps, progress, answered, palette, onNavigate, 1),
                                    composer), composer, 432, 1)
                        }
                        composer.p(false)
                        FamilyBlocks.vibeNotices(teamId, Json.objects(page, "vibe_notices"), composer, 0)
                        composer.Z(-337433666)
                        // Blocks are drawn in the order of the page's "blocks" strings. A name
                        // listed twice is drawn twice.
                        val blocks = Json.strings(page, "blocks")
                        val onOpen = handler as (Any?) -> Unit
                        for (block in blocks) {
                            when (block) {
                                "week_step" -> {
                                    composer.Z(2020444033)
                                    FamilyBlocks.weekStep(teamId, page, onNavigate, composer, 0)
                                    composer.p(false)
                                }
                                "upcoming" -> {
                                    composer.Z(2020445483)
                                    val upcoming = Json.objects(page, "upcoming")
                                    val weekStart = team.weekStart
                                    composer.Z(2020446506)
                                    val invalid = composer.f(onNavigate)
                                    var onMore = composer.N()
                                    // FamilyActions code 17 here differs from the 18 used for the
                                    // privacy link below, so the two actions stay distinct.
                                    if (invalid || onMore == empty) {
                                        onMore = FamilyActions(onNavigate, 17)
                                        composer.j0(onMore)
                                    }
                                    composer.p(false)
                                    FamilyBlocks.upcoming(upcoming, weekStart, onMore as () -> Unit, composer, 0)
                                    composer.p(false)
                                }
                                "goals" -> {
                                    composer.Z(2020448093)
                                    FamilyBlocks.goals(page, onNavigate, composer, 0)
                                    composer.p(false)
                                }
                                "vibes" -> {
                                    composer.Z(2020449294)
                                    FamilyBlocks.vibes(Json.objects(page, "vibes"), onOpen, onNavigate, composer, 0)
                                    composer.p(false)
                                }
                                "map" -> {
                                    composer.Z(2020450945)
                                    FamilyBlocks.map(teamId, page, onNavigate, composer, 0)
                                    composer.p(false)
                                }
                                "people" -> {
                                    composer.Z(2020452284)
                                    FamilyBlocks.people(page, onNavigate, composer, 0)
                                    composer.p(false)
                                }
                                "tasks" -> {
                                    composer.Z(2020453435)
                                    FamilyBlocks.tasks(page, onNavigate, composer, 0)
                                    composer.p(false)
                                }
                                "decisions" -> {
                                    composer.Z(2020454699)
                                    FamilyBlocks.decisions(0, composer, onNavigate, Json.objects(page, "decisions"))
                                    composer.p(false)
                                }
                                else -> {
                                    composer.Z(-1790376042)
                                    composer.p(false)
                                }
                            }
                        }
                        composer.p(false)
                        val builder = T0.d_2()
                        builder.b(LocalizedStrings.getLocalizedString("\u0421\u0435\u043c\u044c\u044f \u0432\u0438\u0434\u0438\u0442 \u0442\u043e\u043b\u044c\u043a\u043e \u0441\u0435\u043c\u0435\u0439\u043d\u043e\u0435. \u0412\u0430\u0448\u0435 \u043a\u043e\u043b\u0435\u0441\u043e, \u043b\u0438\u0447\u043d\u044b\u0439 \u043a\u043e\u043d\u0442\u0443\u0440 \u0438 \u0440\u0430\u0437\u0433\u043e\u0432\u043e\u0440\u044b \u0441 \u041b\u0438\u0440\u043e\u0439 \u2014 \u043d\u0435\u0442.") + " ")
                        val styleIndex = builder.d(T0.E_2(palette.accent, 0L, X0.w_2.t, null, null, null, null, 0L, null,
                            null, null, 0L, null, null, 65530))
                        // builder.c(styleIndex) sits in finally, so it runs with the index
                        // returned by builder.d even when the append throws.
                        try {
                            builder.b(LocalizedStrings.getLocalizedString("\u041a\u0442\u043e \u0447\u0442\u043e \u0432\u0438\u0434\u0438\u0442 \u203a"))
                        } finally {
                            builder.c(styleIndex)
                        }
                        val privacyText = builder.e()
                        val privacyStyle = Typography.style(caption, composer)
                        val privacyColor = palette.textMuted
                        composer.Z(-337407222)
                        // The privacy action is rebuilt when onNavigate reports a change.
                        val invalid = composer.f(onNavigate)
                        var onPrivacy = composer.N()
                        if (invalid || onPrivacy == empty) {
                            onPrivacy = FamilyActions(onNavigate, 18)
                            composer.j0(onPrivacy)
                        }
                        composer.p(false)
                        U.b2_2.c(privacyText,
                            androidx.compose.ui.platform.a_2.a(androidx.compose.foundation.a_2.f(modifier, false, null,
                                onPrivacy as () -> Unit, 7), "fam.privacy"), privacyColor, 0L, 0L, 0L, 0, false, 0, 0,
                            null, null, privacyStyle, composer, 0, 0, 131064)
                    }
                }
            }
            4 -> {
                // Kind 4. theme holds a scope id here, not a palette. state serves as both
                // nameState and textState.
                val scopeId = theme as String?
                val ownerId = subject as String?
                val composer = composerArg as Y.q_2
                val changed = (changedArg as Number).toInt()
                val nameState = state as Y.Y_2
                if ((changed and 0x11) == 16 && composer.C()) {
                    composer.T()
                } else {
                    val value = nameState.value as String?
                    val placeholder = LocalizedStrings.getLocalizedString("\u0414\u043e\u043c\u0430: \u043a\u0438\u043d\u043e \u0438 \u043f\u0438\u0446\u0446\u0430")
                    composer.Z(117010687)
                    var onChange = composer.N()
                    // TextActions captures only nameState, so it is built once.
                    if (onChange == empty) {
                        onChange = TextActions(nameState, 24)
                        composer.j0(onChange)
                    }
                    composer.p(false)
                    BoardUi.textField(value, placeholder, null, false, null, onChange as (Any?) -> Unit, composer, 196608, 28)
                    val addLabel = LocalizedStrings.getLocalizedString("\u0414\u043e\u0431\u0430\u0432\u0438\u0442\u044c")
                    composer.Z(117012528)
                    // The add action is rebuilt when ownerId or scopeId reports a change.
                    // Otherwise the onSubmit, textState and sheetState of the earlier build stay
                    // in use.
                    val invalid = composer.f(ownerId) or composer.f(scopeId)
                    val onSubmit = extra as (Any?) -> Unit
                    val textState = state as Y.Y_2
                    val sheetState = handler as Y.Y_2
                    var onAdd = composer.N()
                    if (invalid || onAdd == empty) {
                        val action = SubmitAction(onSubmit, textState, sheetState, ownerId, scopeId, 5, false)
                        composer.j0(action)
                        onAdd = action
                    }
                    composer.p(false)
                    AppComponents.button(addLabel, false, null, onAdd as () -> Unit, composer, 0, 6)
                }
            }
            5 -> {
                val composer = composerArg as Y.q_2
                val changed = (changedArg as Number).toInt()
                val palette = theme as ColorPalette
                if ((changed and 0x11) == 16 && composer.C()) {
                    composer.T()
                } else {
                    val title = LocalizedStrings.getLocalizedString("\u041c\u043e\u0439 \u043e\u0442\u0432\u0435\u0442 \u0432 \u041a\u0430\u0440\u0442\u0435")
                    val onBack = extra as () -> Unit
                    BoardUi.header(title, null, onBack, null, composer, 48, 8)
                    BoardUi.note(LocalizedStrings.getLocalizedString("\u042d\u0442\u043e \u0432\u0438\u0434\u0438\u0442\u0435 \u0442\u043e\u043b\u044c\u043a\u043e \u0432\u044b. \u0421\u0435\u043c\u044c\u044f \u0432\u0438\u0434\u0438\u0442 \u0442\u043e\u0447\u043a\u0443 \u043d\u0430 \u0448\u043a\u0430\u043b\u0435 \u0431\u0435\u0437 \u0438\u043c\u0435\u043d\u0438."),
                        palette.success, composer, 0)
                    // state must be a Y.Y_2. A null answer draws only the header and the note.
                    val answer = (state as Y.Y_2).value as R6.c_2?
                    if (answer != null) {
                        val memberId = subject as String?
                        val onEdit = handler as (Any?) -> Unit
                        val me = answer.p("me")
                        val hasAnswered = if (me != null) {
                            // An exception while reading "answered" counts as not answered, and so
                            // does a missing "me".
                            try {
                                me.b("answered")
                            } catch (e: Exception) {
                                false
                            }
                        } else {
                            false
                        }
                        composer.Z(1684903118)
                        if (!hasAnswered) {
                            BoardUi.emptyNote(LocalizedStrings.getLocalizedString("\u0412\u044b \u0435\u0449\u0451 \u043d\u0435 \u043e\u0442\u0432\u0435\u0447\u0430\u043b\u0438 \u0432 \u041a\u0430\u0440\u0442\u0435 \u0441\u0435\u043c\u044c\u0438 \u2014 \u0437\u0434\u0435\u0441\u044c \u043f\u043e\u043a\u0430 \u043f\u0443\u0441\u0442\u043e."),
                                composer, 0)
                        }
                        composer.p(false)
                        val hiddenSpheres = ArrayList<Any?>()
                        for (sphere in BoardUi.objects(answer.o("spheres"))) {
                            val json = sphere as R6.c_2
                            // A sphere counts as hidden only when it has a "mine" key and that
                            // value is false. Spheres without the key stay out of the list.
                            if (json.a.containsKey("mine") && !json.i("mine")) {
                                hiddenSpheres.add(sphere)
                            }
                        }
                        composer.Z(1684909261)
                        // The hidden-sphere section is drawn whether or not the user has answered.
                        if (!hiddenSpheres.isEmpty()) {
                            BoardUi.section(null, g0.i_2.d(-289937235, SphereRows(2, hiddenSpheres), composer), composer,
                                48, 1)
                        }
                        composer.p(false)
                        composer.Z(1684919685)
                        // The answer card and the notice below it appear only after an answer.
                        if (hasAnswered) {
                            BoardUi.section(null,
                                g0.i_2.d(1220084590, CardBodies(palette, memberId, me, onEdit, 14), composer), composer,
                                48, 1)
                            val notice = LocalizedStrings.getLocalizedString("\u041e\u0442\u043a\u0440\u044b\u0442\u044c \u0447\u0443\u0436\u0443\u044e \u0442\u043e\u0447\u043a\u0443 \u043d\u0435\u043b\u044c\u0437\u044f \u2014 \u0442\u043e\u043b\u044c\u043a\u043e \u0441\u0432\u043e\u044e.")
                            composer.Z(371009914)
                            val noticeFont = composer.j(Typography.fontFamily) as X0.j
                            val noticeStyle = T0.N_2(0L, O3.y5_2.d(13.0f, 4294967296L), X0.w_2(500), noticeFont,
                                O3.y5_2.d(0.0f, 8589934592L), 0, 0L, 16777049)
                            composer.p(false)
                            U.b2_2.b(notice, null, palette.textMuted, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                                noticeStyle, composer, 0, 0, 65530)
                        }
                        composer.p(false)
                    }
                }
            }
            // Kinds 6 to 18 each hand the same three arguments to one private body.
            6 -> return favoriteGroup(scope, composerArg, changedArg)
            7 -> return delegateDecisions(scope, composerArg, changedArg)
            8 -> return feedSection(scope, composerArg, changedArg)
            9 -> return permissionsCard(scope, composerArg, changedArg)
            10 -> return teamTasksCard(scope, composerArg, changedArg)
            11 -> return calendarEventCard(scope, composerArg, changedArg)
            12 -> return stepCard(scope, composerArg, changedArg)
            13 -> return companionScaffold(scope, composerArg, changedArg)
            14 -> return shopLayer(scope, composerArg, changedArg)
            15 -> return storeRemovedCard(scope, composerArg, changedArg)
            16 -> return shareCard(scope, composerArg, changedArg)
            17 -> return messageCard(scope, composerArg, changedArg)
            18 -> return vaultCard(scope, composerArg, changedArg)
            else -> {
                // Reached by kind 19 and by any kind not listed above. Such a kind must store
                // values shaped like the rename constructor's, or the casts throw.
                val composer = composerArg as Y.q_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && composer.C()) {
                    composer.T()
                } else {
                    val ideas = (state as Y.Y_2).value as List<*>
                    val palette = theme as ColorPalette
                    val current = subject as String?
                    val choiceState = handler as Y.Y_2
                    val nameState = extra as Y.Y_2
                    for (item in ideas) {
                        val idea = item as String
                        val accent = palette.accent
                        // The current choice gets a 0.26 accent alpha, and every other idea gets
                        // 0.12.
                        val background = r0.q_2.c(if (idea == current) 0.26f else 0.12f, accent)
                        // Every chip shares the tag "rename-idea".
                        val tagged = androidx.compose.ui.platform.a_2.a(modifier, "rename-idea")
                        composer.Z(1189040869)
                        // The pick action is rebuilt when choiceState or the idea reports a
                        // change. nameState is not checked.
                        val invalid = composer.f(choiceState) or composer.f(idea)
                        var onPick = composer.N()
                        if (invalid || onPick == empty) {
                            onPick = RenameActions(idea, choiceState, nameState, 3)
                            composer.j0(onPick)
                        }
                        composer.p(false)
                        Components.chip(idea, accent, background, tagged, onPick as () -> Unit, composer, 3072, 0)
                    }
                }
            }
        }
        return Unit
    }
}
