package app.paywall

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/** Lifecycle hook of a screen; [kind] 0 runs [onResume] each time the owner resumes. */
class LifecycleObserverAdapter(
    private val kind: Int,
    private val onResume: () -> Unit,
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (kind == 0 && event == Lifecycle.Event.ON_RESUME) onResume()
    }
}
