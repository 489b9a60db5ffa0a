package app.onboarding

import app.ui.Assessment

internal data class SphereResult(val sphere: Sphere, val kind: Assessment) {
    /**
     * Null whenever kind is not a Score.
     */
    val understandingScore: Int? get() = (kind as? Score)?.value
}
