/*
 * Renders one of several home screen fragments, chosen by sectionIndex each time the composable is
 * invoked, and every branch reads the shared MutableState as a different type. Index 0 shows the
 * next calendar event with a day label, time and optional driver; 1 shows whether this launcher is
 * the phone's home screen; 2 shows a delete label; 3 shows an avatar caption and two menu items; 4
 * lists one vault item's usages; any other index lists all vault items. The type held in state
 * must match the index, otherwise the cast throws during composition.
 */
package app.family2

import app.ui2.LocalFontFamily
import app.ui2.createTextStyle
import app.ui2.ColorPalette
import app.ui2.AppComponents
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.home.DispatchTask
import app.home.HomeMenuContent
import app.ui.AppIcons
import app.ui.LocalizedStrings
import java.time.LocalDate

// Content of several home screen cards and menus, chosen by sectionIndex.
class HomeSections(
    val palette: ColorPalette,
    val state: MutableState<*>,
    val sectionIndex: Int
) : @Composable (Any) -> Unit {

    /**
     * Reading state.value here subscribes this composition to the state, so a new value recomposes
     * the chosen branch.
     */
    @Composable
    override fun invoke(scope: Any) {
        // A bare Modifier that each branch extends with its own padding, width or test tag.
        val modifier = Modifier
        val colors = palette

        // sectionIndex is fixed for the instance; indexes 0 to 4 have their own branch, and any
        // other value, negative ones included, falls to the vault list.
        when (sectionIndex) {
            0 -> {
                val eventState = state.value
                // A null value means there is no event, which selects the fallback title and
                // subtitle below.
                val event = eventState as JsonObject?

                val dateLabel = event?.let { it.optString("start") }
                val parsedDate = DalnetorApi.parseDateTime(dateLabel)
                val today = LocalDate.now()

                // An event dated today or tomorrow gets a fixed label; any other date gets its
                // full weekday name ("EEEE") with the first letter uppercased, so "friday" becomes
                // "Friday". An unparsable or missing start gives no label.
                val dayLabel = if (parsedDate != null) {
                    when (parsedDate.toLocalDate()) {
                        today -> LocalizedStrings.getLocalizedString("Сегодня")
                        today.plusDays(1) -> LocalizedStrings.getLocalizedString("Завтра")
                        else -> {
                            val weekday = DalnetorApi.formatDateTime(parsedDate, "EEEE")
                            // Guards the index 0 access so an empty weekday string cannot throw.
                            if (weekday.isNotEmpty()) {
                                weekday[0].uppercase() + weekday.substring(1)
                            } else weekday
                        }
                    }
                } else null

                // The title's first letter is lowercased so it reads as part of a sentence after
                // the day label. For example, a "Dentist" event dated tomorrow shows "<tomorrow
                // label>: dentist". Without a day label, the title is shown unchanged.
                Text(
                    text = event?.let {
                        val titleStr = it.optString("title", "")
                        val lowerTitle = if (titleStr.isNotEmpty()) {
                            titleStr[0].lowercase() + titleStr.substring(1)
                        } else titleStr
                        if (dayLabel != null) "$dayLabel: $lowerTitle" else titleStr
                    } ?: LocalizedStrings.getLocalizedString("На неделе ничего не стоит"),
                    color = colors.textPrimary,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.SemiBold
                )

                // Despite its name, this holds the whole subtitle string, not a flag.
                val allDay = if (event != null) {
                    // getBoolean throws when the key is missing or not a boolean, and the catch
                    // treats that as a timed event.
                    val isAllDay = try {
                        event.getBoolean("all_day")
                    } catch (e: Exception) {
                        false
                    }
                    val timeText = if (isAllDay)
                        LocalizedStrings.getLocalizedString("весь день")
                    else
                        LocalizedStrings.getLocalizedString("в {0}", DalnetorApi.formatTime(event.optString("start")))

                    val driverCandidate = event.optJSONObject("driver")
                    // A driver is built only when the "driver" object has a "sub" value. A missing
                    // or invalid hue defaults to 200, and a missing online flag defaults to false.
                    val driverPerson = if (driverCandidate != null && driverCandidate.optString("sub", null) != null) {
                        val id = driverCandidate.optString("sub", null)!!
                        val displayName = driverCandidate.optString("name", "")
                        val hue = try {
                            driverCandidate.getInt("hue")
                        } catch (e: Exception) {
                            200
                        }
                        val online = try {
                            driverCandidate.getBoolean("online")
                        } catch (e: Exception) {
                            false
                        }
                        FamilyPerson(id, displayName, hue, online)
                    } else null

                    // When a driver exists, the driver phrase is appended after a middle dot,
                    // giving "<time text> · <driver phrase with first name>"; otherwise nothing is
                    // added.
                    val driverText = if (driverPerson != null) {
                        " · ${LocalizedStrings.getLocalizedString("везёт {0}", driverPerson.displayFirstName())}"
                    } else ""

                    "$timeText$driverText"
                } else {
                    // With no event, the subtitle shows the family calendar caption.
                    LocalizedStrings.getLocalizedString("Календарь семьи")
                }

                Text(
                    text = allDay,
                    color = colors.textSecondary,
                    fontSize = 19.sp
                )
            }

            1 -> {
                // The label takes all remaining width through weight(1f), which pushes the status
                // text to the row's end.
                Row(
                    modifier = modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = LocalizedStrings.getLocalizedString("Главный экран телефона"),
                        modifier = Modifier.weight(1f),
                        color = colors.textPrimary,
                        style = createTextStyle(AppComponents.body)
                    )

                    // The state must hold a non-null Boolean here. True picks the "this launcher"
                    // text in the accent color, and false picks the other text in the secondary
                    // color.
                    val stateValue = state.value as Boolean
                    val stateText = if (stateValue)
                        LocalizedStrings.getLocalizedString("этот лаунчер")
                    else
                        LocalizedStrings.getLocalizedString("другой")

                    Text(
                        text = stateText,
                        color = if (state.value as Boolean) colors.accent else colors.textSecondary,
                        style = createTextStyle(AppComponents.body)
                    )
                }
            }

            2 -> {
                // Any non-null value swaps the label to the repeat prompt, and null shows the
                // delete-app label; both use the danger color.
                val stateValue = state.value as String?
                val pendingId = stateValue

                Text(
                    text = if (pendingId != null)
                        LocalizedStrings.getLocalizedString("Ещё раз")
                    else
                        LocalizedStrings.getLocalizedString("Удалить приложение"),
                    color = colors.danger
                )
            }

            3 -> {
                // The caption's width is capped at 260dp, so it wraps instead of widening the
                // menu.
                val last = LocalizedStrings.getLocalizedString("Его видят только те, кого вы позвали в «Мы». Без фото у них будут инициалы.")

                Text(
                    text = last,
                    modifier = modifier.padding(horizontal = 16.dp, vertical = 8.dp).widthIn(max = 260.dp),
                    color = colors.textSecondary,
                    style = TextStyle(
                        fontSize = 13.sp,
                        fontWeight = FontWeight(500),
                        fontFamily = LocalFontFamily.current,
                        letterSpacing = 0.em
                    )
                )

                // Both menu items pass the same state to StateActions with different codes; their
                // test tags let UI tests find them.
                DropdownMenuItem(
                    text = HomeMenuTexts.changeAvatar,
                    onClick = StateActions(state, 8),
                    modifier = modifier.testTag("me.avatar.change")
                )

                DropdownMenuItem(
                    text = HomeMenuContent(colors, 5),
                    onClick = StateActions(state, 9),
                    modifier = modifier.testTag("me.avatar.delete")
                )
            }

            4 -> {
                // A null item is treated like an item with no usages: the placeholder text appears
                // and the loop below draws nothing.
                val vaultItemState = state.value as VaultItem?
                val usages = vaultItemState?.usages ?: emptyList()

                if (usages.isEmpty()) {
                    Text(
                        text = LocalizedStrings.getLocalizedString("Пока не пользовались"),
                        modifier = modifier.padding(14.dp),
                        color = colors.textSecondary,
                        style = createTextStyle(AppComponents.bodySmall)
                    )
                }

                // Each usage gets a Column with its name and, when known, its time. A divider
                // follows every row except the last, so three usages get dividers after indexes 0
                // and 1.
                usages.forEachIndexed { usageIndex, usage ->
                    val usageName = usage.name
                    val usageTime = usage.usedAt

                    Column(
                        modifier = modifier.padding(horizontal = 14.dp, vertical = 10.dp)
                    ) {
                        Text(
                            text = usageName,
                            color = colors.textPrimary,
                            style = TextStyle(
                                fontSize = 15.sp,
                                fontWeight = FontWeight(500),
                                fontFamily = LocalFontFamily.current,
                                letterSpacing = 0.em
                            )
                        )

                        // usedAt is optional and is converted to Long before formatting.
                        if (usageTime != null) {
                            Text(
                                text = VaultManager.formatTime(usageTime.toLong()),
                                color = colors.textSecondary,
                                style = createTextStyle(AppComponents.bodySmall)
                            )
                        }
                    }

                    if (usageIndex < usages.size - 1) {
                        HorizontalDivider(
                            modifier = modifier.padding(start = 14.dp),
                            color = colors.divider
                        )
                    }
                }
            }

            else -> {
                // This branch lists items from VaultManager.items, not from state; state is only
                // handed on to the click dispatch.
                val itemsList = VaultManager.items.value

                for (itemIndex in itemsList.indices) {
                    val item = itemsList[itemIndex]
                    val itemId = item.id

                    Box(
                        modifier = modifier.testTag("vault.item.$itemId")
                    ) {
                        val title = item.title

                        // Label of the first selected scope, or a generic "access" label
                        val scopeText = item.scopes.firstOrNull { it.selected }?.label?.lowercase()
                            ?: LocalizedStrings.getLocalizedString("доступ")

                        // lastUsedAt takes precedence over createdAt. If both are null, the label
                        // is the scope text alone, with no " · time" suffix.
                        val timestamp = item.lastUsedAt ?: item.createdAt
                        val labelText = if (timestamp != null) {
                            "$scopeText · ${VaultManager.formatTime(timestamp.toLong())}"
                        } else scopeText

                        // Each click builds a fresh DispatchTask with code 27, the clicked item
                        // and the shared state, and runs it at once.
                        AppComponents.SettingsRow(
                            AppIcons.vaultItem,
                            title,
                            labelText,
                            onClick = { DispatchTask(27, item, state).invoke() }
                        )
                    }

                    // The divider is inset 58dp from the start and is left out after the last
                    // item.
                    if (itemIndex < VaultManager.items.value.size - 1) {
                        HorizontalDivider(
                            modifier = modifier.padding(start = 58.dp),
                            color = colors.divider
                        )
                    }
                }
            }
        }
    }
}
