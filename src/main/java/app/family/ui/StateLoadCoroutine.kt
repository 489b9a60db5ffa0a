package app.family.ui

import androidx.compose.runtime.MutableState
import app.ui3.BrainStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs StubCoroutine(2) on the IO dispatcher, then stores the result in state.
 */
suspend fun StateLoadCoroutine(state: MutableState<BrainStatus?>) {
    state.value = withContext(Dispatchers.IO) {
        StubCoroutine(2)
    }
}
