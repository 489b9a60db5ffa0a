package app.onboarding

import android.app.TimePickerDialog
import android.content.Context
import android.text.format.DateFormat

/** The time picker of the evening question; the chosen time is saved by [EveningTimeListener]. */
internal object OnbTimer {
    fun open(context: Context, minutes: Int) {
        TimePickerDialog(context, EveningTimeListener(), minutes / 60, minutes % 60, DateFormat.is24HourFormat(context)).show()
    }
}
