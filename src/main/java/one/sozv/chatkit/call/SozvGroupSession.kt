/*
 * Keeps the client-side view of one group call and sends its actions. It holds the latest group
 * state and derives permission flags from it via SozvGroupPlan. Actions go through perform over an
 * acknowledged emit; the acknowledgement reaches handlePerformResponse, which applies any returned
 * group state and stores a localized error in notice. apply pushes a snapshot to the tenant-wide
 * hook and then calls changed(), which posts to the main looper. Directory lookups use a
 * registered provider when there is one and the same emit otherwise, and an atomic flag lets
 * through only the first of the answer, a failure result or a 4-second empty fallback.
 */
package one.sozv.chatkit.call

import android.os.Handler
import android.os.Looper
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicBoolean

class SozvGroupSession(
    val callId: String,
    val roomToken: String,
    val role: String,
    val locale: String?,
    val accentColor: Int,
    private val emitWithAck: (String, JSONObject, (JSONObject?) -> Unit) -> Boolean,
) {
    /**
     * Main-looper handler used to post result callbacks, state snapshots and change notifications
     * away from the calling thread.
     */
    private val main = Handler(Looper.getMainLooper())
    val linkStates = ConcurrentHashMap<String, String>()
    @Volatile var state: SozvGroupState? = null
        private set
    /**
     * Starts as null for the guest role and as the role string itself otherwise; the plan checks
     * and drivesConsult compare against it.
     */
    @Volatile var me: String? = if (role == "guest") null else role
        internal set
    @Volatile var seatKind: String? = null
        internal set
    @Volatile var invite: SozvGroupInvite? = null
        internal set
    @Volatile var desk: SozvDeskTransferSession? = null
        internal set
    /**
     * Holds the last localized action error; each failure overwrites it and nothing in this class
     * clears it on success.
     */
    @Volatile var notice: String? = null
    /**
     * Copy-on-write set, so listeners can be added or removed while notifyListeners iterates;
     * adding the same lambda twice keeps one entry.
     */
    private val listeners = CopyOnWriteArraySet<() -> Unit>()

    fun addListener(listener: () -> Unit) { listeners.add(listener) }
    fun removeListener(listener: () -> Unit) { listeners.remove(listener) }

    internal fun changed() {
        main.post(CallTaskRunnable(8, this))
    }

    /**
     * These flags pass the current state, me and seatKind to SozvGroupPlan and are recomputed on
     * every read rather than cached.
     */
    fun isSelfHeld(): Boolean = SozvGroupPlan.isHeld(state, me)
    val keepsCall: Boolean get() = SozvGroupPlan.keepsCall(state, me)
    val canAdd: Boolean get() = SozvGroupPlan.canAdd(state, me, seatKind)
    val canTransfer: Boolean get() = SozvGroupPlan.canTransfer(state, me, seatKind)
    val canModerate: Boolean get() = SozvGroupPlan.canModerate(state, me, seatKind)
    /**
     * Also true when the call itself allows no transfer but the desk session reports targets.
     */
    val canTransferAnywhere: Boolean get() = canTransfer || (desk?.hasTargets == true)
    val badge: SozvGroupBadge? get() = SozvGroupPlan.badge(state, me, seatKind, locale)
    /**
     * Null unless the current transfer is in consult mode, so a blind transfer yields null here.
     */
    val consult: SozvGroupTransfer? get() = state?.transfer?.takeIf { it.mode == "consult" }
    /**
     * False when there is no consult transfer, when its from is null, or when it differs from me.
     */
    val drivesConsult: Boolean get() = consult?.from?.equals(me) == true

    internal fun apply(next: SozvGroupState) {
        // State is stored before the snapshot is built, and the snapshot copies me as it stands at
        // this moment.
        state = next
        SozvTenantCall.onGroupStateChanged?.let { listener ->
            val snapshot = SozvGroupStateSnapshot(
                roomToken = roomToken,
                active = next.active,
                orderId = next.orderId,
                me = me,
                participants = next.participants.map { participant ->
                    SozvGroupStateSnapshot.Participant(
                        peer = participant.peer,
                        externalUserId = participant.externalUserId,
                        displayName = participant.displayName,
                        kind = participant.kind,
                        status = participant.status,
                        organizer = participant.organizer,
                        hold = participant.hold,
                    )
                },
                consulting = next.transfer?.mode == "consult",
            )
            // runCatching drops any exception the tenant hook throws, so it does not propagate on
            // the main thread.
            main.post { runCatching { listener.invoke(snapshot) } }
        }
        changed()
    }

    fun directory(query: String, mode: SozvGroupDirectoryMode, callback: (List<SozvGroupDirectorySection>) -> Unit) {
        val done = AtomicBoolean(false)
        // Only the first result reaches the callback; the delayed empty result covers a missing answer.
        val deliver: (List<SozvGroupDirectorySection>) -> Unit = { sections -> onDirectorySections(done, this, callback, sections) }
        SozvTenantCall.groupDirectory?.let { provider ->
            runCatching { provider.directory(roomToken, query, mode, deliver) }.onFailure { deliver(emptyList()) }
        } ?: run {
            val payload = SozvGroupProtocol.actionPayload("directory", JSONObject().apply { put("query", query); put("mode", mode.wire) })
            val accepted = emitWithAck("external_group_action", payload) { ack ->
                deliver(
                    if (ack != null && (try { ack.getBoolean("success") } catch (e: Exception) { false })) {
                        SozvGroupProtocol.sections(ack.optJSONArray("sections"))
                    } else {
                        emptyList()
                    }
                )
            }
            // A rejected emit answers at once with an empty list instead of waiting for the
            // fallback.
            if (!accepted) {
                deliver(emptyList())
            }
        }
        // The timer is never cancelled; after an earlier answer, the done flag turns its delivery
        // into a no-op.
        main.postDelayed({ deliver(emptyList()) }, 4_000L)
    }

    fun invite(item: SozvGroupDirectoryItem, done: (String?) -> Unit) {
        // The order id comes from the live state and falls back to the pending invite's when no
        // state has arrived yet.
        perform("invite", JSONObject().apply { put("target", SozvGroupProtocol.target(item, state?.orderId ?: invite?.orderId)) }, done)
    }

    fun remove(peer: String) {
        perform("remove", JSONObject().apply { put("participant", peer) })
    }

    fun hold(peer: String, held: Boolean) {
        perform(if (held) "hold" else "unhold", JSONObject().apply { put("participant", peer) })
    }

    // Releases the held participants if any is on hold, otherwise holds everyone else.
    fun toggleHoldAll() {
        val others = SozvGroupPlan.othersInCall(state, me)
        val allHeld = others.any { it.hold }
        // Example: with A held and B not, allHeld is true, so only A gets an unhold; with neither
        // held, both get hold requests.
        others.filter { !allHeld || it.hold }.forEach { hold(it.peer, !allHeld) }
    }

    fun transfer(item: SozvGroupDirectoryItem, consultMode: Boolean, done: (String?) -> Unit) {
        perform("transfer", JSONObject().apply {
            put("target", SozvGroupProtocol.target(item, state?.orderId ?: invite?.orderId))
            put("mode", if (consultMode) "consult" else "blind")
        }, done)
    }

    fun cancelTransfer() {
        // Does nothing without a consult transfer, so a blind transfer cannot be cancelled through
        // this call.
        consult?.let { perform("transfer_cancel", JSONObject().apply { put("transfer_id", it.id) }) }
    }

    fun completeTransfer() {
        consult?.let { perform("transfer_complete", JSONObject().apply { put("transfer_id", it.id) }) }
    }

    fun endForAll() {
        perform("end_for_all")
    }

    fun perform(action: String, fields: JSONObject = JSONObject(), onResult: ((String?) -> Unit)? = null) {
        val accepted = emitWithAck(
            "external_group_action",
            SozvGroupProtocol.actionPayload(action, fields),
        ) { ack -> handlePerformResponse(this, onResult, ack) }
        // A rejected emit brings no ack, so the timeout error is reported here in place of
        // handlePerformResponse.
        if (!accepted) {
            val error = SozvGroupText.error("timeout", locale)
            notice = error
            changed()
            main.post(CallActionRunnable(1, onResult, error))
        }
    }

    companion object {
        /** The answer to a group action: applies the state it carries and reports the error, if any. */
        @JvmStatic
        fun handlePerformResponse(session: SozvGroupSession, onResult: ((String?) -> Unit)?, ack: JSONObject?): Any {
            val locale = session.locale
            // A null ack maps to the timeout error, and so does a failed ack that carries no error
            // text.
            val succeeded = ack != null && (try { ack.getBoolean("success") } catch (e: Exception) { false })
            val error = if (succeeded) null else SozvGroupProtocol.text(ack, "error") ?: "timeout"
            if (error == null) {
                // Only a successful ack applies state, and only when its group object has a
                // participants array; otherwise the state stays unchanged.
                SozvGroupState.from(ack?.optJSONObject("group"))?.let { session.apply(it) }
            }
            val message = error?.let { SozvGroupText.error(it, locale) }
            if (message != null) {
                session.notice = message
                session.changed()
            }
            // onResult is posted with null on success and with the localized message on failure.
            session.main.post(CallActionRunnable(2, onResult, message))
            return Unit
        }

        @JvmStatic
        fun invokeCallbackIfPresent(callback: ((String?) -> Unit)?, error: String?) {
            callback?.invoke(error)
        }

        @JvmStatic
        fun invokeIfPresent(callback: ((String?) -> Unit)?, message: String?) {
            callback?.invoke(message)
        }

        /** The directory search got no answer in time: an empty result. */
        @JvmStatic
        fun replyEmptyDirectory(deliver: SessionFunction) {
            deliver.invoke(emptyList<SozvGroupDirectorySection>())
        }

        @JvmStatic
        fun notifyListeners(session: SozvGroupSession) {
            // runCatching keeps one throwing listener from stopping the rest.
            session.listeners.forEach { listener -> runCatching(listener) }
        }

        @JvmStatic
        fun invokeWithNormalizedSections(callback: (List<SozvGroupDirectorySection>) -> Unit, sections: List<*>) {
            // Items of other types in the untyped list are dropped before normalizing.
            callback(SozvGroupProtocol.normalized(sections.filterIsInstance<SozvGroupDirectorySection>()))
        }

        /** The first directory answer wins; later ones and the fallback are dropped. */
        @JvmStatic
        fun onDirectorySections(done: AtomicBoolean, session: SozvGroupSession, callback: (List<SozvGroupDirectorySection>) -> Unit, sections: List<*>): Any {
            // compareAndSet lets exactly one caller through even when answers race across threads.
            if (done.compareAndSet(false, true)) {
                session.main.post(DeferredCallRunnable(9, callback, sections))
            }
            return Unit
        }
    }
}
