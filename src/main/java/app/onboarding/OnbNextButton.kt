package app.onboarding

import app.ui.LocalizedTextHelper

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
            0 -> OnboardingComposables.optionCard(LocalizedTextHelper.formatLocalized(if (isDone) "done" else "next"), onClick = onClick)
            1 -> OnboardingComposables.optionCard(LocalizedTextHelper.formatLocalized(if (isDone) "done" else "next"), onClick = onClick)
            else -> OnboardingComposables.optionCard(LocalizedTextHelper.formatLocalized(if (isDone) "done" else "voice.go"), onClick = onClick)
        }
    }
}
