package app.onboarding

import androidx.compose.foundation.f
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.l
import androidx.compose.foundation.layout.o
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.ui.BorderHelpers
import app.ui.LocalizedStrings
import app.ui.addPadding
import app.ui2.AppComponents
import app.ui2.ColorPalette
import app.ui2.createTextStyle

class ProgressFooterContent(
    val s: OnbMapState,
    val theme: ColorPalette,
    val x: () -> Unit,
    val req: Int,
) {
    @Composable
    operator fun invoke(scope: ScaffoldScope) {
        // The sphere name is localized first, so the progress line reads in the current language;
        // n is s.order as text.
        val sphere = LocalizedStrings.pickLocalizedValue(s.name)
        Text(LocalizedStrings.getLocalizedString("map.progress", "sphere" to sphere, "n" to s.order.toString()), style = AppComponents.labelLarge.createTextStyle(), color = theme.muted)
        Spacer(Modifier.o(12))
        // x runs as the onClick of the finish label; the label shares the progress line's text
        // style but uses the accent colour.
        Text(LocalizedStrings.getLocalizedString("map.finish"), modifier = Modifier.addPadding(BorderHelpers.Paddings(8)).f(onClick = x).l(6), style = AppComponents.labelLarge.createTextStyle(), color = theme.accent)
    }
}
