/*
 * Renders three info cards in a fixed order, each pairing an outlined Material icon with a string
 * looked up through LocalizedStrings by its Russian source text.
 */
package app.paywall

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ContentCopy
import androidx.compose.material.icons.outlined.History
import androidx.compose.material.icons.outlined.Storefront
import androidx.compose.runtime.Composable
import app.ui.LocalizedStrings
import app.ui2.AppComponents

object CardContent {
    /**
     * As an operator invoke, callers write CardContent(scope) and get the three cards emitted in
     * order, the history card first and the store card last.
     */
    @Composable
    operator fun invoke(cardScope: ColumnScope) {
            AppComponents.InfoCard(Icons.Outlined.History, LocalizedStrings.getLocalizedString("Правки и версии этого вайба"))
            // The copy icon of the library (R8 had inlined its path here).
            val icon = Icons.Outlined.ContentCopy
            AppComponents.InfoCard(icon, LocalizedStrings.getLocalizedString("Ремикс своего"))
            AppComponents.InfoCard(Icons.Outlined.Storefront, LocalizedStrings.getLocalizedString("Вайбы из Store"))
    }
}
