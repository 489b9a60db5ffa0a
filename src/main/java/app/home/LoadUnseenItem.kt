package app.home

import androidx.compose.runtime.MutableState
import app.store.MotionSource
import app.ui3.InstalledApps
import app.onboarding.Sphere2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadUnseenItem(
    private val source: MotionSource,
    private val selectedState: MutableState<Sphere2?>,
) {
    suspend operator fun invoke() {
        val installed = InstalledApps.all().map { it.id }.toSet()
        // Null from motions, or every entry already installed, leaves selectedState null.
        val list = withContext(Dispatchers.IO) { motions(source) }
        // First entry whose vibe is not installed yet, or null
        selectedState.value = list?.firstOrNull { it.vibeId !in installed }
    }
}
