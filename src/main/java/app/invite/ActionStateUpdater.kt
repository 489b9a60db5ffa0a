/*
 * Acts as a one-argument callback whose behaviour is fixed by the integer mode given at
 * construction. Each call casts its argument to the type that mode expects, forwards it or a value
 * built from it to next, and writes state, so an argument of the wrong type throws
 * ClassCastException. Some modes write state before forwarding and others after, and the default
 * mode forwards only a successful result.
 */
package app.invite

import androidx.compose.runtime.MutableState
import app.connect.Team
import app.ui3.VibeManifest

/** Callback shared by several screens; [mode] selects what is forwarded to [next] and how [state] is reset. */
class ActionStateUpdater(
    private val next: (Any?) -> Unit,
    private val state: MutableState<Any?>,
    private val mode: Int,
) : (Any?) -> Unit {
    /**
     * This constructor fixes mode to 8, which no branch names, so such instances always take the
     * else branch.
     */
    constructor(state: MutableState<Any?>, next: (Any?) -> Unit) : this(next, state, 8)

    override fun invoke(value: Any?) {
        when (mode) {
            0 -> {
                val joined = value as KitPick
                next(joined)
                state.value = false
            }
            1 -> {
                val started = value as VibeManifest
                // Modes 1 and 2 build the same KitPick from a manifest. An icon "glyph:star" gives
                // glyph "star", any other icon gives "app", and a null description becomes an
                // empty string.
                next(
                    KitPick(
                        vibeId = started.id,
                        source = "mine",
                        name = started.name,
                        // Only "glyph:" icons carry a glyph name; anything else shows the default one.
                        glyph = if (started.icon.startsWith("glyph:")) started.icon.removePrefix("glyph:") else "app",
                        sphere = started.sphere,
                        about = started.description ?: "",
                    ),
                )
                state.value = false
            }
            2 -> {
                val result = value as VibeManifest
                next(
                    KitPick(
                        vibeId = result.id,
                        source = "mine",
                        name = result.name,
                        glyph = if (result.icon.startsWith("glyph:")) result.icon.removePrefix("glyph:") else "app",
                        sphere = result.sphere,
                        about = result.description ?: "",
                    ),
                )
                state.value = false
            }
            3 -> {
                val result = value as Result<*>
                next(result)
                // State is cleared to an empty string only on success, so a failed result leaves
                // it as it was; next sees the result either way.
                if (result.isSuccess) {
                    state.value = ""
                }
            }
            4 -> {
                val newValue = value as Boolean
                // Modes 4 and 5 store the value before forwarding, so next already sees the
                // updated state.
                state.value = newValue
                next(newValue)
            }
            5 -> {
                val newValue = value as String
                state.value = newValue
                next(newValue)
            }
            6 -> {
                val result = value as VibeManifest
                state.value = false
                next(result)
            }
            7 -> {
                val result = value as Team
                // Mode 7 forwards only the team's id, not the Team itself.
                state.value = false
                next(result.id)
            }
            else -> {
                val result = value as Result<*>
                // State becomes null whatever the outcome, and next receives the created team's id
                // only on success. A failure is dropped without calling next.
                state.value = null
                if (result.isSuccess) {
                    val createdId = (result.getOrNull() as Team).id
                    next(createdId)
                }
            }
        }
    }
}
