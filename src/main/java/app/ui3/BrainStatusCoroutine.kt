package app.ui3

import Y.Y_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Loads the brain status on the IO dispatcher and stores it in the state
internal suspend fun brainStatusCoroutine(statusState: Y_2<BrainStatus?>) {
    val brainStatus = withContext(Dispatchers.IO) { brainStatusWork() }
    // The state is set after the IO work finishes, back on the caller's context.
    statusState.value = brainStatus
}
