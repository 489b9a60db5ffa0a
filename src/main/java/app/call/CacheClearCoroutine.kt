/*
 * Suspends while DraftResult clears cache entries keyed by the errand name and task version.
 */
package app.call

import android.content.Context

class CacheClearCoroutine(private val context: Context, private val cacheName: CallErrand, private val cacheVersion: ApiTask) {
    suspend fun run() {
        DraftResult.clear(context.cacheDir, cacheName.name, cacheVersion.version)
    }
}
