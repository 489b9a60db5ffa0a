package app.onboarding

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.LocalizedStrings
import app.ui2.AppComponents
import app.ui2.Dimens

/**
 * A full screen: a top row (a close button when [onDismiss] is set, then [actions] at the end),
 * the [stage] filling the middle and the [controls] along the bottom.
 */
@Composable
fun ScreenScaffold(
    onDismiss: (() -> Unit)?,
    actions: (@Composable RowScope.() -> Unit)?,
    controls: @Composable () -> Unit,
    stage: @Composable ColumnScope.() -> Unit,
) {
    Column(Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding()) {
        Row(
            Modifier.fillMaxWidth().height(52.dp).padding(horizontal = Dimens.screenPadding),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (onDismiss != null) {
                AppComponents.IconButton(Icons.Filled.Close, LocalizedStrings.getLocalizedString("Закрыть"), onClick = onDismiss)
            }
            Spacer(Modifier.weight(1f))
            actions?.invoke(this)
        }
        Column(Modifier.weight(1f).fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) { stage() }
        controls()
    }
}
