/*
 * Draws the rooms as a card of tappable rows, followed by a final row for starting a new room.
 * RoomsScreen reads the room list from ChatRefresher, starts the refresher and asks
 * DalnetorSession to connect. It then hands each room to RoomRow, which takes a badge from
 * RoomKindBadge and shows at most one trailing marker chosen from the room's revokedBy, closed and
 * live values. Tapping a room row calls ChatRefresher.open with that room, and tapping the last
 * row invokes a remembered ViewActions. Sizes and paddings match across rows, so the new-room row
 * lines up with the room rows.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ReceiptLong
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import androidx.compose.runtime.remember
import app.family.ui.ViewActions
import app.invite.ChatRefresher
import app.invite.Room
import app.invite.DalnetorSession
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.outlined.Forum
import androidx.compose.material.icons.outlined.GroupAdd
import androidx.compose.material.icons.outlined.Poll
import app.family2.ComposeWidgets
import app.ui2.AppComponents
import app.ui2.LocalFontFamily
import app.ui2.LocalAppTheme
import app.ui2.createTextStyle

/**
 * Room screens.
 */
object RoomScreens {

    /** The icon the call cards build once and keep here. */
    @JvmField
    var cachedIconAlt: androidx.compose.ui.graphics.vector.ImageVector? = null

    /** Coloured square with the icon of the room kind ("poll", "split" or any other). */
    @Composable
    fun RoomKindBadge(kind: String) {
        // Any kind other than the two listed strings, including an empty one, gets the fallback
        // icon and colour.
        val (icon, color) = when (kind) {
            "poll" -> Icons.Outlined.Poll to Color(0xFF22A9C8)
            "split" -> Icons.Filled.ReceiptLong to Color(0xFF3E8FD6)
            else -> Icons.Outlined.Forum to Color(0xFF8A6BE8)
        }
        Box(
            modifier = Modifier
                .size(40.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(color),
            contentAlignment = Alignment.Center
        ) {
            // The null content description makes the badge decorative for accessibility, leaving
            // the title text to identify the room.
            Icon(icon, contentDescription = null, modifier = Modifier.size(22.dp), tint = Color.White)
        }
    }

    /**
     * Shows one room as a full-width clickable row: badge, then title and subtitle in the flexible
     * middle, then an optional marker, an unseen dot and a chevron.
     */
    @Composable
    fun RoomRow(room: Room, onClick: () -> Unit) {
        val palette = LocalAppTheme.current
        val closed = room.closed
        val closedBy = room.revokedBy
        // Closed rooms are dimmed to 70% opacity. The test tag embeds the title, so two rooms with
        // the same title share a tag.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onClick)
                .padding(horizontal = 14.dp, vertical = 10.dp)
                .alpha(if (closed) 0.7f else 1f)
                .testTag("room.row." + room.title),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            RoomKindBadge(room.kind)
            // weight(1f) gives the text column all width left after the fixed-size items, so long
            // titles and subtitles ellipsize instead of pushing the markers off the row.
            Column(Modifier.weight(1f)) {
                Text(
                    room.title,
                    color = palette.text,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = TextStyle(
                        fontSize = 17.sp,
                        fontWeight = FontWeight(600),
                        fontFamily = LocalFontFamily.current,
                        letterSpacing = 0.em
                    )
                )
                // A non-null revokedBy replaces the summary, and its value fills the {0}
                // placeholder.
                val subtitle = if (closedBy != null) {
                    LocalizedStrings.getLocalizedString("{0} закрыл(а) доступ · итоги у вас", closedBy)
                } else {
                    room.summary
                }
                Text(
                    subtitle,
                    color = palette.textSecondary,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = createTextStyle(AppComponents.caption)
                )
            }
            when {
                // Only the first matching branch draws, in this priority: the lock when revokedBy
                // is set, then the closed label, then the live pill. A room matching none of these
                // shows no marker.
                closedBy != null -> Icon(
                    Icons.Filled.Lock,
                    contentDescription = LocalizedStrings.getLocalizedString("доступ закрыт"),
                    modifier = Modifier.size(16.dp),
                    tint = palette.textSecondary
                )
                closed -> Text(LocalizedStrings.getLocalizedString("итог"), color = palette.textSecondary, style = createTextStyle(AppComponents.caption))
                room.live -> Box(
                    Modifier
                        .clip(CircleShape)
                        .background(palette.ok.copy(alpha = 0.18f))
                        .padding(horizontal = 9.dp, vertical = 3.dp)
                ) {
                    Text(LocalizedStrings.getLocalizedString("живое"), color = palette.ok, style = createTextStyle(AppComponents.caption))
                }
            }
            // The unseen dot is suppressed for closed rooms even when unseen is set.
            if (room.unseen && !closed) {
                Box(
                    Modifier
                        .size(9.dp)
                        .clip(CircleShape)
                        .background(palette.accent)
                )
            }
            Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null, modifier = Modifier.size(18.dp), tint = palette.textMuted)
        }
    }

    @Composable
    fun RoomsScreen() {
        val palette = LocalAppTheme.current
        // The cast checks only that the value is a List, so an element that is not a Room fails
        // where it is read as one. Example for order below: 5 open and 4 closed rooms give the 5
        // open ones, then the first 3 closed ones in list order, for 8 rows.
        @Suppress("UNCHECKED_CAST")
        val rooms = ChatRefresher.threadsState.value as List<Room>
        // Open rooms first, then at most three closed ones.
        val order = rooms.filter { !it.closed } + rooms.filter { it.closed }.take(3)
        // Keyed on Unit, so start runs once when the screen enters composition and not on each
        // recomposition.
        LaunchedEffect(Unit) { ChatRefresher.start() }
        val noSession = DalnetorSession.accessToken.value == null
        // connect runs on first composition whether or not a token exists, and runs again each
        // time noSession changes between compositions.
        LaunchedEffect(noSession) { DalnetorSession.connect() }
        ComposeWidgets.HeaderBar(LocalizedStrings.getLocalizedString("Вместе сейчас"))
        // Zero content padding lets the dividers and row click areas reach the card edges.
        AppComponents.Card(contentPadding = 0.dp) {
            // Dividers go only between rows; the row that starts a room follows them (ViewActions 8: the comm app at room/new).
            order.forEachIndexed { index, room ->
                if (index > 0) HorizontalDivider(color = palette.divider)
                // Each tap passes the tapped room to ChatRefresher.open.
                RoomRow(room) { ChatRefresher.open(room) }
            }
            // Divider before the new-room row, inset 66 dp (14 row padding + 40 badge + 12
            // spacing) so it starts under the text column. It is skipped when there are no rooms,
            // so no line sits above the only row.
            if (order.isNotEmpty()) {
                HorizontalDivider(
                    Modifier.padding(start = 66.dp),
                    color = palette.divider,
                )
            }
            // remember keeps the same ViewActions across recompositions, so every click invokes
            // one instance.
            val onNew = remember { ViewActions(8) }
            // Uses the same padding, spacing and 40 dp leading square as RoomRow, so this row
            // aligns with the room rows above it.
            Row(
                Modifier.fillMaxWidth()
                    .clickable { onNew.invoke() }
                    .padding(horizontal = 14.dp, vertical = 10.dp)
                    .testTag("rooms.new"),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Box(
                    Modifier.size(40.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .background(palette.accent.copy(alpha = 0.14f)),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        Icons.Outlined.GroupAdd,
                        contentDescription = null,
                        modifier = Modifier.size(22.dp),
                        tint = palette.accent,
                    )
                }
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
                    // The explanatory second line appears only when there are no rooms to list.
                    if (order.isEmpty()) {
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
    }
}
