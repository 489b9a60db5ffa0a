package app.onboarding

/** The companion-editor sections that SendChoiceAction kinds 26 to 28 hand to their sink. */
enum class LookupState { Look, Character, Voice }
