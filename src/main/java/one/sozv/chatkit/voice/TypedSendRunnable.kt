/*
 * Handles a line the user typed during a voice session: trims it, records it as a user entry,
 * notifies the machine and listener, then sends or queues it and refreshes.
 */
package one.sozv.chatkit.voice

internal class TypedSendRunnable(private val text: String, private val session: SozvAgentVoiceSession) : Runnable {

    override fun run() {
        val clean = text.trim()
        // Blank input or an ended session does nothing, not even a refresh.
        if (clean.isEmpty() || session.isEnded) return
        val cmid = SozvAgentVoiceProtocol.newClientMessageId()
        session.entries += SozvAgentVoiceSession.Entry("typed:$cmid", true, clean, false, session.now())
        session.machine.onUserText(session.now())
        // An exception from the listener is swallowed, so delivery or queuing still happens.
        runCatching { session.listener?.onTranscript("user", clean, true) }
        // Text typed before the call arguments arrive is queued for later delivery.
        val live = session.args
        if (live == null) session.queued += clean else session.deliver(live, clean, cmid)
        session.refresh(true)
    }
}
