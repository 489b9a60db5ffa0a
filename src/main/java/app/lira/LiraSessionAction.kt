/*
 * Applies a thread action chosen by caseId. Cases 0 and 1 both store the thread in valueState. Any
 * other case renames the thread with valueState's text, trimmed and cut to 80 characters, and
 * skips the rename if that text is empty. Every case clears loadingState.
 */
package app.lira

import androidx.compose.runtime.MutableState

class LiraSessionAction(val state: LiraThread, val valueState: MutableState<Any?>, val loadingState: MutableState<Any?>, val caseId: Int) : () -> Unit {
    override fun invoke() {
        when (caseId) {
            1 -> { valueState.value = state; loadingState.value = null }
            0 -> { valueState.value = state; loadingState.value = null }
            else -> {
                val threadId = state.id
                val title = (valueState.value as String).trim().take(80)
                if (title.isNotEmpty()) LiraManager.networkExecutor.execute(DispatchRunnable(threadId, title, 0))
                loadingState.value = null
            }
        }
    }
}
