/*
 * A one-argument function whose mode picks the result; the shared INSTANCE uses mode 0, which is a
 * plain null check.
 */
package app.sequences

import kotlin.jvm.internal.Lambda
import kotlin.random.Random

class IsNullPredicate(arity: Int, val mode: Int) : Lambda<Any>(arity), (Any?) -> Any {
    companion object {
        @JvmField
        val INSTANCE = IsNullPredicate(1, 0)
    }

    override fun invoke(value: Any?): Any = when (mode) {
        0 -> value == null
        // random value in [65536, Int.MAX_VALUE]
        else -> Random.nextInt(2147418112) + 65536
    }
}
