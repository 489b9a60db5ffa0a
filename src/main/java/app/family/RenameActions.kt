package app.family

import androidx.compose.runtime.MutableState

/**
 * Picks a name idea in the rename sheet: the idea becomes the chosen one and the text of the name
 * field. [kind] tells the action apart from the other pick actions of the sheet (3: an idea chip).
 */
class RenameActions(
    private val idea: String,
    private val choiceState: MutableState<Any?>,
    private val nameState: MutableState<Any?>,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        choiceState.value = idea
        nameState.value = idea
    }
}
