/*
 * Draws a report sheet with two phases keyed on appSent. Before sending, the user picks exactly
 * one reason, may add free text and submits. After sending, a confirmation replaces the form.
 * Submitting sets busy, clears errorText and passes the shared states to sendReport, which later
 * clears busy and either sets appSent or fills errorText. When canHideApp is true, the
 * confirmation also offers hiding the app from home or deleting it. All state lives with the
 * caller and arrives as MutableState.
 */
package app.studio

import app.ui2.AppComponents
import app.ui.LocalizedStrings
import app.studio.hideFromHome
import app.studio.deleteApp
import app.studio.PrimaryCta
import app.components.SecondaryButton as RevealCta
import app.studio.ReportReasons
import app.studio.ReportTextPlaceholder
import app.studio.sendReport
import app.ui2.ColorPalette
import app.ui2.Dimens
import app.ui2.LocalFontFamily
import app.ui2.Radii
import app.ui2.createTextStyle
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope

/**
 * The report coroutine is launched in scope, so cancelling that scope cancels a send that is still
 * running. The caller's states keep the reason, text, busy flag and error across recompositions.
 */
@Composable
internal fun ColumnScope.ReportSheet(
    colors: ColorPalette,
    reportAppName: String,
    reportText: MutableState<String>,
    selectedReason: MutableState<String?>,
    scope: CoroutineScope,
    appId: String,
    appSent: MutableState<Boolean>,
    canHideApp: Boolean,
    onDone: () -> Unit,
    onDeleted: () -> Unit,
    errorText: MutableState<String?>,
    busy: MutableState<Boolean>,
    deleting: MutableState<Boolean>,
) {
    // Scrolls when the content is taller than the space available. navigationBarsPadding keeps the
    // last button clear of the system navigation bar.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = Dimens.screenPadding)
            .padding(bottom = 16.dp)
            .navigationBarsPadding(),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // The title switches to a thank-you once appSent becomes true.
        Text(
            if (appSent.value) {
                LocalizedStrings.getLocalizedString("Спасибо, посмотрим")
            } else {
                LocalizedStrings.getLocalizedString("Пожаловаться")
            },
            color = colors.textPrimary,
            style = TextStyle(
                fontSize = 19.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = LocalFontFamily.current,
                letterSpacing = (-0.01).em,
            ),
        )
        Text(reportAppName, color = colors.textSecondary, style = createTextStyle(AppComponents.caption))
        if (!appSent.value) {
            Text(
                LocalizedStrings.getLocalizedString("Что не так с этим приложением?"),
                color = colors.textPrimary,
                style = createTextStyle(AppComponents.body),
            )
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(Radii.card))
                    .background(colors.surface, RectangleShape)
            ) {
                // Each reason is an (id, label) pair. The id is what gets stored and sent, and the
                // label is only localized for display. Dividers go between rows, so n reasons draw
                // n-1 dividers.
                ReportReasons.reasons.forEachIndexed { index, (id, label) ->
                    if (index > 0) HorizontalDivider(Modifier.padding(start = 16.dp), color = colors.divider)
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(min = 48.dp)
                            .clickable {
                                // Choosing a reason also clears the previous error message, so it
                                // does not stay next to the new choice.
                                selectedReason.value = id
                                errorText.value = null
                            }
                            .padding(horizontal = 16.dp)
                            .testTag("report-$id"),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            LocalizedStrings.getLocalizedString(label),
                            modifier = Modifier.weight(1f),
                            color = colors.textPrimary,
                            style = createTextStyle(AppComponents.body),
                        )
                        // Single choice: only the row whose id equals selectedReason shows a check
                        // mark.
                        if (selectedReason.value == id) {
                            Icon(Icons.Filled.Check, contentDescription = null, tint = colors.accent)
                        }
                    }
                }
            }
            // Optional free text. sendReport reads reportText when the request runs, and the text
            // may be empty.
            OutlinedTextField(
                value = reportText.value,
                onValueChange = { reportText.value = it },
                modifier = Modifier.fillMaxWidth().testTag("report-text"),
                placeholder = ReportTextPlaceholder,
                maxLines = 5,
                minLines = 2,
                shape = RoundedCornerShape(Radii.field),
            )
            Text(
                LocalizedStrings.getLocalizedString("Жалобу читают модераторы Vibe do. Автор не узнает, кто пожаловался."),
                color = colors.textSecondary,
                style = createTextStyle(AppComponents.caption),
            )
            // The error from the last failed send appears just above the button that retries it.
            errorText.value?.let { Text(it, color = colors.error, style = createTextStyle(AppComponents.caption)) }
            // Enabled only with a reason chosen and no send in progress, which blocks a second
            // submission while one is running.
            PrimaryCta(
                text = if (busy.value) {
                    LocalizedStrings.getLocalizedString("Отправляю…")
                } else {
                    LocalizedStrings.getLocalizedString("Отправить")
                },
                enabled = selectedReason.value != null && !busy.value,
                modifier = Modifier.testTag("report-send"),
                onClick = {
                    val reason = selectedReason.value
                    if (reason != null) {
                        // busy is set here, before the coroutine starts, so the button disables
                        // and its label changes at once. sendReport clears it when the request
                        // finishes.
                        busy.value = true
                        errorText.value = null
                        scope.sendReport(appId, reason, reportText, busy, appSent, errorText)
                    }
                },
            )
        } else {
            // The confirmation wording differs only by whether the user may remove the app
            // locally.
            Text(
                if (canHideApp) {
                    LocalizedStrings.getLocalizedString(
                        "Жалоба у модераторов. Пока смотрим, приложение можно убрать у себя."
                    )
                } else {
                    LocalizedStrings.getLocalizedString(
                        "Жалоба у модераторов. Если приложение нарушает правила, его уберут из Store."
                    )
                },
                color = colors.textPrimary,
                style = createTextStyle(AppComponents.body),
            )
            // errorText is also handed to deleteApp, so this slot is shared with the delete
            // action.
            errorText.value?.let { Text(it, color = colors.error, style = createTextStyle(AppComponents.caption)) }
            if (canHideApp) {
                // Both actions get onDone. deleteApp also receives onDeleted and the deleting flag
                // that drives the delete button's label.
                RevealCta(
                    LocalizedStrings.getLocalizedString("Скрыть с главной"),
                    modifier = Modifier.testTag("report-hide"),
                    onClick = { hideFromHome(appId, onDone) },
                )
                RevealCta(
                    if (deleting.value) {
                        LocalizedStrings.getLocalizedString("Удаляю…")
                    } else {
                        LocalizedStrings.getLocalizedString("Удалить приложение")
                    },
                    modifier = Modifier.testTag("report-delete"),
                    onClick = { deleteApp(appId, reportAppName, deleting, errorText, onDone, onDeleted) },
                )
            }
            // Done only calls onDone; what happens to the sheet afterwards is up to the caller.
            PrimaryCta(
                text = LocalizedStrings.getLocalizedString("Готово"),
                modifier = Modifier.testTag("report-done"),
                onClick = { onDone() },
            )
        }
    }
}
