package app.account

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import app.ui.LocalizedTextHelper

/**
 * Row content of the cancel button, which shows only the localized label.
 */
object CancelButtonContent {
    // Label of the cancel TextButton for account deletion.
    @Composable
    operator fun invoke(scope: RowScope) {
        Text(LocalizedTextHelper.formatLocalized("account.delete.cancel"))
    }
}
