/*
 * Pairs a day step definition with its sphere and an optional contour line.
 */
package app.onboarding

data class TodayStep(
    val definition: DayStepDef,
    val sphere: Sphere2,
    val contourLine: String?,
)
