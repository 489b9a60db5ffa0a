/*
 * Finds a store vibe for the sphere that is not installed yet and puts it in the shared state. The
 * search runs on the IO dispatcher; an error, an empty result or all-installed results store null.
 */
package app.home

import androidx.compose.runtime.MutableState
import app.studio.StoreApi
import app.studio.VibeCard
import app.ui3.InstalledApps
import app.onboarding.Sphere2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadUnseenItem(
    private val source: Sphere2,
    private val selectedState: MutableState<VibeCard?>,
) {
    suspend operator fun invoke() {
        val installed = InstalledApps.apps.map { it.id }.toSet()
        val list = withContext(Dispatchers.IO) { runCatching { StoreApi.searchVibes("", source.id) }.getOrNull() }
        // First entry whose vibe is not installed yet, or null
        selectedState.value = list?.firstOrNull { it.vibeId !in installed }
    }
}
