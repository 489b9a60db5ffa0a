package app.onboarding

import app.ui.LocalizedStrings
import org.json.JSONArray
import org.json.JSONObject

data class OnbState(
    val done: Boolean = false,
    val persona: String = "pk-lira",
    val character: String = "warm",
    val customCharacter: String = "",
    val voice: String = "soft",
    val speed: Int = 1,
    val name: String = "",
    val important: List<String> = emptyList(),
    val map: LifeMapAnswers? = null,
    val contour: Contour? = null,
    val stepDay: String? = null,
    val stepShift: Int = 0,
    val stepTaken: Boolean = false,
    val mapSyncedAt: Long? = null,
    val takenDays: List<String>? = null,
    val customName: String? = null,
    val mapOwner: String? = null,
    /** The sphere a team put in focus (its weakest on the team's map); the home advice follows it. */
    val sphereFocus: String? = null,
    /** The goal a team put in focus. */
    val goalFocus: String? = null,
    /** The team (id) whose map set the focus; null when the focus is the user's own. */
    val focusOwner: String? = null,
    /** The team that keeps the focus from being changed by another team. */
    val focusLock: String? = null,
) {
    /**
     * Trimmed before the 40-character cap, so surrounding spaces don't count toward it; a blank or
     * all-space custom name falls back to defaultName.
     */
    val displayName: String
        get() = customName?.trim()?.toString()?.take(40)?.takeIf { it.isNotEmpty() } ?: defaultName

    val defaultName: String
        get() {
            // Uses the matched persona's localized name; an unknown persona id falls back to a
            // fixed name by app language, with the English form for any unlisted language.
            return OnboardingData.findPersona(persona)?.let { LocalizedStrings.pickLocalizedValue(it.name) }
                ?: when (AppLanguage.resolveLanguage()) {
                    "ru" -> "Лира"
                    "ka" -> "ლირა"
                    else -> "Lyra"
                }
        }

    fun toJson(): String = JSONObject().apply {
        put("done", done)
        put("persona", persona)
        put("character", character)
        put("customCharacter", customCharacter)
        put("voice", voice)
        put("speed", speed)
        put("name", name)
        put("important", JSONArray(important))
        // map, contour, stepDay and mapSyncedAt are written as explicit JSON null, while
        // takenDays, customName and mapOwner are left out when null; readers must handle both
        // forms.
        put("map", map?.toMap ?: JSONObject.NULL)
        put("contour", contour?.toJson() ?: JSONObject.NULL)
        put("stepDay", stepDay ?: JSONObject.NULL)
        put("stepShift", stepShift)
        put("stepTaken", stepTaken)
        put("mapSyncedAt", mapSyncedAt ?: JSONObject.NULL)
        takenDays?.let { put("takenDays", JSONArray(it)) }
        customName?.let { put("customName", it) }
        mapOwner?.let { put("mapOwner", it) }
        sphereFocus?.let { put("sphereFocus", it) }
        goalFocus?.let { put("goalFocus", it) }
        focusOwner?.let { put("focusOwner", it) }
        focusLock?.let { put("focusLock", it) }
    }.toString()
}
