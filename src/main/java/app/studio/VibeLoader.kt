/*
 * Loads a vibe by id on the IO dispatcher, storing it in vibeState or the error's message in
 * errorState; neither state is cleared beforehand.
 */
package app.studio

import androidx.compose.runtime.MutableState
import app.ui.errorMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VibeLoader(
    private val vibeId: String,
    private val vibeState: MutableState<Any?>,
    private val errorState: MutableState<Any?>
) {
    suspend fun run() {
        // A result that is not a Vibe fails this cast inside runCatching and so ends up in
        // errorState.
        val result = withContext(Dispatchers.IO) { runCatching { app.onboarding.ActionInvoker(vibeId, 6).invoke() as Vibe } }
        result.onSuccess { vibeState.value = it }
        val e = result.exceptionOrNull()
        if (e != null) {
            errorState.value = e.errorMessage()
        }
    }
}
