/*
 * Turns step alarms into reminder notifications, and calls scheduleAlarms after boot, package
 * replacement or clock and time-zone changes. For an alarm it loads the day's entry from
 * StepFollowupScheduler's log, picks text by slot, and adds one button per ChainStatus. Each
 * button broadcasts STEP_ANSWER with the day and status to StepActionReceiver.
 */
package it.dalnetor.app.onboarding

import android.app.Notification
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.ui.LocalizedStrings
import app.onboarding.ChainStatus
import app.onboarding.StepFollowupScheduler

/** Срабатывания напоминаний о шагах и пересоздание расписания после перезагрузки, обновления приложения или смены времени. */
class StepAlarmReceiver : BroadcastReceiver() {
    override fun onReceive(ctx: Context, intent: Intent) {
        when (intent.action) {
            // Напоминание по слоту: уведомление с кнопкой ответа на каждый статус.
            "it.dalnetor.app.STEP_ALARM" -> {
                // A missing slot counts as "evening", which falls through to the default step.ask
                // text below.
                val slot = intent.getStringExtra("slot") ?: "evening"
                val day = intent.getStringExtra("day") ?: return
                // init runs before any use of loadLog or appContext.
                StepFollowupScheduler.init(ctx)
                val entry = StepFollowupScheduler.loadLog()[day] ?: return
                // Once the day has a response no reminder is shown, and a dismissed entry
                // suppresses only the morning reminder.
                if (entry.response != null || (slot == "morning" && entry.dismissed)) return
                val s = entry.title
                val text = when (slot) {
                    "morning" -> LocalizedStrings.getLocalizedString("step.morning.body", "title" to s)
                    "timer" -> LocalizedStrings.getLocalizedString("step.start.finished") + " «" + s + "»"
                    "day" -> LocalizedStrings.getLocalizedString("step.remind.body", "title" to s)
                    else -> LocalizedStrings.getLocalizedString("step.ask", "title" to s)
                }
                // The third argument is true only for the "day" slot, and StepActionReceiver
                // passes the same parameter by name as quiet.
                val builder = StepFollowupScheduler.buildStepNotification(
                    StepFollowupScheduler.appContext, text, slot == "day",
                )
                for (r in ChainStatus.values()) {
                    // The request code hashes day, slot and status together, so each button gets
                    // its own PendingIntent rather than sharing one whose extras
                    // FLAG_UPDATE_CURRENT would overwrite.
                    val answer = (day + slot + r.name).hashCode()
                    builder.addAction(
                        Notification.Action.Builder(
                            null, LocalizedStrings.getLocalizedString("step.r." + r.name),
                            PendingIntent.getBroadcast(
                                StepFollowupScheduler.appContext, answer,
                                Intent(StepFollowupScheduler.appContext, StepActionReceiver::class.java)
                                    .setAction("it.dalnetor.app.STEP_ANSWER")
                                    .putExtra("day", day).putExtra("r", r.name),
                                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
                            ),
                        ).build(),
                    )
                }
                // The tag is "step-" plus the slot, such as "step-morning", and it is posted with
                // the day.
                StepFollowupScheduler.postNotification(
                    StepFollowupScheduler.appContext,
                    "step-" + slot, day, builder.build(),
                )
            }
            Intent.ACTION_TIMEZONE_CHANGED, Intent.ACTION_TIME_CHANGED,
            Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_MY_PACKAGE_REPLACED -> {
                // Boot clears alarms and clock changes move their times, so the schedule is
                // rebuilt.
                StepFollowupScheduler.scheduleAlarms(ctx)
            }
        }
    }
}
