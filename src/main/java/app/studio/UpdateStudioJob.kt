/*
 * Sends a listing update on the IO dispatcher and publishes the result to studioState or the error
 * text to errorState. It then clears loadingState after either outcome.
 */
package app.studio

import androidx.compose.runtime.MutableState
import app.ui.errorMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun updateStudioJob(
    vibeId: String, studioName: String, visibility: Boolean,
    studioState: MutableState<Listing?>, errorState: MutableState<String?>, loadingState: MutableState<Boolean>
) {
    withContext(Dispatchers.IO) { runCatching { StoreApi.updateListing(vibeId, studioName, visibility) } }
        .onSuccess { listing ->
            studioState.value = Listing(listing.vibeId, listing.name, listing.icon, listing.sphere, listing.visibility, listing.review, listing.reviewNote, listing.url, listing.installs, listing.views, visibility)
        }.onFailure { errorState.value = it.errorMessage() }
    loadingState.value = false
}
