/*
 * Composes the body of the reminder card. When both flags are true, it shows a card with a switch
 * bound to `remindersState`, followed by a divider. A calendar card with a switch bound to
 * `remindOnceState` always follows. In `EventEditorScreen` the two flags are `isNew` and
 * `reminderOn`, so the first card appears only for a new event with reminders on. The switches
 * write straight into the shared states, which the save action reads.
 */
package app.family2

import app.ui2.AppComponents
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambda
import app.toggles.SwitchContent
import app.ui.AppIcons
import app.ui.CalendarIcons2
import app.ui.LocalizedStrings

class ReminderDialogContent(
    val reminderEnabled: Boolean,
    val isRecurring: Boolean,
    val remindersState: MutableState<Any?>,
    val remindOnceState: MutableState<Any?>,
) : (Any?, Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val composer = p2 as Composer
        val changed = (p3 as Number).toInt()
        // When the low flag bits equal 16 and the composer can skip, the content is not
        // recomposed.
        if ((changed and 17) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // The replace group keeps the calendar card in the same slots whether or not the
            // optional card is shown.
            composer.startReplaceGroup(-638563604)
            if (reminderEnabled && isRecurring) {
                AppComponents.InfoCard(
                    AppIcons.reminderIcon(),
                    LocalizedStrings.getLocalizedString("Старшим напомнить"),
                    LocalizedStrings.getLocalizedString("звонком Лиры за час"),
                    null, null, null, null,
                    composableLambda(composer, -1705139664, true, SwitchContent(remindersState, 14)),
                    composer, 12582912, 120
                )
                // The divider appears only together with the optional card, so a lone calendar
                // card has none above it.
                ComposeWidgets.rowDivider(0, composer)
            }
            composer.endReplaceGroup()
            AppComponents.InfoCard(
                CalendarIcons2.calendarIcon(),
                LocalizedStrings.getLocalizedString("В личные календари"),
                LocalizedStrings.getLocalizedString("всем, кто идёт"),
                null, null, null, null,
                composableLambda(composer, 905253589, true, SwitchContent(remindOnceState, 15)),
                composer, 12582912, 120
            )
        }
        return Unit
    }
}
