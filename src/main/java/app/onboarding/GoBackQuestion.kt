/*
 * Packs a history list, a back callback and four Compose states into a no-argument function that
 * runs the go-back step on them.
 */
package app.onboarding

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.ui.QuestionFlowSteps

/** Reference to QuestionFlow's goBack together with the state it works on. */
internal class GoBackQuestion(
    private val history: SnapshotStateList<String>,
    private val goBack: () -> Unit,
    private val stateOne: MutableState<Float?>,
    private val stateTwo: MutableState<Int>,
    private val stateThree: MutableState<Int?>,
    private val stateFour: MutableState<Int>,
    private val kind: Int,
) : () -> Unit {
    /**
     * The same state objects are forwarded on each call.
     */
    override fun invoke() =
        QuestionFlowSteps.goBack(history, goBack, stateOne, stateTwo, stateThree, stateFour)
}
