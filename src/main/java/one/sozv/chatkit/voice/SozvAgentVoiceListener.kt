package one.sozv.chatkit.voice

import one.messaging.chatkit.SozvAgentSnippetEvent
import one.messaging.chatkit.SozvSnippetAction

/**
 * Receives the events of one voice call. Every callback has a no-op default.
 */
interface SozvAgentVoiceListener {
    /** Live lifecycle signal. */
    fun onState(state: SozvAgentVoiceState) {}

    /** Live partial or final line for the in-call panel. */
    fun onTranscript(role: String, text: String, isFinal: Boolean) {}

    /** One structured voice snippet from the agent. */
    fun onSnippet(event: SozvAgentSnippetEvent) {}

    /** The collapsed state changed. */
    fun onCollapsedChanged(collapsed: Boolean) {}

    /** The call ended for the given reason. */
    fun onEnded(reason: String) {}

    /** The user asked to switch to the chat surface; returns whether the request was handled. */
    fun onOpenChat(): Boolean = false

    /** The user asked to switch to the car surface. */
    fun onOpenCar() {}

    /** A structured action from a voice card. */
    fun onSnippetAction(action: SozvSnippetAction) {}
}
