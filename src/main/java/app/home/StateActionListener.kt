/*
 * Forwards activity results and snippet actions alike to the one-argument function held in state.
 * It reads state.value on every call, so a replaced function takes effect without a new listener.
 */
package app.home

import androidx.activity.result.ActivityResultCallback
import androidx.compose.runtime.MutableState
import one.messaging.chatkit.SozvSnippetAction
import one.messaging.chatkit.SozvSnippetActionListener

class StateActionListener(val state: MutableState<*>) : SozvSnippetActionListener, ActivityResultCallback<Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun onActivityResult(o: Any?) {
        (state.value as (Any?) -> Any?).invoke(o)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onAction(action: SozvSnippetAction) {
        (state.value as (Any?) -> Any?).invoke(action)
    }
}
