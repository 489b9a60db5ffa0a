/*
 * Renders the share flow: a bottom sheet driven by MessageBus.currentMessage, and a dialog that
 * asks whether to share the app alone or with the user's data. showShareItem creates remembered
 * state holders and hands the same holders to ShareStore.prepare and ShareSheetContent, so both
 * read and write one shared state. showShareDialog has ShareStore.inspect fill a report or a
 * failure, then picks one of four messages from them. interleave is a standalone string helper.
 */
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.onboarding.PrimaryButton
import app.onboarding.SecondaryButton
import app.onboarding.OnboardingStore
import app.studio.AccessRequest
import app.studio.LoadingResult
import app.studio.MessageBus
import app.studio.MessageRequest
import app.studio.ShareReport
import app.studio.ShareStore
import app.ui2.AppComponents
import app.ui2.LocalAppTheme
import app.ui2.LocalFontFamily
import app.ui2.createTextStyle

@JvmField
var shareIcon: ImageVector? = null

/**
 * Renders each string as its own Text inside one card, in list order; an empty list gives an empty
 * card.
 */
@Composable
fun showShareList(items: List<String>) {
    val c = LocalAppTheme.current
    AppComponents.Card {
        items.forEach { item ->
            Text(item, color = c.ink)
        }
    }
}

/**
 * The sheet exists only while currentMessage is non-null; onAction sets it back to null, which
 * removes the sheet on the next recomposition.
 */
@Composable
fun showShareSheet() {
    MessageBus.currentMessage.value?.let { message ->
        key(message) {
            showShareItem(
                message = message,
                onAction = { MessageBus.currentMessage.value = null }
            )
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun showShareItem(
    message: MessageRequest,
    onAction: () -> Unit
) {
    val text = message.message
    val c = LocalAppTheme.current
    // Stays LoadingResult until ShareStore.prepare writes a different result into it.
    val status = remember { mutableStateOf<AccessRequest>(LoadingResult) }
    val expanded = remember { mutableStateOf(false) }
    val attempt = remember { mutableIntStateOf(0) }
    // editedText and previewText are unkeyed, so both are seeded from the message text only once
    // per keyed composition.
    val editedText = remember { mutableStateOf(text) }
    val previewText = remember { mutableStateOf(text) }
    val error = remember { mutableStateOf<String?>(null) }
    val sending = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    val name = OnboardingStore.current().name
    // An empty or whitespace-only name falls back to a localized default; this is read on every
    // recomposition, not remembered.
    val displayName = if (name.isBlank()) LocalizedStrings.getLocalizedString("Лира") else name
    // Runs again whenever the attempt counter changes
    LaunchedEffect(attempt.intValue) {
        // prepare writes into the passed holders; when attempt changes, the running call is
        // cancelled before a new one starts, so only the latest attempt can update the state.
        ShareStore.prepare(message, status, editedText, previewText)
    }
    // Dismissing the sheet calls onAction, which clears the message and thus removes the sheet;
    // skipPartiallyExpanded opens it fully expanded.
    ModalBottomSheet(
        onDismissRequest = onAction,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        containerColor = c.background
    ) {
        // ShareSheetContent receives the same holders as prepare, so a retry it triggers by
        // changing attempt reruns the effect above.
        ShareSheetContent(
            message, c, displayName, scope, onAction, editedText, sending,
            error, previewText, status, attempt, expanded
        )
    }
}

/**
 * onPick(false) means share only the app and onPick(true) means share with data; onCancel is
 * reported separately.
 */
@Composable
fun showShareDialog(
    message: String?,
    onPick: (Boolean) -> Unit,
    onCancel: () -> Unit
) {
    val c = LocalAppTheme.current
    val name = OnboardingStore.current().name
    val displayName = if (name.isBlank()) LocalizedStrings.getLocalizedString("Лира") else name
    // Keying on message resets report and failure to null when the message changes, so an old
    // result never shows while the restarted inspect runs.
    val report = remember(message) { mutableStateOf<ShareReport?>(null) }
    val failure = remember(message) { mutableStateOf<String?>(null) }
    LaunchedEffect(message) {
        ShareStore.inspect(message, report, failure)
    }
    Column(
        modifier = Modifier.fillMaxWidth().testTag("share.data"),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        Text(
            LocalizedStrings.getLocalizedString("Поделиться вместе с вашими данными?"),
            color = c.ink,
            style = TextStyle(
                fontSize = 17.sp,
                fontWeight = FontWeight(600),
                fontFamily = LocalFontFamily.current,
                letterSpacing = 0.em
            )
        )
        val item = report.value
        val failureText = failure.value
        val bodyStyle = AppComponents.bodySmall
        // Failure is checked first, so it wins even if a report was also written; with both still
        // null, the spinner shows.
        if (failureText != null) {
            Text(
                LocalizedStrings.getLocalizedString("{0} не смогла проверить приложение — поделюсь только приложением.", displayName),
                color = c.danger,
                style = createTextStyle(bodyStyle)
            )
        } else if (item == null) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                CircularProgressIndicator(
                    modifier = Modifier.size(16.dp),
                    color = c.accent,
                    strokeWidth = 2.dp
                )
                Text(
                    LocalizedStrings.getLocalizedString("{0} смотрит, что личного в приложении…", displayName),
                    color = c.muted,
                    style = createTextStyle(bodyStyle)
                )
            }
        } else if (item.clean) {
            Text(
                LocalizedStrings.getLocalizedString("Личного в самом приложении {0} не нашла.", displayName),
                color = c.muted,
                style = createTextStyle(bodyStyle)
            )
        } else {
            Text(
                LocalizedStrings.getLocalizedString("С данными участники увидят:"),
                color = c.muted,
                style = createTextStyle(bodyStyle)
            )
            showShareList(item.items)
        }
        // Shown in every branch, after the inspection result.
        Text(
            LocalizedStrings.getLocalizedString("Записи, которые вы ведёте в приложении, остаются на вашем телефоне в любом случае."),
            color = c.muted,
            style = createTextStyle(bodyStyle)
        )
        PrimaryButton(
            LocalizedStrings.getLocalizedString("Только приложение"),
            modifier = Modifier.testTag("share.data.app"),
            onClick = { onPick(false) }
        )
        SecondaryButton(
            LocalizedStrings.getLocalizedString("Вместе с моими данными"),
            modifier = Modifier.testTag("share.data.with"),
            onClick = { onPick(true) }
        )
        LinkButton(
            LocalizedStrings.getLocalizedString("Отмена"),
            true,
            onCancel
        )
    }
}

// Alternates the characters of a and b; a may be at most one character longer than b.
fun interleave(a: String, b: String): String {
    val expected = a.length - b.length
    // Throws IllegalArgumentException when b is longer than a or a is longer by two or more.
    require(expected in 0..1) { "Invalid input received" }
    // The capacity is the exact output length, since every character of both strings is appended
    // once.
    return buildString(a.length + b.length) {
        a.forEachIndexed { i, c ->
            append(c)
            // For a = "ace" and b = "bd", i = 0 and 1 append a pair each, and at i = 2 only 'e' is
            // appended because b has no index 2, giving "abcde".
            if (b.length > i) append(b[i])
        }
    }
}
