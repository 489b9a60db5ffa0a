package app.home

import one.messaging.chatkit.SozvSnippetAction
import one.messaging.chatkit.SozvSnippetActionListener

/**
 * state.value is read on every call, so the latest stored lambda handles each event.
 */
class StateActionListener(val state: Y.Y_2) : SozvSnippetActionListener, f.b_2 {
    @Suppress("UNCHECKED_CAST")
    override fun e(o: Any?) {
        (state.value as (Any?) -> Any?).invoke(o)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onAction(action: SozvSnippetAction) {
        (state.value as (Any?) -> Any?).invoke(action)
    }
}
