package app.core

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CheckCircle
import androidx.compose.material.icons.outlined.DeleteOutline
import androidx.compose.material.icons.outlined.Shield
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import app.ui.LocalizedStrings
import app.ui2.AppComponents
import app.ui2.LocalAppTheme
import app.ui2.createTextStyle

// The pieces of the account screen (app.account.AccountDeleteContent) that no recovered file holds.

/** A line of the account screen: its icon in [tint], a title and what it means. */
@Composable
fun InfoRow(title: String, body: String, icon: ImageVector, tint: Color) =
    AppComponents.InfoCard(icon, title, body, tint = tint)

/** The terms under the account screen. */
@Composable
fun LegalFooter(modifier: Modifier = Modifier) =
    Text(LocalizedStrings.getLocalizedString("auth.terms"), modifier, color = LocalAppTheme.current.muted, style = createTextStyle(AppComponents.bodySmall))

fun checkIcon(): ImageVector = Icons.Outlined.CheckCircle
fun shieldIcon(): ImageVector = Icons.Outlined.Shield
fun trashIcon(): ImageVector = Icons.Outlined.DeleteOutline
