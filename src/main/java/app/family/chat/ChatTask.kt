package app.family.chat

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/** A prompt offered in a chat ([text] is what it sends). */
data class Prompt(val text: String)

/** The chat list's row that shows a [prompt]. */
data class PromptItem(val prompt: Prompt)

/** Scrolls the chat list held in [listState] to its last row (ActionTask 3, after a prompt is added). */
class ChatScrollJob(private val listState: MutableState<Any?>, continuation: Any?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val list = listState.value as? LazyListState ?: return
        val last = list.layoutInfo.totalItemsCount - 1
        if (last >= 0) list.animateScrollToItem(last)
    }
}

/**
 * The end of a setting change (ActionTask 6, kind 3): the request's Result; on success [onDone]
 * runs, a failure's message goes to [errorState] (the setting [name] keeps its old value).
 */
class ChatTask(private val kind: Int, private val onDone: () -> Unit, private val errorState: MutableState<Any?>, private val name: String) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        val result = value as Result<*>
        val error = result.exceptionOrNull()
        if (error == null) onDone() else errorState.value = error.message ?: name
        return Unit
    }
}
