/*
 * Holds the single voice-call session as Compose state and drives its lifecycle. start builds a
 * VoiceSession and wires its audio, tool-response and end callbacks. startForeground then launches
 * the session and LiveCallService. stop tears both down and refreshes the chat. pendingText and
 * alreadySent track text awaiting a delayed send: flushPending sends it once, and LiraToolHandler
 * clears it when a tool turn arrives. The UI can observe activeState, callingState and
 * startTimeState.
 */
package app.lira

import androidx.compose.runtime.mutableStateOf
import app.invite.ActionHandler
import app.invite.ActionTask
import app.invite.BackgroundTask2
import it.dalnetor.app.lira.AudioConfigCallback
import it.dalnetor.app.lira.LiveCallService
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import kotlin.jvm.internal.Ref

object LiraCallManager {
    val sessionState = mutableStateOf<VoiceSession?>(null)
    val activeState = mutableStateOf<Boolean>(false)
    val startTimeState = mutableStateOf<Long>(0L)
    val callingState = mutableStateOf<Boolean>(false)
    val mainHandler = Handler(Looper.getMainLooper())
    val timeoutTask = BackgroundTask2(19)
    var pendingText: String? = null
    var alreadySent = false
    fun currentSession(): VoiceSession? { return sessionState.value }
    fun setActive(value: Boolean) { activeState.value = value }
    /** Drops a delayed partial-text send (timeoutTask), if one is queued. */
    fun cancelPending() { mainHandler.removeCallbacks(timeoutTask) }

    fun start(ctx: Context) {
        // A session is already open: only clear the active flag.
        if (currentSession() != null) { setActive(false); return }
        // The session object is passed the ActionTask before the session exists. The Ref lets that
        // task reach the session once it is assigned on the next line.
        val appContext = ctx.applicationContext; val sessionRef = Ref.ObjectRef<VoiceSession>()
        val task = ActionTask(13, sessionRef)
        val session = VoiceSession(appContext, "chat", task); sessionRef.element = session
        session.audioConfig = AudioConfigCallback(appContext, 1)
        session.responseCallback = LiraToolHandler()
        session.endCallback = ActionHandler(24)
        // Resets the per-call text tracking so a previous call's pending text is never flushed
        // into this one.
        pendingText = null
        alreadySent = false
        startTimeState.value = System.currentTimeMillis()
        setActive(false)
        // sessionState is set last, after every callback is in place, so observers never see a
        // half-wired session.
        sessionState.value = sessionRef.element
    }

    fun notifyChat(text: String, reply: String) {
        val session = currentSession(); if (session == null) return
        // Does nothing without an open session. Otherwise it injects the chat exchange into the
        // voice session as context text, quoting both the user's text and the reply.
        val message = "В чате человек написал: «$text». Твой ответ там: «$reply»"
        session.sendContext(message, false)
    }

    fun startForeground(ctx: Context, l: VoiceSession) {
        l.start()
        // The service starts only if l is still the current session. A session stopped or replaced
        // in the meantime leaves the service off.
        if (currentSession() === l) {
            val appContext = ctx.applicationContext
            val result = runCatching {
                appContext.startForegroundService(Intent(appContext, LiveCallService::class.java))
                Unit
            }
            val e = result.exceptionOrNull(); if (e != null) { Log.w("LiveCallService", "start", e) }
        }
    }

    /**
     * Cancels the delayed send and then sends any pending text once. pendingText is cleared before
     * sending, so a second call sends nothing.
     */
    fun flushPending() { mainHandler.removeCallbacks(timeoutTask)
        val text = pendingText ?: return
        pendingText = null
        LiraManager.sendMessage(text, true)
    }

    /**
     * audioConfig is cleared so the dropped session fires no more ready-state callbacks. The
     * service instance is nulled before stopSelf so a later stop() cannot stop it again. Failures
     * from stopForeground with flag 1 (remove notification) are ignored.
     */
    fun stop() { val session = currentSession()
        if (session != null) session.audioConfig = null
        sessionState.value = null
        val service = LiveCallService.instance
        if (service != null) { LiveCallService.instance = null
            runCatching { service.stopForeground(1) }
            service.stopSelf() }
        setActive(false)
        alreadySent = false
        callingState.value = false
        LiraManager.refreshChat(true)
    }
}
