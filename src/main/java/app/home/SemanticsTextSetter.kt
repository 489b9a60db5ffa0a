package app.home

import app.widgets.ToggleAction

class SemanticsTextSetter(
    val enabled: Boolean,
    val text: String,
    val selected: Boolean,
    val action: () -> Any?,
) : (Any?) -> Any? {
    /**
     * Does nothing when enabled. The extra 0 setting is applied only to unselected items.
     */
    override fun invoke(o1: Any?): Any? {
        val semantics = o1 as Q0.i_2
        if (!enabled) {
            Q0.s_2.d(semantics, text)
            if (!selected) Q0.s_2.f(semantics, 0)
            semantics.f(Q0.h_2.b, Q0.a_2(text, ToggleAction(1, selected, action)))
        }
        return Unit
    }
}
