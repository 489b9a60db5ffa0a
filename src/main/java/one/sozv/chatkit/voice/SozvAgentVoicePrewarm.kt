/*
 * Prepares an agent voice room ahead of a call so a later call can reuse it. prewarm vets the
 * request, starts a one-time lifecycle watch and lets a lazily built SozvCallWarmup store run
 * warmUp, keyed by room and participant tokens; take later claims that entry and rebinds it.
 * Timers share one main-thread Handler, and a stop that leaves the app out of the foreground calls
 * onBackground.
 */
package one.sozv.chatkit.voice

import android.app.ActivityManager
import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log

import one.sozv.chatkit.call.SozvCallWarmup
import one.sozv.chatkit.call.SozvTenantCall
import one.sozv.chatkit.call.SozvTenantCallArgs
import one.sozv.chatkit.call.SozvTenantRoomSignaling
import one.sozv.chatkit.call.SozvWarmMediaHandle

object SozvAgentVoicePrewarm {
    /**
     * Store entry that pairs the joined signaling and prepared media with their args; startedAt
     * gives the age logged on dispose.
     */
    internal class Warm(
        val args: SozvTenantCallArgs,
        val signaling: SozvTenantRoomSignaling,
        val media: SozvWarmMediaHandle,
        val startedAt: Long,
    ) : SozvCallWarmup.Entry {
        override val roomToken get() = args.roomToken
        override val participantToken get() = args.participantToken
        override fun dispose(reason: String) {
            val age = SystemClock.elapsedRealtime() - startedAt
            Log.i(TAG, "prewarm dropped reason=$reason room=${args.roomToken.take(8)} age=${age}ms")
            media.dispose(reason)
            // The leave reason gets a prewarm- prefix, so dispose("args") leaves with
            // "prewarm-args".
            signaling.leave("prewarm-$reason")
        }
    }

    private val main by lazy { Handler(Looper.getMainLooper()) }

    // Clock, delayed post and cancel on the main thread, and the foreground check.
    private val store by lazy {
        // The foreground check answers false until prewarm has recorded appContext.
        SozvCallWarmup<Warm>(
            { SystemClock.elapsedRealtime() },
            { delayMs, task -> main.postDelayed(task, delayMs) },
            { task -> main.removeCallbacks(task) },
            { appContext?.let { isForeground(it) } ?: false },
        )
    }

    @Volatile private var appContext: Context? = null

    /** The store's clock, main-thread handler, foreground check and the store itself, for SetupActions 22-25. */
    @JvmStatic
    fun elapsedRealtime(): Long = SystemClock.elapsedRealtime()

    @JvmStatic
    fun isAppForeground(): Boolean = appContext?.let { isForeground(it) } ?: false

    @JvmStatic
    fun createMainHandler(): Handler = main

    @JvmStatic
    fun newStore(): Any = store
    @Volatile private var watching = false
    private const val TAG = "SozvAgentVoice"
    private const val BACKGROUND_CHECK_MS = 700L

    private fun watch(app: Context) {
        // Registration happens once; a context that is not an Application returns before the flag
        // is set, so a later call tries again.
        if (watching) return
        val application = app as? Application ?: return
        watching = true
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityStopped(activity: Activity) {
                // The check runs 700 ms after a stop rather than at once, so an app that is back
                // in the foreground by then is not treated as backgrounded.
                main.postDelayed({
                    if (!isForeground(application)) store.onBackground()
                }, BACKGROUND_CHECK_MS)
            }
            override fun onActivityCreated(activity: Activity, state: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    /**
     * Reads this process's importance; values at or below IMPORTANCE_FOREGROUND count as
     * foreground, and any exception gives false.
     */
    fun isForeground(context: Context): Boolean = runCatching {
        val info = ActivityManager.RunningAppProcessInfo()
        ActivityManager.getMyMemoryState(info)
        info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
    }.getOrDefault(false)

    fun prewarm(context: Context, args: SozvTenantCallArgs): Boolean {
        val app = context.applicationContext
        appContext = app
        if (args.agent == null) {
            Log.w(TAG, "prewarm without agent block room=${args.roomToken.take(8)}")
            return false
        }
        // Returns false when an agent voice session is already current or a tenant call for this
        // room's call id is running.
        if (SozvAgentVoice.current != null) return false
        if (SozvTenantCall.currentCallId == SozvTenantCall.callIdFor(args.roomToken)) return false
        watch(app)
        val result = store.warm(args.roomToken, args.participantToken) { warmUp(args, app) }
        Log.i(TAG, "prewarm ${result.name.lowercase()} room=${args.roomToken.take(8)}")
        // Only a BACKGROUND result counts as refused; every other result returns true.
        return result != SozvCallWarmup.Result.BACKGROUND
    }

    /** Joins the room's signaling early and prepares the media, for [prewarm]'s store. */
    internal fun warmUp(args: SozvTenantCallArgs, app: Context): Warm {
            // Signaling starts warming first, and the media handle fetches ICE servers through
            // that signaling.
            val signaling = SozvTenantRoomSignaling(args).also { it.warmUp() }
            val media = SozvWarmMediaHandle(app) { signaling.fetchIceServers() }
            return Warm(args, signaling, media, SystemClock.elapsedRealtime())
    }

    fun ageMs(): Long? = store.ageMs()
    fun clear(reason: String) {
        store.clear(reason)
    }

    /**
     * Claims the entry matching both tokens; if its signaling cannot rebind to the new args, it is
     * disposed with reason args and null is returned.
     */
    internal fun take(args: SozvTenantCallArgs): Warm? {
        val w = store.take(args.roomToken, args.participantToken) ?: return null
        if (w.signaling.rebind(args)) return w
        w.dispose("args")
        return null
    }
}
