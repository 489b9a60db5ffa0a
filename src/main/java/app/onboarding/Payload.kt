package app.onboarding

/** A life map kept on the server and its contour (either may be absent), as the map restore hands it on. */
data class Payload(val map: LifeMapAnswers?, val contour: Contour?)
