/*
 * Stateless row content for the home customisation list. It never changes state itself. Instead it
 * builds a new HomeBlocks with copy and passes it to onClick, so the caller must keep that value
 * and recompose before any chip or checkbox moves. Both branches fill the remaining width of the
 * caller's Row with weight 1 and a 14dp start inset.
 */
package app.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import app.ui.ContentWrapper
import app.ui.LocalizedStrings
import app.ui.SelectableChipRow
import app.ui2.ColorPalette

/**
 * Renders one section row: the search section gets a header and a mode selector, every other
 * section a header and a visibility checkbox.
 */
@Composable
fun RowScope.HomeBlockItem(section: HomeSection, state: HomeBlocks, theme: ColorPalette, onClick: (HomeBlocks) -> Unit) {
    val key = section.key
    val searchSection = HomeSection.Search
    // Only HomeSection.Search gets the mode selector and no checkbox, so this row offers no way to
    // put the search section into the hidden set.
    if (section == searchSection) {
        Column(Modifier.weight(1f, true).padding(start = 14.dp), verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.Start) {
            ContentWrapper(LocalizedStrings.getLocalizedString("home.block.search"), LocalizedStrings.getLocalizedString("home.block.search.sub"))
            // Every ChipMode entry is shown, in declaration order, and each chip's label is read
            // from home.search.<mode key>.
            val modes = ChipMode.entries
            val currentMode = state.search
            // Selecting a chip replaces only search; copy carries off and every other field over
            // unchanged.
            SelectableChipRow(
                modes,
                currentMode,
                { mode -> LocalizedStrings.getLocalizedString("home.search." + mode.key) },
                Modifier.testTag("home-custom-search-mode"),
            ) { mode -> onClick(state.copy(search = mode)) }
        }
    } else {
        Box(Modifier.weight(1f, true).padding(start = 14.dp), contentAlignment = Alignment.TopStart) {
            // For a key k the texts come from home.block.k and home.block.k.sub.
            ContentWrapper(LocalizedStrings.getLocalizedString("home.block.$key"), LocalizedStrings.getLocalizedString("home.block.$key.sub"))
        }
        // A block is checked while it is not in the hidden set
        val checked = !state.off.contains(section)
        val palette = theme
        val uncheckedColor = palette.outline
        // Checking removes the section from off and unchecking adds it. Accent marks a visible
        // block and outline a hidden one.
        Checkbox(
            checked,
            { on -> onClick(state.copy(off = if (on) state.off - section else state.off + section)) },
            Modifier.testTag("home-custom-block-$key"),
            colors = CheckboxDefaults.colors(checkedColor = palette.accent, uncheckedColor = uncheckedColor),
        )
    }
}
