package app.home

import androidx.compose.runtime.MutableState
import one.messaging.chatkit.SozvSnippetAction
import one.messaging.chatkit.SozvSnippetActionListener

/**
 * The action listener of a snippet list bound in a chat message: hands the list's [items] and the
 * action to the function that [state] holds at the time of the tap ([kind] 0, the only one built).
 */
class SnippetActionHandler(val kind: Int, val items: List<*>, val state: MutableState<*>) : SozvSnippetActionListener {
    @Suppress("UNCHECKED_CAST")
    override fun onAction(action: SozvSnippetAction) {
        (state.value as (Any?, Any?) -> Any?).invoke(items, action)
    }
}
