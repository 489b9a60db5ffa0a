package app.call

import O3.y5_2
import U.b2_2
import app.ui2.ColorPalette
import app.ui2.LocalFontFamily

/**
 * Composable content shared by several cards and screens; [variant] selects which one is drawn.
 */
class CharacterCardContent : h6.f_2 {
    @JvmField
    val variant: Int

    @JvmField
    val theme: ColorPalette

    @JvmField
    val characterName: String

    /**
     * Both constructors take the same three values in a different order and store them unchanged,
     * so the order only decides which call sites match.
     */
    constructor(theme: ColorPalette, characterName: String, variant: Int) {
        this.variant = variant
        this.theme = theme
        this.characterName = characterName
    }

    constructor(characterName: String, theme: ColorPalette, variant: Int) {
        this.variant = variant
        this.characterName = characterName
        this.theme = theme
    }

    /**
     * Dispatches on variant on every call. Variants 0 and 1 draw identical output, and any value
     * outside 0 to 4 falls through to the name, tone and quote layout.
     */
    override fun a(receiver: Any?, composerArg: Any?, changedArg: Any?): Any? {
        // These values are read once up front. Every branch returns the same Unit value, whether
        // it draws or skips.
        val modifier = k0.o_2.a
        val text = characterName
        val unit = T5.o_2.a
        val palette = theme
        when (variant) {
            0 -> {
                val composer = composerArg as Y.q_2
                val changed = (changedArg as Number).toInt()
                // Skip when the arguments did not change and recomposition may be skipped
                if ((changed and 0x11) == 16 && composer.C()) {
                    composer.T()
                } else {
                    // Each Z(371009914) in this method is matched by a p(false) before the text
                    // call, with the style built between them. Keep the two calls paired when
                    // editing any branch.
                    composer.Z(371009914)
                    val fontFamily = composer.j(LocalFontFamily) as X0.j
                    // Size 15 at weight 500 is the plain name style. Variant 3 and the body of
                    // variant 2 use 13, and titles use 17 at weight 600.
                    val fontSize = y5_2.d(15.0f, 4294967296L)
                    val fontWeight = X0.w_2(500)
                    val letterSpacing = y5_2.d(0.0f, 8589934592L)
                    val textStyle = T0.N_2(0L, fontSize, fontWeight, fontFamily, letterSpacing, 0, 0L, 16777049)
                    composer.p(false)
                    val color = palette.ink
                    b2_2.b(characterName, null, color, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, textStyle, composer, 0, 0, 65530)
                }
                return unit
            }
            1 -> {
                val composer = composerArg as Y.q_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && composer.C()) {
                    composer.T()
                } else {
                    composer.Z(371009914)
                    val fontFamily = composer.j(LocalFontFamily) as X0.j
                    val fontSize = y5_2.d(15.0f, 4294967296L)
                    val fontWeight = X0.w_2(500)
                    val letterSpacing = y5_2.d(0.0f, 8589934592L)
                    val textStyle = T0.N_2(0L, fontSize, fontWeight, fontFamily, letterSpacing, 0, 0L, 16777049)
                    composer.p(false)
                    val color = palette.ink
                    b2_2.b(characterName, null, color, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, textStyle, composer, 0, 0, 65530)
                }
                return unit
            }
            2 -> {
                val composer = composerArg as Y.q_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && composer.C()) {
                    composer.T()
                } else {
                    // The title is a fixed string. Only the second, smaller line depends on
                    // characterName.
                    val title = p4_2.a("\u0421\u0441\u044b\u043b\u043a\u0430 \u0433\u043e\u0442\u043e\u0432\u0430")
                    composer.Z(371009914)
                    val titleFontFamily = composer.j(LocalFontFamily) as X0.j
                    val titleFontSize = y5_2.d(17.0f, 4294967296L)
                    val titleFontWeight = X0.w_2(600)
                    val titleLetterSpacing = y5_2.d(0.0f, 8589934592L)
                    val titleStyle = T0.N_2(0L, titleFontSize, titleFontWeight, titleFontFamily, titleLetterSpacing, 0, 0L, 16777049)
                    composer.p(false)
                    b2_2.b(title, null, palette.ink, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, titleStyle, composer, 0, 0, 65530)
                    composer.Z(371009914)
                    val bodyFontFamily = composer.j(LocalFontFamily) as X0.j
                    val bodyFontSize = y5_2.d(13.0f, 4294967296L)
                    val bodyFontWeight = X0.w_2(500)
                    val bodyLetterSpacing = y5_2.d(0.0f, 8589934592L)
                    val bodyStyle = T0.N_2(0L, bodyFontSize, bodyFontWeight, bodyFontFamily, bodyLetterSpacing, 0, 0L, 16777049)
                    composer.p(false)
                    // The body uses inkSecondary, so it reads below the ink-coloured title.
                    val color = palette.inkSecondary
                    b2_2.b(characterName, null, color, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, bodyStyle, composer, 0, 0,
                        65530)
                }
                return unit
            }
            3 -> {
                val composer = composerArg as Y.q_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && composer.C()) {
                    composer.T()
                } else {
                    composer.Z(371009914)
                    val fontFamily = composer.j(LocalFontFamily) as X0.j
                    val fontSize = y5_2.d(13.0f, 4294967296L)
                    val fontWeight = X0.w_2(500)
                    val letterSpacing = y5_2.d(0.0f, 8589934592L)
                    val textStyle = T0.N_2(0L, fontSize, fontWeight, fontFamily, letterSpacing, 0, 0L, 16777049)
                    composer.p(false)
                    // The inkMuted colour and size 13 make this the quietest of the single-line
                    // variants.
                    val color = palette.inkMuted
                    b2_2.b(characterName, null, color, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, textStyle, composer, 0, 0, 65530)
                }
                return unit
            }
            4 -> {
                val composer = composerArg as Y.q_2
                val changed = (changedArg as Number).toInt()
                // In this variant an empty name emits nothing at all, not even the surrounding
                // box.
                if ((changed and 0x11) == 16 && composer.C()) {
                    composer.T()
                } else if (text.length > 0) {
                    // Centered box holding a pill-shaped label
                    val boxModifier = androidx.compose.foundation.layout.d_2.c(modifier, 1.0f)
                    val measurePolicy = C.s_2.d(k0.c_2.r, false)
                    val compositeKeyHash = Y.b_2.q(composer)
                    val localMap = composer.l()
                    val materializedModifier = k0.a_2.c(composer, boxModifier)
                    val nodeFactory = I0.j.b
                    composer.c0()
                    if (composer.R) {
                        composer.k(nodeFactory)
                    } else {
                        composer.m0()
                    }
                    Y.b_2.x(composer, I0.j.f, measurePolicy)
                    Y.b_2.x(composer, I0.j.e, localMap)
                    val setCompositeKeyHash = I0.j.g
                    if (composer.R || composer.N() != compositeKeyHash) {
                        u.c_2.p(compositeKeyHash, composer, compositeKeyHash, setCompositeKeyHash)
                    }
                    Y.b_2.x(composer, I0.j.d, materializedModifier)
                    composer.Z(371009914)
                    val fontFamily = composer.j(LocalFontFamily) as X0.j
                    val fontSize = y5_2.d(17.0f, 4294967296L)
                    val fontWeight = X0.w_2(600)
                    val letterSpacing = y5_2.d(0.0f, 8589934592L)
                    val textStyle = T0.N_2(0L, fontSize, fontWeight, fontFamily, letterSpacing, 0, 0L, 16777049)
                    composer.p(false)
                    val color = palette.ink
                    val defaultShape = J.e_2.a
                    // One corner value, 50, is passed for all four corners, so both ends of the
                    // label match.
                    val cornerSize = J.c_2(50)
                    val pillModifier = androidx.compose.foundation.layout.a_2.m(androidx.compose.foundation.a_2.b(O3.s_2.a(modifier,
                        J.d_2(cornerSize, cornerSize, cornerSize, cornerSize)), palette.accent, r0.H_2.a), 14f, 6f)
                    // This is the only text call that receives a modifier. It carries the accent
                    // background and the rounded shape.
                    b2_2.b(characterName, pillModifier, color, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, textStyle, composer, 0, 0, 65528)
                    // p(true) mirrors the c0() call near the top of this branch. Keep both in
                    // place when adding or removing content here.
                    composer.p(true)
                }
                return unit
            }
            else -> {
                val composer = composerArg as Y.q_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && composer.C()) {
                    composer.T()
                } else {
                    // Row with the character's name and tone, followed by a sample quote
                    val verticalAlignment = k0.c_2.x
                    val measurePolicy = C.r0_2.a(C.l_2.a, verticalAlignment, composer, 48)
                    val compositeKeyHash = Y.b_2.q(composer)
                    val localMap = composer.l()
                    val materializedModifier = k0.a_2.c(composer, modifier)
                    val nodeFactory = I0.j.b
                    composer.c0()
                    if (composer.R) {
                        composer.k(nodeFactory)
                    } else {
                        composer.m0()
                    }
                    Y.b_2.x(composer, I0.j.f, measurePolicy)
                    Y.b_2.x(composer, I0.j.e, localMap)
                    val setCompositeKeyHash = I0.j.g
                    if (composer.R || composer.N() != compositeKeyHash) {
                        u.c_2.p(compositeKeyHash, composer, compositeKeyHash, setCompositeKeyHash)
                    }
                    Y.b_2.x(composer, I0.j.d, materializedModifier)
                    // Lookup keys are built from the raw name. For characterName "x" they are
                    // "character.x", "character.x.tone" and "character.x.sample".
                    val name = t4_2.a("character." + text)
                    composer.Z(371009914)
                    val nameFontFamily = composer.j(LocalFontFamily) as X0.j
                    val nameFontSize = y5_2.d(17.0f, 4294967296L)
                    val nameFontWeight = X0.w_2(600)
                    val nameLetterSpacing = y5_2.d(0.0f, 8589934592L)
                    val nameStyle = T0.N_2(0L, nameFontSize, nameFontWeight, nameFontFamily, nameLetterSpacing, 0, 0L, 16777049)
                    composer.p(false)
                    b2_2.b(name, null, palette.ink, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, nameStyle, composer, 0, 0, 65530)
                    // A gap of 6 separates the name from the tone inside the row.
                    C.d_2.d(composer, androidx.compose.foundation.layout.d_2.o(modifier, 6f))
                    val tone = t4_2.a("character." + text + ".tone")
                    composer.Z(371009914)
                    val toneFontFamily = composer.j(LocalFontFamily) as X0.j
                    val toneFontSize = y5_2.d(13.0f, 4294967296L)
                    val toneFontWeight = X0.w_2(500)
                    val toneLetterSpacing = y5_2.d(0.0f, 8589934592L)
                    val toneStyle = T0.N_2(0L, toneFontSize, toneFontWeight, toneFontFamily, toneLetterSpacing, 0, 0L, 16777049)
                    composer.p(false)
                    b2_2.b(tone, null, palette.inkSecondary, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, toneStyle, composer, 0, 0, 65530)
                    // Sits after the tone and before the quote, as in the variant 0 to 4 branches.
                    // Only the name and tone come before it, and the quote follows it.
                    composer.p(true)
                    val sample = t4_2.a("character." + text + ".sample")
                    // The sample text is passed as argument "t" of the "quote" entry rather than
                    // drawn directly.
                    val quote = t4_2.a("quote", T5.h_2("t", sample))
                    composer.Z(371009914)
                    val quoteFontFamily = composer.j(LocalFontFamily) as X0.j
                    val quoteFontSize = y5_2.d(15.0f, 4294967296L)
                    val quoteFontWeight = X0.w_2(500)
                    val quoteLetterSpacing = y5_2.d(0.0f, 8589934592L)
                    val baseQuoteStyle = T0.N_2(0L, quoteFontSize, quoteFontWeight, quoteFontFamily, quoteLetterSpacing, 0, 0L, 16777049)
                    composer.p(false)
                    // Copies the 15/500 base style and overrides one field with X0.q_2(1). Every
                    // other field stays as in the base.
                    val quoteStyle = T0.N_2.a(baseQuoteStyle, 0L, 0L, null, X0.q_2(1), null, 0L, 0L, null, 16777207)
                    b2_2.b(quote, null, palette.inkSecondary, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, quoteStyle, composer, 0, 0, 65530)
                }
                return unit
            }
        }
    }
}
