package app.family

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

class DayTitleMapper(
    val kind: Int,
    val days: ArrayList<SphereInfo>,
) : (Any?) -> Any? {
    // kind 0 maps a tab index to its key (index 0 is "today"); otherwise sets the semantics description
    override fun invoke(arg: Any?): Any? = when (kind) {
        0 -> {
            val index = arg as Int
            // Index 1 maps to days[0]. An index above days.size throws, and so does a non-Int
            // argument.
            if (index == 0) "today" else days[index - 1].key
        }
        else -> {
            val receiver = arg as SemanticsPropertyReceiver
            // Keys are joined with the default ", " separator, giving for example "a, b".
            receiver.contentDescription = days.joinToString { it.key }
            Unit
        }
    }
}
