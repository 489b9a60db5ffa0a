package app.lira

/**
 * A [Runnable] that hands a transcript line to [session] and, when
 * [notifyListener] is set and the session is open, to its listener.
 */
class DeliverTranscript(private val session: VoiceSession, private val isFinal: Boolean, private val text: String, private val notifyListener: Boolean) : Runnable {
    override fun run() {
        // The session always receives the line, even when closed. Only the listener call checks
        // closed.
        session.appendTranscript(text, notifyListener, isFinal)
        if (isFinal && notifyListener) {
            // Set for final notifying lines even if the session has already closed.
            session.finalHeard = true
        }
        if (notifyListener && !session.closed) {
            session.endCallback?.invoke(!isFinal, text)
        }
    }
}
