package app.family.ui

import app.ui2.ColorPalette
import app.ui2.LocalFontFamily

/**
 * Draws the given text with a colour built from theme.text and 0.85, using the 17 sp style built
 * below.
 */
class AnimatedTextContent(
    @JvmField val theme: ColorPalette
) : Function4<u.j, String, Y.q_2, Int, Unit> {
    override fun invoke(
        scope: u.j,
        text: String,
        composer: Y.q_2,
        changed: Int
    ) {
        composer.Z(371009914)
        val fontFamily = composer.j(LocalFontFamily) as X0.j
        // 17 sp font size, 0 em letter spacing
        val fontSize = O3.y5_2.d(17.0f, 4294967296L)
        val fontWeight = X0.w_2(400)
        val letterSpacing = O3.y5_2.d(0.0f, 8589934592L)
        val style = T0.N_2(0L, fontSize, fontWeight, fontFamily, letterSpacing, 0, 0L, 16777049)
        composer.p(false)
        val color = r0.q_2.c(0.85f, theme.text)
        // The flag argument is changed shr 3 and 0xe or 0x30. For changed = 0x10, this gives 2,
        // then 2 and 0xe = 2, then 0x32.
        U.b2_2.b(
            text,
            androidx.compose.foundation.layout.d_2.g(
                androidx.compose.foundation.layout.d_2.c(k0.o_2.a, 1.0f),
                56f,
                0.0f,
                2
            ),
            color,
            0L,
            null,
            null,
            0L,
            null,
            e1.k(3),
            0L,
            0,
            false,
            0,
            0,
            style,
            composer,
            changed shr 3 and 0xe or 0x30,
            0,
            65016
        )
    }
}
