package app.studio

import androidx.compose.runtime.ProduceStateScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Clears the state, then fills it with the block's result computed on the IO dispatcher.
 */
class AsyncLoader<T>(
    private val state: ProduceStateScope<T?>,
    private val onResult: () -> T
) {
    suspend fun load() {
        // Clearing first shows the loading state while the block runs, even on a reload.
        state.value = null
        state.value = withContext(Dispatchers.IO) { onResult.invoke() }
    }
}
