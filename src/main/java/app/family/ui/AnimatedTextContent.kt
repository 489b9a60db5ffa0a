/*
 * Shows the current string of an animated content switch as one centred Text, full width and at
 * least 56 dp tall, in the theme's text colour at 85% alpha. The class serves as the four-argument
 * content function: invoke ignores the scope and the changed flags, and hands the composer to
 * draw, which runs the composable body with it.
 */
package app.family.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.ui2.ColorPalette
import app.ui2.LocalFontFamily

class AnimatedTextContent(
    @JvmField val theme: ColorPalette
) : Function4<AnimatedContentScope, String, Composer, Int, Unit> {
    override fun invoke(
        scope: AnimatedContentScope,
        text: String,
        composer: Composer,
        changed: Int
    ) = draw(composer) {
        // Read inside the body, so the font family is resolved with the composer handed to invoke.
        val fontFamily = LocalFontFamily.current
        // 17 sp font size, 0 em letter spacing
        val fontSize = 17.sp
        val fontWeight = FontWeight(400)
        val letterSpacing = 0.em
        val style = TextStyle(fontSize = fontSize, fontWeight = fontWeight, fontFamily = fontFamily, letterSpacing = letterSpacing)
        // copy builds a new colour, so the theme's own text colour keeps its full alpha.
        val color = theme.text.copy(alpha = 0.85f)
        Text(text, Modifier.fillMaxWidth(1.0f).heightIn(min = 56.dp), color = color, textAlign = TextAlign.Center, style = style)
    }
}

/** Draws plain Compose [body] inside a content class that gets its composer handed in. */
private fun draw(composer: Composer, body: @Composable () -> Unit) {
    // The body always gets a fixed 0, so the changed flags given to invoke are not passed on.
    @Suppress("UNCHECKED_CAST")
    (body as (Composer, Int) -> Unit).invoke(composer, 0)
}
