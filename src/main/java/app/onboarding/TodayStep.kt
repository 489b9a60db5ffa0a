package app.onboarding

/**
 * contourLine is nullable; def and sphere must always be supplied.
 */
data class TodayStep(
    val def: RouteHolder,
    val sphere: Sphere,
    val contourLine: String?,
)
