/*
 * Packages a skip step as a no-argument callback; invoking it hands ten of the captured values to
 * VibeWebSupport.skip.
 */
package app.onboarding

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.ui.VibeWebSupport

class SkipQuestionAction(
    val question: Question,
    val onSkip: () -> Unit,
    val answer: MutableState<Any?>,
    val present: SnapshotStateList<Any?>,
    val selected: SnapshotStateList<Any?>,
    val wrong: AccessRequest,
    val sets: String,
    val target: MutableState<Any?>,
    val tick: MutableState<Any?>,
    val action: MutableState<Any?>,
    val idents: Int,
) : () -> Unit {
    override fun invoke() {
        // Argument order matches the constructor; no state is read or changed before the hand-off.
        VibeWebSupport.skip(question, onSkip, answer, present, selected, wrong, sets, target, tick, action)
    }
}
