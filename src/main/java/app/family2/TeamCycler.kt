package app.family2

import androidx.compose.runtime.MutableState

/**
 * Expects a non-empty list: Pairs keyed by String for mode 0, Strings for any other mode.
 */
internal class TeamCycler(private val items: List<*>, private val selectedState: MutableState<String>, private val mode: Int) : () -> Any? {
    override operator fun invoke(): Any? {
        if (mode == 0) {
            // Move to the entry after the selected one, wrapping around; starts at the first entry if none matches.
            val index = items.indexOfFirst { (it as Pair<*, *>).first == selectedState.value }
            // With 3 entries, index 2 wraps to 0, and no match (-1) also gives 0.
            selectedState.value = (items[(index + 1) % items.size] as Pair<*, *>).first as String
        } else {
            selectedState.value = items[0] as String
        }
        return Unit
    }
}
