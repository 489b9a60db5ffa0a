package app.account

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import app.ui2.AppComponents
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Badge
import it.dalnetor.app.DalnetorAccount

// Card body showing the signed-in account's e-mail, or its display name
// when there is no e-mail.
object IdCardContent {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        val icon = Icons.Outlined.Badge
        // The e-mail is preferred and the display name is the fallback. The label is null when
        // there is no account or neither value is set.
        val label = DalnetorAccount.getProfile()?.email ?: DalnetorAccount.getProfile()?.displayName
        AppComponents.InfoCard(
            icon = icon,
            title = "Vibe do ID",
            description = label,
        )
    }
}
