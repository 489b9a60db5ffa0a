package app.family.live

import android.app.Activity
import android.view.WindowManager
import app.lira.VoiceSession
import kotlinx.coroutines.CoroutineScope

/**
 * Starts the live voice [session] from [activity] (ActionTask's last case, run through
 * Jobs.launchTracked): the screen stays on while it is live.
 */
class LiveJob(private val activity: Activity, private val session: VoiceSession, continuation: Any?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        session.start()
    }
}

/** The live voice session a screen holds (ActionTask's last case). */
typealias LiveSession = VoiceSession
