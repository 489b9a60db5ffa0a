package it.dalnetor.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import app.ui.ResourceStrings
import app.vault.SetupActions

val profileConflictTitle: @Composable () -> Unit = {
  Text(text = ResourceStrings.formatLocalized("profile.conflict.title"))
}

/**
 * Button contents take RowScope because TextButton places its content in a row.
 */
val mapLostAgainButton: @Composable RowScope.() -> Unit = {
  Text(text = ResourceStrings.formatLocalized("profile.maplost.again"))
}

/**
 * The click action is a SetupActions built from a number; this button uses 11 and the later button
 * uses 12.
 */
val mapLostAgainAction: @Composable () -> Unit = {
  TextButton(onClick = SetupActions(11), content = mapLostAgainButton)
}

val laterButton: @Composable RowScope.() -> Unit = {
  Text(text = ResourceStrings.formatLocalized("acc.later"))
}

val laterAction: @Composable () -> Unit = {
  TextButton(onClick = SetupActions(12), content = laterButton)
}

val mapLostTitle: @Composable () -> Unit = {
  Text(text = ResourceStrings.formatLocalized("profile.maplost.title"))
}

val mapLostBody: @Composable () -> Unit = {
  Text(text = ResourceStrings.formatLocalized("profile.maplost.body"))
}
