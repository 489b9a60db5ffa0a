package app.family.ui

import androidx.compose.runtime.MutableState
import app.ui3.BrainClient
import app.ui3.BrainStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Fetches the brain status (BrainClient.fetchStatus) on the IO dispatcher, then stores it in state.
 */
suspend fun StateLoadCoroutine(state: MutableState<BrainStatus?>) {
    state.value = withContext(Dispatchers.IO) {
        BrainClient.fetchStatus()
    }
}
