package app.paywall

import A6.p_2
import C.B_2
import Y.q_2
import app.ui.ContentCopyCache
import app.ui.EditIcons
import app.ui.LocalizedStrings
import app.ui.StoreIcons
import app.ui2.AppComponents
import drawing.FieldStringAppender
import functions.TriFunction
import r0.N_2
import shared.HashCombiner
import x0.d_2

/**
 * Renders the three info cards in a fixed order: history, remix, then Store.
 */
object CardContent : TriFunction<B_2, q_2, Int, Unit> {
    override fun renderCard(cardScope: B_2, composer: q_2, intValue: Int) {
        // Входные данные не менялись — пропускаем группу целиком
        if ((intValue and 0x11) == 16 && composer.C()) {
            composer.T()
        } else {
            AppComponents.InfoCard(EditIcons.history(), LocalizedStrings.getLocalizedString("Правки и версии этого вайба"), null, null, null, false, null, null, composer, 0, 252)
            // The icon is built only while ContentCopyCache.icon is null. The result is stored
            // there, so this path runs once and later renders reuse the cached icon.
            val icon = ContentCopyCache.icon ?: d_2("Outlined.ContentCopy", false).apply {
                val pathBuilder: p_2 = HashCombiner.startPath(16.0f, 1.0f, 4.0f, 1.0f)
                pathBuilder.g(-1.1f, 0.0f, -2.0f, 0.9f, -2.0f, 2.0f)
                pathBuilder.r(14.0f)
                pathBuilder.i(2.0f)
                pathBuilder.j(4.0f, 3.0f)
                pathBuilder.i(12.0f)
                pathBuilder.j(16.0f, 1.0f)
                pathBuilder.e()
                pathBuilder.l(19.0f, 5.0f)
                pathBuilder.j(8.0f, 5.0f)
                pathBuilder.g(-1.1f, 0.0f, -2.0f, 0.9f, -2.0f, 2.0f)
                pathBuilder.r(14.0f)
                pathBuilder.g(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f)
                pathBuilder.i(11.0f)
                pathBuilder.g(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
                pathBuilder.j(21.0f, 7.0f)
                pathBuilder.g(0.0f, -1.1f, -0.9f, -2.0f, -2.0f, -2.0f)
                FieldStringAppender.addLine(pathBuilder, 19.0f, 21.0f, 8.0f, 21.0f)
                FieldStringAppender.addRect(pathBuilder, 8.0f, 7.0f, 11.0f, 14.0f)
                d_2.a(this, pathBuilder.b, 0, N_2(r0.q_2.b))
            }.b().also { ContentCopyCache.icon = it }
            // Uses the icon from the cache or the one just built above, never null here.
            AppComponents.InfoCard(icon, LocalizedStrings.getLocalizedString("Ремикс своего"), null, null, null, false, null, null, composer, 0, 252)
            AppComponents.InfoCard(StoreIcons.store(), LocalizedStrings.getLocalizedString("Вайбы из Store"), null, null, null, false, null, null, composer, 0, 252)
        }
    }
}
