package app.family2

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CalendarMonth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.ui.LocalizedStrings
import app.ui2.AppComponents
import it.dalnetor.app.HostCalendar

/**
 * The phone-calendar row of the connections card: what the app may do with the phone calendar
 * (refused in the phone's settings, not linked, or the allowed uses); a tap sets [showTips].
 */
@Composable
fun FamilyScreens(showTips: MutableState<Boolean>) {
    val subtitle = if (HostCalendar.refusedFlag.value && !HostCalendar.isLinked) {
        LocalizedStrings.getLocalizedString("выключен в настройках телефона")
    } else if (!HostCalendar.isLinked) {
        LocalizedStrings.getLocalizedString("не связан")
    } else {
        listOfNotNull(
            LocalizedStrings.getLocalizedString("занят / свободен").takeIf { HostCalendar.isBusyEnabled },
            LocalizedStrings.getLocalizedString("добавлять").takeIf { HostCalendar.isAddEnabled },
        ).joinToString(" · ").ifEmpty { LocalizedStrings.getLocalizedString("ничего не разрешено") }
    }
    AppComponents.SettingsRow(
        icon = Icons.Outlined.CalendarMonth,
        title = LocalizedStrings.getLocalizedString("Календарь телефона"),
        subtitle = subtitle,
        onClick = { showTips.value = true },
    )
}
