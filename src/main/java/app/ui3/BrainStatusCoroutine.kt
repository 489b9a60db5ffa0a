package app.ui3

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Loads the brain status on the IO dispatcher and stores it in the state
internal suspend fun brainStatusCoroutine(statusState: MutableState<BrainStatus?>) {
    val brainStatus = withContext(Dispatchers.IO) { BrainClient.fetchStatus() }
    // The state is set after the IO work finishes, back on the caller's context.
    statusState.value = brainStatus
}
