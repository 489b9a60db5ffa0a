package app.family.drafts

import androidx.compose.runtime.MutableState

/**
 * The end of a background vibe operation started from a sheet (kind 1: deleting a vibe): the busy
 * flag drops; then [onDone] runs, or the failure's message goes to [errorState] and [onFail] runs.
 */
class FlowTask(
    private val busy: MutableState<Boolean>,
    private val onDone: () -> Unit,
    private val onFail: () -> Unit,
    private val errorState: MutableState<Any?>,
    private val kind: Int,
) : (Result<Any?>) -> Unit {
    override fun invoke(result: Result<Any?>) {
        busy.value = false
        val error = result.exceptionOrNull()
        if (error == null) {
            onDone()
        } else {
            errorState.value = error.message ?: ""
            onFail()
        }
    }
}
