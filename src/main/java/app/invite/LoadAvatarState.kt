/*
 * Fills a Compose state with an avatar bitmap, loaded on the IO dispatcher through
 * loadAvatarBitmap.
 */
package app.invite

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import androidx.compose.ui.graphics.ImageBitmap

internal suspend fun loadAvatarState(
    resultState: MutableState<ImageBitmap?>,
    key: String,
    url: String,
) {
    // A bitmap already held is kept; a null from a failed load leaves the state empty so a later
    // call retries.
    if (resultState.value != null) return
    resultState.value = withContext(Dispatchers.IO) { loadAvatarBitmap(key, url) }
}
