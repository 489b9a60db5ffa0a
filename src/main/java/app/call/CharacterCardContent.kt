/*
 * Draws small text layouts for a character name in a given color palette, with six branches chosen
 * by variant: the name alone in ink or muted ink, a localized headline above the name, a
 * pill-shaped accent label, or a localized name, tone and sample quote. Each branch first checks
 * the Compose change flags and skips when allowed; otherwise it runs its body through draw with
 * the composer it was handed. All text uses the style helper, whose results differ only in size
 * and weight.
 */
package app.call

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.ui.LocalizedStrings
import app.ui2.ColorPalette
import app.ui2.LocalFontFamily

/**
 * Composable content shared by several cards and screens; [variant] selects which one is drawn.
 */
class CharacterCardContent : Function3<Any?, Any?, Any?, Any?> {
    /**
     * Selects the branch of invoke: 0 through 4 each have their own layout, and every other value
     * falls to the else branch.
     */
    @JvmField
    val variant: Int

    @JvmField
    val theme: ColorPalette

    @JvmField
    val characterName: String

    /**
     * The two constructors take the same values in a different parameter order and store them
     * identically, so either one can build any variant.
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
     * Casts the second argument to Composer and the third to an Int of change flags, and returns
     * unit from every branch, whether it drew or skipped.
     */
    override fun invoke(receiver: Any?, composerArg: Any?, changedArg: Any?): Any? {
        val modifier = Modifier
        val text = characterName
        val unit = Unit
        val palette = theme
        when (variant) {
            0 -> {
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                // Skip when the arguments did not change and recomposition may be skipped
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else draw(composer) {
                    Text(characterName, color = palette.ink, style = style(15, 500))
                }
                return unit
            }
            1 -> {
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                // This is the same skip test as variant 0. With changed = 16, (16 and 0x11) == 16,
                // so the body is skipped when the composer is skipping; changed = 17 gives 17,
                // fails the test, and draws.
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else draw(composer) {
                    // Variants 0 and 1 draw the same text with the same ink color and the 15 sp,
                    // weight 500 style.
                    Text(characterName, color = palette.ink, style = style(15, 500))
                }
                return unit
            }
            2 -> {
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else draw(composer) {
                    // The escaped literal is only a lookup key, so the headline shown is whatever
                    // LocalizedStrings maps it to.
                    val title = LocalizedStrings.getLocalizedString("\u0421\u0441\u044b\u043b\u043a\u0430 \u0433\u043e\u0442\u043e\u0432\u0430")
                    Text(title, color = palette.ink, style = style(17, 600))
                    // The name sits below the headline, smaller at 13 sp and in the secondary ink.
                    Text(characterName, color = palette.inkSecondary, style = style(13, 500))
                }
                return unit
            }
            3 -> {
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else draw(composer) {
                    // Muted ink and 13 sp make this the least prominent of the name-only variants.
                    Text(characterName, color = palette.inkMuted, style = style(13, 500))
                }
                return unit
            }
            4 -> {
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                // Variant 4 draws nothing for an empty name: after the skip test, the body runs
                // only when characterName has at least one character.
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else if (text.length > 0) draw(composer) {
                    // Centered box holding a pill-shaped label
                    Box(modifier.fillMaxWidth(1.0f), contentAlignment = Alignment.Center) {
                        // One corner value, 50 percent, is used for all four corners, so both ends of
                        // the label match. This is the only text that receives a modifier: it carries
                        // the accent background and the rounded shape.
                        Text(
                            characterName,
                            modifier.clip(RoundedCornerShape(50)).background(palette.accent).padding(14.dp, 6.dp),
                            color = palette.ink, style = style(17, 600),
                        )
                    }
                }
                return unit
            }
            else -> {
                // Any variant other than 0 through 4, including negative values, ends here.
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else draw(composer) {
                    // Row with the character's name and tone, followed by a sample quote
                    Row(modifier, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                        // Lookup keys are built from the name: for a name x, the keys are
                        // character.x, character.x.tone and character.x.sample.
                        val name = LocalizedStrings.getLocalizedString("character." + text)
                        Text(name, color = palette.ink, style = style(17, 600))
                        Spacer(modifier.width(6.dp))
                        val tone = LocalizedStrings.getLocalizedString("character." + text + ".tone")
                        Text(tone, color = palette.inkSecondary, style = style(13, 500))
                    }
                    val sample = LocalizedStrings.getLocalizedString("character." + text + ".sample")
                    // The sample text is passed as the value named t, so the quote template
                    // decides how the sample is wrapped.
                    val quote = LocalizedStrings.getLocalizedString("quote", Pair("t", sample))
                    // The 15/500 base style in italics.
                    Text(quote, color = palette.inkSecondary, style = style(15, 500).copy(fontStyle = FontStyle.Italic))
                }
                return unit
            }
        }
    }
}

/** Runs a composable body with the composer this dispatch class was handed. */
@Suppress("UNCHECKED_CAST")
private fun draw(composer: Composer, body: @Composable () -> Unit) {
    (body as (Composer, Int) -> Unit).invoke(composer, 0)
}

/** The card texts' style: [size] sp at [weight] in the app's font, no letter spacing. */
@Composable
private fun style(size: Int, weight: Int) =
    TextStyle(fontSize = size.sp, fontWeight = FontWeight(weight), fontFamily = LocalFontFamily.current, letterSpacing = 0.em)
