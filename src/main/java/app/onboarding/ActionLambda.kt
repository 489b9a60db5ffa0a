package app.onboarding

import app.scene.SceneController
import app.scene.SceneMode

// Action that either stores the given value in the onboarding state (kind 0)
// or refreshes the scene when the value is the active index in Spheres mode.
class ActionLambda(
    val value: Int,
    val kind: Int,
) : () -> Unit {

    override fun invoke() {
        // Kind 0 always stores the selection. Any other kind does nothing unless the value is the
        // active index and the mode is Spheres.
        when (kind) {
            0 -> {
                val state = OnboardingStore.current()
                // copy keeps every other field of the current state unchanged.
                OnboardingStore.set(state.copy(selection = value))
            }
            else -> if (value == SceneController.activeIndex && SceneController.mode() == SceneMode.Spheres) {
                SceneController.refresh()
            }
        }
    }
}
