package app.onboarding

/**
 * Picks the finish path by index; action is passed through unchanged.
 */
class OnbFinishAction(
    val index: Int,
    val action: () -> Unit
) : () -> Unit {

    override fun invoke() {
        // Indexes 1 and 2 run finishSphere, every other index runs finish
        when (index) {
            1, 2 -> FlowActions.finishSphere(action)
            else -> FlowActions.finish(action)
        }
    }
}
