package app.onboarding

import app.ui.pick
import app.json.JsonArray
import app.json.JsonObject

data class OnbState(
    val done: Boolean = false,
    val persona: String = "pk-lira",
    val character: String = "warm",
    val customCharacter: String = "",
    val voice: String = "soft",
    val speed: Int = 1,
    val name: String = "",
    val important: List<String> = emptyList(),
    val map: LifeMapState? = null,
    val contour: Contour? = null,
    val stepDay: String? = null,
    val stepShift: Int = 0,
    val stepTaken: Boolean = false,
    val mapSyncedAt: Long? = null,
    val takenDays: List<String>? = null,
    val customName: String? = null,
    val mapOwner: String? = null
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
            return OnboardingData.findPersona(persona)?.let { it.displayName.pick() }
                ?: when (AppLanguage.resolveLanguage()) {
                    "ru" -> "Лира"
                    "ka" -> "ლირა"
                    else -> "Lyra"
                }
        }

    fun toJson(): String = JsonObject().apply {
        put("done", done)
        put("persona", persona)
        put("character", character)
        put("customCharacter", customCharacter)
        put("voice", voice)
        put("speed", speed)
        put("name", name)
        put("important", JsonArray(important))
        // map, contour, stepDay and mapSyncedAt are written as explicit JSON null, while
        // takenDays, customName and mapOwner are left out when null; readers must handle both
        // forms.
        put("map", map?.toMap() ?: JsonObject.NULL)
        put("contour", contour?.toJson() ?: JsonObject.NULL)
        put("stepDay", stepDay ?: JsonObject.NULL)
        put("stepShift", stepShift)
        put("stepTaken", stepTaken)
        put("mapSyncedAt", mapSyncedAt ?: JsonObject.NULL)
        takenDays?.let { put("takenDays", JsonArray(it)) }
        customName?.let { put("customName", it) }
        mapOwner?.let { put("mapOwner", it) }
    }.toString()
}
