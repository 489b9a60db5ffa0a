/*
 * Reloads the store dashboard on the IO dispatcher; runCatching discards any failure.
 */
package app.studio

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun syncVibesJob() {
    withContext(Dispatchers.IO) { runCatching { StoreApi.loadDashboard() } }
}
