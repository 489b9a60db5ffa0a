/*
 * Acts as a callback taking an option index and its text, writing both into the shared Compose
 * states and setting needs before handing all of them to VibeWebSupport.applyStepResult.
 */
package app.onboarding

import androidx.compose.runtime.MutableState
import app.ui.VibeWebSupport
import snapshots.MutableCollection

/** Stores the chosen option index and text, then applies the step result. */
internal class AnswerInputHandler(
    val bank: QuizBank,
    val q: Question,
    val sel: MutableState<Int?>,
    val txt: MutableState<String>,
    val needs: MutableState<Boolean>,
    val understood: MutableState<QuizDtos.Understanding?>,
    val pending: MutableState<String?>,
    val skip: () -> Unit,
    val flag: MutableCollection<String>,
    val skipFlag: MutableCollection<String>,
    val sphereId: String,
) : Function2<Int, String, Unit> {
    override fun invoke(index: Int, text: String) {
        sel.value = index
        txt.value = text
        // needs is true only for non-empty text, so an empty string clears it.
        needs.value = text.isNotEmpty()
        // The states passed here already hold the new index and text, because they are written
        // first.
        VibeWebSupport.applyStepResult(
            bank, q, txt, sel, needs, understood, pending, skip, flag, skipFlag, sphereId,
        )
    }
}
