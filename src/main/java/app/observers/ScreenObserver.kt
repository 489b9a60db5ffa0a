package app.observers

import android.content.Context
import android.content.pm.PackageManager
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Watches a screen while it is shown. Kind 1: each time it resumes, [state] gets the permissions of
 * [items] that are granted now (the user may have changed them in the system settings).
 */
class ScreenObserver(
    private val items: List<*>,
    private val context: Context,
    private val state: Any?,
    private val kind: Int,
) : LifecycleEventObserver {
    @Suppress("UNCHECKED_CAST")
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (kind == 1 && event == Lifecycle.Event.ON_RESUME) {
            (state as MutableState<Any?>).value = items.filterIsInstance<String>()
                .filter { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
                .toSet()
        }
    }
}
