/*
 * One function object casts an untyped value and writes it into a shared `MutableState`, branching
 * on a fixed kind code. String kinds may truncate or filter the text. Result kinds store error
 * messages or clear the state on success. Callers must pass the exact type each kind casts to, or
 * a `ClassCastException` is thrown. Unlisted kinds treat the value as a Result and store its
 * success value, or null on failure.
 */
package app.shop

import androidx.compose.runtime.MutableState
import app.ui2.AppMode
import app.vault.VaultScope
import java.util.Locale

/** Writes its argument into [state]; [kind] selects how the value is converted first. */
class StateUpdater(
    private val state: MutableState<Any?>,
    private val kind: Int,
) : (Any?) -> Unit {

    /**
     * The unchecked-cast suppression covers the `List<VaultScope>` read in kind 28.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> state.value = value as String
            1 -> state.value = value as String
            2 -> {
                // `Locale.ROOT` keeps lowercasing independent of the device language.
                val lowerCase = (value as String).lowercase(Locale.ROOT)
                // Keeps only latin letters, digits and underscores.
                val filtered = lowerCase.filter { it in 'a'..'z' || it in '0'..'9' || it == '_' }
                // Filtering happens before truncation. For example, "My-Shop_1" lowercases to
                // "my-shop_1" and then filters to "myshop_1".
                state.value = filtered.take(24)
            }
            3 -> state.value = (value as String).take(280)
            4 -> {
                // Only a failure with a non-null message other than "cancelled" is written.
                // Success leaves the previous value in place.
                val error = (value as Result<*>).exceptionOrNull()
                if (error != null) {
                    val message = error.message
                    if (message != null && message != "cancelled") {
                        state.value = message
                    }
                }
            }
            5 -> state.value = (value as String).take(32)
            6 -> state.value = value as String
            7 -> state.value = value as String?
            8 -> state.value = (value as String).take(1000)
            9 -> state.value = value as Boolean
            10 -> {
                val result = value as Result<*>
                val error = result.exceptionOrNull()
                if (error != null) {
                    // A failure stores its message even when that message is null.
                    state.value = error.message
                }
                if (result.isSuccess) {
                    // Success clears the state, so it always mirrors the most recent result.
                    state.value = null
                }
            }
            // The incoming value is ignored.
            11 -> state.value = false
            12 -> state.value = value as String
            13 -> state.value = value as String
            14 -> state.value = value as List<*>
            15 -> state.value = value as String
            16 -> state.value = value as String
            17 -> {
                // Unlike kinds 4 and 23, this writes every failure message, including null and
                // "cancelled".
                val error = (value as Result<*>).exceptionOrNull()
                if (error != null) {
                    state.value = error.message
                }
            }
            18 -> state.value = value as String
            19 -> state.value = (value as String).take(40)
            20 -> state.value = value as String
            21 -> state.value = value as String
            // Only the focus flag is kept, not the whole `FocusState`.
            22 -> state.value = (value as androidx.compose.ui.focus.FocusState).isFocused
            23 -> {
                val error = (value as Result<*>).exceptionOrNull()
                if (error != null) {
                    val message = error.message
                    if (message != null && message != "cancelled") {
                        state.value = message
                    }
                }
            }
            24 -> state.value = value as AppMode
            25 -> state.value = value as String
            26 -> state.value = value as String
            27 -> state.value = value as String
            28 -> {
                // Flips the "allowed" flag of the entry with the same key.
                val toggled = value as VaultScope
                // The state must already hold a `VaultScope` list. Every entry with a matching key
                // flips, and a new list is assigned.
                val current = state.value as List<VaultScope>
                state.value = current.map { item ->
                    if (item.key == toggled.key) {
                        // Rebuilt with `allowed` inverted and all other fields carried over
                        // unchanged.
                        VaultScope(item.key, !item.allowed, item.title, item.required, item.description)
                    } else {
                        item
                    }
                }
            }
            else -> state.value = (value as Result<*>).getOrNull()
        }
    }
}
