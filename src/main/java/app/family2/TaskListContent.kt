/*
 * Draws one of two Compose screens from a single function object, and which one is fixed by the
 * constructor that set kind. Kind 0 shows a family member: a header, an avatar row with a
 * subtitle, an optional promotion prompt with two buttons, role and decision sections, a details
 * card and a footnote. Kind 1 shows a team's tasks, each with a toggle, detail text and a menu,
 * followed by an input row for a new task with an assignee picker and an add button. Both
 * constructors fill the same untyped fields, and invoke casts them back according to kind, so
 * source, label and partner hold different types in each branch. Callbacks are action objects
 * built from these fields and the shared state holders. They are stored with composer.j0 and read
 * back with composer.N().
 */
package app.family2

import app.ui2.LocalFontFamily
import app.ui2.createTextStyle
import androidx.compose.foundation.layout.LayoutWeightElement
import app.common.Buttons
import app.common.DateFormatter
import app.common.TaskToggleAction
import app.connect.AssigneeChoice
import app.connect.StateUpdate
import app.connect.TeamDetail
import app.connect.TeamTask
import app.core.EmptyAction
import app.forms.TextStateUpdate
import app.people.CallbackAction
import app.screens.ScreenContent
import app.screens.TaskMenuContent
import app.state.StateAction
import app.ui.Avatars
import app.ui.LocalizedStrings
import app.ui2.AppComponents
import app.ui2.ColorPalette
import java.time.OffsetDateTime

/**
 * Composable content of two screens, picked by the constructor used: kind 0 is the
 * profile of a family member, kind 1 is the task card of a team.
 */
class TaskListContent : (Any?, Any?, Any?) -> Any? {
    /**
     * Only the two constructors set this, to 0 or 1, but invoke sends any value other than 0 to
     * the team branch through its else arm.
     */
    val kind: Int                      // 0 = member profile, 1 = team tasks
    /**
     * Invoke casts this to FamilyMember? in kind 0 and to TeamDetail in kind 1, so any other
     * pairing of kind and type throws ClassCastException.
     */
    val source: Any?                   // FamilyMember? | TeamDetail
    val label: Any?                    // header action | current user id
    val isPersonal: Boolean
    /**
     * In kind 0 this is cast to FamilyMember? and checked for canManageRoles. In kind 1 the
     * constructor stores its groupTitle argument here, and invoke casts it to String and passes it
     * as the team id to the toggle, menu and add actions.
     */
    val partner: Any?                  // acting member | team id
    val palette: ColorPalette
    /**
     * In kind 0 this is read as FamilyOverview? for the subtitle and handed to ScreenContent. In
     * kind 1 it is read as TeamTask? to decide which task's menu is open, and it is passed to
     * StateAction and StateUpdate for the rows.
     */
    val selectedState: Y.Y_2
    /**
     * Receives the openSettings argument and is the sink for every user action built here:
     * CallbackAction codes 20 and 21, TaskToggleAction, AddTaskAction and the nested section and
     * menu contents.
     */
    val onAction: (Any?) -> Unit
    /**
     * Kind 0 passes this to RoleSectionContent. Kind 1 treats it as the new-task text and casts
     * its value to String without a null check, so in that kind it must always hold a String.
     */
    val roleState: Y.Y_2
    /**
     * Kind 0 hands this to ScreenContent for the decisions section, while kind 1 wraps it in
     * StateUpdate(detailsState, 5) as the assignee picker's tap action.
     */
    val detailsState: Y.Y_2
    /**
     * Kind 0 passes this to PersonDetailsContent. Kind 1 reads it as AssigneeChoice? to choose the
     * picker's tint and name, and hands the holder itself to AddTaskAction.
     */
    val assigneeState: Y.Y_2

    /** Kind 0 — member profile: header, avatar, promotion prompt and role sections. */
    constructor(
        person: FamilyMember?,
        onDelegateReceived: () -> Unit,
        isPersonal: Boolean,
        partner: FamilyMember?,
        colors: ColorPalette,
        selectedState: Y.Y_2,
        openSettings: (Any?) -> Unit,
        roleState: Y.Y_2,
        detailsState: Y.Y_2,
        assigneeState: Y.Y_2
    ) {
        this.kind = 0
        this.source = person
        // The header callback is stored in label and cast back to () -> Unit for HeaderBar, so
        // this field's type is valid only while kind is 0.
        this.label = onDelegateReceived
        this.isPersonal = isPersonal
        this.partner = partner
        this.palette = colors
        this.selectedState = selectedState
        this.onAction = openSettings
        this.roleState = roleState
        this.detailsState = detailsState
        this.assigneeState = assigneeState
    }

