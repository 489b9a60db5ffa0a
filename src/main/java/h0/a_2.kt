package h0

import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.SaverScope

/**
 * A remembered saveable value (the runtime's holder is internal): [n] saves it, [q] is the value;
 * the holder is the scope the saver runs in.
 */
class a_2(@JvmField val n: Saver<Any?, Any>, @JvmField var q: Any?, private val canSave: (Any) -> Boolean) : SaverScope {
    override fun canBeSaved(value: Any): Boolean = canSave(value)
}
