/*
 * Chooses and composes the screen for the current onboarding step, wiring its callbacks to
 * onNavigate, onPrimary, onSecondary and the shared name, body, list and avatar state. invoke
 * takes the step, a Composer and changed flags directly, so it drives composition by hand. Every
 * branch opens and closes an outer replace group with its own key, and keeps callbacks in
 * remembered slots inside nested groups. Moves to later steps go through remembered ProgressSphere
 * or EnableOnceAction objects built from onNavigate, while wrappers around onPrimary are rebuilt
 * when onPrimary changes. The completion step launches a coroutine instead of drawing a screen.
 */
package app.onboarding

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList

import app.home.StateUpdateCallback
import app.onboarding.EnableOnceAction
import app.onboarding.OnbFinishAction
import app.ui.AvatarScreen
import app.ui.HomeScreen
import app.ui.InviteScreen
import app.ui.ProfileScreen
import app.ui.ServerVoiceScreen
import app.ui.SettingsScreen
import app.ui.SphereScreen
import app.ui.VoiceOptionScreen
import it.dalnetor.app.HostConfig
import kotlinx.coroutines.CoroutineScope

// Содержимое AnimatedContent: по текущему шагу онбординга выбирает экран.
class OnboardingStepContent(
    val onNavigate: (SceneItem) -> Unit,
    val onPrimary: () -> Unit,
    val onSecondary: () -> Unit,
    val isFirstRun: Boolean,
    val nameState: MutableState<NameDraft>,
    val bodyState: MutableState<*>,
    val viewModel: SnapshotStateList<*>,
    val avatarState: MutableState<*>,
) : (AnimatedContentScope, SceneItem, Composer, Int) -> Unit {

    /**
     * Fixed targets are compared with ==, and VoiceName and EntryRouteTarget with is, because
     * those two carry data (enabled, text) that their screens need. The first match composes its
     * screen and returns. This runs on every recomposition, so callback objects are created
     * through remembered slots rather than on each call.
     */
    override fun invoke(scope: AnimatedContentScope, step: SceneItem, composer: Composer, changed: Int) {
        // rememberedValue returns Composer.Empty for a slot never written in the current group, so
        // each `=== empty` test below means the slot is being filled for the first time.
        val empty = Composer.Empty
        if (step == PermissionsRouteTarget) {
            // Each branch has its own outer group key, so after a step change the composer does
            // not read the previous screen's remembered slots as this screen's.
            composer.startReplaceGroup(-688153299)
            composer.startReplaceGroup(-688152804)
            // The wrapper is replaced when changedInstance reports a different onPrimary than last
            // time. Without this check, the remembered wrapper would keep holding the first
            // onPrimary ever passed.
            val primaryChanged = composer.changedInstance(onPrimary)
            var back = composer.rememberedValue()
            if (primaryChanged || back === empty) {
                back = CallbackReference(0, onPrimary)
                composer.updateRememberedValue(back)
            }
            composer.endReplaceGroup()
            // This screen gets onNavigate itself as well as the wrapper, unlike later steps, which
            // reach onNavigate only through a remembered object.
            PermissionsScreen(6, composer, back as () -> Unit, onNavigate)
            composer.endReplaceGroup()
            return
        }
        if (step == PrivacyPolicyRouteTarget) {
            composer.startReplaceGroup(-688151647)
            composer.startReplaceGroup(-688151027)
            var next = composer.rememberedValue()
            // ProgressSphere captures only onNavigate and is created once per slot with no changed
            // check. A different onNavigate passed on a later recomposition is therefore not
            // picked up while the slot lives.
            if (next === empty) {
                next = ProgressSphere(onNavigate, 5)
                composer.updateRememberedValue(next)
            }
            val nextAction = next as () -> Unit
            composer.endReplaceGroup()
            PrivacyPolicyScreen(onSecondary, false, nextAction, composer, 390, 2)
            composer.endReplaceGroup()
            return
        }
        if (step == ChainReceiptsRouteTarget) {
            composer.startReplaceGroup(-688149313)
            composer.startReplaceGroup(-688148631)
            var next = composer.rememberedValue()
            if (next === empty) {
                next = ProgressSphere(onNavigate, 13)
                composer.updateRememberedValue(next)
            }
            val nextAction = next as () -> Unit
            composer.endReplaceGroup()
            ChainReceiptsScreen(onSecondary, false, nextAction, composer, 390, 2)
            composer.endReplaceGroup()
            return
        }
        if (step == ClosedFooterAction) {
            composer.startReplaceGroup(-688147167)
            composer.startReplaceGroup(-688146609)
            var next = composer.rememberedValue()
            if (next === empty) {
                next = ProgressSphere(onNavigate, 14)
                composer.updateRememberedValue(next)
            }
            val nextAction = next as () -> Unit
            composer.endReplaceGroup()
            ClosedFooterScreen(onSecondary, false, nextAction, composer, 390, 2)
            composer.endReplaceGroup()
            return
        }
        // The dismissed flag is a remembered MutableState: it starts false when this step first
        // composes and survives recompositions. Reading its value below makes the step recompose
        // when it changes.
        if (step is VoiceName) {
            composer.startReplaceGroup(142356579)
            composer.startReplaceGroup(-688140394)
            var dismissed = composer.rememberedValue()
            if (dismissed === empty) {
                dismissed = mutableStateOf(false)
                composer.updateRememberedValue(dismissed)
            }
            val dismissedState = dismissed as MutableState<Boolean>
            composer.endReplaceGroup()
            val enabled = step.enabled
            // For example, enabled true, server mode and dismissed false show ServerVoiceScreen.
            // Once dismissedState turns true, or with enabled false or no server mode,
            // VoiceNameScreen is shown with the same enabled value.
            if (enabled && HostConfig.isServerMode() && !dismissedState.value) {
                composer.startReplaceGroup(-688137383)
                // onSecondary is offered only on first run; otherwise the screen gets null.
                val back = if (isFirstRun) onSecondary else null
                composer.startReplaceGroup(-688135671)
                var dismiss = composer.rememberedValue()
                if (dismiss === empty) {
                    // The dismiss action is built around dismissedState itself, the same state the
                    // condition above reads, and is remembered once.
                    dismiss = OnbFinishAction(dismissedState, 26)
                    composer.updateRememberedValue(dismiss)
                }
                val dismissAction = dismiss as () -> Unit
                composer.endReplaceGroup()
                composer.startReplaceGroup(-688134934)
                var next = composer.rememberedValue()
                if (next === empty) {
                    next = ProgressSphere(onNavigate, 15)
                    composer.updateRememberedValue(next)
                }
                val nextAction = next as () -> Unit
                composer.endReplaceGroup()
                ServerVoiceScreen(back, dismissAction, nextAction, composer, 432)
                composer.endReplaceGroup()
            } else {
                // This sub-branch has its own group keys, so switching between the server and
                // plain screens does not hand one branch's remembered next action to the other.
                composer.startReplaceGroup(-688133733)
                val back = if (isFirstRun) onSecondary else null
                composer.startReplaceGroup(-688132214)
                var next = composer.rememberedValue()
                if (next === empty) {
                    next = ProgressSphere(onNavigate, 6)
                    composer.updateRememberedValue(next)
                }
                val nextAction = next as () -> Unit
                composer.endReplaceGroup()
                VoiceNameScreen(enabled, back, nextAction, composer, 384)
                composer.endReplaceGroup()
            }
            // Closes the outer VoiceName group, which spans the dismissed slot and whichever
            // sub-branch ran.
            composer.endReplaceGroup()
            return
        }
        if (step == SettingsRouteTarget) {
            composer.startReplaceGroup(-688130365)
            composer.startReplaceGroup(-688129776)
            var next = composer.rememberedValue()
            if (next === empty) {
                next = ProgressSphere(onNavigate, 7)
                composer.updateRememberedValue(next)
            }
            val nextAction = next as () -> Unit
            composer.endReplaceGroup()
            SettingsScreen(onSecondary, false, nextAction, composer, 390, 2)
            composer.endReplaceGroup()
            return
        }
        if (step == CallPrefsRouteTarget) {
            composer.startReplaceGroup(-688126052)
            composer.startReplaceGroup(-688125494)
            var next = composer.rememberedValue()
            if (next === empty) {
                next = ProgressSphere(onNavigate, 8)
                composer.updateRememberedValue(next)
            }
            val nextAction = next as () -> Unit
            composer.endReplaceGroup()
            CallPrefsScreen(onSecondary, nextAction, composer, 54)
            composer.endReplaceGroup()
            return
        }
        if (step == HomeRouteTarget) {
            composer.startReplaceGroup(-688123879)
            val back = if (isFirstRun) onSecondary else null
            composer.startReplaceGroup(-688122387)
            var next = composer.rememberedValue()
            if (next === empty) {
                next = ProgressSphere(onNavigate, 9)
                composer.updateRememberedValue(next)
            }
            val nextAction = next as () -> Unit
            composer.endReplaceGroup()
            composer.startReplaceGroup(-688121492)
            var update = composer.rememberedValue()
            if (update === empty) {
                // StateUpdateCallback captures onNavigate, nameState and bodyState and is
                // remembered with no changed check. It keeps the objects from its first
                // composition even if different ones are passed later.
                update = StateUpdateCallback(onNavigate, nameState, bodyState, 1)
                composer.updateRememberedValue(update)
            }
            val updateCallback = update as (Any?) -> Unit
            composer.endReplaceGroup()
            HomeScreen(back, nextAction, updateCallback, composer, 432)
            composer.endReplaceGroup()
            return
        }
        if (step == CompletionRouteTarget) {
            composer.startReplaceGroup(-688118695)
            composer.startReplaceGroup(-688118044)
            // The coroutine block is rebuilt whenever onPrimary changes, capturing the current
            // onPrimary and the shared states.
            val primaryChanged = composer.changedInstance(onPrimary)
            var effect = composer.rememberedValue()
            if (primaryChanged || effect === empty) {
                val completion = CompletionEffect(onPrimary, viewModel, avatarState, nameState, bodyState, null)
                composer.updateRememberedValue(completion)
                effect = completion
            }
            val effectBlock = effect as suspend CoroutineScope.() -> Unit
            composer.endReplaceGroup()
            // LaunchedEffect is keyed on Unit, so its coroutine starts once when this step enters
            // composition and is cancelled when the step leaves. A block rebuilt for a new
            // onPrimary does not restart it, so the running coroutine keeps the onPrimary it
            // started with.
            draw(composer) { LaunchedEffect(Unit, effectBlock) }
            composer.endReplaceGroup()
            return
        }
        // EnableOnceAction gets bodyState and a different last argument here than in the sphere
        // step. Like ProgressSphere, it is remembered once without a changed check.
        if (step == VoiceOptionRouteTarget) {
            composer.startReplaceGroup(-688108632)
            composer.startReplaceGroup(-688107634)
            var enable = composer.rememberedValue()
            if (enable === empty) {
                enable = EnableOnceAction(onNavigate, bodyState, 1)
                composer.updateRememberedValue(enable)
            }
            val enableAction = enable as () -> Unit
            composer.endReplaceGroup()
            composer.startReplaceGroup(-688105749)
            var next = composer.rememberedValue()
            if (next === empty) {
                next = ProgressSphere(onNavigate, 10)
                composer.updateRememberedValue(next)
            }
            val nextAction = next as () -> Unit
            composer.endReplaceGroup()
            // The entry step passes step.text in the slot that gets null here.
            VoiceOptionScreen(onSecondary, enableAction, null, nextAction, composer, 3126, 4)
            composer.endReplaceGroup()
            return
        }
        // This step reuses VoiceOptionScreen, passing onPrimary directly plus two wrappers over
        // it. Each wrapper has its own group and changedInstance check, and each check compares
        // against its own slot, so both refresh on the same new onPrimary.
        if (step is EntryRouteTarget) {
            composer.startReplaceGroup(-688104045)
            composer.startReplaceGroup(-688102718)
            val primaryChanged = composer.changedInstance(onPrimary)
            var confirm = composer.rememberedValue()
            if (primaryChanged || confirm === empty) {
                confirm = CallbackReference(1, onPrimary)
                composer.updateRememberedValue(confirm)
            }
            composer.endReplaceGroup()
            val confirmAction = confirm as () -> Unit
            val text = step.text
            composer.startReplaceGroup(-688101566)
            val primaryChangedAgain = composer.changedInstance(onPrimary)
            var cancel = composer.rememberedValue()
            if (primaryChangedAgain || cancel === empty) {
                cancel = CallbackReference(2, onPrimary)
                composer.updateRememberedValue(cancel)
            }
            composer.endReplaceGroup()
            val cancelAction = cancel as () -> Unit
            VoiceOptionScreen(onPrimary, confirmAction, text, cancelAction, composer, 0, 0)
            composer.endReplaceGroup()
            return
        }
        if (step == SphereRouteTarget) {
            composer.startReplaceGroup(-688100190)
            composer.startReplaceGroup(-688099570)
            var enable = composer.rememberedValue()
            if (enable === empty) {
                enable = EnableOnceAction(onNavigate, bodyState, 2)
                composer.updateRememberedValue(enable)
            }
            val enableAction = enable as () -> Unit
            composer.endReplaceGroup()
            SphereScreen(onSecondary, enableAction, composer, 54)
            composer.endReplaceGroup()
            return
        }
        if (step == ProfileRouteTarget) {
            composer.startReplaceGroup(-688096860)
            // Reading nameState.value during composition subscribes this scope, so a new draft
            // recomposes the step and ProfileScreen receives it.
            val draft = nameState.value
            composer.startReplaceGroup(-688095857)
            var next = composer.rememberedValue()
            if (next === empty) {
                next = ProgressSphere(onNavigate, 11)
                composer.updateRememberedValue(next)
            }
            val nextAction = next as () -> Unit
            composer.endReplaceGroup()
            composer.startReplaceGroup(-688094660)
            val primaryChanged = composer.changedInstance(onPrimary)
            var confirm = composer.rememberedValue()
            if (primaryChanged || confirm === empty) {
                confirm = CallbackReference(3, onPrimary)
                composer.updateRememberedValue(confirm)
            }
            composer.endReplaceGroup()
            val confirmAction = confirm as () -> Unit
            ProfileScreen(draft, onSecondary, nextAction, confirmAction, composer, 432)
            composer.endReplaceGroup()
            return
        }
        if (step == InviteRouteTarget) {
            composer.startReplaceGroup(-688093534)
            composer.startReplaceGroup(-688092945)
            var next = composer.rememberedValue()
            if (next === empty) {
                next = ProgressSphere(onNavigate, 12)
                composer.updateRememberedValue(next)
            }
            val nextAction = next as () -> Unit
            composer.endReplaceGroup()
            InviteScreen(onSecondary, nextAction, composer, 54)
            composer.endReplaceGroup()
            return
        }
        if (step == AvatarRouteTarget) {
            composer.startReplaceGroup(-688091119)
            composer.startReplaceGroup(-688090500)
            val primaryChanged = composer.changedInstance(onPrimary)
            var confirm = composer.rememberedValue()
            if (primaryChanged || confirm === empty) {
                confirm = CallbackReference(4, onPrimary)
                composer.updateRememberedValue(confirm)
            }
            composer.endReplaceGroup()
            AvatarScreen(onSecondary, confirm as () -> Unit, composer, 6)
            composer.endReplaceGroup()
            return
        }
        // Only ScenesRouteTarget gets past this test. Any other SceneItem, such as one added
        // without a branch above, fails composition here with NoWhenBranchMatchedException.
        if (step != ScenesRouteTarget) {
            composer.startReplaceGroup(-688152341)
            composer.endReplaceGroup()
            throw NoWhenBranchMatchedException()
        }
        // The scenes step follows the avatar step's onPrimary-tracked confirm pattern, with a
        // different CallbackReference argument.
        composer.startReplaceGroup(-688089293)
        composer.startReplaceGroup(-688088612)
        val primaryChanged = composer.changedInstance(onPrimary)
        var confirm = composer.rememberedValue()
        if (primaryChanged || confirm === empty) {
            confirm = CallbackReference(5, onPrimary)
            composer.updateRememberedValue(confirm)
        }
        composer.endReplaceGroup()
        ScenesScreen(onSecondary, confirm as () -> Unit, composer, 6)
        composer.endReplaceGroup()
    }
}

// A composable called from this non-composable invoke, with the explicit composer.
private fun draw(composer: Composer, body: @Composable () -> Unit) {
    (body as (Composer, Int) -> Unit).invoke(composer, 0)
}
