/*
 * Row content for one intent in the home customisation list. The icon and label share a weighted
 * inner Row, so the checkbox after it keeps its own width at the end of the caller's Row. Nothing
 * is stored here: toggling builds a new HomeBlocks by copying intentsOff with the item removed or
 * added, then hands it to onClick, and the caller must keep it for the box to change. When enabled
 * is false the checkbox ignores taps and is drawn in disabled colours.
 */
package app.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.ui.LocalizedStrings
import app.ui.getIcon
import app.ui2.ColorPalette
import app.ui2.LocalFontFamily

/**
 * Renders one intent row: an icon box, the text for home.intent.<key>, and a checkbox whose
 * enabled flag comes from the caller.
 */
@Composable
fun RowScope.HomeIntentItem(item: HomeItem, state: HomeBlocks, enabled: Boolean, theme: ColorPalette, onClick: (HomeBlocks) -> Unit) {
    val id = item.key
    val theme1 = theme
    Row(Modifier.weight(1f, true).padding(start = 14.dp), verticalAlignment = Alignment.CenterVertically) {
        // A 32dp tile with 9dp corners on surface2 holds the icon, centred at 16dp.
        Box(Modifier.size(32.dp).clip(RoundedCornerShape(9.dp)).background(theme1.surface2), contentAlignment = Alignment.Center) {
            val icon = item.getIcon()
            val tint = theme1.contentColor
            // The null content description leaves the icon out of accessibility, and the label
            // beside it names the intent.
            Icon(icon, null, Modifier.size(16.dp), tint = tint)
        }
        Spacer(Modifier.width(12.dp))
        // For an intent key k the label is read from home.intent.k.
        val s = LocalizedStrings.getLocalizedString("home.intent.$id")
        val style = TextStyle(fontSize = 17.sp, fontWeight = FontWeight(600), fontFamily = LocalFontFamily.current, letterSpacing = 0.em)
        Text(s, color = theme1.contentColor, style = style)
    }
    // An intent is checked while it is not in the hidden set
    val checked = !state.intentsOff.contains(item)
    val uncheckedColor = theme1.outline
    // Checked uses accent and unchecked uses outline, matching the block checkbox; the test tag is
    // home-custom-intent-<key>.
    val colors = CheckboxDefaults.colors(checkedColor = theme1.accent, uncheckedColor = uncheckedColor)
    // HomeBlockItem passes no enabled flag; here enabled is forwarded from the caller.
    Checkbox(
        checked,
        { on -> onClick(state.copy(intentsOff = if (on) state.intentsOff - item else state.intentsOff + item)) },
        Modifier.testTag("home-custom-intent-$id"),
        enabled,
        colors,
    )
}
