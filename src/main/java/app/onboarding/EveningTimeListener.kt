/*
 * Saves the picked evening time, then refreshes the follow-up update and alarms.
 */
package app.onboarding

import android.app.TimePickerDialog
import android.widget.TimePicker

internal class EveningTimeListener : TimePickerDialog.OnTimeSetListener {
        override fun onTimeSet(view: TimePicker?, hour: Int, minute: Int) {
            // 21:30 is stored as 1290 minutes, clamped to 0..1439.
            StepFollowupScheduler.preferences().edit().putInt("evening", (hour * 60 + minute).coerceIn(0, 1439)).apply()
            StepFollowupScheduler.enqueueUpdate()
            StepFollowupScheduler.scheduleAlarms(StepFollowupScheduler.appContext)
        }
    }
