/*
 * Handles the end and mute buttons by acting on LiraCallManager's current session, then drops the
 * notification once no session remains.
 */
package it.dalnetor.app.lira

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.lira.LiraCallManager

/**
 * Кнопки уведомления активного live-вызова — mute и сброс.
 * Работает напрямую с LiraCallManager (текущая сессия).
 */
class LiveCallActionReceiver : BroadcastReceiver() {
    override fun onReceive(ctx: Context, intent: Intent) {
        when (intent.action) {
            "it.dalnetor.app.LIVE_END" -> {
                val ls = LiraCallManager.currentSession()
                if (ls != null) {
                    // The order is to flush pending data, end the session, and then stop the
                    // manager.
                    LiraCallManager.flushPending()
                    ls.endSession()
                    LiraCallManager.stop()
                }
            }
            "it.dalnetor.app.LIVE_MUTE" -> {
                val ls = LiraCallManager.currentSession()
                if (ls != null) {
                    // v is the inverse of isReady, so when isReady reads the same twice the check
                    // passes, and both readyState and audioConfig get the toggled value, with true
                    // becoming false.
                    val v = !ls.isReady
                    if (ls.isReady != v) { ls.readyState.value = v; ls.audioConfig?.invoke(v) }
                }
            }
        }
        // This runs after any action, so a mute leaves notification 7301 in place while a session
        // is still live.
        if (LiraCallManager.currentSession() == null) {
            ctx.getSystemService(NotificationManager::class.java)!!
                .cancel(7301)
        }
    }
}
