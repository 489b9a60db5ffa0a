/*
 * Immutable snapshot of one tenant call: its phase, mute flag, notice, latest transcript details
 * and agent snippets.
 */
package one.sozv.chatkit.call

import one.messaging.chatkit.SozvAgentSnippetEvent

class SozvTenantCallState(
    val roomToken: String,
    val callId: String,
    val phase: SozvTenantCallPhase,
    val isMuted: Boolean,
    val notice: String?,
    val lastTranscript: String?,
    val isLastTranscriptFromSelf: Boolean,
    val isLastTranscriptPartial: Boolean,
    val lastOwnTranscript: String?,
    val snippets: List<SozvAgentSnippetEvent>,
) {
    override fun toString(): String {
        // Cuts the transcript to 40 characters and prints snippets only as a count, keeping log
        // lines short; roomToken is left out.
        val t = lastTranscript?.take(40)
        return "SozvTenantCallState(callId=$callId, phase=$phase, muted=$isMuted, notice=$notice, transcript=$t, snippets=${snippets.size})"
    }
}
