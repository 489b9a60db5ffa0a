/*
 * Keeps a weak reference to the latest resumed activity, set on resume and cleared on pause or
 * destroy only when it is still that same activity, and forwards resume and destroy events to
 * SozvNotice. attach must run before activity returns anything.
 */
package one.messaging.chatkit

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

/** Tracks the resumed foreground [activity]. */
object SozvForeground {
    @Volatile
    private var resumed: WeakReference<Activity>? = null

    @Volatile
    private var attached = false

    /**
     * Returns null once the activity is collected, finishing or destroyed.
     */
    fun activity(): Activity? = resumed?.get()?.takeIf { !it.isFinishing && !it.isDestroyed }

    /** Register the lifecycle tracker once (idempotent). */
    fun attach(application: Application) {
        if (attached) return
        attached = true
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) {
                resumed = WeakReference(activity)
                SozvNotice.onActivityResumed(activity)
            }

            override fun onActivityPaused(activity: Activity) {
                // The identity check keeps a pause of an older activity, arriving after a newer
                // one resumed, from clearing the newer reference.
                if (resumed?.get() === activity) resumed = null
            }

            override fun onActivityDestroyed(activity: Activity) {
                if (resumed?.get() === activity) resumed = null
                SozvNotice.onActivityDestroyed(activity)
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
            override fun onActivityStarted(activity: Activity) = Unit
            override fun onActivityStopped(activity: Activity) = Unit
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
        })
    }
}
