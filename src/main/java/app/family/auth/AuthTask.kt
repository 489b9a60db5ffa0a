package app.family.auth

import androidx.compose.runtime.MutableState

/**
 * The end of a team request started from a form (kind 3: creating a team, kind 2: joining one by
 * code): the busy flag drops; the team goes to [onDone], or the failure's message to [resultState].
 * It is handed the request's kotlin.Result.
 */
class AuthTask(
    private val onDone: Function1<*, *>,
    private val busy: MutableState<*>,
    private val resultState: MutableState<Any?>,
    private val kind: Int,
) : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?): Any? {
        val result = value as Result<*>
        (busy as MutableState<Any?>).value = false
        val error = result.exceptionOrNull()
        if (error == null) {
            (onDone as (Any?) -> Any?).invoke(result.getOrNull())
        } else {
            resultState.value = error.message ?: ""
        }
        return Unit
    }
}
