/*
 * Handles incoming-call and answer intents for the main activity by showing it over the lock
 * screen, cancelling the call notification and handing the call work to DalnetorSession's
 * executor. handleCallIntent always calls prepareCallScreen before anything else, and
 * releaseActivity undoes those screen flags only when no incoming call is pending and no call is
 * active. activityRef and the volatile incomingPending flag are shared state between these calls.
 */
package app.invite

import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.WindowManager
import androidx.core.app.NotificationManagerCompat
import app.dispatch.TaggedRunnable
import app.family.ui.ViewActions
import it.dalnetor.app.MainActivity
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import one.sozv.chatkit.call.SozvTenantCall

object CallIntents {
    val callExecutor: ExecutorService = Executors.newSingleThreadExecutor()
    var activityRef: WeakReference<Activity>? = null

    /** Идёт обработка входящего звонка. */
    @Volatile
    @JvmField
    var incomingPending = false

    /** Обработка действий звонка из интента. */
    fun handleCallIntent(activity: MainActivity, intent: Intent?) {
        // An intent without a call id or an action is ignored and keeps its action.
        val callId = intent?.getStringExtra("call_id") ?: return
        val action = intent.action ?: return
        when (action) {
            "it.dalnetor.app.COMM_INCOMING" -> {
                prepareCallScreen(activity, showOverLock = false)
                cancelCallNotification(activity, callId)
                // The flag is set before the work is queued, so releaseActivity keeps the screen
                // flags while the incoming call is handled.
                incomingPending = true
                val callback = ViewActions(1)
                DalnetorSession.executor.execute(TaggedRunnable(10, callId, callback))
            }
            "it.dalnetor.app.COMM_ANSWER" -> {
                prepareCallScreen(activity, showOverLock = true)
                cancelCallNotification(activity, callId)
                val active = BrainCatalog.activeCall
                // Answering proceeds only if this call is not already active and none is in
                // progress; the current call id is expanded, and otherwise a new answer starts
                // only when no call is active, marked in progress first so a repeated intent does
                // not start it twice.
                if (active?.id != callId && !BrainCatalog.callInProgress) {
                    if (BrainCatalog.currentCallId == callId) {
                        SozvTenantCall.expand(BrainCatalog.appContext)
                    } else if (BrainCatalog.activeCall == null) {
                        BrainCatalog.setCallInProgress(true)
                        DalnetorSession.executor.execute(CallActionTask(callId, 2))
                    }
                }
            }
            else -> return
        }
        // Clearing the action makes a later pass over the same Intent object match no branch.
        intent.action = null
    }

    /** Экран звонка поверх замка. */
    fun prepareCallScreen(activity: MainActivity, showOverLock: Boolean) {
        activityRef = WeakReference(activity)
        // API 27 and above use the activity methods, while older versions set the equivalent
        // window flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            ScreenFlags.enableShowWhenLocked(activity)
            ScreenFlags.enableTurnScreenOn(activity)
        } else {
            @Suppress("DEPRECATION")
            activity.window.addFlags(
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
            )
        }
        if (showOverLock) {
            // Only answering asks to dismiss the keyguard, so an incoming call shows over the lock
            // without unlocking.
            val km = activity.getSystemService(KeyguardManager::class.java)
            km?.requestDismissKeyguard(activity, null)
        }
    }

    /** Снятие флагов экрана, если звонка нет. */
    fun releaseActivity(activity: Activity) {
        if (incomingPending || BrainCatalog.activeCall != null) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            ScreenFlags.disableShowWhenLocked(activity)
            ScreenFlags.disableTurnScreenOn(activity)
        } else {
            @Suppress("DEPRECATION")
            activity.window.clearFlags(
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
            )
        }
        // The reference is cleared only when it points to this activity, keeping one stored for a
        // newer activity.
        if (activityRef?.get() === activity) activityRef = null
    }

    fun cancelCallNotification(context: Context, callId: String) {
        runCatching {
            // The tag and the callId hash must match those used when posting, and runCatching
            // drops any failure.
            NotificationManagerCompat.from(context).cancel("comm_call", callId.hashCode())
        }
    }
}
