package app.onboarding

import app.tour.TourManager
import app.tour.TourStep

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
                OnboardingStore.save(state.copy(speed = value))
            }
            else -> if (value == TourManager.transitionCount && TourManager.tourStateValue == TourStep.Spheres) {
                TourManager.advance()
            }
        }
    }
}
