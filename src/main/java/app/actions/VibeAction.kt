package app.actions

import androidx.compose.runtime.MutableState
import app.connect.Vibe

/** A tap on a vibe of a pick list (ClickHandler, kind 0): [kind] 6 takes [vibe] into the first state. */
class VibeAction(
    private val vibe: Vibe,
    private val picked: MutableState<*>,
    @Suppress("unused") private val second: MutableState<*>,
    @Suppress("unused") private val third: MutableState<*>,
    @Suppress("unused") private val fourth: MutableState<*>,
    @Suppress("unused") private val fifth: MutableState<*>,
    private val kind: Int,
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        if (kind == 6) (picked as MutableState<Any?>).value = vibe
    }
}
