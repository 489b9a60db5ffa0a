package app.family.ui

import androidx.compose.runtime.MutableState

/**
 * A no-argument callback on a state; [kind] 13 (LambdaAction 6, a watched setting changed) bumps
 * the counter [state] so the composables that read it look at the setting again.
 */
class StateAction(private val state: Any?, private val kind: Int) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            else -> {
                val counter = state as MutableState<Int>
                counter.value = counter.value + 1
            }
        }
    }
}
