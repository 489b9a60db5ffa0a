/*
 * Renders a list card's body from an untyped list, picking the layout by mode: rooms followed by a
 * tappable invite row, family task rows with a two-caption weekly footer, or errand rows. Each
 * element is cast to the type its mode expects, so a list that does not match its mode throws
 * ClassCastException during composition. The body is exposed as a ColumnScope lambda, so the
 * caller places it inside its own Column.
 */
package app.invite

import app.ui2.createTextStyle
import app.ui.LocalizedStrings
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.errands.Errand
import app.family.ui.ViewActions
import org.json.JSONObject as JsonObject
import app.ui.AppIcons
import app.ui.ErrandRow
import app.ui.FamilyTaskRow
import app.ui.ItemDivider
import app.ui.RoomScreens.RoomRow
import app.ui2.AppComponents
import app.ui2.ColorPalette
import app.ui2.LocalFontFamily

// Body of a list card; the list's element type depends on the mode.
class CardContent(
    val items: ArrayList<*>,
    val palette: ColorPalette,
    val mode: Int,                       // 0 rooms with the invite row, 1 weekly family steps, 2 errands
) {
    /**
     * The lambda reads items and mode each time it composes, and it is built once per instance.
     */
    val content: @Composable ColumnScope.() -> Unit = {
        when (mode) {
            0 -> {
                // Dividers go only before the second and later rows, so three rooms get two inner
                // dividers.
                items.forEachIndexed { i, r ->
                    val room = r as Room
                    if (i > 0) {
                        // The 66 dp inset is the invite row's 14 dp padding, plus its 40 dp badge,
                        // plus 12 dp of spacing, so the divider starts where that row's text
                        // starts.
                        HorizontalDivider(
                            Modifier.padding(start = 66.dp),
                            color = palette.divider,
                        )
                    }
                    // Keyed on the room, so the click handler is rebuilt only when that room
                    // changes, not on every recomposition.
                    val onClick = remember(room) { ActionTask(3, room) }
                    RoomRow(room, onClick)
                }
                // Separates the last room from the invite row, and is skipped for an empty list so
                // no divider sits alone above it.
                if (items.isNotEmpty()) {
                    HorizontalDivider(
                        Modifier.padding(start = 66.dp),
                        color = palette.divider,
                    )
                }
                // With no keys, this handler is created once and reused for as long as the card
                // stays in the composition.
                val onNew = remember { ViewActions(8) }
                // Because clickable comes before padding, the whole padded row responds to taps;
                // the test tag lets UI tests find the row.
                Row(
                    Modifier.fillMaxWidth()
                        .clickable { onNew.invoke() }
                        .padding(horizontal = 14.dp, vertical = 10.dp)
                        .testTag("rooms.new"),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // A 40 dp rounded square tinted with the accent at 14% alpha sits behind the
                    // icon.
                    Box(
                        Modifier.size(40.dp)
                            .clip(RoundedCornerShape(12.dp))
                            .background(palette.accent.copy(alpha = 0.14f)),
                        contentAlignment = Alignment.Center,
                    ) {
                        // A null content description makes accessibility services skip the icon,
                        // so the text alone names the row.
                        Icon(
                            AppIcons.invite,
                            contentDescription = null,
                            modifier = Modifier.size(22.dp),
                            tint = palette.accent,
                        )
                    }
                    // Weight 1 gives the text column all the width left after the badge.
                    Column(Modifier.weight(1f)) {
                        Text(
                            LocalizedStrings.getLocalizedString("Позвать вместе"),
                            color = palette.accent,
                            style = TextStyle(
                                fontSize = 17.sp,
                                fontWeight = FontWeight(600),
                                fontFamily = LocalFontFamily.current,
                                letterSpacing = 0.em,
                            ),
                        )
                        // The subtitle shows only when there are no rooms, so the row explains
                        // itself on an empty card.
                        if (items.isEmpty()) {
                            Text(
                                LocalizedStrings.getLocalizedString("Опрос, общий счёт или квест — с людьми из «Мы»"),
                                color = palette.textSecondary,
                                style = TextStyle(
                                    fontSize = 13.sp,
                                    fontWeight = FontWeight(500),
                                    fontFamily = LocalFontFamily.current,
                                    letterSpacing = 0.em,
                                ),
                            )
                        }
                    }
                }
            }

            // Mode 1 expects JSONObject tasks.
            1 -> {
                items.forEachIndexed { i, r ->
                    val task = r as JsonObject
                    if (i > 0) {
                        ItemDivider()
                    }
                    FamilyTaskRow(palette, task, null)
                }
                // Unlike mode 0, this divider is drawn even when the list is empty.
                ItemDivider()
                // The first caption's weight pushes the second caption to the row's end.
                Row(Modifier.padding(horizontal = 14.dp, vertical = 11.dp)) {
                    Text(
                        LocalizedStrings.getLocalizedString("каждую неделю"),
                        color = palette.textSecondary,
                        style = createTextStyle(AppComponents.caption),
                        modifier = Modifier.weight(1f),
                    )
                    Text(
                        LocalizedStrings.getLocalizedString("1 шаг на всю семью"),
                        color = palette.textTertiary,
                        style = createTextStyle(AppComponents.caption),
                    )
                }
            }

            else -> {
                // The else branch covers mode 2 and any other value; errands get 58 dp inset
                // dividers and no trailing row.
                items.forEachIndexed { i, r ->
                    val errand = r as Errand
                    if (i > 0) {
                        HorizontalDivider(
                            Modifier.padding(start = 58.dp),
                            color = palette.divider,
                        )
                    }
                    ErrandRow(errand)
                }
            }
        }
    }
}
