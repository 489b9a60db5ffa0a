/*
 * Receives the outcome of resolving call arguments for one session generation and applies it to
 * the session on its main handler. A shared AtomicBoolean lets only one of the two callbacks
 * proceed. The posted work then rechecks the generation. Success marks the log and starts the
 * session. Failure marks the log, gives the machine a localized refusal text and refreshes.
 */
package one.sozv.chatkit.voice

import one.messaging.chatkit.SozvAgentStrings
import one.sozv.chatkit.call.SozvTenantCallArgs
import java.util.concurrent.atomic.AtomicBoolean

internal class SessionResolution(
    private val done: AtomicBoolean,
    private val session: SozvAgentVoiceSession,
    private val gen: Int
) : SozvAgentVoiceResolution {

    // Only the first outcome is handled; later callbacks are ignored.
    override fun onResolved(args: SozvTenantCallArgs) {
        if (!done.compareAndSet(false, true)) return
        // The flag is set before posting, so a callback arriving on another thread meanwhile
        // already sees it taken.
        session.main.post { handleResolved(gen, session, args) }
    }

    override fun onFailed(reason: String?) {
        if (!done.compareAndSet(false, true)) return
        session.main.post { handleFailed(gen, session, reason) }
    }

    private companion object {

        // Results for a superseded or ended session are dropped.
        fun handleResolved(gen: Int, session: SozvAgentVoiceSession, args: SozvTenantCallArgs) {
            if (gen != session.generation || session.isEnded) return
            session.log.mark("resolved")
            session.start(args)
        }

        fun handleFailed(gen: Int, session: SozvAgentVoiceSession, reason: String?) {
            if (gen != session.generation || session.isEnded) return
            session.log.mark("resolve_failed", reason)
            // The failure shown is always the call_refused string; the raw reason only goes to the
            // log.
            session.machine.onFailed(SozvAgentStrings.t(session.locale, "call_refused"))
            session.refresh(true)
        }
    }
}
