/*
 * AppTheme loads a five-weight font family from assets once, picks the light or dark palette from
 * the night bits of the configuration, and provides both through static composition locals.
 * createTextStyle and ContentContainer read those locals back; outside AppTheme they get the light
 * palette and the default font family. GradientColors builds each palette from sixteen ARGB values
 * in a fixed order.
 */
@file:JvmName("ThemeKt")

package app.ui2

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.dp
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
 * This is a static local, so when AppTheme provides a different palette, everything inside the
 * provider recomposes, not only the readers.
 */
@JvmField
val LocalAppTheme: ProvidableCompositionLocal<ColorPalette> = staticCompositionLocalOf { GradientColors.light }

@JvmField
val LocalFontFamily: ProvidableCompositionLocal<FontFamily> = staticCompositionLocalOf { FontFamily.Default }

@Composable
fun AppTheme(content: @Composable () -> Unit) {
    val context = LocalContext.current
    // Built once per AppTheme composition, with no keys. For example, weight 600 loads
    // "fonts/Onest-SemiBold.ttf" as FontWeight(600).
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
    // FontWeight accepts only 1..1000 and throws otherwise. Weights outside 400..800 have no exact
    // face in the family AppTheme loads.
    val weight = FontWeight(style.weight)
    // Tracking is in em, relative to the font size: -0.02 at size 16 gives -0.32sp of letter
    // spacing.
    val tracking = style.tracking.em
    val textStyle = TextStyle(
        fontSize = size,
        fontWeight = weight,
        fontFamily = familyProvider,
        letterSpacing = tracking
    )
    return textStyle
}

/** The palettes, the gradients of the spheres s1..s8, sx and sg ("sg" is the fallback) and the brand gradient. */
object GradientColors {
    /**
     * The sixteen values follow the names list in palette(), so the ninth value is accent.
     */
    @JvmField
    val light: ColorPalette = palette(
        0xFFF6F5F2, 0xFFEFEDE8, 0xFFFFFFFF, 0xFFF1EFEA, 0xFFE3E0D8, 0xFF1B1A17, 0xFF6E6A62, 0xFFA19C92,
        0xFF5A7BEA, 0xFFFFFFFF, 0xFF2E9E5B, 0xFFD98A1C, 0xFFD64545, 0xCCFFFFFF, 0x1F1B1A17, 0x66000000,
    )

    @JvmField
    val dark: ColorPalette = palette(
        0xFF121215, 0xFF18181C, 0xFF1E1E23, 0xFF26262C, 0xFF33333A, 0xFFF2F1EE, 0xFFA09D97, 0xFF6E6B66,
        0xFF7B4BDB, 0xFFFFFFFF, 0xFF3DBA70, 0xFFE9A13B, 0xFFEF5B5B, 0xCC1E1E23, 0x29FFFFFF, 0x99000000,
    )

    /** Gradient (start, end) by sphere tone. */
    @JvmField
    val byTone: Map<String, Pair<Color, Color>> = mapOf(
        "s1" to Pair(Color(0xFFF2B36B), Color(0xFFE08A2E)),
        "s2" to Pair(Color(0xFFEE8FA0), Color(0xFFD65A73)),
        "s3" to Pair(Color(0xFF7FA8E8), Color(0xFF4A78D0)),
        "s4" to Pair(Color(0xFFA98BE8), Color(0xFF7B4BDB)),
        "s5" to Pair(Color(0xFF6FCBC4), Color(0xFF2E9E96)),
        "s6" to Pair(Color(0xFFF2D46B), Color(0xFFD9AE2A)),
        "s7" to Pair(Color(0xFF9FC36B), Color(0xFF6E9A34)),
        "s8" to Pair(Color(0xFFE39AD2), Color(0xFFB9579E)),
        "sx" to Pair(Color(0xFFB8B3A8), Color(0xFF8A857A)),
        "sg" to Pair(Color(0xFF7FB88C), Color(0xFF4E9A6A)),
    )

    /** The brand gradient (buttons, shutter, mic). */
    @JvmField
    val accent: List<Color> = listOf(Color(0xFF5A7BEA), Color(0xFF7B4BDB), Color(0xFFD65A9E))

    /**
     * Needs at least sixteen values: fewer throw IndexOutOfBoundsException, and any extras are
     * ignored.
     */
    private fun palette(vararg c: Long): ColorPalette {
        val colors = c.map { Color(it) }
        val names = listOf("bg", "bg2", "surface", "surface2", "line", "ink", "muted", "dim", "accent", "accentInk",
            "ok", "warn", "bad", "glass", "glassLine", "dimBg")
        // Maps each name to uppercase #AARRGGBB text; for example, light "accent" becomes
        // "#FF5A7BEA".
        val hex = names.indices.associate { names[it] to String.format("#%08X", colors[it].toArgb()) }
        // Positions must match ColorPalette's parameter order. Swapping two arguments swaps the
        // colours while the hex map still follows the names list.
        return ColorPalette(colors[0], colors[1], colors[2], colors[3], colors[4], colors[5], colors[6], colors[7],
            colors[8], colors[9], colors[10], colors[11], colors[12], colors[13], colors[14], colors[15], hex)
    }
}

/** Sizes of the app's controls and spacing. */
object Dimens {
    /**
     * ContentContainer uses this as its horizontal padding.
     */
    val screenPadding = 20.dp
    val sheetPadding = 20.dp
    val horizontalPadding = 16.dp
    val buttonPadding = 16.dp
    val iconButtonSize = 40.dp
    val topBarIconSize = 24.dp
    val iconSize = 24.dp
    val pullIndicatorSize = 32.dp
    val buttonHeight = 52.dp
    val smallButton = 36.dp
    val controlHeight = 48.dp
    val fieldHeight = 52.dp
    val chipHeight = 32.dp
    val avatar = 40.dp
    /**
     * Same value as avatar but a separate constant, as are cardRadius/cardCorner,
     * fieldCorner/fieldRadius and Radii.card, so changing one leaves the others unchanged.
     */
    val avatarSize = 40.dp
    val large = 24.dp
    /**
     * Gives Java callers a getter named tabBarHeight().
     */
    @get:JvmName("tabBarHeight") val tabBarHeight = 64.dp
    val cornerRadius = 16.dp
    val cardRadius = 20.dp
    val cardCorner = 20.dp
    val widgetCornerRadius = 22.dp
    val buttonCorner = 14.dp
    val fieldCorner = 14.dp
    val fieldRadius = 14.dp
    val radius = 12.dp
}

/** Corner radii of cards, fields, sheets and tiles. */
object Radii {
    val card = 20.dp
    val field = 14.dp
    /**
     * Card, field and tile equal values in Dimens, but sheet has no counterpart there.
     */
    val sheet = 28.dp
    val tile = 16.dp
}
