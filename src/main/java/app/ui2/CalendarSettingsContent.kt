/*
 * Builds the calendar parts of the settings connections sheet. CalendarSheet shows a modal sheet
 * filled by TipsSheetContent and hands it the calendarOpen state; when that state turns true, a
 * second sheet is stacked with a title and cards drawn through CalendarInfo. CalendarInfo maps a
 * kind number to the sources rows, the access switches or the denial message. The access switches
 * read HostCalendar flags and write changes straight back to them. Both row helpers render through
 * AppComponents.SettingsRow and differ only in what they pass it.
 */
package app.ui2

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.PhoneAndroid
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.material.icons.outlined.Public
import androidx.compose.material.icons.outlined.CalendarMonth
import app.ui.LocalizedStrings
import it.dalnetor.app.HostCalendar
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import app.tour.TipsSheetContent
import kotlinx.coroutines.CoroutineScope

// Источники календаря: телефон выбран, остальные пока приглушены.
@Composable
fun ColumnScope.CalendarSourcesCardContent(palette: ColorPalette) {
    // Only this source row passes selected = true, so it alone gets the check mark from
    // CalendarSourceRow.
    CalendarSourceRow(
        Icons.Outlined.PhoneAndroid,
        LocalizedStrings.getLocalizedString("Календарь телефона"),
        LocalizedStrings.getLocalizedString("всё, что в телефоне: Google, Exchange, Samsung"),
        true,
    )

    // The source dividers are inset by 58dp, while the access card, whose rows pass no icon, uses
    // a 14dp inset.
    HorizontalDivider(Modifier.padding(start = 58.dp), color = palette.separator)
    // This row and the next are unselected and passed an alpha of 0.55, so they draw dimmed. No
    // click handler is passed for them.
    CalendarSourceRow(
        Icons.Outlined.Public,
        "Google",
        LocalizedStrings.getLocalizedString("работает при выключенном телефоне · скоро"),
        false,
        Modifier.alpha(0.55f),
    )

    HorizontalDivider(Modifier.padding(start = 58.dp), color = palette.separator)
    CalendarSourceRow(
        Icons.Outlined.CalendarMonth,
        "Vibe do",
        LocalizedStrings.getLocalizedString("при почте @dalnetor.me · ссылка .ics · скоро"),
        false,
        Modifier.alpha(0.55f),
    )
}

// Переключатели доступа к календарю.
@Composable
fun ColumnScope.CalendarAccessCardContent(palette: ColorPalette) {
    // The switch shows the current HostCalendar.isBusyEnabled, and the lambda stores the new value
    // back. The tag becomes the row's testTag in CalendarToggleRow.
    CalendarToggleRow(
        LocalizedStrings.getLocalizedString("Видеть «занята / свободна»"),
        LocalizedStrings.getLocalizedString("без названий ваших дел"),
        HostCalendar.isBusyEnabled,
        "calendar.allow-busy",
        { value -> HostCalendar.isBusyEnabled = value },
    )

    HorizontalDivider(Modifier.padding(start = 14.dp), color = palette.separator)

    // Same pattern as the row above, bound to HostCalendar.isAddEnabled and tagged
    // "calendar.allow-add".
    CalendarToggleRow(
        LocalizedStrings.getLocalizedString("Добавлять записи"),
        LocalizedStrings.getLocalizedString("с пометкой «из Vibe do»"),
        HostCalendar.isAddEnabled,
        "calendar.allow-add",
        { value -> HostCalendar.isAddEnabled = value },
    )
}

// Сообщение о запрете доступа к календарю в настройках телефона.
@Composable
fun ColumnScope.CalendarDeniedCardContent(palette: ColorPalette) {
    // Title style: 17sp at weight 600 in the theme's font family, with letter spacing forced to
    // zero.
    Text(
        LocalizedStrings.getLocalizedString("Календарь выключен"),
        color = palette.textPrimary,
        style = TextStyle(
            fontSize = 17.sp,
            fontWeight = FontWeight(600),
            fontFamily = LocalFontFamily.current,
            letterSpacing = 0.em,
        ),
    )
    // Body text is one step down from the title: 15sp at weight 500, in the secondary text colour.
    Text(
        LocalizedStrings.getLocalizedString("Вы запретили его для Vibe do в настройках телефона. Можно включить — или пользоваться без календаря: записи останутся в приложениях."),
        color = palette.textSecondary,
        style = TextStyle(
            fontSize = 15.sp,
            fontWeight = FontWeight(500),
            fontFamily = LocalFontFamily.current,
            letterSpacing = 0.em,
        ),
    )
}

