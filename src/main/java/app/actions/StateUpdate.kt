package app.actions

import androidx.compose.runtime.MutableState

/** A text field's change handler: kind 6 (the invite card's code) keeps the typed text in [state]. */
class StateUpdate(val state: MutableState<Any?>, val kind: Int) : (String) -> Unit {
    override fun invoke(text: String) {
        state.value = text
    }
}
