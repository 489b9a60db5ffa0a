/*
 * Launches an activity-result request and keeps the caller's callback in shared Compose state, so
 * that whatever handles the launcher's result can answer it later. The kind given at construction
 * picks the request: a file chooser for any type, a launch with Unit, the fine and coarse location
 * permissions, or audio recording. Each call replaces the callback the state held before.
 */
package app.ui3

import android.webkit.ValueCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.MutableState

// kind: 0 — file chooser callback, 1 — launch with Unit,
// 2 — location permissions, otherwise — audio recording permission.
class PermissionCallback(
    private val kind: Int,
    private val callbackState: MutableState<Any?>,
    private val launcher: ActivityResultLauncher<Any?>,
) : (Any?) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?) {
        when (kind) {
            0 -> {
                val callback = arg as ValueCallback<Any?>
                (callbackState.value as ValueCallback<Any?>?)?.onReceiveValue(null)
                // The earlier chooser callback is answered with null just above before it is
                // replaced, so it is not left waiting for a value.
                callbackState.value = callback
                // If launching throws, the newly stored callback gets null and the state is
                // cleared, so the caller still gets an answer.
                runCatching { launcher.launch(arrayOf("*/*")) }
                    .onFailure {
                        (callbackState.value as ValueCallback<Any?>?)?.onReceiveValue(null)
                        callbackState.value = null
                    }
            }
            1 -> {
                val callback = arg as (Any?) -> Unit
                callbackState.value = callback
                runCatching { launcher.launch(Unit) }
                    .onFailure { callbackState.value = null; callback.invoke(null) }
            }
            2 -> {
                callbackState.value = arg as (Any?) -> Unit
                launcher.launch(
                    arrayOf(
                        "android.permission.ACCESS_FINE_LOCATION",
                        "android.permission.ACCESS_COARSE_LOCATION",
                    )
                )
            }
            else -> {
                callbackState.value = arg as (Any?) -> Unit
                launcher.launch(arrayOf("android.permission.RECORD_AUDIO"))
            }
        }
    }
}
