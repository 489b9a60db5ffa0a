/*
 * Renders a two-line footer in the caller's column: the localized progress label for one sphere,
 * then 12 dp lower a tappable finish link.
 */
package app.onboarding

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.ui.LocalizedStrings
import androidx.compose.ui.unit.dp
import app.ui2.AppComponents
import app.ui2.ColorPalette
import app.ui2.createTextStyle

class ProgressFooterContent(
    val s: Sphere2,
    val theme: ColorPalette,
    val x: () -> Unit,
    val req: Int,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        val sphere = LocalizedStrings.pickLocalizedValue(s.name)
        // The map.progress string receives the localized sphere name as "sphere" and the sphere's
        // order number, turned into text, as "n".
        Text(LocalizedStrings.getLocalizedString("map.progress", "sphere" to sphere, "n" to s.order.toString()), style = createTextStyle(AppComponents.labelLarge), color = theme.muted)
        Spacer(Modifier.height(12.dp))
        // Padding sits on both sides of clickable: the outer 8 dp stays outside the tap area, the
        // inner 6 dp widens it around the text; a tap runs x.
        Text(LocalizedStrings.getLocalizedString("map.finish"), modifier = Modifier.padding(8.dp).clickable(onClick = x).padding(6.dp), style = createTextStyle(AppComponents.labelLarge), color = theme.accent)
    }
}