// Текст кнопки удаления аккаунта.
@Composable
fun RowScope.DeleteAccountButtonContent(palette: ColorPalette) {
    // Unlike the other strings here, the text is looked up by the key "account.delete" and drawn
    // in the palette's danger colour.
    Text(LocalizedStrings.getLocalizedString("account.delete"), color = palette.danger)
}

/** A calendar source: its icon, name and note, and a check when it is the one in use. */
@Composable
private fun CalendarSourceRow(icon: ImageVector, title: String, subtitle: String, selected: Boolean, modifier: Modifier = Modifier) {
    AppComponents.SettingsRow(icon, title, subtitle, if (selected) "\u2713" else null, modifier = modifier)
}

/** A switch of what the app may do with the calendar. */
@Composable
private fun CalendarToggleRow(title: String, subtitle: String, checked: Boolean, tag: String, onChange: (Boolean) -> Unit) {
    // Passes no icon. The tag goes into Modifier.testTag, and onChange is forwarded as the
    // switch's change callback.
    AppComponents.SettingsRow(null, title, subtitle, checked = checked, modifier = Modifier.testTag(tag), onCheckedChange = onChange)
}

/** The calendar layer's cards (ScreenContent2, kind 7): 0 the sources, 1 the access switches, 2 the refusal. */
class CalendarInfo(private val palette: ColorPalette, private val kind: Int) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // Any kind other than 0 or 1, such as 3 or -1, falls through to the denial card.
        when (kind) {
            0 -> scope.CalendarSourcesCardContent(palette)
            1 -> scope.CalendarAccessCardContent(palette)
            else -> scope.CalendarDeniedCardContent(palette)
        }
    }
}

/**
 * The connections sheet of the settings page (TipsSheetContent's connections layer); its phone
 * calendar row opens the calendar layer with the sources and the access switches.
 */
@Composable
fun CalendarSheet(onDismiss: () -> Unit) {
    val palette = LocalAppTheme.current
    // Survives recomposition and is passed to TipsSheetContent, so that content can open the
    // calendar layer by setting it to true.
    val calendarOpen = remember { mutableStateOf(false) }
    // Keyed on Unit, the effect runs once when the sheet enters composition and is cancelled when
    // it leaves. Its block is CalendarSyncLambda(2, null), cast to the suspend lambda type that
    // LaunchedEffect takes.
    LaunchedEffect(Unit, CalendarSyncLambda(2, null) as suspend CoroutineScope.() -> Unit)
    AppComponents.ModalSheet(onDismiss) {
        Column(Modifier.padding(horizontal = 20.dp).padding(bottom = 20.dp).testTag("me.connections.sheet"), verticalArrangement = Arrangement.spacedBy(14.dp)) {
            TipsSheetContent(palette, onDismiss, calendarOpen, 2).invoke(this)
        }
    }
    // The calendar layer is a second ModalSheet emitted after the first. Dismissing it, or using
    // its title's close, only resets calendarOpen, so the connections sheet stays open beneath.
    if (calendarOpen.value) {
        AppComponents.ModalSheet({ calendarOpen.value = false }) {
            Column(Modifier.padding(horizontal = 20.dp).padding(bottom = 20.dp).testTag("calendar.layer"), verticalArrangement = Arrangement.spacedBy(14.dp)) {
                AppComponents.SheetTitle(LocalizedStrings.getLocalizedString("Связать календарь"), { calendarOpen.value = false })
                // The two row cards use zero content padding, while the denial card keeps Card's
                // default padding for its plain text.
                AppComponents.Card(contentPadding = 0.dp, content = { CalendarInfo(palette, 0).invoke(this) })
                AppComponents.Card(contentPadding = 0.dp, content = { CalendarInfo(palette, 1).invoke(this) })
                // Shown only when access was refused and the calendar is not linked. For example,
                // with refusedFlag true and isLinked true, the card is hidden.
                if (HostCalendar.refusedFlag.value && !HostCalendar.isLinked) AppComponents.Card(content = { CalendarInfo(palette, 2).invoke(this) })
            }
        }
    }
}
