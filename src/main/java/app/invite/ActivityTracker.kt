/*
 * Keeps the shared call manager's started-activity count and ready flag in step with activity
 * lifecycle callbacks; these only arrive once the tracker is registered with the Application.
 */
package app.invite

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.invite.BrainCatalog as CallManager

/**
 * Counts started activities so ready stays true while at least one is started.
 */
class ActivityTracker : Application.ActivityLifecycleCallbacks {
    /**
     * The remaining lifecycle events leave the count alone.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
    override fun onActivityDestroyed(activity: Activity) = Unit
    override fun onActivityPaused(activity: Activity) = Unit
    override fun onActivityResumed(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    override fun onActivityStarted(activity: Activity) {
        CallManager.callCounter++
        CallManager.ready = CallManager.callCounter > 0
    }

    override fun onActivityStopped(activity: Activity) {
        // Clamped at zero: without it, a stop with no counted start would give -1, the next start
        // would give 0, and ready would stay false.
        CallManager.callCounter = (CallManager.callCounter - 1).coerceAtLeast(0)
        CallManager.ready = CallManager.callCounter > 0
    }
}
