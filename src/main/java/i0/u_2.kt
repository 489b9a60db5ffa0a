package i0

import androidx.collection.MutableScatterMap
import androidx.collection.MutableScatterSet

/**
 * Reads seen per observed scope (the shape of the runtime's snapshot state observer, whose fields
 * are private): [g] is its lock, [i] the scope map of the observation under way.
 */
class u_2 {
    @JvmField val g = Any()
    @JvmField var i: ScopeMap? = null

    /** [b] the scope being observed, [d] its token, [c] its reads so far, [f] the reads of each scope. */
    class ScopeMap {
        @JvmField var b: Any? = null
        @JvmField var d: Int = 0
        @JvmField var c: MutableScatterSet<Any>? = null
        @JvmField val f = MutableScatterMap<Any, MutableScatterSet<Any>>()

        /** Records that [scope] read [value] while observing with [token]. */
        fun c(value: Any?, token: Int, scope: Any, reads: MutableScatterSet<Any>) {
            if (value != null) reads.add(value)
        }
    }
}
