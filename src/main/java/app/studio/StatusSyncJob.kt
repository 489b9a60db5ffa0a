/*
 * Loads listings for the current query into status on the IO dispatcher. When the query has
 * changed since the last run, it first waits 350 ms.
 */
package app.studio

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class StatusSyncJob(
    private val query: MutableState<String?>,
    private val lastQuery: MutableState<String?>,
    private val status: MutableState<ResultHolder?>,
    private val searchResults: MutableState<Any?>
) {
    suspend operator fun invoke() {
        val q = query.value
        // lastQuery is set before the delay, so a later run with the same query takes the else
        // branch.
        if (q != lastQuery.value) {
            lastQuery.value = query.value
            // Waits briefly after a query change before loading.
            delay(350L)
        } else {
            // When the query is unchanged, status is set to null before the reload.
            status.value = null
        }
        status.value = withContext(Dispatchers.IO, FetchListingsJob(query, searchResults, null) as suspend CoroutineScope.() -> ResultHolder)
    }
}
