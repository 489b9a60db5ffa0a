package app.ui2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import java.util.ArrayList

/**
 * Being static, a new value recomposes the whole provided subtree instead of only its readers. The
 * default applies outside AppTheme.
 */
val LocalAppTheme: ProvidableCompositionLocal<ColorPalette> = staticCompositionLocalOf(ThemeLocalDefault(3))

val LocalFontFamily: ProvidableCompositionLocal<FontFamily> = staticCompositionLocalOf(ThemeLocalDefault(4))

@Composable
fun AppTheme(content: @Composable () -> Unit) {
    val context = LocalContext.current
    // This has no key, so fonts load once from the first context. Weight 600 maps to
    // "fonts/Onest-SemiBold.ttf".
    val fonts = remember {
        val entries = listOf(
            Pair(400, "Regular"),
            Pair(500, "Medium"),
            Pair(600, "SemiBold"),
            Pair(700, "Bold"),
            Pair(800, "ExtraBold")
        )
        val list = ArrayList<Font>(entries.size)
        for (entry in entries) {
            val weight = entry.first
            val s = "fonts/Onest-" + entry.second + ".ttf"
            val assets = context.assets
            val w = FontWeight(weight)
            list.add(Font(s, assets, w))
        }
        FontFamily(list)
    }
    val familyProvider = fonts
    val configuration = LocalConfiguration.current
    // Night mode bits of uiMode
    val palette = if ((configuration.uiMode and 0x30) == 32) GradientColors.dark else GradientColors.light
    CompositionLocalProvider(
        LocalAppTheme provides palette,
        LocalFontFamily provides familyProvider,
        content = content
    )
}

@Composable
fun createTextStyle(style: TypeStyle): TextStyle {
    val familyProvider = LocalFontFamily.current
    val size = style.size.sp
    val weight = FontWeight(style.weight)
    // Tracking is in em, so spacing scales with size: -0.02 at 16sp gives -0.32sp.
    val tracking = style.tracking.em
    val textStyle = TextStyle(
        fontSize = size,
        fontWeight = weight,
        fontFamily = familyProvider,
        letterSpacing = tracking
    )
    return textStyle
}
