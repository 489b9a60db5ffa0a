package app.ui2

import androidx.compose.ui.graphics.Color

/**
 * Immutable palette of sixteen colors plus a map of the same colors in hex (for web views).
 * Java reads each color through its accessor, e.g. `palette.ink()`. The other names callers read
 * are the same colors: text = ink, textMuted = muted, card = surface, onAccent = accentInk, ...
 */
data class ColorPalette(
    @get:JvmName("background") val background: Color,
    @get:JvmName("background2") val background2: Color,
    @get:JvmName("surface") val surface: Color,
    @get:JvmName("surface2") val surface2: Color,
    @get:JvmName("line") val line: Color,
    @get:JvmName("ink") val ink: Color,
    @get:JvmName("muted") val muted: Color,
    @get:JvmName("darkMode") val darkMode: Color,
    @get:JvmName("accent") val accent: Color,
    @get:JvmName("accentInk") val accentInk: Color,
    @get:JvmName("ok") val ok: Color,
    @get:JvmName("warn") val warn: Color,
    @get:JvmName("bad") val bad: Color,
    @get:JvmName("glass") val glass: Color,
    @get:JvmName("glassLine") val glassLine: Color,
    @get:JvmName("dimBackground") val dimBackground: Color,
    val hex: Map<String, String>,
) {
    @get:JvmName("text") val text: Color get() = ink
    @get:JvmName("textPrimary") val textPrimary: Color get() = ink
    @get:JvmName("textColor") val textColor: Color get() = ink
    @get:JvmName("contentColor") val contentColor: Color get() = ink
    @get:JvmName("labelColor") val labelColor: Color get() = ink
    @get:JvmName("onBackground") val onBackground: Color get() = ink
    @get:JvmName("textSecondary") val textSecondary: Color get() = muted
    @get:JvmName("textMuted") val textMuted: Color get() = muted
    @get:JvmName("secondaryText") val secondaryText: Color get() = muted
    @get:JvmName("inkMuted") val inkMuted: Color get() = muted
    @get:JvmName("inkSecondary") val inkSecondary: Color get() = muted
    @get:JvmName("secondary") val secondary: Color get() = muted
    @get:JvmName("hint") val hint: Color get() = darkMode
    @get:JvmName("textTertiary") val textTertiary: Color get() = darkMode
    @get:JvmName("textFaint") val textFaint: Color get() = darkMode
    @get:JvmName("inkFaint") val inkFaint: Color get() = darkMode
    @get:JvmName("divider") val divider: Color get() = line
    @get:JvmName("border") val border: Color get() = line
    @get:JvmName("separator") val separator: Color get() = line
    @get:JvmName("outline") val outline: Color get() = line
    @get:JvmName("danger") val danger: Color get() = bad
    @get:JvmName("error") val error: Color get() = bad
    @get:JvmName("errorColor") val errorColor: Color get() = bad
    @get:JvmName("destructiveColor") val destructiveColor: Color get() = bad
    @get:JvmName("success") val success: Color get() = ok
    @get:JvmName("positive") val positive: Color get() = ok
    @get:JvmName("good") val good: Color get() = ok
    @get:JvmName("warning") val warning: Color get() = warn
    @get:JvmName("card") val card: Color get() = surface
    @get:JvmName("surfaceVariant") val surfaceVariant: Color get() = surface2
    @get:JvmName("fill") val fill: Color get() = surface2
    @get:JvmName("fieldBackground") val fieldBackground: Color get() = surface2
    @get:JvmName("track") val track: Color get() = surface2
    @get:JvmName("skeleton") val skeleton: Color get() = surface2
    @get:JvmName("onAccent") val onAccent: Color get() = accentInk
    @get:JvmName("primary") val primary: Color get() = accent
    @get:JvmName("accentColor") val accentColor: Color get() = accent
    @get:JvmName("ripple") val ripple: Color get() = accent.copy(alpha = 0.12f)
}
