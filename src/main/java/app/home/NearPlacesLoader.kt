package app.home

import android.content.Context
import kotlinx.coroutines.CoroutineScope

class NearPlacesLoader(
    val context: Context,
    val enabledState: Y.Y_2,
    val placesState: Y.Y_2,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Skips the request when disabled. A null response sets places to an empty list.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        if (!(enabledState.value as Boolean)) return
        val response = ApiClient.request(context, "/api/near-places", "", 5, 6000L) as NearPlacesResponse?
        placesState.value = response?.places ?: emptyList<Any?>()
    }
}