    /** Kind 1 — team task card: task rows, new-task input with assignee picker and add button. */
    constructor(
        detail: TeamDetail,
        colors: ColorPalette,
        selectedState: Y.Y_2,
        groupTitle: String,
        openSettings: (Any?) -> Unit,
        screenTitle: String,
        isPersonal: Boolean,
        roleState: Y.Y_2,
        detailsState: Y.Y_2,
        assigneeState: Y.Y_2
    ) {
        this.kind = 1
        this.source = detail
        this.palette = colors
        this.selectedState = selectedState
        // The argument order does not follow the field order. Partner gets groupTitle and label
        // gets screenTitle, and invoke later reads label as the current user id that it compares
        // against assignee ids.
        this.partner = groupTitle
        this.onAction = openSettings
        this.label = screenTitle
        this.isPersonal = isPersonal
        this.roleState = roleState
        this.detailsState = detailsState
        this.assigneeState = assigneeState
    }

    /**
     * Both branches cast rawComposer to Y.q_2 and rawChanged to Number, so arguments of other
     * types throw ClassCastException. The method returns Unit whichever branch runs.
     */
    override fun invoke(scope: Any?, rawComposer: Any?, rawChanged: Any?): Any? {
        // Every cached action below is compared by identity (===) with this value to tell whether
        // composer.N() returned something stored earlier or nothing yet.
        val empty = Y.l_2.a
        when (kind) {
            0 -> {
                val composer = rawComposer as Y.q_2
                val changed = (rawChanged as Number).toInt()
                val person = source as FamilyMember?
                if ((changed and 0x11) == 16 && composer.C()) {
                    composer.T()
                } else {
                    // With no person the header title is a single space and nothing below the
                    // header is drawn, because every later part of this branch sits inside the
                    // person != null check.
                    val title = person?.name ?: " "
                    ComposeWidgets.HeaderBar(title, null, label as () -> Unit, null, composer, 48, 8)
                    if (person != null) {
                        // Avatar row
                        val centerVertically = k0.c_2.x
                        // The avatar row's policy is built from a 14f gap and the alignment held
                        // in centerVertically.
                        val rowPolicy = C.r0_2.a(C.l_2.g(14f), centerVertically, composer, 54)
                        val rowKeyHash = Y.b_2.q(composer)
                        val rowLocals = composer.l()
                        val modifier = k0.o_2.a
                        val rowModifier = k0.a_2.c(composer, modifier)
                        val createNode = I0.j.b
                        // The same node sequence repeats for every row, box and column in this
                        // file, in the same order. It calls c0, then k(createNode) when composer.R
                        // is true or m0 otherwise, then four setter calls through Y.b_2.x for the
                        // policy, the locals, the key hash and the modifier.
                        composer.c0()
                        if (composer.R) {
                            composer.k(createNode)
                        } else {
                            composer.m0()
                        }
                        val setMeasurePolicy = I0.j.f
                        Y.b_2.x(composer, setMeasurePolicy, rowPolicy)
                        val setLocals = I0.j.e
                        Y.b_2.x(composer, setLocals, rowLocals)
                        val setKeyHash = I0.j.g
                        // The key hash is written only when composer.R is true or the stored value
                        // differs from rowKeyHash, so an unchanged hash leaves the node untouched.
                        if (composer.R || composer.N() != rowKeyHash) {
                            u.c_2.p(rowKeyHash, composer, rowKeyHash, setKeyHash)
                        }
                        val setModifier = I0.j.d
                        Y.b_2.x(composer, setModifier, rowModifier)
                        Avatars.Avatar(person.profile.photo, 72f, composer, 48)
                        // The next line applies !! to this value, so selectedState must hold a
                        // FamilyOverview whenever a person is shown, or a NullPointerException is
                        // thrown.
                        val overview = selectedState.getValue() as FamilyOverview?
                        val subtitle = overview!!.subtitleFor(person)
                        // The style is built between Z(371009914) and p(false). The same key
                        // 371009914 brackets the task detail style and the assignee name style in
                        // kind 1.
                        composer.Z(371009914)
                        val fontFamily = composer.j(LocalFontFamily) as X0.j
                        // The subtitle uses size 15 and weight 500, the same values as the
                        // assignee label in kind 1; task details use 13.
                        val fontSize = O3.y5_2.d(15.0f, 4294967296L)
                        val fontWeight = X0.w_2(500)
                        val letterSpacing = O3.y5_2.d(0.0f, 8589934592L)
                        val subtitleStyle = T0.N_2(0L, fontSize, fontWeight, fontFamily, letterSpacing, 0, 0L, 16777049)
                        composer.p(false)
                        U.b2_2.b(subtitle, null, palette.textSecondary, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                            subtitleStyle, composer, 0, 0, 65530)
                        composer.p(true)
                        composer.Z(1170255916)
                        // Only a flag that reads true shows the prompt card and its two buttons.
                        var askPromote = false
                        try {
                            askPromote = person.flags.getBoolean("ask_promote")
                        } catch (e: Exception) {
                            // a missing or unreadable flag means no prompt
                        }
                        if (askPromote) {
                            // The prompt fills {0} with person.displayName, while the header above
                            // uses person.name.
                            AppComponents.InfoCard(
                                LocalizedStrings.getLocalizedString(
                                    "{0} уже 16. Не пора ли перевести во взрослого? Права и голос станут как у взрослых — решаете вы.",
                                    person.displayName
                                ),
                                composer,
                                0
                            )
                            // Buttons row
                            val buttonsPolicy = C.r0_2.a(C.l_2.g(10f), k0.c_2.w, composer, 6)
                            // The buttons row reuses createNode, the four setter values and the
                            // base modifier taken from the avatar row, with its own policy built
                            // from a 10f gap.
                            val buttonsKeyHash = Y.b_2.q(composer)
                            val buttonsLocals = composer.l()
                            val buttonsModifier = k0.a_2.c(composer, modifier)
                            composer.c0()
                            if (composer.R) {
                                composer.k(createNode)
                            } else {
                                composer.m0()
                            }
                            Y.b_2.x(composer, setMeasurePolicy, buttonsPolicy)
                            Y.b_2.x(composer, setLocals, buttonsLocals)
                            if (composer.R || composer.N() != buttonsKeyHash) {
                                u.c_2.p(buttonsKeyHash, composer, buttonsKeyHash, setKeyHash)
                            }
                            Y.b_2.x(composer, setModifier, buttonsModifier)
                            val laterLabel = LocalizedStrings.getLocalizedString("Пока нет")
                            if (!(1.0f > 0.0)) {
                                D.a_2.a("invalid weight; must be greater than zero")
                            }
                            val laterWeight = if (1.0f > Float.MAX_VALUE) Float.MAX_VALUE else 1.0f
                            // Both buttons get a LayoutWeightElement of weight 1 with fill set to
                            // true, so they split the row's width equally.
                            val laterModifier = LayoutWeightElement(laterWeight, true)
                            composer.Z(-1854245441)
                            // The CallbackAction is rebuilt only when composer.f(onAction) returns
                            // true or nothing was stored. Otherwise the stored instance is reused,
                            // so the button keeps a stable callback across passes.
                            val laterChanged = composer.f(onAction)
                            var laterAction = composer.N()
                            if (laterChanged || laterAction === empty) {
                                // The two buttons differ only in this code, 20 here and 21 for the
                                // promote button. Both go to the same onAction.
                                laterAction = CallbackAction(onAction, 20)
                                composer.j0(laterAction)
                            }
                            val onLater = laterAction as () -> Unit
                            composer.p(false)
                            Buttons.SecondaryButton(laterLabel, null, laterModifier, onLater, composer, 0, 2)
                            val promoteLabel = LocalizedStrings.getLocalizedString("Перевести")
                            if (!(1.0f > 0.0)) {
                                D.a_2.a("invalid weight; must be greater than zero")
                            }
                            val promoteWeight = if (1.0f > Float.MAX_VALUE) Float.MAX_VALUE else 1.0f
                            // The weighted modifier is wrapped together with the string
                            // famb.person.promote. The later button above gets no such string.
                            val promoteModifier = androidx.compose.ui.platform.a_2.a(
                                LayoutWeightElement(promoteWeight, true),
                                "famb.person.promote"
                            )
                            composer.Z(-1854240543)
                            val promoteChanged = composer.f(onAction)
                            var promoteAction = composer.N()
                            if (promoteChanged || promoteAction === empty) {
                                // This follows the same rebuild rule as the later action, keyed
                                // only on onAction, with code 21.
                                promoteAction = CallbackAction(onAction, 21)
                                composer.j0(promoteAction)
                            }
                            val onPromote = promoteAction as () -> Unit
                            composer.p(false)
                            AppComponents.PrimaryButton(promoteLabel, false, promoteModifier, onPromote, composer, 0, 2)
                            composer.p(true)
                        }
                        composer.p(false)
                        composer.Z(1170274748)
                        if (isPersonal) {
                            // canEditRole needs an actor with canManageRoles, and the person must
                            // be someone else or hold role adult or elder. For example, a managing
                            // actor viewing their own child-role profile gets false, while the
                            // same actor viewing their own elder profile gets true.
                            val actor = partner as FamilyMember?
                            val canEditRole = actor != null && actor.canManageRoles &&
                                (!person.isSelf || person.role in listOf("adult", "elder"))
                            val roleTitle = LocalizedStrings.getLocalizedString("роль")
                            // The section body is a RoleSectionContent wrapped by g0.i_2.d under a
                            // fixed integer key. Each SectionCard in this branch uses its own key.
                            AppComponents.SectionCard(
                                roleTitle,
                                g0.i_2.d(
                                    -1966540227,
                                    RoleSectionContent(canEditRole, person, onAction, palette, actor, roleState),
                                    composer
                                ),
                                composer,
                                48,
                                0
                            )
                            // The decisions section appears only when the person views their own
                            // profile with role elder, and only inside the isPersonal block.
                            if (person.role == "elder" && person.isSelf) {
                                val decisionsTitle = LocalizedStrings.getLocalizedString("мои решения")
                                AppComponents.SectionCard(
                                    decisionsTitle,
                                    g0.i_2.d(
                                        972764226,
                                        ScreenContent(person, selectedState, onAction, detailsState, 16),
                                        composer
                                    ),
                                    composer,
                                    48,
                                    0
                                )
                            }
                        }
                        composer.p(false)
                        // The details card is drawn for every non-null person whatever isPersonal
                        // is. It is the only SectionCard here whose last argument is 1 instead of
                        // 0.
                        AppComponents.SectionCard(
                            null,
                            g0.i_2.d(305333455, PersonDetailsContent(person, palette, assigneeState), composer),
                            composer,
                            48,
                            1
                        )
                        // The footnote shows only on someone else's profile, and isPersonal picks
                        // which of the two texts is shown.
                        if (!person.isSelf) {
                            ComposeWidgets.FootNote(
                                if (isPersonal) {
                                    LocalizedStrings.getLocalizedString("Личное — Карта жизни, вайбы, разговоры с Лирой — вам не видно, как и ваше — ему или ей.")
                                } else {
                                    LocalizedStrings.getLocalizedString("Команда не видит личного: ни Карты жизни, ни семьи, ни разговоров с Лирой.")
                                },
                                palette.tertiaryText,
                                composer,
                                0
                            )
                        }
                    }
                }
            }
            else -> {
                // Partner and label carry strings in this kind (the team id and the current user
                // id), and source carries the TeamDetail whose tasks are listed.
                val teamId = partner as String
                val team = source as TeamDetail
                val tasks = team.tasks
                val composer = rawComposer as Y.q_2
                val changed = (rawChanged as Number).toInt()
                val centerVertically = k0.c_2.x
                val colors = palette
                val accent = colors.accent
                val secondary = colors.textSecondary
                // The skip test is the negation of the one in kind 0: the whole card is drawn
                // unless (changed and 0x11) equals 16 and composer.C() is true, and then only
                // composer.T() runs.
                if ((changed and 0x11) != 16 || !composer.C()) {
                    composer.Z(335940108)
                    val currentUserId = label as String
                    val modifier = k0.o_2.a
                    val bodyStyle = AppComponents.bodyStyle
                    // Each task opens its own group with key 335938988, and that group is closed
                    // by the p(true) at the end of the loop body.
                    tasks.forEachIndexed { index, task ->
                        composer.Z(335938988)
                        // A divider comes before every row except the first, so n tasks produce
                        // n−1 separators between rows. The modifier passed to it gets 50f as its
                        // first float argument.
                        if (index > 0) {
                            U.a1_2.c(
                                androidx.compose.foundation.layout.a_2.p(modifier, 50f, 0.0f, 0.0f, 0.0f, 14),
                                0.0f,
                                colors.divider,
                                composer,
                                6,
                                2
                            )
                        }
                        composer.p(false)
                        val boxPolicy = C.s_2.d(k0.c_2.n, false)
                        // In this branch the key hashes come from composer.S_2.hashCode(), while
                        // kind 0 gets them from Y.b_2.q(composer).
                        val boxKeyHash = composer.S_2.hashCode()
                        val boxLocals = composer.l()
                        val boxModifier = k0.a_2.c(composer, modifier)
                        val createNode = I0.j.b
                        composer.c0()
                        if (composer.R) {
                            composer.k(createNode)
                        } else {
                            composer.m0()
                        }
                        val setMeasurePolicy = I0.j.f
                        Y.b_2.x(composer, setMeasurePolicy, boxPolicy)
                        val setLocals = I0.j.e
                        Y.b_2.x(composer, setLocals, boxLocals)
                        val setKeyHash = I0.j.g
                        if (composer.R || composer.N() != boxKeyHash) {
                            u.c_2.p(boxKeyHash, composer, boxKeyHash, setKeyHash)
                        }
                        val setModifier = I0.j.d
                        Y.b_2.x(composer, setModifier, boxModifier)
                        val fullWidth = androidx.compose.foundation.layout.d_2.c(modifier, 1.0f)
                        composer.Z(-331996220)
                        // The select action holds the task, so it is rebuilt whenever
                        // composer.f(task) reports a change.
                        val taskChanged = composer.f(task)
                        var selectAction = composer.N()
                        if (taskChanged || selectAction === empty) {
                            selectAction = StateAction(21, task, selectedState)
                            composer.j0(selectAction)
                        }
                        val onSelect = selectAction as () -> Unit
                        // The second action is fetched under key -331996810 and created only once,
                        // because no input is checked before reusing it.
                        var tapAction = u.c_2.m(-331996810, composer, false)
                        if (tapAction === empty) {
                            tapAction = EmptyAction(13)
                            composer.j0(tapAction)
                        }
                        val onTap = tapAction as () -> Unit
                        composer.p(false)
                        // Both actions go into androidx.compose.foundation.a_2.h on the full-width
                        // modifier, and the result gets 14f and 10f as its two further arguments.
                        val rowModifier = androidx.compose.foundation.layout.a_2.m(
                            androidx.compose.foundation.a_2.h(fullWidth, onSelect, onTap),
                            14f,
                            10f
                        )
                        // Task row
                        val rowPolicy = C.r0_2.a(C.l_2.g(12f), centerVertically, composer, 54)
                        val rowKeyHash = composer.S_2.hashCode()
                        val rowLocals = composer.l()
                        val rowMaterialized = k0.a_2.c(composer, rowModifier)
                        composer.c0()
                        if (composer.R) {
                            composer.k(createNode)
                        } else {
                            composer.m0()
                        }
                        Y.b_2.x(composer, setMeasurePolicy, rowPolicy)
                        Y.b_2.x(composer, setLocals, rowLocals)
                        if (composer.R || composer.N() != rowKeyHash) {
                            u.c_2.p(rowKeyHash, composer, rowKeyHash, setKeyHash)
                        }
                        Y.b_2.x(composer, setModifier, rowMaterialized)
                        val done = task.done
                        val title = task.title
                        // Done decides four things together: the icon, the label for the icon, the
                        // tint (tertiaryText or hint) and, further down, the title color and
                        // decoration.
                        val checkIcon = if (done) O3.u_2.b() else O3.T4_2.g()
                        val checkLabel = if (done) {
                            LocalizedStrings.getLocalizedString("Сделано")
                        } else {
                            LocalizedStrings.getLocalizedString("Отметить сделанным")
                        }
                        val checkTint = if (done) colors.tertiaryText else colors.hint
                        val checkBase = O3.s_2.a(androidx.compose.foundation.layout.d_2.k(modifier, 24f), J.e_2.a)
                        composer.Z(-954642971)
                        // This uses the non-short-circuit or, so composer.f runs for both teamId
                        // and task on every pass. The toggle is rebuilt if either changed.
                        val toggleChanged = composer.f(teamId) or composer.f(task)
                        var toggleAction = composer.N()
                        if (toggleChanged || toggleAction === empty) {
                            toggleAction = TaskToggleAction(teamId, task, onAction, 13)
                            composer.j0(toggleAction)
                        }
                        val onToggle = toggleAction as () -> Unit
                        composer.p(false)
                        // The icon's modifier carries the string team.task.done. followed by the
                        // title, so two tasks with the same title get identical strings.
                        U.P.b(
                            checkIcon,
                            checkLabel,
                            androidx.compose.ui.platform.a_2.a(
                                androidx.compose.foundation.a_2.f(checkBase, false, null, onToggle, 7),
                                "team.task.done." + title
                            ),
                            checkTint,
                            composer,
                            0,
                            0
                        )
                        // Title and details column
                        if (!(1.0f > 0.0)) {
                            D.a_2.a("invalid weight; must be greater than zero")
                        }
                        // The text column takes weight 1 with fill set to true, so it occupies the
                        // row's width left over after the 24f check icon.
                        val textWeight = LayoutWeightElement(1.0f, true)
                        val columnPolicy = C.z_2.a(C.l_2.c, k0.c_2.z, composer, 0)
                        val columnKeyHash = composer.S_2.hashCode()
                        val columnLocals = composer.l()
                        val columnModifier = k0.a_2.c(composer, textWeight)
                        composer.c0()
                        if (composer.R) {
                            composer.k(createNode)
                        } else {
                            composer.m0()
                        }
                        Y.b_2.x(composer, setMeasurePolicy, columnPolicy)
                        Y.b_2.x(composer, setLocals, columnLocals)
                        if (composer.R || composer.N() != columnKeyHash) {
                            u.c_2.p(columnKeyHash, composer, columnKeyHash, setKeyHash)
                        }
                        Y.b_2.x(composer, setModifier, columnModifier)
                        val titleStyle = createTextStyle(bodyStyle, composer)
                        // A done task is drawn in the secondary color with decoration e1.l_2.d. An
                        // open task uses textPrimary and no decoration.
                        U.b2_2.b(title, null, if (done) secondary else colors.textPrimary, 0L, null, null, 0L,
                            if (done) e1.l_2.d else null, null, 0L, 0, false, 0, 0, titleStyle, composer, 0, 0, 65274)
                        val assignee = task.assignee
                        val assigneeText = if (assignee != null) {
                            // The assignee text depends only on comparing ids with currentUserId:
                            // a match gives the second-person form, and any other id puts
                            // assignee.name into {0}.
                            if (assignee.id == currentUserId) {
                                LocalizedStrings.getLocalizedString("делаете вы")
                            } else {
                                LocalizedStrings.getLocalizedString("делает {0}", assignee.name)
                            }
                        } else {
                            null
                        }
                        val dueAt = task.dueAt
                        val dueText = if (dueAt != null) {
                            // A dueAt that OffsetDateTime.parse rejects, or any failure while
                            // formatting, makes runCatching yield null, so the due part is simply
                            // left out. A valid value is converted to epoch milliseconds and
                            // formatted with the pattern d MMM.
                            runCatching {
                                LocalizedStrings.getLocalizedString(
                                    "до {0}||срок",
                                    DateFormatter.format(OffsetDateTime.parse(dueAt).toInstant().toEpochMilli(), "d MMM")
                                )
                            }.getOrNull()
                        } else {
                            null
                        }
                        // The parts present are joined with a spaced middle dot. With both present
                        // the result is "assignee · due", with one present it is that part alone,
                        // and with neither present no second line is drawn.
                        val details = listOfNotNull(assigneeText, dueText)
                        composer.Z(1386973057)
                        if (!details.isEmpty()) {
                            val detailsText = details.joinToString(" · ")
                            composer.Z(371009914)
                            val fontFamily = composer.j(LocalFontFamily) as X0.j
                            val fontSize = O3.y5_2.d(13.0f, 4294967296L)
                            val fontWeight = X0.w_2(500)
                            val letterSpacing = O3.y5_2.d(0.0f, 8589934592L)
                            val detailsStyle = T0.N_2(0L, fontSize, fontWeight, fontFamily, letterSpacing, 0, 0L, 16777049)
                            composer.p(false)
                            U.b2_2.b(detailsText, null, secondary, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                                detailsStyle, composer, 0, 0, 65530)
                        }
                        composer.p(false)
                        composer.p(true)
                        composer.p(true)
                        // Task menu, open while this task is the selected one
                        val selectedTask = selectedState.getValue() as TeamTask?
                        val menuOpen = selectedTask?.id == task.id
                        composer.Z(-331956697)
                        var dismissAction = composer.N()
                        if (dismissAction === empty) {
                            // The dismiss action is created once and never rebuilt, since no input
                            // is checked before reusing it.
                            dismissAction = StateUpdate(selectedState, 4)
                            composer.j0(dismissAction)
                        }
                        val onDismiss = dismissAction as () -> Unit
                        composer.p(false)
                        val menuColor = colors.menuBackground
                        // The menu is always composed with menuOpen and onDismiss. Its body is a
                        // TaskMenuContent that receives the team, the task, isPersonal,
                        // currentUserId, the colors, onAction and selectedState.
                        U.o_2.a(
                            menuOpen, onDismiss, null, 0L, null, null, null, menuColor, 0.0f, 0.0f,
                            g0.i_2.d(
                                -766538464,
                                TaskMenuContent(teamId, task, team, isPersonal, currentUserId, colors, onAction, selectedState),
                                composer
                            ),
                            composer, 48, 1916
                        )
                        composer.p(true)
                    }
                    composer.p(false)
                    composer.Z(336010511)
                    // A closing divider is drawn under the list only when there is at least one
                    // task, so an empty team shows just the input row.
                    if (!tasks.isEmpty()) {
                        U.a1_2.c(null, 0.0f, colors.divider, composer, 0, 3)
                    }
                    composer.p(false)
                    // New task row
                    val spacing = 8f
                    // The same 8f value serves as the row's second padding argument and as the gap
                    // between its children.
                    val inputRowModifier = androidx.compose.foundation.layout.a_2.m(modifier, 14f, spacing)
                    val inputRowPolicy = C.r0_2.a(C.l_2.g(spacing), centerVertically, composer, 54)
                    val inputRowKeyHash = composer.S_2.hashCode()
                    val inputRowLocals = composer.l()
                    val inputRowMaterialized = k0.a_2.c(composer, inputRowModifier)
                    val createNode = I0.j.b
                    composer.c0()
                    if (composer.R) {
                        composer.k(createNode)
                    } else {
                        composer.m0()
                    }
                    val setMeasurePolicy = I0.j.f
                    Y.b_2.x(composer, setMeasurePolicy, inputRowPolicy)
                    val setLocals = I0.j.e
                    Y.b_2.x(composer, setLocals, inputRowLocals)
                    val setKeyHash = I0.j.g
                    if (composer.R || composer.N() != inputRowKeyHash) {
                        u.c_2.p(inputRowKeyHash, composer, inputRowKeyHash, setKeyHash)
                    }
                    val setModifier = I0.j.d
                    Y.b_2.x(composer, setModifier, inputRowMaterialized)
                    if (!(1.0f > 0.0)) {
                        D.a_2.a("invalid weight; must be greater than zero")
                    }
                    val fieldWeight = LayoutWeightElement(1.0f, true)
                    // The placeholder and the text field are emitted into the same box, which has
                    // weight 1 and so takes the row's free width beside the picker and the add
                    // icon.
                    val fieldBoxPolicy = C.s_2.d(k0.c_2.q, false)
                    val fieldBoxKeyHash = composer.S_2.hashCode()
                    val fieldBoxLocals = composer.l()
                    val fieldBoxModifier = k0.a_2.c(composer, fieldWeight)
                    composer.c0()
                    if (composer.R) {
                        composer.k(createNode)
                    } else {
                        composer.m0()
                    }
                    Y.b_2.x(composer, setMeasurePolicy, fieldBoxPolicy)
                    Y.b_2.x(composer, setLocals, fieldBoxLocals)
                    if (composer.R || composer.N() != fieldBoxKeyHash) {
                        u.c_2.p(fieldBoxKeyHash, composer, fieldBoxKeyHash, setKeyHash)
                    }
                    Y.b_2.x(composer, setModifier, fieldBoxModifier)
                    composer.Z(-331923533)
                    val newTaskState = roleState
                    // The placeholder is drawn only while the text is empty. Because the value is
                    // cast to String, a null in roleState throws here.
                    if ((newTaskState.getValue() as String).length == 0) {
                        val placeholder = LocalizedStrings.getLocalizedString("Новое дело")
                        val placeholderStyle = createTextStyle(bodyStyle, composer)
                        U.b2_2.b(placeholder, null, colors.hint, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                            placeholderStyle, composer, 0, 0, 65530)
                    }
                    composer.p(false)
                    val newTaskText = newTaskState.getValue() as String
                    val inputStyle = T0.N_2.a(createTextStyle(bodyStyle, composer), colors.textPrimary, 0L, null,
                        null, null, 0L, 0L, null, 16777214)
                    val cursorBrush = r0.N_2(accent)
                    val inputModifier = androidx.compose.ui.platform.a_2.a(
                        androidx.compose.foundation.layout.d_2.c(modifier, 1.0f),
                        "team.task.new"
                    )
                    composer.Z(-331919452)
                    var changeAction = composer.N()
                    if (changeAction === empty) {
                        // The change action wraps the text holder with code 18 and is created
                        // once, because the holder it refers to does not change.
                        changeAction = TextStateUpdate(newTaskState, 18)
                        composer.j0(changeAction)
                    }
                    val onTextChange = changeAction as (String) -> Unit
                    composer.p(false)
                    // The field shows newTaskText, reports edits through onTextChange and carries
                    // the string team.task.new on a full-width modifier.
                    K.m_2.a(newTaskText, onTextChange, inputModifier, false, inputStyle, null, null, true, 0, 0, null,
                        null, null, cursorBrush, null, composer, 100663728, 0, 48856)
                    // Assignee picker
                    var pickAction = u.c_2.m(-510807092, composer, true)
                    // The picker action is fetched under key -510807092 and created once as
                    // StateUpdate(detailsState, 5). Tapping the picker row goes through it.
                    if (pickAction === empty) {
                        pickAction = StateUpdate(detailsState, 5)
                        composer.j0(pickAction)
                    }
                    val onPickAssignee = pickAction as () -> Unit
                    composer.p(false)
                    val pickerModifier = androidx.compose.foundation.a_2.f(modifier, false, null, onPickAssignee, 7)
                    val pickerPolicy = C.r0_2.a(C.l_2.a, centerVertically, composer, 48)
                    val pickerKeyHash = composer.S_2.hashCode()
                    val pickerLocals = composer.l()
                    val pickerMaterialized = k0.a_2.c(composer, pickerModifier)
                    composer.c0()
                    if (composer.R) {
                        composer.k(createNode)
                    } else {
                        composer.m0()
                    }
                    Y.b_2.x(composer, setMeasurePolicy, pickerPolicy)
                    Y.b_2.x(composer, setLocals, pickerLocals)
                    if (composer.R || composer.N() != pickerKeyHash) {
                        u.c_2.p(pickerKeyHash, composer, pickerKeyHash, setKeyHash)
                    }
                    Y.b_2.x(composer, setModifier, pickerMaterialized)
                    val personIcon = O3.s4_2.c()
                    val assigneeChoice = assigneeState
                    // With no choice the icon, and the name below, use the secondary color. Any
                    // non-null choice switches both to accent.
                    val pickerTint = if ((assigneeChoice.getValue() as AssigneeChoice?) == null) secondary else accent
                    U.P.b(personIcon, null, androidx.compose.foundation.layout.d_2.k(modifier, 18f), pickerTint, composer,
                        432, 0)
                    // The name falls back to the localized placeholder when there is no choice, or
                    // when the choice has no assignee.
                    val chosen = assigneeChoice.getValue() as AssigneeChoice?
                    val assigneeName = chosen?.assignee?.name ?: LocalizedStrings.getLocalizedString("кто")
                    composer.Z(371009914)
                    val fontFamily = composer.j(LocalFontFamily) as X0.j
                    val fontSize = O3.y5_2.d(15.0f, 4294967296L)
                    val fontWeight = X0.w_2(500)
                    val letterSpacing = O3.y5_2.d(0.0f, 8589934592L)
                    val assigneeStyle = T0.N_2(0L, fontSize, fontWeight, fontFamily, letterSpacing, 0, 0L, 16777049)
                    composer.p(false)
                    U.b2_2.b(assigneeName, null,
                        if ((assigneeChoice.getValue() as AssigneeChoice?) == null) secondary else accent, 0L, null, null,
                        0L, null, null, 0L, 0, false, 1, 0, assigneeStyle, composer, 0, 3072, 57338)
                    composer.p(true)
                    // Add button icon, built once and cached
                    var addIcon = O3.v4_2.a
                    // The icon is stored in the static field O3.v4_2.a, so it is built from these
                    // path commands only on the first call in the process and then shared by every
                    // later call. Edits to the path take effect only on a fresh start.
                    if (addIcon == null) {
                        val builder = x0.d_2("Outlined.ArrowCircleUp", false)
                        val fillType = x0.A_2.a
                        val black = r0.q_2.b
                        val fill = r0.N_2(black)
                        val path = Q2.n_2.d(12.0f, 20.0f)
                        path.g(-4.41f, 0.0f, -8.0f, -3.59f, -8.0f, -8.0f)
                        path.o(3.59f, -8.0f, 8.0f, -8.0f)
                        path.o(8.0f, 3.59f, 8.0f, 8.0f)
                        path.n(16.41f, 20.0f, 12.0f, 20.0f)
                        path.l(12.0f, 22.0f)
                        path.g(5.52f, 0.0f, 10.0f, -4.48f, 10.0f, -10.0f)
                        path.g(0.0f, -5.52f, -4.48f, -10.0f, -10.0f, -10.0f)
                        path.f(6.48f, 2.0f, 2.0f, 6.48f, 2.0f, 12.0f)
                        path.f(2.0f, 17.52f, 6.48f, 22.0f, 12.0f, 22.0f)
                        A0.a_2.w(path, 12.0f, 22.0f, 11.0f, 12.0f)
                        path.k(0.0f, 4.0f)
                        path.i(2.0f)
                        path.k(0.0f, -4.0f)
                        path.i(3.0f)
                        path.k(-4.0f, -4.0f)
                        path.k(-4.0f, 4.0f)
                        path.h(11.0f)
                        path.e()
                        // The finished path is added to the builder with the solid fill made from
                        // r0.q_2.b, and the built vector is then cached.
                        x0.d_2.a(builder, path.b, 0, fill)
                        addIcon = builder.b()
                        O3.v4_2.a = addIcon
                    }
                    val addLabel = LocalizedStrings.getLocalizedString("Добавить дело")
                    val addTint = colors.accent
                    val addBase = O3.s_2.a(androidx.compose.foundation.layout.d_2.k(modifier, 28f), J.e_2.a)
                    composer.Z(-510790949)
                    // The add action is rebuilt only when teamId changes. It receives the text and
                    // choice holders themselves, not their current values, so its rebuild is not
                    // keyed on them.
                    val teamChanged = composer.f(teamId)
                    var addAction = composer.N()
                    if (teamChanged || addAction === empty) {
                        addAction = AddTaskAction(teamId, onAction, newTaskState, assigneeChoice)
                        composer.j0(addAction)
                    }
                    val onAdd = addAction as () -> Unit
                    composer.p(false)
                    // The add icon, at size 28f, carries the string team.task.add and calls onAdd
                    // through the same androidx.compose.foundation.a_2.f wrapper the toggle uses.
                    U.P.b(
                        addIcon,
                        addLabel,
                        androidx.compose.ui.platform.a_2.a(
                            androidx.compose.foundation.a_2.f(addBase, false, null, onAdd, 7),
                            "team.task.add"
                        ),
                        addTint,
                        composer,
                        0,
                        0
                    )
                    composer.p(true)
                } else {
                    // This is the skip path of the check above: only composer.T() runs and no card
                    // content is emitted.
                    composer.T()
                }
            }
        }
        return Unit
    }
}
