package app.onboarding

/** A companion persona of personas.json: language maps for its name and subtitle, and its animation. */
data class Persona(
    val id: String,
    val style: String,
    val name: Map<String, String>,
    val sub: Map<String, String>,
    val animation: String?,
)
