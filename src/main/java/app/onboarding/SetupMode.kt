package app.onboarding

/** The setup mode SendChoiceAction's default kind hands to its sink. */
enum class SetupMode { quick }
