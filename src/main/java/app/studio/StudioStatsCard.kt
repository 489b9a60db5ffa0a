/*
 * Renders one block of a listing's statistics, chosen by listingIndex. Block 0 shows the headline
 * install count with score bars over listing.series. Every other index shows landing views and
 * installs with a conversion percentage.
 */
package app.studio

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.layout.ColumnScope
import app.ui.LocalizedStrings
import app.ui.ShopScreens
import app.ui2.ColorPalette
import app.ui2.LocalFontFamily
import kotlin.math.roundToInt

@Composable
fun ColumnScope.StudioStatsCard(
    listingIndex: Int,
    listing: Studio,
    color: ColorPalette
) {
    // Only index 0 gets the headline layout; any other index, including a negative one, uses the
    // row layout.
    if (listingIndex == 0) {
        Text(
            LocalizedStrings.getLocalizedString("поставили"), color = color.muted,
            style = TextStyle(fontSize = 13.sp, fontWeight = FontWeight(500), fontFamily = LocalFontFamily.current, letterSpacing = 0.em)
        )
        Text(
            listing.installs.toString(), color = color.ink,
            style = TextStyle(fontSize = 34.sp, fontWeight = FontWeight(800), fontFamily = LocalFontFamily.current, letterSpacing = (-0.025f).em)
        )
        ShopScreens.ScoreBars(listing.series)
    } else {
        ShopScreens.TwoColumnRow(
            LocalizedStrings.getLocalizedString("Открыли лендинг"), listing.views.toString()
        )
        HorizontalDivider(modifier = Modifier.padding(start = 14.dp), color = color.line)
        // Without a server value the rate is installs per landing view
        val rate =
            listing.conversion ?: if (listing.views > 0) listing.installs.toDouble() / listing.views else null
        ShopScreens.TwoColumnRow(
            LocalizedStrings.getLocalizedString("Поставили"),
            listing.installs.toString() + rate?.let { " · " + (it * 100).roundToInt() + " %" }.orEmpty()
        )
    }
}
