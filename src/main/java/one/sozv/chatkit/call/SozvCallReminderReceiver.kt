/*
 * Receives the reminder alarm broadcast and passes its name, locale and id extras on to
 * SozvCallReminder.show.
 */
package one.sozv.chatkit.call

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

internal class SozvCallReminderReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val callerName = intent.getStringExtra(SozvCallReminder.EXTRA_NAME).orEmpty()
        val locale = intent.getStringExtra(SozvCallReminder.EXTRA_LOCALE)
        // The hash fallback applies only when the id extra is absent; schedule always sets it.
        val notificationId = intent.getIntExtra(SozvCallReminder.EXTRA_ID, callerName.hashCode())
        SozvCallReminder.show(context, callerName, locale, notificationId)
    }
}
