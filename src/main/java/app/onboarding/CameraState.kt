package app.onboarding

/** Where the selfie camera is: opening, showing the preview, refused by the user, or absent. */
enum class CameraState { Starting, Running, Denied, None }
