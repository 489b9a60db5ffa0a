package app.onboarding

/**
 * A voice option identified only by its id; equality compares the id.
 */
internal data class Sphere(val id: String) : VoiceOption()
