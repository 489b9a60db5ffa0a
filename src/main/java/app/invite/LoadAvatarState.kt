package app.invite

import Y.Y_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import r0.e_2

internal suspend fun loadAvatarState(
    resultState: Y_2<e_2?>,
    key: String,
    url: String,
) {
    // A loaded bitmap is kept; a null result leaves the state null, so a later call retries.
    if (resultState.value != null) return
    resultState.value = withContext(Dispatchers.IO) { loadAvatarBitmap(key, url) }
}
