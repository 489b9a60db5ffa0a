package app.ui3

import app.ui2.Dimens
import android.content.Context
import app.family.ui.Actions
import app.help.HelpTopic
import app.home.VibeDeleteRequest
import app.ui.AppIcons
import app.ui.LocalizedStrings
import app.ui.MenuIcons
import app.ui.TourScreens
import app.ui2.AppComponents
import app.ui2.ButtonStyles
import app.ui2.ColorPalette
import app.vault.StateResetAction
import app.vibe.VibeLambdas

class VibeSheetContent(
    val agent: VibeManifest,
    val items: List<*>,
    val canManage: Boolean,
    val showRemix: Boolean,
    val deleteTarget: VibeDeleteRequest?,
    val showFix: Boolean,
    val showReport: Boolean,
    val onRefresh: h6.a_2?,
    val onClose: h6.a_2,
    val title: String,
    val helpState: Y.Y_2,
    val editor: Actions,
    val shareFlag: Boolean,
    val context: Context,
    val coroutineScope: r6.v_2,
    val shareState: Y.Y_2,
    val remixState: Y.Y_2,
    val shareStatus: Y.Y_2,
    val remixAction: Y.Y_2,
    val theme: ColorPalette,
    val expandedState: Y.Y_2,
    val onSelect: h6.c_2,
    val brainState: Y.Y_2,
    val brainAction: Y.Y_2,
    val teamState: Y.Y_2,
    val renameState: Y.Y_2,
    val reportState: Y.Y_2,
    val deleteAction: Y.Y_2,
) : h6.f_2 {
    override fun a(o1: Any?, o2: Any?, o3: Any?): Any {
        val rowScope = o1 as C.u0_2
        val composer = o2 as Y.q_2
        val changed = (o3 as Number).toInt()
        val alignment: k0.j = k0.c_2.n
        // When bits 6 of changed are clear, dirty records whether rowScope changed: 4 if it did, 2
        // if not. For example, changed = 0 with an unchanged rowScope gives dirty = 2.
        val dirty = if ((changed and 6) == 0) changed or (if (composer.f(rowScope)) 4 else 2) else changed
        // The skip needs dirty and 0x13 to equal 18, for example 2 or 16. Any other value, such as
        // a changed rowScope (4), renders again.
        if ((dirty and 0x13) == 18 && composer.C()) {
            composer.T()
        } else {
            // The title box takes weighted; the help, share, tour, more and close buttons after it
            // take no such argument.
            val weighted = rowScope.b(1.0F, true)
            val titlePolicy = C.s_2.d(k0.c_2.q, false)
            val titleKeyHash = Y.b_2.q(composer)
            val titleLocals = composer.l()
            val titleModifier = k0.a_2.c(composer, weighted)
            val constructor = I0.j.b
            composer.c0()
            if (composer.R) {
                composer.k(constructor)
            } else {
                composer.m0()
            }
            val setMeasurePolicy = I0.j.f
            Y.b_2.x(composer, setMeasurePolicy, titlePolicy)
            val setLocals = I0.j.e
            Y.b_2.x(composer, setLocals, titleLocals)
            val setKeyHash = I0.j.g
            // The key hash is written on composer.R or when the stored value differs from it. An
            // equal stored hash skips the write.
            if (composer.R || composer.N() != titleKeyHash) {
                u.c_2.p(titleKeyHash, composer, titleKeyHash, setKeyHash)
            }
            val setModifier = I0.j.d
            Y.b_2.x(composer, setModifier, titleModifier)
            val buttonSize = Dimens.iconButtonSize
            val agent = this.agent
            val titleContent = g0.i_2.d(-224196890, VibeLambdas(14, agent), composer)
            AppComponents.SheetTitle(
                title, null, false, false, null, buttonSize, titleContent,
                Float.POSITIVE_INFINITY, null, composer, 115015680, 30
            )
            // The same node sequence is repeated below for help, share and more, each with its own
            // "vibe-" tagged modifier.
            composer.p(true)
            val modifier = k0.o_2.a
            val helpModifier = androidx.compose.ui.platform.a_2.a(modifier, "vibe-help")
            val helpPolicy = C.s_2.d(alignment, false)
            val helpKeyHash = Y.b_2.q(composer)
            val helpLocals = composer.l()
            val helpMaterialized = k0.a_2.c(composer, helpModifier)
            composer.c0()
            if (composer.R) {
                composer.k(constructor)
            } else {
                composer.m0()
            }
            Y.b_2.x(composer, setMeasurePolicy, helpPolicy)
            Y.b_2.x(composer, setLocals, helpLocals)
            if (composer.R || composer.N() != helpKeyHash) {
                u.c_2.p(helpKeyHash, composer, helpKeyHash, setKeyHash)
            }
            Y.b_2.x(composer, setModifier, helpMaterialized)
            val helpIcon = v2.V_2.a()
            val helpLabel = LocalizedStrings.getLocalizedString("\u0421\u043f\u0440\u0430\u0432\u043a\u0430")
            composer.Z(-398729291)
            var onHelp = composer.N()
            val empty = Y.l_2.a
            // The help handler is built once and reused, with no key check.
            if (onHelp === empty) {
                onHelp = StateResetAction(helpState, 22)
                composer.j0(onHelp)
            }
            composer.p(false)
            AppComponents.IconButton(helpIcon, helpLabel, buttonSize, null, null, onHelp as h6.a_2, composer, 196992, 24)
            composer.p(true)
            val shareModifier = androidx.compose.ui.platform.a_2.a(modifier, "vibe-share")
            val sharePolicy = C.s_2.d(alignment, false)
            val shareKeyHash = Y.b_2.q(composer)
            val shareLocals = composer.l()
            val shareMaterialized = k0.a_2.c(composer, shareModifier)
            composer.c0()
            if (composer.R) {
                composer.k(constructor)
            } else {
                composer.m0()
            }
            Y.b_2.x(composer, setMeasurePolicy, sharePolicy)
            Y.b_2.x(composer, setLocals, shareLocals)
            if (composer.R || composer.N() != shareKeyHash) {
                u.c_2.p(shareKeyHash, composer, shareKeyHash, setKeyHash)
            }
            Y.b_2.x(composer, setModifier, shareMaterialized)
            val shareIcon = y4.b_2.a()
            composer.Z(-398723861)
            // Seven values are keys. remixState, shareStatus and remixAction are not, so a change
            // to only those keeps the old share handler.
            val keysChanged = composer.f(editor) or composer.g(shareFlag) or composer.h(context) or
                composer.f(title) or composer.h(coroutineScope) or composer.h(agent) or composer.f(shareState)
            var onShare = composer.N()
            if (keysChanged || onShare === empty) {
                onShare = ShareAction(
                    editor, shareFlag, coroutineScope, remixState, context, title,
                    shareStatus, remixAction, agent, shareState
                )
                composer.j0(onShare)
            }
            composer.p(false)
            AppComponents.IconButton(
                shareIcon, "\u041f\u043e\u0434\u0435\u043b\u0438\u0442\u044c\u0441\u044f", buttonSize,
                null, null, onShare as h6.a_2, composer, 432, 24
            )
            composer.p(true)
            val showBrain = VibePermissions.canUseBrain(agent)
            val agentId = agent.id
            val buttons = ArrayList<Any>()
            // Buttons whose icon name does not resolve are dropped. Any element that is not a
            // HeaderButton throws. The pairs built here are what VibeMenuContent casts back.
            for (element in items) {
                val button = element as HeaderButton
                val icon = HeaderIcons.resolve(button.iconName)
                val pair = if (icon != null) T5.h_2(button, icon) else null
                if (pair != null) {
                    buttons.add(pair)
                }
            }
            // This is false only when every source is empty. That means no buttons, canManage,
            // showRemix and showBrain all false, no deleteTarget, and no fix or report. A single
            // resolved button makes it true.
            val hasMenuItems = !(buttons.isEmpty() && !canManage && !showRemix && !showBrain &&
                deleteTarget == null && !showFix && !showReport)
            // The more button appears when the menu has entries or a refresh action exists.
            val showMore = hasMenuItems || onRefresh != null
            composer.Z(1117219209)
            // An agent id of "agents" always gets the tour button, on the "agents" topic, even
            // with an empty menu. Other ids get it only with menu items, on the "vibe" topic.
            if (agentId == "agents" || hasMenuItems) {
                TourScreens.TourButton(
                    HelpTopic(if (agentId == "agents") "agents" else "vibe"),
                    true, 0.0F, composer, 48, 4
                )
            }
            composer.p(false)
            composer.Z(1117228347)
            if (showMore) {
                val moreModifier = androidx.compose.ui.platform.a_2.a(modifier, "vibe-more")
                val morePolicy = C.s_2.d(alignment, false)
                val moreKeyHash = Y.b_2.q(composer)
                val moreLocals = composer.l()
                val moreMaterialized = k0.a_2.c(composer, moreModifier)
                val moreConstructor = I0.j.b
                composer.c0()
                if (composer.R) {
                    composer.k(moreConstructor)
                } else {
                    composer.m0()
                }
                Y.b_2.x(composer, I0.j.f, morePolicy)
                Y.b_2.x(composer, I0.j.e, moreLocals)
                val moreSetKeyHash = I0.j.g
                if (composer.R || composer.N() != moreKeyHash) {
                    u.c_2.p(moreKeyHash, composer, moreKeyHash, moreSetKeyHash)
                }
                Y.b_2.x(composer, I0.j.d, moreMaterialized)
                val moreIcon = MenuIcons.more()
                val moreSize = Dimens.iconButtonSize
                composer.Z(-398683727)
                var onMore = composer.N()
                // onMore and onDismiss are both built once from expandedState, with different
                // codes, 23 and 24.
                val expandedState = this.expandedState
                if (onMore === empty) {
                    onMore = StateResetAction(expandedState, 23)
                    composer.j0(onMore)
                }
                composer.p(false)
                AppComponents.IconButton(moreIcon, "\u0415\u0449\u0451", moreSize, null, null, onMore as h6.a_2, composer, 197040, 24)
                // expandedState must hold a Boolean, or this cast throws.
                val expanded = expandedState.value as Boolean
                composer.Z(-398681742)
                var onDismiss = composer.N()
                if (onDismiss === empty) {
                    onDismiss = StateResetAction(expandedState, 24)
                    composer.j0(onDismiss)
                }
                composer.p(false)
                val theme = this.theme
                // Arguments are positional. onClose fills the onEdit slot, coroutineScope fills
                // remixSource, and expandedState fills dismissState.
                U.o_2.a(
                    expanded, onDismiss as h6.a_2, null, 0L, null, null, null, theme.menuBackground, 0.0F, 0.0F,
                    g0.i_2.d(
                        1361854374,
                        VibeMenuContent(
                            onRefresh,
                            buttons,
                            showBrain,
                            canManage,
                            editor,
                            onClose,
                            showRemix,
                            coroutineScope,
                            agent,
                            showFix,
                            showReport,
                            deleteTarget,
                            theme,
                            expandedState,
                            onSelect,
                            brainState,
                            brainAction,
                            teamState,
                            renameState,
                            remixState,
                            remixAction,
                            reportState,
                            deleteAction
                        ),
                        composer
                    ),
                    composer, 48, 1916
                )
                composer.p(true)
            }
            composer.p(false)
            // Close is always emitted last, whatever menu state applies.
            AppComponents.IconButton(
                AppIcons.close(), "\u0417\u0430\u043a\u0440\u044b\u0442\u044c", Dimens.iconButtonSize,
                null, null, onClose, composer, 432, 24
            )
        }
        return T5.o_2.a
    }
}
