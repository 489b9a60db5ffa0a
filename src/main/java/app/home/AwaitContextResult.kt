/*
 * Suspends the caller until VibeBridgeUtils.getCurrentLocation answers; a LocationResultCallback
 * built from the continuation and 1 resumes it with that result.
 */
package app.home

import app.call.LocationResultCallback
import app.ui3.VibeBridgeUtils
import kotlinx.coroutines.suspendCancellableCoroutine

class AwaitContextResult(
    val context: android.content.Context,
) {
    suspend operator fun invoke(): Any? {
        return suspendCancellableCoroutine { cont ->
            VibeBridgeUtils.getCurrentLocation(context, LocationResultCallback(cont, 1) as (Result<org.json.JSONObject>) -> Unit)
        }
    }
}
