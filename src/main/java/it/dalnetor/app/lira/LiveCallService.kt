package it.dalnetor.app.lira

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.IBinder
import app.ui.LocalizedStrings
import it.dalnetor.app.MainActivity

/**
 * Keeps a live Lira call running in the foreground with its notification (id 7301): tapping it
 * opens the app (LIVE_OPEN), its buttons mute or end the call (LiveCallActionReceiver).
 */
class LiveCallService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startForeground(7301, notification())
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        if (instance === this) instance = null
        super.onDestroy()
    }

    private fun notification(): Notification {
        val manager = getSystemService(NotificationManager::class.java)!!
        if (manager.getNotificationChannel("live") == null) {
            manager.createNotificationChannel(
                NotificationChannel("live", LocalizedStrings.getLocalizedString("live.title"), NotificationManager.IMPORTANCE_LOW),
            )
        }
        val flags = PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        val open = PendingIntent.getActivity(
            this, 0, Intent(this, MainActivity::class.java).setAction("it.dalnetor.app.LIVE_OPEN"), flags,
        )
        fun action(name: String, code: Int) = PendingIntent.getBroadcast(
            this, code, Intent(this, LiveCallActionReceiver::class.java).setAction(name), flags,
        )
        return Notification.Builder(this, "live")
            .setSmallIcon(android.R.drawable.ic_btn_speak_now)
            .setContentTitle(LocalizedStrings.getLocalizedString("live.title"))
            .setContentText(LocalizedStrings.getLocalizedString("live.listening"))
            .setOngoing(true)
            .setContentIntent(open)
            .addAction(Notification.Action.Builder(null, LocalizedStrings.getLocalizedString("live.mute"), action("it.dalnetor.app.LIVE_MUTE", 1)).build())
            .addAction(Notification.Action.Builder(null, LocalizedStrings.getLocalizedString("live.end"), action("it.dalnetor.app.LIVE_END", 2)).build())
            .build()
    }

    companion object {
        @JvmField
        var instance: LiveCallService? = null
    }
}
