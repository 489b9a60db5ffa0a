/*
 * Immutable definition of one day step with per-key text maps.
 */
package app.onboarding

data class DayStepDef(
    val id: String,
    val sphere: String,
    val weak: String?,
    val title: Map<String, String>,
    val detail: Map<String, String>?,
    val vibe: Map<String, String>?,
)
