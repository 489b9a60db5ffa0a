package Y

import androidx.compose.runtime.Recomposer
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The recomposer's frame-awaiter bookkeeping (the runtime keeps these fields private): [b] is the
 * lock, [t] the state, [d] the cause it was closed with, [v] the awaiter to resume, if any.
 */
abstract class v0_2 {
    @JvmField val b = Any()
    @JvmField val t = MutableStateFlow(Recomposer.State.Idle)
    @JvmField var d: Throwable? = null

    abstract fun v(): Any?
}
