/*
 * Immutable snapshot of what the voice UI shows: phase, readiness, mute, failure text, the user's
 * and agent's lines with spoken progress, a snippet and car state; only waitHint has a default.
 */
package one.sozv.chatkit.voice

import one.messaging.chatkit.SozvAgentSnippetEvent

internal data class SozvAgentVoiceScreen(
    val phase: SozvAgentVoiceMachine.Phase,
    val ready: Boolean,
    val connectingHint: Boolean,
    val muted: Boolean,
    val failure: String?,
    val userLine: String?,
    val userLive: Boolean,
    val answer: String?,
    val answerSpoken: Int,
    val filler: String?,
    val snippet: SozvAgentSnippetEvent?,
    val exchanged: Boolean,
    val carConnected: Boolean,
    val waitHint: Boolean = false
) {

    companion object {

        /**
         * Maps a phase to a localized status word; OFF and ENDED share w_offline, and any phase
         * not listed gives w_connecting when connecting is true, otherwise w_listening.
         */
        fun word(locale: String?, phase: SozvAgentVoiceMachine.Phase, connecting: Boolean = false): String =
            SozvAgentVoiceStrings.t(
                locale,
                when (phase) {
                    SozvAgentVoiceMachine.Phase.THINK -> "w_thinking"
                    SozvAgentVoiceMachine.Phase.SPEAK -> "w_speaking"
                    SozvAgentVoiceMachine.Phase.MUTE -> "w_muted"
                    SozvAgentVoiceMachine.Phase.OFF, SozvAgentVoiceMachine.Phase.ENDED -> "w_offline"
                    else -> if (connecting) "w_connecting" else "w_listening"
                }
            )
    }
}
