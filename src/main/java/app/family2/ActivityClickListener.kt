package app.family2

import androidx.compose.runtime.MutableState

/**
 * What a sheet does when its background request ends ([kind] 0: saving an event, the flag in
 * [state] drops back to false; kind 2: sharing a vibe, a failure's message goes to [state]); then
 * [onSuccess] or [onFailure] runs.
 */
class ActivityClickListener(
    private val onSuccess: () -> Any?,
    private val onFailure: () -> Any?,
    private val state: MutableState<*>,
    private val kind: Int,
) : (Result<Any?>) -> Unit {
    override fun invoke(result: Result<Any?>) {
        @Suppress("UNCHECKED_CAST")
        val target = state as MutableState<Any?>
        when (kind) {
            0 -> target.value = false
            2 -> target.value = result.exceptionOrNull()?.let { it.message ?: "" }
        }
        if (result.isSuccess) onSuccess() else onFailure()
    }
}
