package app.ui3

import app.call.StateAction
import app.family.ui.ActionRunner
import app.family.ui.Actions
import app.family.ui.BuilderComposables
import app.family.ui.StateUpdateAction
import app.family.ui.UiContentLambda
import app.home.HomeMenuContent
import app.home.StartupTask
import app.home.VibeDeleteRequest
import app.onboarding.ActionTask
import app.ui2.ColorPalette

class VibeMenuContent(
    val onRefresh: h6.a_2?,
    val items: ArrayList<*>,
    val showBrain: Boolean,
    val canManage: Boolean,
    val editor: Actions,
    val onEdit: h6.a_2,
    val showRemix: Boolean,
    val remixSource: r6.v_2,
    val agent: VibeManifest,
    val showFix: Boolean,
    val showReport: Boolean,
    val deleteTarget: VibeDeleteRequest?,
    val theme: ColorPalette,
    val dismissState: Y.Y_2,
    val onSelect: h6.c_2,
    val brainState: Y.Y_2,
    val brainAction: Y.Y_2,
    val teamState: Y.Y_2,
    val renameState: Y.Y_2,
    val remixState: Y.Y_2,
    val remixAction: Y.Y_2,
    val reportState: Y.Y_2,
    val deleteAction: Y.Y_2,
) : h6.f_2 {
    override fun a(o1: Any?, o2: Any?, o3: Any?): Any {
        val menuScope = o1 as C.B_2
        val composer = o2 as Y.q_2
        val changed = (o3 as Number).toInt()
        // The whole body is skipped through composer.T() only when (changed and 0x11) == 16 and
        // composer.C() holds. With any other flag mix, every entry below is emitted again.
        if ((changed and 0x11) == 16 && composer.C()) {
            composer.T()
        } else {
            // Each composer.Z call here is matched by a composer.p(false), even when its entry is
            // absent. The pairs therefore line up whatever the flags are. Entry order is fixed:
            // refresh, header buttons, brain, team, rename, edit, remix, fix, report, then divider
            // and delete.
            composer.Z(545418896)
            val modifier = k0.o_2.a
            val onRefresh = this.onRefresh
            val empty = Y.l_2.a
            // The refresh entry exists only when a refresh callback was supplied. A null onRefresh
            // leaves only the group open and close.
            if (onRefresh != null) {
                val tagged = androidx.compose.ui.platform.a_2.a(modifier, "vibe-refresh")
                val label = g0.i_2.d(1644222427, HomeMenuContent(theme, 13), composer)
                composer.Z(545426974)
                val refreshChanged = composer.f(onRefresh)
                var onClick = composer.N()
                // The handler is rebuilt when onRefresh changed or nothing has been stored yet.
                // Otherwise the earlier handler, holding the old callback, is reused.
                if (refreshChanged || onClick === empty) {
                    onClick = StateAction(onRefresh, dismissState, 8)
                    composer.j0(onClick)
                }
                composer.p(false)
                U.o_2.b(
                    label,
                    onClick as h6.a_2,
                    tagged,
                    g0.i_2.d(2062959480, HomeMenuContent(theme, 20), composer),
                    false, null, null, composer, 3462, 496
                )
            }
            composer.p(false)
            composer.Z(545431777)
            // Every element must be a T5.h_2 whose n is a HeaderButton and whose o is an x0.e_2,
            // or the casts throw. An empty list adds no header entries. Two buttons with the same
            // id get the same "vibe-btn-" tag.
            for (element in items) {
                val pair = element as T5.h_2
                val headerBtn = pair.n as HeaderButton
                val icon = pair.o as x0.e_2
                val tagged = androidx.compose.ui.platform.a_2.a(modifier, "vibe-btn-" + headerBtn.id)
                val label = g0.i_2.d(1585090941, UiContentLambda(19, headerBtn, theme), composer)
                composer.Z(-325125920)
                // Each row is keyed on both onSelect and its own button, so a row never keeps a
                // handler bound to another button.
                val keysChanged = composer.f(onSelect) or composer.f(headerBtn)
                var onClick = composer.N()
                if (keysChanged || onClick === empty) {
                    onClick = ActionTask(onSelect, headerBtn, dismissState, 17)
                    composer.j0(onClick)
                }
                composer.p(false)
                U.o_2.b(
                    label,
                    onClick as h6.a_2,
                    tagged,
                    g0.i_2.d(-256190272, UiContentLambda(20, icon, theme), composer),
                    false, null, null, composer, 3078, 496
                )
            }
            composer.p(false)
            composer.Z(545442378)
            if (showBrain) {
                val tagged = androidx.compose.ui.platform.a_2.a(modifier, "vibe-brain")
                val label = g0.i_2.d(-428699580, BuilderComposables(theme, brainState, 5), composer)
                composer.Z(545451107)
                var onClick = composer.N()
                // No key is checked here, so the first handler built is reused on later passes
                // even if dismissState or brainAction are other instances. The team, rename and
                // report entries follow the same rule.
                if (onClick === empty) {
                    onClick = StateUpdateAction(dismissState, brainAction, 21)
                    composer.j0(onClick)
                }
                composer.p(false)
                U.o_2.b(
                    label,
                    onClick as h6.a_2,
                    tagged,
                    g0.i_2.d(-1749317471, HomeMenuContent(theme, 21), composer),
                    false, null, null, composer, 3510, 496
                )
            }
            composer.p(false)
            composer.Z(545453219)
            // Team, rename and edit each sit in their own group, but all three hang on canManage
            // and appear or vanish together.
            if (canManage) {
                val tagged = androidx.compose.ui.platform.a_2.a(modifier, "vibe-team")
                val label = g0.i_2.d(-295112669, HomeMenuContent(theme, 22), composer)
                composer.Z(545460770)
                var onClick = composer.N()
                if (onClick === empty) {
                    onClick = StateUpdateAction(dismissState, teamState, 22)
                    composer.j0(onClick)
                }
                composer.p(false)
                U.o_2.b(
                    label,
                    onClick as h6.a_2,
                    tagged,
                    g0.i_2.d(-1615730560, HomeMenuContent(theme, 6), composer),
                    false, null, null, composer, 3510, 496
                )
            }
            composer.p(false)
            composer.Z(545466685)
            if (canManage) {
                val tagged = androidx.compose.ui.platform.a_2.a(modifier, "vibe-rename")
                val label = g0.i_2.d(-161525758, HomeMenuContent(theme, 7), composer)
                composer.Z(545475042)
                var onClick = composer.N()
                if (onClick === empty) {
                    onClick = StateUpdateAction(dismissState, renameState, 23)
                    composer.j0(onClick)
                }
                composer.p(false)
                U.o_2.b(
                    label,
                    onClick as h6.a_2,
                    tagged,
                    g0.i_2.d(-1482143649, HomeMenuContent(theme, 8), composer),
                    false, null, null, composer, 3510, 496
                )
            }
            composer.p(false)
            composer.Z(545477352)
            if (canManage) {
                val tagged = androidx.compose.ui.platform.a_2.a(modifier, "vibe-edit")
                val label = g0.i_2.d(-27938847, HomeMenuContent(theme, 9), composer)
                composer.Z(545484841)
                // Edit is keyed on editor and onEdit. dismissState is not a key.
                val keysChanged = composer.f(editor) or composer.f(onEdit)
                var onClick = composer.N()
                if (keysChanged || onClick === empty) {
                    onClick = ActionTask(editor, onEdit, dismissState, 18)
                    composer.j0(onClick)
                }
                composer.p(false)
                U.o_2.b(
                    label,
                    onClick as h6.a_2,
                    tagged,
                    g0.i_2.d(-1348556738, HomeMenuContent(theme, 10), composer),
                    false, null, null, composer, 3462, 496
                )
            }
            composer.p(false)
            composer.Z(545494478)
            if (showRemix) {
                val tagged = androidx.compose.ui.platform.a_2.a(modifier, "vibe-remix")
                val label = g0.i_2.d(105648064, HomeMenuContent(theme, 11), composer)
                composer.Z(545502184)
                // Only remixSource, agent and onEdit are keys. A change to remixState, remixAction
                // or dismissState alone keeps the old handler.
                val keysChanged = composer.h(remixSource) or composer.h(agent) or composer.f(onEdit)
                var onClick = composer.N()
                if (keysChanged || onClick === empty) {
                    onClick = ActionRunner(remixSource, dismissState, remixState, agent, onEdit, remixAction)
                    composer.j0(onClick)
                }
                composer.p(false)
                U.o_2.b(
                    label,
                    onClick as h6.a_2,
                    tagged,
                    g0.i_2.d(-1214969827, HomeMenuContent(theme, 12), composer),
                    false, null, null, composer, 3462, 496
                )
            }
            composer.p(false)
            composer.Z(545519361)
            if (showFix) {
                val tagged = androidx.compose.ui.platform.a_2.a(modifier, "vibe-fix")
                val label = g0.i_2.d(239234975, HomeMenuContent(theme, 14), composer)
                composer.Z(545527067)
                // Fix is rebuilt only when agent changes.
                val agentChanged = composer.h(agent)
                var onClick = composer.N()
                if (agentChanged || onClick === empty) {
                    onClick = StartupTask(agent, dismissState, 3)
                    composer.j0(onClick)
                }
                composer.p(false)
                U.o_2.b(
                    label,
                    onClick as h6.a_2,
                    tagged,
                    g0.i_2.d(-1081382916, HomeMenuContent(theme, 15), composer),
                    false, null, null, composer, 3462, 496
                )
            }
            composer.p(false)
            composer.Z(545529933)
            if (showReport) {
                val tagged = androidx.compose.ui.platform.a_2.a(modifier, "vibe-report")
                val label = g0.i_2.d(372821886, HomeMenuContent(theme, 16), composer)
                composer.Z(545537763)
                var onClick = composer.N()
                if (onClick === empty) {
                    onClick = StateUpdateAction(dismissState, reportState, 24)
                    composer.j0(onClick)
                }
                composer.p(false)
                U.o_2.b(
                    label,
                    onClick as h6.a_2,
                    tagged,
                    g0.i_2.d(-947796005, HomeMenuContent(theme, 17), composer),
                    false, null, null, composer, 3510, 496
                )
            }
            composer.p(false)
            composer.Z(545547155)
            val deleteTarget = this.deleteTarget
            // The divider sits in its own group ahead of the delete entry. Both appear only with a
            // non-null deleteTarget, so the divider never shows without delete.
            if (deleteTarget != null) {
                U.a1_2.c(null, 0.0F, theme.line, composer, 0, 3)
            }
            composer.p(false)
            if (deleteTarget != null) {
                val tagged = androidx.compose.ui.platform.a_2.a(modifier, "vibe-delete")
                val label = g0.i_2.d(639995708, HomeMenuContent(theme, 18), composer)
                composer.Z(545558695)
                // A new deleteTarget rebuilds the handler, so delete always acts on the current
                // request.
                val targetChanged = composer.f(deleteTarget)
                var onClick = composer.N()
                if (targetChanged || onClick === empty) {
                    onClick = ActionTask(19, dismissState, deleteTarget, deleteAction)
                    composer.j0(onClick)
                }
                composer.p(false)
                U.o_2.b(
                    label,
                    onClick as h6.a_2,
                    tagged,
                    g0.i_2.d(-680622183, HomeMenuContent(theme, 19), composer),
                    false, null, null, composer, 3462, 496
                )
            }
        }
        // Both branches return the same T5.o_2.a value.
        return T5.o_2.a
    }
}
