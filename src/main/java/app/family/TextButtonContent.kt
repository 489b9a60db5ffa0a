/*
 * Supplies label content for text buttons as seven shared instances, one per kind. invoke casts p2
 * to Composer and p3 to the changed flags, then either skips the group or passes one localized
 * label to U.b2_2.b. Kinds 2, 3, 5 and 6 all give the same cancel label; kind 6 reaches it through
 * the else branch.
 */
package app.family

import androidx.compose.runtime.Composer
import app.ui.LocalizedStrings

class TextButtonContent(
    val kind: Int,
) : Function3<Any?, Any?, Any?, Any?> {

    /**
     * The constants cover kinds 0 to 6. A TextButtonContent built with any other kind also renders
     * the cancel label through the else branch.
     */
    companion object Kinds {
        @JvmField
        val START_COLLECTION = TextButtonContent(0)
        @JvmField
        val DONE = TextButtonContent(1)
        @JvmField
        val CANCEL = TextButtonContent(2)
        @JvmField
        val CANCEL_ALT = TextButtonContent(3)
        @JvmField
        val SUGGEST_FAMILY = TextButtonContent(4)
        @JvmField
        val CANCEL_ALT2 = TextButtonContent(5)
        @JvmField
        val CANCEL_ALT3 = TextButtonContent(6)
    }

    override fun invoke(
        p1: Any?,
        p2: Any?,
        p3: Any?,
    ): Any {
        // p2 must be a Composer and p3 a Number, or the casts throw ClassCastException.
        val composer = p2 as Composer
        val changedFlags = (p3 as Number).toInt()
        // Skip recomposition when the inputs are unchanged and the composer allows skipping
        when (kind) {
            // The skip test is the same in every branch: flags masked with 0x11 equal 16 while
            // composer.skipping is true.
            1 -> if ((changedFlags and 0x11) == 16 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                // Every branch makes this same call with identical trailing arguments and 131070
                // as the last one; only the label in the first argument changes.
                U.b2_2.b(LocalizedStrings.getLocalizedString("Готово"), null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070)
            }

            2 , 3, 5 -> if ((changedFlags and 0x11) == 16 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                U.b2_2.b(LocalizedStrings.getLocalizedString("Отмена"), null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070)
            }

            4 -> if ((changedFlags and 0x11) == 16 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                U.b2_2.b(LocalizedStrings.getLocalizedString("Предложить семье"), null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070)
            }

            0 -> if ((changedFlags and 0x11) == 16 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                U.b2_2.b(LocalizedStrings.getLocalizedString("Начать сбор"), null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070)
            }

            else -> if ((changedFlags and 0x11) == 16 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                U.b2_2.b(LocalizedStrings.getLocalizedString("Отмена"), null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070)
            }
        }
        return Unit
    }
}
