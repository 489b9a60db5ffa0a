/*
 * Holds one fixed set of ARGB color ints for drawing snippet cards, chips, buttons, map areas and
 * sheets, in a dark or light variant. Callers get an instance from the companion factory by
 * passing the dark flag, then read fields directly or call tone() to turn a status tone into a
 * color. tone() reads isDark and secondary from the same instance, so its colors follow the chosen
 * variant.
 */
package one.messaging.chatkit

import android.graphics.Color
import androidx.core.graphics.ColorUtils

/**
 * As a data class, two palettes built with the same flag compare equal, and copy() can override
 * single colors.
 */
data class SnippetPalette(
    val isDark: Boolean,
    val cardFill: Int,
    val cardStroke: Int,
    val primary: Int,
    val secondary: Int,
    val chipFill: Int,
    val chipFillStrong: Int,
    val buttonFill: Int,
    val buttonStroke: Int,
    val divider: Int,
    val mapFill: Int,
    val mapRoad: Int,
    val sheetFill: Int,
    val groupFill: Int,
) {

    /**
     * Status colors are parsed on every call, not stored; MUTED reuses secondary, so a copy() with
     * a new secondary changes it too.
     */
    fun tone(tone: SozvSnippet.Tone): Int = when (tone) {
        SozvSnippet.Tone.OK   -> Color.parseColor(if (isDark) "#5BE39A" else "#1F9D57")
        SozvSnippet.Tone.WARN -> Color.parseColor(if (isDark) "#F5B544" else "#B7791F")
        SozvSnippet.Tone.BAD  -> Color.parseColor(if (isDark) "#FF7B78" else "#D2485B")
        SozvSnippet.Tone.MUTED -> secondary
    }

    companion object {
        /**
         * The dark variant builds most surfaces as white with a low alpha, so they tint whatever
         * lies beneath; setAlphaComponent replaces only the alpha byte, on the 0–255 scale.
         */
        fun of(dark: Boolean): SnippetPalette = if (dark) {
            SnippetPalette(
                isDark = true,
                cardFill = ColorUtils.setAlphaComponent(Color.parseColor("#2C2A3A"), 245),
                cardStroke = ColorUtils.setAlphaComponent(Color.WHITE, 23),
                primary = Color.WHITE,
                secondary = ColorUtils.setAlphaComponent(Color.WHITE, 166),
                chipFill = ColorUtils.setAlphaComponent(Color.WHITE, 20),
                chipFillStrong = ColorUtils.setAlphaComponent(Color.WHITE, 36),
                buttonFill = ColorUtils.setAlphaComponent(Color.WHITE, 23),
                buttonStroke = ColorUtils.setAlphaComponent(Color.WHITE, 31),
                divider = ColorUtils.setAlphaComponent(Color.WHITE, 20),
                mapFill = Color.parseColor("#1B2026"),
                mapRoad = Color.parseColor("#2C333D"),
                sheetFill = Color.parseColor("#1C1B26"),
                groupFill = ColorUtils.setAlphaComponent(Color.WHITE, 18),
            )
        } else SnippetPalette(
            isDark = false,
            cardFill = Color.WHITE,
            cardStroke = ColorUtils.setAlphaComponent(Color.parseColor("#8B98AA"), 46),
            primary = Color.parseColor("#182033"),
            secondary = Color.parseColor("#637086"),
            chipFill = ColorUtils.setAlphaComponent(Color.parseColor("#8B98AA"), 34),
            chipFillStrong = ColorUtils.setAlphaComponent(Color.parseColor("#8B98AA"), 70),
            buttonFill = Color.parseColor("#EEF3FA"),
            buttonStroke = ColorUtils.setAlphaComponent(Color.parseColor("#8B98AA"), 46),
            divider = ColorUtils.setAlphaComponent(Color.parseColor("#8B98AA"), 40),
            mapFill = Color.parseColor("#E6ECF3"),
            mapRoad = Color.parseColor("#D2DAE5"),
            sheetFill = Color.parseColor("#F4F7FC"),
            groupFill = Color.WHITE,
        )
    }
}
