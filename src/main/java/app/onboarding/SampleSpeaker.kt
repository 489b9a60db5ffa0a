/*
 * Wraps speaking a character's sample phrase as a no-argument function. The order of the
 * constructor parameters picks the kind: kind 0 uses the state's speed and voice, and kind 1 uses
 * the stored speed.
 */
package app.onboarding

import app.ui.LocalizedStrings

/** Speaks a character's sample phrase. */
internal class SampleSpeaker private constructor(
    private val kind: Int,
    private val characterId: String,
    private val character: OnbState,
) : () -> Unit {
    /**
     * With the state first, the kind is 0.
     */
    constructor(character: OnbState, characterId: String) : this(0, characterId, character)
    constructor(characterId: String, character: OnbState) : this(1, characterId, character)

    override fun invoke() {
        when (kind) {
            0 -> SpeechPlayer.speak(
                character.speed, character.voice,
                LocalizedStrings.getLocalizedString("character.$characterId.sample"),
            )
            else -> {
                // The "custom" character uses the "warm" sample text
                val preset = if (character.character == "custom") "warm" else character.character
                // Kind 1 passes characterId as the voice, and the sample key comes from the
                // state's character.
                SpeechPlayer.speak(
                    OnboardingStore.current().speed, characterId,
                    LocalizedStrings.getLocalizedString("character.$preset.sample"),
                )
            }
        }
    }
}
