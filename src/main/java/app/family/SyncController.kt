package app.family

/** The fixed navigation targets that SendChoiceAction hands to its sink. */
enum class SyncController { BACK, HOME, PROFILE, FAMILY, SETTINGS, GOALS, HELP }
