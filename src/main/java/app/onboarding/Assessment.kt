package app.onboarding

/** How a sphere came out of the quiz: [Score], closed by the user, or too few answers to score. */
abstract class Assessment

object SphereClosed : Assessment()

object ScoreFallback : Assessment()
