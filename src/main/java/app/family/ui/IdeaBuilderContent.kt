/*
 * Shows an editable draft of a mark with the assistant's suggested rewrites and wires each
 * suggestion to edit and accept actions. The text field reads and writes draftText directly, while
 * aiLoading and pendingReply only feed its placeholder and trailing icon. Below the field,
 * isLoading takes priority over the suggestion list. Each row's callbacks are remembered, so they
 * survive recomposition until their keys change.
 */
package app.family.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.onboarding.OnboardingStore
import app.ui.LocalizedStrings
import app.ui2.ColorPalette
import app.ui2.LocalFontFamily
import app.ui2.SubtitleText

@Composable
internal fun IdeaBuilderContent(
    draftText: MutableState<String>,
    aiLoading: Boolean,
    pendingReply: MutableState<Reply?>,
    isLoading: MutableState<Boolean>,
    suggestions: MutableState<List<String>>,
    colors: ColorPalette,
    onDismiss: BuilderViewModel,
    onSelected: Mark
) {
    // The field, the hint and every suggestion row are direct children of this column, so 10.dp
    // separates each of them.
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        OutlinedTextField(
            value = draftText.value,
            onValueChange = { newText -> draftText.value = newText },
            modifier = Modifier.fillMaxWidth().testTag("builder-mark-text"),
            placeholder = { VoiceHintLambda(aiLoading) },
            trailingIcon = { RejectCallback(pendingReply, 1) },
            minLines = 2
        )

        // While isLoading is true, only the hint naming the assistant is shown, even if
        // suggestions still holds an older list. With loading done and an empty list, nothing is
        // drawn under the field.
        if (isLoading.value) {
            HintText(LocalizedStrings.getLocalizedString("{0} думает, что тут поправить…", OnboardingStore.current().assistantName()))
        } else {
            val generatedSuggestions = suggestions.value
            if (generatedSuggestions.isNotEmpty()) {
                HintText(LocalizedStrings.getLocalizedString("{0} предлагает", OnboardingStore.current().assistantName()))
                generatedSuggestions.forEach { suggestion ->
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(6.dp)
                    ) {
                        // Weight 1f lets the text fill whatever width the two buttons leave. Long
                        // suggestions are cut to two lines with an ellipsis rather than pushing
                        // the buttons out of the row.
                        Text(
                            text = suggestion,
                            modifier = Modifier.weight(1f),
                            color = colors.line,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 2,
                            style = TextStyle(
                                fontSize = 15.sp,
                                fontWeight = FontWeight(500),
                                fontFamily = LocalFontFamily.current,
                                letterSpacing = 0.em
                            )
                        )
                        SubtitleText(
                            text = LocalizedStrings.getLocalizedString("Поправить"),
                            color = colors.accent,
                            background = colors.accent.copy(alpha = 0.1f),
                            modifier = Modifier.testTag("builder-idea-edit"),
                            onClick = remember(draftText, suggestion) {
                                // Kind 0 of TeamActionCallback writes the captured suggestion into
                                // the state, so tapping replaces the draft with this suggestion.
                                // The cast only satisfies the constructor type, and the value
                                // written is still a String.
                                @Suppress("UNCHECKED_CAST")
                                TeamActionCallback(suggestion, draftText as MutableState<Any?>, 0, false)
                            }
                        )
                        // The AckRelay is remembered against onDismiss, onSelected and the
                        // suggestion, so a new one is built only when any of them changes.
                        SubtitleText(
                            text = LocalizedStrings.getLocalizedString("Принять"),
                            color = colors.accent,
                            background = colors.accent.copy(alpha = 0.18f),
                            modifier = Modifier.testTag("builder-idea-accept"),
                            onClick = remember(onDismiss, onSelected, suggestion) { AckRelay(onDismiss, onSelected, suggestion, 2) }
                        )
                    }
                }
            }
        }
    }
}
