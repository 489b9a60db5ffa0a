package app.family

import app.ui.LocalizedStrings

/**
 * One class serves every text-button label; `kind` picks the label, so the instances in Kinds are
 * its only configured states.
 */
class TextButtonContent(
    val kind: Int,
) : h6.f_2 {

    /**
     * Kind 6 has no branch of its own and reaches `else`, which shows the same label as kinds 2, 3
     * and 5.
     */
    companion object Kinds {
        val START_COLLECTION = TextButtonContent(0)
        val DONE = TextButtonContent(1)
        val CANCEL = TextButtonContent(2)
        val CANCEL_ALT = TextButtonContent(3)
        val SUGGEST_FAMILY = TextButtonContent(4)
        val CANCEL_ALT2 = TextButtonContent(5)
        val CANCEL_ALT3 = TextButtonContent(6)
    }

    override fun a(
        p1: Any?,
        p2: Any?,
        p3: Any?,
    ): Any {
        val composer = p2 as Y.q_2
        val changedFlags = (p3 as Number).toInt()
        // Skip recomposition when the inputs are unchanged and the composer allows skipping
        when (kind) {
            // The test passes only when bit 0x10 is set and bit 0x01 is clear; the pattern is
            // identical in every branch.
            1 -> if ((changedFlags and 0x11) == 16 && composer.C()) {
                composer.T()
            } else {
                U.b2_2.b(LocalizedStrings.getLocalizedString("Готово"), null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070)
            }

            2 , 3, 5 -> if ((changedFlags and 0x11) == 16 && composer.C()) {
                composer.T()
            } else {
                U.b2_2.b(LocalizedStrings.getLocalizedString("Отмена"), null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070)
            }

            4 -> if ((changedFlags and 0x11) == 16 && composer.C()) {
                composer.T()
            } else {
                U.b2_2.b(LocalizedStrings.getLocalizedString("Предложить семье"), null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070)
            }

            0 -> if ((changedFlags and 0x11) == 16 && composer.C()) {
                composer.T()
            } else {
                U.b2_2.b(LocalizedStrings.getLocalizedString("Начать сбор"), null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070)
            }

            else -> if ((changedFlags and 0x11) == 16 && composer.C()) {
                composer.T()
            } else {
                U.b2_2.b(LocalizedStrings.getLocalizedString("Отмена"), null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070)
            }
        }
        return Unit
    }
}
