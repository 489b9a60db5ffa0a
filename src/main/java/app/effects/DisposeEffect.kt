package app.effects

import android.content.Context
import android.database.ContentObserver
import androidx.compose.runtime.DisposableEffectResult
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Undoes what an effect set up, when the effect leaves the composition; [kind] selects what:
 * 2 unregisters the content observer [second] from the context [first], 6 removes the lifecycle
 * observer [second] from the owner [first], 11 puts the status-bar icon appearance [second] back on
 * the insets controller [first]. Null parts (a failed registration, no window) are skipped.
 */
class DisposeEffect(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?,
) : DisposableEffectResult {
    override fun dispose() {
        when (kind) {
            2 -> {
                val observer = second as ContentObserver? ?: return
                (first as Context).contentResolver.unregisterContentObserver(observer)
            }
            6 -> (first as LifecycleOwner).lifecycle.removeObserver(second as LifecycleObserver)
            else -> {
                val controller = first as WindowInsetsControllerCompat? ?: return
                val previous = second as Boolean? ?: return
                controller.isAppearanceLightStatusBars = previous
            }
        }
    }
}
