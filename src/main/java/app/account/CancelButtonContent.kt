package app.account

import app.ui.LocalizedStrings
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Row content of the cancel button, which shows only the localized label.
 */
object CancelButtonContent {
    // Label of the cancel TextButton for account deletion.
    @Composable
    operator fun invoke(scope: RowScope) {
        Text(LocalizedStrings.getLocalizedString("account.delete.cancel"))
    }
}
