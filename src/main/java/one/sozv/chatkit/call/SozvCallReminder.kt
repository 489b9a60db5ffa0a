/*
 * Schedules a delayed call-back reminder and later posts it as a notification. schedule packs the
 * caller name, locale and a generated id into a broadcast PendingIntent and sets a wakeup alarm.
 * When the alarm fires, SozvCallReminderReceiver reads those extras and calls show. show creates
 * the channel if needed, builds a localized notification that opens the app, and posts it under
 * the same id. The EXTRA_ keys are the contract between both sides.
 */
package one.sozv.chatkit.call

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.util.Log
import androidx.core.app.NotificationCompat
import one.messaging.chatkit.R

object SozvCallReminder {
    private const val TAG = "SozvCallReminder"

    /**
     * Also passed as the notification tag in show, so the tag and the id together identify a
     * posted reminder.
     */
    const val CHANNEL_ID = "sozv_call_reminder"

    // Default reminder delay: 10 minutes.
    const val DELAY_MS = 10L * 60L * 1000L

    // Extras for the alarm-to-receiver payload.
    internal const val EXTRA_NAME = "sozv.reminder.name"
    internal const val EXTRA_LOCALE = "sozv.reminder.locale"
    internal const val EXTRA_ID = "sozv.reminder.id"

    /**
     * Schedules a one-shot "call back" reminder, by default 10 minutes from now.
     */
    fun schedule(
        context: Context,
        callerName: String,
        locale: String?,
        delayMs: Long = DELAY_MS,
    ) {
        val appCtx = context.applicationContext
        // Mixing in the boot clock gives each call its own request code, so two reminders for the
        // same caller get separate PendingIntents and don't overwrite each other. This id is also
        // reused as the notification id.
        val id = (callerName + SystemClock.elapsedRealtime()).hashCode()
        val intent = Intent(appCtx, SozvCallReminderReceiver::class.java).apply {
            putExtra(EXTRA_NAME, callerName)
            putExtra(EXTRA_LOCALE, locale)
            putExtra(EXTRA_ID, id)
        }
        // FLAG_UPDATE_CURRENT only applies when an id repeats, in which case the newer extras
        // replace the older ones.
        val pi = PendingIntent.getBroadcast(
            appCtx, id, intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        // Without an AlarmManager nothing is scheduled and the method returns quietly.
        val am = appCtx.getSystemService(AlarmManager::class.java) ?: return
        // set is inexact, so the system may batch the alarm and fire it later than delayMs.
        // ELAPSED_REALTIME_WAKEUP counts from boot, ignores wall-clock changes and wakes the
        // device.
        runCatching {
            am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + delayMs, pi)
        }.onFailure { Log.w(TAG, "schedule failed: ${it.message}") }
        // Logged even if scheduling failed; the default 600000 ms prints "reminder in 600s".
        Log.i(TAG, "reminder in ${delayMs / 1000}s")
    }

    /**
     * Posts the "Call back X" notification. Invoked by
     * [SozvCallReminderReceiver] when the alarm fires.
     */
    internal fun show(
        context: Context,
        callerName: String,
        locale: String?,
        notificationId: Int,
    ) {
        val notifier = context.getSystemService(NotificationManager::class.java) ?: return

        // Create the channel if it doesn't exist yet.
        if (notifier.getNotificationChannel(CHANNEL_ID) == null) {
            notifier.createNotificationChannel(
                NotificationChannel(
                    CHANNEL_ID,
                    NativeCallL10n.t("Remind me", locale),
                    NotificationManager.IMPORTANCE_HIGH,
                ),
            )
        }

        // Null when the package has no launcher activity; the notification then has no tap action.
        val launchIntent = context.packageManager
            .getLaunchIntentForPackage(context.packageName)
            ?.apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED) }
        val openPending = launchIntent?.let {
            // Using notificationId as the request code keeps each reminder's open intent separate.
            PendingIntent.getActivity(
                context, notificationId, it,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
            )
        }

        // The placeholder is filled in after lookup, so the translated string must keep {name} for
        // the caller's name to appear.
        val title = NativeCallL10n.t("Call back {name}", locale)
            .replace("{name}", callerName)
        val body = NativeCallL10n.t("You asked to be reminded about this call", locale)

        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_native_phone_fill)
            .setContentTitle(title)
            .setContentText(body)
            .setCategory(NotificationCompat.CATEGORY_REMINDER)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setAutoCancel(true)
            .apply { if (openPending != null) setContentIntent(openPending) }
            .build()

        // Any exception from notify is logged and swallowed, so the broadcast receiver does not
        // crash.
        runCatching { notifier.notify(CHANNEL_ID, notificationId, notification) }
            .onFailure { Log.w(TAG, "notify failed: ${it.message}") }
    }
}
