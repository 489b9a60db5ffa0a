package app.onboarding

import app.ui.LocalizedStrings

/**
 * Kind 0 and 1 show "next", and other kinds show "voice.go". isDone replaces either label with
 * "done".
 */
class OnbNextButton(
    val kind: Int,
    val isDone: Boolean,
    val onClick: () -> Any?,
) : Function3<Any?, Any?, Any?, Unit> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
        when (kind) {
            0 -> OnbButtons.optionCard(LocalizedStrings.getLocalizedString(if (isDone) "done" else "next"), onClick = onClick)
            1 -> OnbButtons.optionCard(LocalizedStrings.getLocalizedString(if (isDone) "done" else "next"), onClick = onClick)
            else -> OnbButtons.optionCard(LocalizedStrings.getLocalizedString(if (isDone) "done" else "voice.go"), onClick = onClick)
        }
    }
}
