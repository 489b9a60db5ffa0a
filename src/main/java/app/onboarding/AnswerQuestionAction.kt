/*
 * Packages one answer step as a no-argument callback that can be stored and passed wherever a ()
 * -> Unit is expected.
 */
package app.onboarding

import app.ui.VibeWebSupport
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

class AnswerQuestionAction(
    val wrong: AccessRequest,
    val question: Question,
    val answer: MutableState<Any?>,
    val present: MutableState<Any?>,
    val kind: MutableState<Any?>,
    val canvas: MutableState<Any?>,
    val classes: MutableState<Any?>,
    val level: () -> Unit,
    val selected: SnapshotStateList<Any?>,
    val tick: SnapshotStateList<Any?>,
    val end: String,
) : () -> Unit {
    override fun invoke() {
        // Forwards all eleven captured values in constructor order; nothing is computed or checked
        // here.
        VibeWebSupport.answer(wrong, question, answer, present, kind, canvas, classes, level, selected, tick, end)
    }
}
