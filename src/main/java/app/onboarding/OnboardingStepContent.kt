package app.onboarding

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
    val nameState: Y.Y_2<NameDraft>,
    val bodyState: Y.Y_2<*>,
    val viewModel: i0.p_2<*>,
    val avatarState: Y.Y_2<*>,
) : (u.j, SceneItem, Y.q_2, Int) -> Unit {

    /**
     * Each step is handled by one branch that returns. On every path, including the throw, each Z
     * call is matched by a later p(false).
     */
    override fun invoke(scope: u.j, step: SceneItem, composer: Y.q_2, changed: Int) {
        // `empty` is compared by identity with the value N() returns. A new callback is built and
        // passed to j0 only when they match, or, in some branches, when f(onPrimary) is true.
        val empty = Y.l_2.a
        if (step == PermissionsRouteTarget) {
            composer.Z(-688153299)
            composer.Z(-688152804)
            val primaryChanged = composer.f(onPrimary)
            var back = composer.N()
            // f(onPrimary) also forces a rebuild, so a replaced onPrimary never stays captured in
            // an older CallbackReference.
            if (primaryChanged || back === empty) {
                back = CallbackReference(0, onPrimary)
                composer.j0(back)
            }
            composer.p(false)
            PermissionsScreen(6, composer, back as () -> Unit, onNavigate)
            composer.p(false)
            return
        }
        if (step == PrivacyPolicyRouteTarget) {
            composer.Z(-688151647)
            composer.Z(-688151027)
            // Unlike the onPrimary callbacks, this one is built only when N() returns `empty`.
            var next = composer.N()
            if (next === empty) {
                // The integer given to ProgressSphere differs per step (5 here, and 6 to 15
                // elsewhere), so each step keeps its own callback.
                next = ProgressSphere(onNavigate, 5)
                composer.j0(next)
            }
            val nextAction = next as () -> Unit
            composer.p(false)
            PrivacyPolicyScreen(onSecondary, false, nextAction, composer, 390, 2)
            composer.p(false)
            return
        }
        if (step == ChainReceiptsRouteTarget) {
            composer.Z(-688149313)
            composer.Z(-688148631)
            var next = composer.N()
            if (next === empty) {
                next = ProgressSphere(onNavigate, 13)
                composer.j0(next)
            }
            val nextAction = next as () -> Unit
            composer.p(false)
            ChainReceiptsScreen(onSecondary, false, nextAction, composer, 390, 2)
            composer.p(false)
            return
        }
        if (step == ClosedFooterAction) {
            composer.Z(-688147167)
            composer.Z(-688146609)
            var next = composer.N()
            if (next === empty) {
                next = ProgressSphere(onNavigate, 14)
                composer.j0(next)
            }
            val nextAction = next as () -> Unit
            composer.p(false)
            ClosedFooterScreen(onSecondary, false, nextAction, composer, 390, 2)
            composer.p(false)
            return
        }
        if (step is VoiceName) {
            composer.Z(142356579)
            composer.Z(-688140394)
            // dismissedState is created once with false and handed to OnbFinishAction. The server
            // screen appears only while it is still false.
            var dismissed = composer.N()
            if (dismissed === empty) {
                dismissed = Y.b_2.t(false)
                composer.j0(dismissed)
            }
            val dismissedState = dismissed as Y.Y_2<Boolean>
            composer.p(false)
            val enabled = step.enabled
            // ServerVoiceScreen needs all three: an enabled step, server mode and no dismissal.
            // Otherwise VoiceNameScreen receives `enabled` as is.
            if (enabled && HostConfig.isServerMode() && !dismissedState.value) {
                composer.Z(-688137383)
                // A back action is offered only on first run; otherwise null is passed.
                val back = if (isFirstRun) onSecondary else null
                composer.Z(-688135671)
                var dismiss = composer.N()
                if (dismiss === empty) {
                    dismiss = OnbFinishAction(dismissedState, 26)
                    composer.j0(dismiss)
                }
                val dismissAction = dismiss as () -> Unit
                composer.p(false)
                composer.Z(-688134934)
                var next = composer.N()
                if (next === empty) {
                    next = ProgressSphere(onNavigate, 15)
                    composer.j0(next)
                }
                val nextAction = next as () -> Unit
                composer.p(false)
                ServerVoiceScreen(back, dismissAction, nextAction, composer, 432)
                composer.p(false)
            } else {
                composer.Z(-688133733)
                val back = if (isFirstRun) onSecondary else null
                composer.Z(-688132214)
                var next = composer.N()
                if (next === empty) {
                    next = ProgressSphere(onNavigate, 6)
                    composer.j0(next)
                }
                val nextAction = next as () -> Unit
                composer.p(false)
                VoiceNameScreen(enabled, back, nextAction, composer, 384)
                composer.p(false)
            }
            composer.p(false)
            return
        }
        if (step == SettingsRouteTarget) {
            composer.Z(-688130365)
            composer.Z(-688129776)
            var next = composer.N()
            if (next === empty) {
                next = ProgressSphere(onNavigate, 7)
                composer.j0(next)
            }
            val nextAction = next as () -> Unit
            composer.p(false)
            SettingsScreen(onSecondary, false, nextAction, composer, 390, 2)
            composer.p(false)
            return
        }
        if (step == CallPrefsRouteTarget) {
            composer.Z(-688126052)
            composer.Z(-688125494)
            var next = composer.N()
            if (next === empty) {
                next = ProgressSphere(onNavigate, 8)
                composer.j0(next)
            }
            val nextAction = next as () -> Unit
            composer.p(false)
            CallPrefsScreen(onSecondary, nextAction, composer, 54)
            composer.p(false)
            return
        }
        if (step == HomeRouteTarget) {
            composer.Z(-688123879)
            val back = if (isFirstRun) onSecondary else null
            composer.Z(-688122387)
            var next = composer.N()
            if (next === empty) {
                next = ProgressSphere(onNavigate, 9)
                composer.j0(next)
            }
            val nextAction = next as () -> Unit
            composer.p(false)
            composer.Z(-688121492)
            var update = composer.N()
            if (update === empty) {
                update = StateUpdateCallback(onNavigate, nameState, bodyState, 1)
                composer.j0(update)
            }
            val updateCallback = update as (Any?) -> Unit
            composer.p(false)
            HomeScreen(back, nextAction, updateCallback, composer, 432)
            composer.p(false)
            return
        }
        if (step == CompletionRouteTarget) {
            composer.Z(-688118695)
            composer.Z(-688118044)
            val primaryChanged = composer.f(onPrimary)
            var effect = composer.N()
            if (primaryChanged || effect === empty) {
                // Only onPrimary is checked with f. The other captured values come from the build
                // that last ran.
                val completion = CompletionEffect(onPrimary, viewModel, avatarState, nameState, bodyState, null)
                composer.j0(completion)
                effect = completion
            }
            val effectBlock = effect as suspend CoroutineScope.() -> Unit
            composer.p(false)
            // This step renders no screen. It only hands the effect block, keyed on Unit, to
            // Y.b_2.f.
            Y.b_2.f(composer, effectBlock, Unit)
            composer.p(false)
            return
        }
        if (step == VoiceOptionRouteTarget) {
            composer.Z(-688108632)
            composer.Z(-688107634)
            var enable = composer.N()
            if (enable === empty) {
                enable = EnableOnceAction(onNavigate, bodyState, 1)
                composer.j0(enable)
            }
            val enableAction = enable as () -> Unit
            composer.p(false)
            composer.Z(-688105749)
            var next = composer.N()
            if (next === empty) {
                next = ProgressSphere(onNavigate, 10)
                composer.j0(next)
            }
            val nextAction = next as () -> Unit
            composer.p(false)
            // The third argument is null here, while the entry step passes step.text in that
            // position.
            VoiceOptionScreen(onSecondary, enableAction, null, nextAction, composer, 3126, 4)
            composer.p(false)
            return
        }
        // Matched by type, like VoiceName, because step.text is read from it. The other targets
        // are compared by equality.
        if (step is EntryRouteTarget) {
            composer.Z(-688104045)
            composer.Z(-688102718)
            // The confirm and cancel callbacks each check f(onPrimary) on their own. Integers 1
            // and 2 keep the two CallbackReference instances distinct.
            val primaryChanged = composer.f(onPrimary)
            var confirm = composer.N()
            if (primaryChanged || confirm === empty) {
                confirm = CallbackReference(1, onPrimary)
                composer.j0(confirm)
            }
            composer.p(false)
            val confirmAction = confirm as () -> Unit
            val text = step.text
            composer.Z(-688101566)
            val primaryChangedAgain = composer.f(onPrimary)
            var cancel = composer.N()
            if (primaryChangedAgain || cancel === empty) {
                cancel = CallbackReference(2, onPrimary)
                composer.j0(cancel)
            }
            composer.p(false)
            val cancelAction = cancel as () -> Unit
            // onPrimary itself goes first, next to the two callbacks built from it.
            VoiceOptionScreen(onPrimary, confirmAction, text, cancelAction, composer, 0, 0)
            composer.p(false)
            return
        }
        if (step == SphereRouteTarget) {
            composer.Z(-688100190)
            composer.Z(-688099570)
            var enable = composer.N()
            if (enable === empty) {
                enable = EnableOnceAction(onNavigate, bodyState, 2)
                composer.j0(enable)
            }
            val enableAction = enable as () -> Unit
            composer.p(false)
            SphereScreen(onSecondary, enableAction, composer, 54)
            composer.p(false)
            return
        }
        if (step == ProfileRouteTarget) {
            composer.Z(-688096860)
            // The draft is read from nameState on each call, not cached with the callbacks.
            val draft = nameState.value
            composer.Z(-688095857)
            var next = composer.N()
            if (next === empty) {
                next = ProgressSphere(onNavigate, 11)
                composer.j0(next)
            }
            val nextAction = next as () -> Unit
            composer.p(false)
            composer.Z(-688094660)
            val primaryChanged = composer.f(onPrimary)
            var confirm = composer.N()
            if (primaryChanged || confirm === empty) {
                confirm = CallbackReference(3, onPrimary)
                composer.j0(confirm)
            }
            composer.p(false)
            val confirmAction = confirm as () -> Unit
            ProfileScreen(draft, onSecondary, nextAction, confirmAction, composer, 432)
            composer.p(false)
            return
        }
        if (step == InviteRouteTarget) {
            composer.Z(-688093534)
            composer.Z(-688092945)
            var next = composer.N()
            if (next === empty) {
                next = ProgressSphere(onNavigate, 12)
                composer.j0(next)
            }
            val nextAction = next as () -> Unit
            composer.p(false)
            InviteScreen(onSecondary, nextAction, composer, 54)
            composer.p(false)
            return
        }
        if (step == AvatarRouteTarget) {
            composer.Z(-688091119)
            composer.Z(-688090500)
            val primaryChanged = composer.f(onPrimary)
            var confirm = composer.N()
            if (primaryChanged || confirm === empty) {
                confirm = CallbackReference(4, onPrimary)
                composer.j0(confirm)
            }
            composer.p(false)
            AvatarScreen(onSecondary, confirm as () -> Unit, composer, 6)
            composer.p(false)
            return
        }
        // ScenesRouteTarget is the last expected step. Any other value throws after one Z/p(false)
        // pair.
        if (step != ScenesRouteTarget) {
            composer.Z(-688152341)
            composer.p(false)
            throw NoWhenBranchMatchedException()
        }
        composer.Z(-688089293)
        composer.Z(-688088612)
        val primaryChanged = composer.f(onPrimary)
        var confirm = composer.N()
        if (primaryChanged || confirm === empty) {
            confirm = CallbackReference(5, onPrimary)
            composer.j0(confirm)
        }
        composer.p(false)
        ScenesScreen(onSecondary, confirm as () -> Unit, composer, 6)
        composer.p(false)
    }
}
