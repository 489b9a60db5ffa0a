package app.studio

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ListingsLoader(list: ArrayList<Listing>) {
    private val list = list

    /**
     * Suspends until ProgressSphere returns; the work runs on the IO dispatcher.
     */
    suspend fun load() {
        withContext(Dispatchers.IO) {
            ProgressSphere(list)
        }
    }
}
