/*
 * Bundles a sphere, a bank, a close callback and six pieces of Compose state into a no-argument
 * function, so closing a sphere can be handed around like a lambda.
 */
package app.onboarding

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.ui.QuestionFlowSteps

/** Reference to QuestionFlow's closeSphere together with the state it works on. */
internal class CloseSphereQuestion(
    private val sphere: Sphere,
    private val bank: Bank,
    private val onClose: () -> Unit,
    private val stateOne: MutableState<Float?>,
    private val stateTwo: SnapshotStateList<Int>,
    private val stateThree: SnapshotStateList<Int?>,
    private val name: String,
    private val stateFour: MutableState<Int>,
    private val stateFive: MutableState<Int?>,
    private val stateSix: MutableState<Int?>,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        // The arguments go in constructor order and must stay in step with closeSphere's parameter
        // list.
        QuestionFlowSteps.closeSphere(
            sphere, bank, onClose, stateOne, stateTwo, stateThree, name, stateFour, stateFive, stateSix,
        )
    }
}
