/*
 * Draws the home search chip's content in two states. Expanded, it lays out pills through
 * selectableChip: a fixed Today pill at index 0, then one per HomePage at position + 1, and each
 * tap reports its index through onSelect. The highlight moves only when the caller passes a new
 * selectedIndex back. Collapsed, it shows a search icon and a label in the accent color.
 */
package app.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.ui.LocalizedStrings
import app.ui2.ColorPalette
import app.ui2.LocalFontFamily

@Composable
fun SearchChipContent(expanded: Boolean, selectedIndex: Int, onSelect: (Int) -> Unit, items: List<HomePage>, theme: ColorPalette) {
    val fontFamily = LocalFontFamily.current
    if (expanded) {
        Row(
            Modifier
                .fillMaxHeight()
                .padding(horizontal = chipRowPadding),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            val index = selectedIndex
            val firstSelected = index == 0
            selectableChip(firstSelected, { onSelect(0) }, "home-chip-today") {
                // Selected text uses accentInk, drawn over the accent fill that selectableChip
                // paints behind a selected pill.
                Text(LocalizedStrings.getLocalizedString("home.today"), color = if (firstSelected) theme.accentInk else theme.ink, style = TextStyle(fontSize = 13.sp, fontWeight = FontWeight(500), fontFamily = fontFamily))
            }
            items.forEachIndexed { position, item ->
                val chip = item
                // Slot 0 belongs to Today, hence the offset of one: with two pages, selectedIndex
                // 2 highlights the second page and tapping the first page calls onSelect(1).
                val selected = index == position + 1
                selectableChip(selected, { onSelect(position + 1) }, "home-chip-" + chip.id) {
                    Text(LocalizedStrings.pickLocalizedValue(chip.titles), color = if (selected) theme.accentInk else theme.ink, maxLines = 1, style = TextStyle(fontSize = 13.sp, fontWeight = FontWeight(500), fontFamily = fontFamily))
                }
            }
        }
    } else {
        Row(
            Modifier
                .fillMaxHeight()
                .padding(horizontal = 12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            val tint = theme.accent
            Icon(Icons.Filled.Search, null, Modifier.size(13.dp), tint = tint)
            Spacer(Modifier.width(5.dp))
            val label = LocalizedStrings.getLocalizedString("search.chip")
            val style = TextStyle(fontSize = 13.sp, fontWeight = FontWeight(500), fontFamily = fontFamily, letterSpacing = 0.em)
            // The copy replaces weight 500 with SemiBold, so the label renders SemiBold; the base
            // style itself is never drawn.
            val boldStyle = style.copy(fontWeight = FontWeight.SemiBold)
            Text(label, color = theme.accent, maxLines = 1, style = boldStyle)
        }
    }
}

/**
 * Horizontal inset for the expanded row only; the collapsed row uses 12.dp.
 */
val chipRowPadding = 4.dp

/** One pill of the page chips; the selected one is filled with the accent. */
@Composable
fun selectableChip(selected: Boolean, onClick: () -> Unit, tag: String, content: @Composable () -> Unit) {
    // Modifier order matters here. Outer padding before clip leaves a 2.dp gap outside each fill,
    // clip before background rounds the fill to CircleShape, and clickable before the inner
    // padding makes the whole pill tappable rather than only the content. The fill reads
    // LocalAppTheme, not the palette given to SearchChipContent.
    Box(
        Modifier
            .padding(horizontal = 2.dp)
            .clip(CircleShape)
            .background(if (selected) app.ui2.LocalAppTheme.current.accent else Color.Transparent)
            .clickable(onClick = onClick)
            .padding(horizontal = 10.dp, vertical = 4.dp)
            .testTag(tag),
        contentAlignment = Alignment.Center
    ) { content() }
}
