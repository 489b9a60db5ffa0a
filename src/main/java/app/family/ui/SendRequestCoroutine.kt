/*
 * Runs FixRequestStoreLoader on the IO dispatcher, then, back in the caller's context, passes a
 * success value to function or an error message to seenAt.
 */
package app.family.ui

import androidx.compose.runtime.MutableState
import app.studio.Vibe
import app.ui.WebUiUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SendRequestCoroutine(
    val name: String,
    val path: String,
    val function: (Vibe) -> Unit,
    val seenAt: MutableState<String?>,
    val mutableState: MutableState<Boolean>
) : suspend CoroutineScope.() -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val remixResult = withContext(Dispatchers.IO, FixRequestStoreLoader(name, path))
        remixResult.getOrNull()?.let { function(it) }
        remixResult.exceptionOrNull()?.let { seenAt.value = WebUiUtils.errorMessage(it) }
        // The flag is reset after either outcome of the Result.
        mutableState.value = false
    }
}
