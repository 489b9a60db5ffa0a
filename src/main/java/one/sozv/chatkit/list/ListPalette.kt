package one.sozv.chatkit.list

import android.graphics.Color
import w1.a_2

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
         * The only factory; isDark always equals the dark argument.
         */
        fun of(dark: Boolean): ListPalette = if (dark) {
            ListPalette(
                isDark = true,
                background = Color.parseColor("#0E0D15"),
                card = Color.parseColor("#1C1B26"),
                primary = Color.WHITE,
                secondary = a_2.f(Color.WHITE, 156),
                divider = a_2.f(Color.WHITE, 22),
                skeleton = a_2.f(Color.WHITE, 28),
                ripple = a_2.f(Color.WHITE, 30),
                fill = a_2.f(Color.WHITE, 26),
                supportChat = Color.parseColor("#3A4170"),
            )
        } else {
            // In this branch divider, skeleton and fill all derive from the same base color and
            // differ only in the second argument passed to a_2.f.
            ListPalette(
                isDark = false,
                background = Color.parseColor("#F2F5FA"),
                card = Color.WHITE,
                primary = Color.parseColor("#182033"),
                secondary = Color.parseColor("#637086"),
                divider = a_2.f(Color.parseColor("#8B98AA"), 50),
                skeleton = a_2.f(Color.parseColor("#8B98AA"), 48),
                ripple = a_2.f(Color.parseColor("#182033"), 22),
                fill = a_2.f(Color.parseColor("#8B98AA"), 36),
                supportChat = Color.parseColor("#1C2140"),
            )
        }
    }
}
