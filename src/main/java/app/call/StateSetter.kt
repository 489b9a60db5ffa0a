/*
 * A function object that writes an incoming value into one MutableState, casting or transforming
 * it according to the integer kind fixed at construction. Each kind fixes the expected type, so a
 * value of another type makes the cast throw.
 */
package app.call

import androidx.compose.runtime.MutableState
import app.family2.FamilyMember

class StateSetter(
    private val target: MutableState<Any?>,
    private val kind: Int,
) : (Any?) -> Unit {
    /**
     * Any kind not listed, including negative ones, is treated as a non-null String.
     */
    override fun invoke(value: Any?) {
        // The suppression covers kind 13, whose cast to List<FamilyMember> can't check element
        // types at run time. That kind replaces the list with a copy lacking the first element
        // equal to value.
        @Suppress("UNCHECKED_CAST")
        when (kind) {
            0 -> target.value = value as Boolean
            1 -> target.value = value as String
            2 -> target.value = value as String
            // Kinds 3 and 10 keep only digits, so "+1 (555) 0" becomes "15550".
            3 -> target.value = (value as String).filter { it.isDigit() }
            4 -> target.value = value as String
            5 -> target.value = value as String
            6 -> target.value = value as String
            7 -> target.value = value as String
            8 -> target.value = value as String
            9 -> target.value = value as String
            10 -> target.value = (value as String).filter { it.isDigit() }
            11 -> target.value = value as String
            // Kinds 12, 16, 18 and 25 accept null, while the other String kinds throw on it.
            12 -> target.value = value as String?
            13 -> target.value = (target.value as List<FamilyMember>) - (value as FamilyMember)
            14 -> target.value = value as FamilyMember
            15 -> target.value = value as FamilyMember
            16 -> target.value = value as String?
            17 -> target.value = value as String
            18 -> target.value = value as String?
            19 -> target.value = value as Boolean
            20 -> target.value = value as Boolean
            21 -> target.value = value as String
            22 -> target.value = value as String
            23 -> target.value = value as String
            24 -> target.value = value as String
            25 -> target.value = value as String?
            26 -> target.value = value as String
            27 -> target.value = value as Boolean
            28 -> target.value = value as String
            else -> target.value = value as String
        }
    }
}
