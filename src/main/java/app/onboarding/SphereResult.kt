package app.onboarding

data class SphereResult(val sphere: Sphere2, val kind: Assessment) {
    /**
     * Null whenever kind is not a Score.
     */
    val index: Int? get() = (kind as? Score)?.value
}
