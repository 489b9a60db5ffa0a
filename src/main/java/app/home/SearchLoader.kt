/*
 * Runs one search for a fixed query and writes the result list and the query into two Compose
 * states. Longer queries run LookupCoroutine on the IO dispatcher after a 300 ms wait.
 */
package app.home

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import androidx.compose.runtime.MutableState

class SearchLoader(
    private val query: String,
    private val listState: MutableState<List<Any?>>,
    private val queryState: MutableState<String>
) {
    suspend fun load() {
        // Queries shorter than two characters clear the results without a lookup.
        if (query.length < 2) {
            listState.value = emptyList()
            queryState.value = query
            return
        }
        // Debounce before searching.
        delay(300L)
        @Suppress("UNCHECKED_CAST")
        val list = withContext(Dispatchers.IO, LookupCoroutine(query, null) as suspend CoroutineScope.() -> Any?)
        @Suppress("UNCHECKED_CAST")
        listState.value = list as List<Any?>
        queryState.value = query
    }
}
