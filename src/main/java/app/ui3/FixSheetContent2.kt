/*
 * Renders the body of a fix-request sheet into a column, and sentNotice chooses between two views.
 * While sentNotice is null, it shows an optional quote from the draft mark, a text field bound to
 * draftText, a note about who gets the request, any error, an optional sign-in button and a send
 * button. Send launches a SyncStatusJob on scope, which resets isSending and then fills
 * sentNotice, calls onSend with a draft id, or sets errorMessage. A filled sentNotice switches the
 * sheet to a confirmation view whose done button calls onClose.
 */
package app.ui3

import app.ui.LocalizedStrings
import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import it.dalnetor.app.DalnetorAccount
import app.onboarding.OnboardingStore
import app.onboarding.PrimaryButton
import app.onboarding.SecondaryButton
import app.family2.ComposeWidgets
import app.ui2.AppComponents
import app.ui2.ColorPalette
import app.ui2.LocalFontFamily
import app.ui2.createTextStyle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The state holders come from the caller and are not created here, so this class and the
 * SyncStatusJob it launches both read and write them.
 */
class FixSheetContent2(
    private val theme: ColorPalette,
    private val onClose: () -> Unit,
    private val draft: FixMark?,
    private val author: FixTarget?,
    private val isFixer: Boolean,
    private val canLogin: Boolean,
    private val context: Context,
    private val scope: CoroutineScope,
    private val source: VibeManifest,
    private val onSend: (String) -> Unit,
    private val sentNotice: MutableState<String?>,
    private val draftText: MutableState<String>,
    private val errorMessage: MutableState<String?>,
    private val isSending: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {

        Text(
            text = LocalizedStrings.getLocalizedString("Что не так"),
            color = theme.ink,
            style = TextStyle(
                fontFamily = LocalFontFamily.current,
                fontWeight = FontWeight(700),
                fontSize = 19.sp,
                letterSpacing = (-0.01).em
            )
        )
        // A non-null notice holds the recipient name and switches the view; it can be an empty
        // string when SyncStatusJob found no author name.
        val notice = sentNotice.value
        if (notice != null) {
            Text(
                text = LocalizedStrings.getLocalizedString("Отправлено"),
                modifier = Modifier.testTag("vibe-fix-sent"),
                color = theme.ink,
                style = TextStyle(
                    fontFamily = LocalFontFamily.current,
                    fontWeight = FontWeight(600),
                    fontSize = 17.sp,
                    letterSpacing = 0.em
                )
            )
            Text(
                text = LocalizedStrings.getLocalizedString("{0} получит уведомление", notice),
                color = theme.muted,
                style = TextStyle(
                    fontFamily = LocalFontFamily.current,
                    fontWeight = FontWeight(500),
                    fontSize = 15.sp,
                    letterSpacing = 0.em
                )
            )
            PrimaryButton(
                title = LocalizedStrings.getLocalizedString("Готово"),
                modifier = Modifier.testTag("vibe-fix-done"),
                onClick = onClose
            )
        } else {
            // Blank or missing quotes are dropped, so the hint card appears only for a mark with
            // visible quoted text.
            val quotedText = draft?.quote?.takeIf { it.isNotBlank() }
            if (quotedText != null) {
                ComposeWidgets.HintCard(quotedText)
            }
            AppComponents.TextInputField(
                value = draftText.value,
                onValueChange = { draftText.value = it },
                placeholder = LocalizedStrings.getLocalizedString("Опишите, что не так"),
                testTag = "vibe-fix-text"
            )
            // With no author target the note is null and nothing is shown; otherwise the first
            // match wins: fixer, then sign-in needed, then a team target, then a named author.
            val noteText: String? = author?.let {
                when {
                    // In fixer mode the note names the current onboarding profile's display name,
                    // not the author.
                    isFixer -> LocalizedStrings.getLocalizedString(
                        "{0} сразу начнёт правку — вы увидите, как она собирает",
                        OnboardingStore.current().displayName
                    )

                    canLogin -> LocalizedStrings.getLocalizedString("Войдите в Nova Hub ID, чтобы автор мог вам ответить")
                    // Only kind "team" gets the team message; any other kind falls to the author
                    // message, which uses an empty string when the author has no name.
                    it.kind == "team" -> LocalizedStrings.getLocalizedString("Запрос уйдёт команде Nova Hub")
                    else -> LocalizedStrings.getLocalizedString(
                        "Запрос уйдёт автору — {0}. Он поправит вайб или ответит",
                        it.author?.name ?: ""
                    )
                }
            }
            if (noteText != null) {
                Text(
                    text = noteText,
                    modifier = Modifier.testTag("vibe-fix-note"),
                    color = theme.muted,
                    style = createTextStyle(AppComponents.labelMedium)
                )
            }
            // Failures from sending and from signing in both land in errorMessage and stay visible
            // until the next send clears it.
            errorMessage.value?.let {
                Text(
                    text = it,
                    modifier = Modifier.testTag("vibe-fix-error"),
                    color = theme.bad,
                    style = createTextStyle(AppComponents.labelMedium)
                )
            }
            // The sign-in callback writes only the failure message, so a successful sign-in writes
            // null and clears any earlier error.
            if (canLogin) {
                SecondaryButton(
                    title = LocalizedStrings.getLocalizedString("Войти"),
                    onClick = remember(context) {
                        { DalnetorAccount.whenSignedIn(context) { r -> errorMessage.value = r.exceptionOrNull()?.message } }
                    }
                )
            }
            // Sending is enabled only with an author target, no sign-in pending, non-blank text
            // and no send in flight; isFixer switches the label and the gradient.
            PrimaryButton(
                title = if (isFixer)
                    LocalizedStrings.getLocalizedString("Исправить")
                else
                    LocalizedStrings.getLocalizedString("Отправить автору"),
                gradient = isFixer,
                enabled = author != null && !canLogin && !draftText.value.isBlank() && !isSending.value,
                modifier = Modifier.testTag("vibe-fix-send"),
                onClick = remember(scope, source, draft, onSend, author) {
                    {
                        // isSending is set before the coroutine starts, so the button is disabled
                        // on the next recomposition; SyncStatusJob sets it back to false whatever
                        // the outcome.
                        isSending.value = true
                        errorMessage.value = null
                        scope.launch {
                            // The arguments are positional: draft is the mark, draftText supplies
                            // the text, isSending is the loading flag, onSend gets a returned
                            // draft id, author gives a fallback name, and sentNotice and
                            // errorMessage receive the outcome.
                            SyncStatusJob(
                                source,
                                draft,
                                draftText,
                                isSending,
                                onSend,
                                author,
                                sentNotice,
                                errorMessage
                            ).run()
                        }
                    }
                }
            )
        }
    }

}
