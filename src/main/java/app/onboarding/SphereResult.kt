package app.onboarding

data class SphereResult(val sphere: Sphere2, val kind: Assessment) {
    /**
     * Null whenever kind is not a Score.
     */
    val index: Int? get() = (kind as? Score)?.value

    /** The score as text; a closed sphere or one without a score shows its home label instead. */
    fun scoreLabel(): String = index?.toString()
        ?: app.ui.LocalizedStrings.getLocalizedString(if (kind is SphereClosed) "home.closed" else "home.noScore")
}
