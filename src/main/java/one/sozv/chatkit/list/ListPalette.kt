/*
 * Holds the color ints for a conversation list in one theme and builds the light or dark set from
 * a flag. Translucent entries replace the alpha byte of a base color, so they blend with whatever
 * is drawn beneath them. Because it is a data class, two palettes built from the same flag compare
 * equal.
 */
package one.sozv.chatkit.list

import android.graphics.Color
import androidx.core.graphics.ColorUtils

data class ListPalette(
    val isDark: Boolean,
    val background: Int,
    val card: Int,
    val primary: Int,
    val secondary: Int,
    val divider: Int,
    val skeleton: Int,
    val ripple: Int,
    val fill: Int,
    val supportChat: Int,
) {
    companion object {
        /**
         * Builds a new instance on every call; nothing is cached.
         */
        fun of(dark: Boolean): ListPalette = if (dark) {
            // White at different alphas out of 255 gives the overlays; for example, 156 gives
            // about 61% opacity for secondary and 22 about 9% for divider.
            ListPalette(
                isDark = true,
                background = Color.parseColor("#0E0D15"),
                card = Color.parseColor("#1C1B26"),
                primary = Color.WHITE,
                secondary = ColorUtils.setAlphaComponent(Color.WHITE, 156),
                divider = ColorUtils.setAlphaComponent(Color.WHITE, 22),
                skeleton = ColorUtils.setAlphaComponent(Color.WHITE, 28),
                ripple = ColorUtils.setAlphaComponent(Color.WHITE, 30),
                fill = ColorUtils.setAlphaComponent(Color.WHITE, 26),
                supportChat = Color.parseColor("#3A4170"),
            )
        } else {
            // Divider, skeleton and fill share one base color at alphas 50, 48 and 36, while
            // ripple reuses the primary color at 22.
            ListPalette(
                isDark = false,
                background = Color.parseColor("#F2F5FA"),
                card = Color.WHITE,
                primary = Color.parseColor("#182033"),
                secondary = Color.parseColor("#637086"),
                divider = ColorUtils.setAlphaComponent(Color.parseColor("#8B98AA"), 50),
                skeleton = ColorUtils.setAlphaComponent(Color.parseColor("#8B98AA"), 48),
                ripple = ColorUtils.setAlphaComponent(Color.parseColor("#182033"), 22),
                fill = ColorUtils.setAlphaComponent(Color.parseColor("#8B98AA"), 36),
                supportChat = Color.parseColor("#1C2140"),
            )
        }
    }
}
