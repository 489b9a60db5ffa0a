package app.onboarding

import androidx.compose.runtime.MutableState
import app.ui3.FixRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class LoadItemsJob(
    private val target: MutableState<List<FixRequest>>,
    private val loading: MutableState<Boolean>,
) {
    // Fetches on the IO dispatcher, then publishes the list and clears the loading flag
    suspend fun run() {
        // loading clears only after the fetch returns. If it throws, both states keep their old
        // values.
        target.value = withContext(Dispatchers.IO, FetchTask())
        loading.value = false
    }
}
