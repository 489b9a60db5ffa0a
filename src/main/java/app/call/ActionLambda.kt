package app.call

import app.onboarding.OnbState
import org.json.JSONObject

/**
 * A change of the onboarding state. Kind 19 applies the companion group restored from the profile
 * sync: [persona] (kept when null), [customName] (blank clears it), and character, custom
 * character, voice and speed from [values], each kept when the value is missing.
 */
class ActionLambda(
    private val kind: Int,
    private val customName: String,
    private val values: JSONObject,
    private val persona: String?,
) : (OnbState) -> OnbState {
    override fun invoke(state: OnbState): OnbState = when (kind) {
        19 -> state.copy(
            persona = persona ?: state.persona,
            customName = customName.ifBlank { null },
            character = values.optString("character", state.character),
            customCharacter = values.optString("custom_character", state.customCharacter),
            voice = values.optString("voice", state.voice),
            speed = values.optInt("speed", state.speed),
        )
        else -> state
    }
}
