package app.account

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.core.InfoRow
import app.core.LegalFooter
import app.core.checkIcon
import app.ui.closeIcon
import app.core.shieldIcon
import app.core.trashIcon
import app.onboarding.DeleteConfirmDialog
import app.ui.LocalizedStrings
import app.ui2.AppComponents
import app.ui2.AppComponents.PrimaryButton
import app.ui2.ColorPalette
import app.ui2.Dimens
import app.ui2.LocalAppTheme
import app.ui2.LocalFontFamily
import app.ui2.createTextStyle

/**
 * The account sheet of the settings page (the signed-in account card's "account.delete" row): the
 * account screen below, and the confirm dialog whose button (DeleteConfirmDialog 1, PromptLauncher 1)
 * sends the deletion (AccountDeleteHandler).
 */
@Composable
fun AccountDeleteSheet(onDismiss: () -> Unit) {
    val colors = LocalAppTheme.current
    val scope = rememberCoroutineScope()
    val busy = remember { mutableStateOf(false) }
    val deleted = remember { mutableStateOf(false) }
    val problem = remember { mutableStateOf<String?>(null) }
    val confirmDelete = remember { mutableStateOf(false) }
    AppComponents.ModalSheet({ if (!busy.value) onDismiss() }) {
        Column(
            Modifier.padding(horizontal = 20.dp).padding(bottom = 20.dp).testTag("account.sheet"),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) { AccountDeleteContent(onDismiss, deleted, problem, confirmDelete, colors, busy) }
    }
    if (confirmDelete.value) {
        AlertDialog(
            onDismissRequest = { confirmDelete.value = false },
            confirmButton = DeleteConfirmDialog(scope, confirmDelete, busy, problem, deleted, colors, 1) as @Composable () -> Unit,
            dismissButton = { TextButton({ confirmDelete.value = false }) { CancelButtonContent(this) } },
            title = { Text(LocalizedStrings.getLocalizedString("account.title")) },
            text = { Text(LocalizedStrings.getLocalizedString("account.delete.what.body")) },
        )
    }
}

/**
 * The account screen (FamilyScreenContent's variant 14): the account, what is deleted and what
 * stays, and the delete button; once deleted, the confirmation. Closing is ignored while [busy].
 */
@Composable
fun ColumnScope.AccountDeleteContent(
    onClose: () -> Unit,
    deleted: MutableState<Boolean>,
    problemState: MutableState<String?>,
    confirmDelete: MutableState<Boolean>,
    colors: ColorPalette,
    busy: MutableState<Boolean>,
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(
            LocalizedStrings.getLocalizedString("account.title"),
            Modifier.weight(1f),
            color = colors.text,
            style = createTextStyle(AppComponents.title),
        )
        // Closing is ignored while a deletion is in progress, so the screen cannot be
        // left mid-request.
        AppComponents.IconButton(
            closeIcon(),
            LocalizedStrings.getLocalizedString("account.done"),
            Dimens.iconButtonSize,
            remember(onClose) { { if (!busy.value) onClose() } },
        )
    }
    // Once deletion has succeeded, only the confirmation and the done button remain.
    // This done button closes without checking `busy`.
    if (deleted.value) {
        Column(
            Modifier.fillMaxWidth().padding(top = 30.dp).testTag("account.deleted"),
            verticalArrangement = Arrangement.spacedBy(14.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Icon(checkIcon(), null, Modifier.size(44.dp), tint = colors.positive)
            Text(LocalizedStrings.getLocalizedString("account.deleted"), color = colors.text, style = createTextStyle(AppComponents.title))
            Text(
                LocalizedStrings.getLocalizedString("account.deleted.body"),
                color = colors.textSecondary,
                textAlign = TextAlign.Center,
                style = TextStyle(fontSize = 15.sp, fontWeight = FontWeight(500), fontFamily = LocalFontFamily.current, letterSpacing = 0.em),
            )
            PrimaryButton(
                LocalizedStrings.getLocalizedString("account.done"),
                modifier = Modifier.padding(top = 8.dp),
                onClick = remember(onClose) { { onClose() } },
            )
        }
    } else {
        AppComponents.Card(contentPadding = 0.dp) { IdCardContent(this) }
        InfoRow(LocalizedStrings.getLocalizedString("account.delete.what"), LocalizedStrings.getLocalizedString("account.delete.what.body"), trashIcon(), colors.danger)
        InfoRow(LocalizedStrings.getLocalizedString("account.delete.keep"), LocalizedStrings.getLocalizedString("account.delete.keep.body"), shieldIcon(), colors.textSecondary)
        val problem = problemState.value
        if (problem != null) {
            Text(
                problem,
                Modifier.testTag("account.problem"),
                color = colors.danger,
                style = TextStyle(fontSize = 13.sp, fontWeight = FontWeight(500), fontFamily = LocalFontFamily.current, letterSpacing = 0.em),
            )
        }
        // While busy, a spinner takes the delete button's place, so a second request
        // cannot be started from here.
        if (busy.value) {
            Row(
                Modifier.fillMaxWidth().heightIn(min = Dimens.buttonHeight),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                CircularProgressIndicator(Modifier.size(20.dp), colors.accent, 2.dp)
                Spacer(Modifier.width(10.dp))
                Text(LocalizedStrings.getLocalizedString("account.delete.busy"), color = colors.textSecondary)
            }
        } else {
            Box(
                Modifier.fillMaxWidth()
                    .heightIn(min = Dimens.buttonHeight)
                    .clip(RoundedCornerShape(Dimens.buttonCorner))
                    .background(colors.danger)
                    .clickable(onClick = remember { { confirmDelete.value = true } })
                    .testTag("account.delete"),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    LocalizedStrings.getLocalizedString("account.delete"),
                    color = Color.White,
                    style = TextStyle(fontSize = 17.sp, fontWeight = FontWeight(700), fontFamily = LocalFontFamily.current, letterSpacing = 0.em),
                )
            }
        }
        LegalFooter(Modifier.padding(top = 4.dp))
    }
}
