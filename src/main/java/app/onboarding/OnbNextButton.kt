/*
 * Renders the onboarding primary button, taking its localized label from kind and isDone.
 */
package app.onboarding

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import app.ui.LocalizedStrings

class OnbNextButton(
    val kind: Int,
    val isDone: Boolean,
    val onClick: () -> Unit,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // Kinds 0 and 1 both read "next" until done, any other kind reads "voice.go", and isDone
        // switches every kind to "done".
        when (kind) {
            0 -> PrimaryButton(LocalizedStrings.getLocalizedString(if (isDone) "done" else "next"), onClick = onClick)
            1 -> PrimaryButton(LocalizedStrings.getLocalizedString(if (isDone) "done" else "next"), onClick = onClick)
            else -> PrimaryButton(LocalizedStrings.getLocalizedString(if (isDone) "done" else "voice.go"), onClick = onClick)
        }
    }
}
