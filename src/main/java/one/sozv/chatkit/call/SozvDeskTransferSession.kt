package one.sozv.chatkit.call

import org.json.JSONObject
import android.os.Handler
import android.os.Looper
import java.util.concurrent.atomic.AtomicBoolean

/** Per-call desk transfer state. It talks to the socket through an acked send
 *  and reports changes through injected callbacks and schedulers. */
class SozvDeskTransferSession(
    val roomToken: String,
    val locale: String?,
    /** Sends an acked socket event; returns false if it was not sent (no ack
     *  follows). */
    private val emitWithAck: (String, JSONObject, (JSONObject?) -> Unit) -> Boolean,
    /** Called after a state change. */
    private val onChanged: () -> Unit,
    /** Shows a short localized message. */
    private val notify: (String) -> Unit,
    /** Runs a block on the main thread. */
    private val main: (() -> Unit) -> Unit = defaultMain,
    /** Runs a block after a delay. */
    private val later: (Long, () -> Unit) -> Unit = defaultLater,
    private val ackTimeoutMs: Long = 6000,
) {
    @Volatile var transfer: SozvDeskTransferState? = null
        private set
    @Volatile var targets: List<SozvDeskTransferTarget> = emptyList()
        private set
    @Volatile var available: Boolean = false
        private set
    @Volatile var loading: Boolean = false
        private set
    /** Label of the device the call moved to, once it moved. */
    @Volatile var movedTo: String? = null
        private set

    val hasTargets: Boolean
        get() = available && targets.isNotEmpty()

    /** Fold a start or state event in. [notifyOnTerminal] also shows the
     *  outcome message for the new state. */
    private fun apply(next: SozvDeskTransferState, notifyOnTerminal: Boolean) {
        val current = transfer
        // Ignore a stale update for an older transfer once a newer one owns the state.
        if (current != null && next.id != current.id
            && !next.isRinging) return
        // Only a ringing state is kept. Any other status ends the transfer locally.
        transfer = if (next.isRinging) next else null
        changed()
        if (notifyOnTerminal) {
            SozvDeskTransferText.outcome(next, locale)?.let { msg -> main { notify(msg) } }
        }
    }

    /** Handle a remote state event; null/invalid payloads are ignored. */
    fun onState(raw: JSONObject?) {
        val next = SozvDeskTransferProtocol.transfer(raw?.optJSONObject("transfer")) ?: return
        apply(next, notifyOnTerminal = true)
    }

    /** The call moved: remember where to and clear the transfer. */
    fun onTransferred(raw: JSONObject?) {
        // Falls back to the generic kind text when the payload has no usable destination.
        movedTo = SozvDeskTransferProtocol.transferredLabel(raw, locale)
            ?: SozvDeskTransferText.kind(null, locale)
        transfer = null
        changed()
    }

    /** Loads the transfer targets; calls [done] on the main thread with whether
     *  transfer is available. */
    fun load(done: ((Boolean) -> Unit)? = null) {
        // Published before the request, so the loading state is visible while waiting.
        loading = true
        changed()
        request(SozvDeskTransferProtocol.payload(roomToken, "targets")) { TransferSessionHandler(this, done, 1).invoke(it) }
    }

    /** Start a manual transfer; [done] receives a localized error or null. */
    fun start(target: SozvDeskTransferTarget, done: (String?) -> Unit) {
        request(SozvDeskTransferProtocol.startPayload(roomToken, target.id)) { TransferSessionHandler(this, done, 0).invoke(it) }
    }

    /** Cancels the pending transfer. */
    fun cancel() {
        val current = transfer ?: return
        // Cleared before the request is sent, and its ack is ignored, so the UI does not wait on
        // the server.
        transfer = null
        changed()
        request(SozvDeskTransferProtocol.cancelPayload(roomToken, current.id)) { onCancelResponse(it) }
    }

    private fun request(payload: JSONObject, done: (JSONObject?) -> Unit) {
        // Exactly one of {the ack, the timeout} delivers the response, so a late
        // ack after the timeout fired is dropped.
        val answered = AtomicBoolean(false)
        val once: (JSONObject?) -> Unit = { res -> onRequestAck(answered, done, res) }
        // When nothing was sent, the null response is delivered at once and no timer is scheduled.
        // error() maps that null to "timeout".
        if (!emitWithAck(SozvDeskTransferProtocol.EVENT_ACTION, payload, once)) {
            once(null)
            return
        }
        // The timer always runs after a send; the once guard makes it a no-op if the ack came
        // first.
        later(ackTimeoutMs) { once(null) }
    }

    private fun changed() {
        // onChanged always runs on the main thread. Its exceptions are swallowed so they cannot
        // break the caller.
        main { runCatching { onChanged() } }
    }

    companion object {
        @JvmStatic
        fun mainHandler(): Handler = handler

        /** Posts [block] to the main thread; it never runs inline. */
        @JvmStatic
        fun runMain(block: () -> Unit): Any = Unit.also { handler.post(TransferActionRunnable(1, block)) }

        @JvmStatic
        fun runLater(delayMs: Long, block: () -> Unit): Any = Unit.also { handler.postDelayed(TransferActionRunnable(0, block), delayMs) }

        @JvmStatic
        fun invokeBlock(block: () -> Unit) = block()

        @JvmStatic
        fun invokeDelayedBlock(block: () -> Unit) = block()

        /** The cancel's ack is not waited for. */
        @JvmStatic
        fun onCancelResponse(response: JSONObject?): Any = Unit

        @JvmStatic
        fun onStartResponse(session: SozvDeskTransferSession, done: (String?) -> Unit, response: JSONObject?): Any {
            val error = SozvDeskTransferProtocol.error(response)
            if (error == null) {
                val state = SozvDeskTransferProtocol.transfer(response?.optJSONObject("transfer"))
                // On error the transfer state is left untouched. On success without a parsable
                // transfer, listeners are still notified.
                if (state != null) session.apply(state, notifyOnTerminal = false) else session.changed()
            }
            session.main { done(if (error != null) SozvDeskTransferText.error(error, session.locale) else null) }
            return Unit
        }

        @JvmStatic
        fun onLoadResponse(session: SozvDeskTransferSession, done: ((Boolean) -> Unit)?, response: JSONObject?): Any {
            session.loading = false
            // Any error, including a timeout, marks transfer unavailable and clears the targets.
            if (SozvDeskTransferProtocol.error(response) == null) {
                session.available = true
                session.targets = SozvDeskTransferProtocol.targets(response?.optJSONArray("targets"))
                // Adopt a transfer that is already ringing.
                SozvDeskTransferProtocol.transfer(response?.optJSONObject("transfer"))
                    ?.takeIf { it.isRinging }?.let { session.transfer = it }
            } else {
                session.available = false
                session.targets = emptyList()
            }
            session.changed()
            done?.let { d -> session.main { d(session.available) } }
            return Unit
        }

        /** Exactly one of the ack and the timeout gets through. */
        @JvmStatic
        fun onRequestAck(answered: AtomicBoolean, done: (JSONObject?) -> Unit, response: JSONObject?): Any {
            if (answered.compareAndSet(false, true)) done(response)
            return Unit
        }

        /** Shows a transfer notice of [session]. */
        @JvmStatic
        fun onTransferEvent(session: SozvDeskTransferSession, text: String): Any {
            session.notify(text)
            return Unit
        }

        /** Runs a listener of [session]. */
        @JvmStatic
        fun notifySession(callback: (SozvDeskTransferSession) -> Unit, session: SozvDeskTransferSession): Any {
            callback(session)
            return Unit
        }

        /** Posts to the Android main thread. */
        private val handler: Handler by lazy { Handler(Looper.getMainLooper()) }

        /**
         * The block is always posted, even from the main thread, so it never runs inline.
         */
        private val defaultMain: (() -> Unit) -> Unit = { block -> runMain(block) }

        private val defaultLater: (Long, () -> Unit) -> Unit =
            { ms, block -> runLater(ms, block) }
    }
}
