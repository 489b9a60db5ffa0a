package app.studio

import app.ui3.VibeManifest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ListingsLoader(list: ArrayList<VibeManifest>) {
    private val list = list

    /**
     * Suspends until PersistUnlistedJob returns; the work runs on the IO dispatcher.
     */
    suspend fun load() {
        withContext(Dispatchers.IO, PersistUnlistedJob(list, null) as suspend CoroutineScope.() -> Unit)
    }
}
