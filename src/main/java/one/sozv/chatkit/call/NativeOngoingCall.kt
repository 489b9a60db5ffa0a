package one.sozv.chatkit.call

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet
import kotlin.math.max

/**
 * Stable, application-level view of the call.
 *
 * It wraps [NativeCallScreenStore.current] but adds two things the screen store does not:
 *  - **Last snapshot per call kept past the screen store** ([current] falls back to the runtime's
 *    active call and the snapshot kept for it).
 *  - **A stable monotonic talk clock** ([elapsedSeconds]), independent of snapshot identity.
 *
 * [listeners] is a [CopyOnWriteArraySet] for thread-safe registration.
 */
internal object NativeOngoingCall {

    /** Most recently remembered snapshot; used to clean up its call when the screen store clears. */
    @Volatile
    private var last: NativeCallScreenSnapshot? = null

    private val mainHandler = Handler(Looper.getMainLooper())

    @Volatile
    private var installed = false

    /** Monotonic talk-start anchor (elapsedRealtime ms) per call id. */
    private val talkSinceByCallId = ConcurrentHashMap<String, Long>()

    /** Last known snapshot per call id, patched by runtime updates. */
    private val keptByCallId = ConcurrentHashMap<String, NativeCallScreenSnapshot>()

    /** The screen-store snapshot, falling back to the runtime's active call. */
    fun current(): NativeCallScreenSnapshot? {
        ensureInstalled()
        return NativeCallScreenStore.current() ?: runtimeSnapshot()
    }

    /**
     * Like [current], but the screen-store snapshot only counts while its call is still owned by the runtime.
     */
    fun currentNativeMedia(): NativeCallScreenSnapshot? {
        ensureInstalled()
        // A store snapshot whose call the runtime no longer owns is ignored, and the runtime's
        // call is used.
        return NativeCallScreenStore.current()?.takeIf { runtimeOwns(it.callId) } ?: runtimeSnapshot()
    }

    /**
     * Idempotent, lazy wiring — subscribes to the screen store.
     */
    private fun ensureInstalled() {
        if (installed) return
        // The flag is set before subscribing because notifyListeners calls current(), which calls
        // back into this method.
        synchronized(this) {
            if (installed) return
            installed = true
        }
        NativeCallScreenStore.addListener { snapshot -> onSnapshotChanged(snapshot) }
    }

    /** The screen store changed: keep the shown call, or forget the last one once it is gone. */
    @JvmStatic
    fun onSnapshotChanged(snapshot: NativeCallScreenSnapshot?): Any {
        if (snapshot != null) {
            remember(snapshot)
            noteTalk(snapshot)
        } else {
            // The store was cleared: forget the last call unless the runtime still holds it.
            last?.callId?.trim()?.let { callId ->
                if (!runCatching { SozvCallRuntime.hasActiveCall(callId) }.getOrDefault(false)) {
                    talkSinceByCallId.remove(callId)
                    keptByCallId.remove(callId)
                }
            }
        }
        notifyListeners()
        return Unit
    }

    private fun notifyListeners() {
        // Listeners receive current(), not the store's value, so a cleared store still yields the
        // runtime fallback.
        val snapshot = NativeOngoingCall.current()
        // A throwing listener does not stop the rest.
        for (listener in listeners) runCatching { listener(snapshot) }
    }

    /**
     * Patches the kept snapshot of a call the screen store is not showing. A null value keeps
     * the kept state; listeners are notified only when something changed.
     */
    fun applyRuntimeUpdate(
        callId: String,
        connected: Boolean?,
        muted: Boolean?,
        speaker: Boolean?,
        video: Boolean?,
        localVideoEnabled: Boolean?,
        remoteVideo: Boolean? = null,
    ) {
        val screenStoreSnapshot = NativeCallScreenStore.current()
        // Updates for the call the store is showing are not applied to the kept copy.
        if (screenStoreSnapshot?.callId == callId) return
        val existingSnapshot = keptByCallId[callId.trim()] ?: return
        val patchedSnapshot = existingSnapshot.copy(
            isConnected = connected ?: existingSnapshot.isConnected,
            isMuted = muted ?: existingSnapshot.isMuted,
            isSpeaker = speaker ?: existingSnapshot.isSpeaker,
            isVideo = video ?: existingSnapshot.isVideo,
            isLocalVideoEnabled = localVideoEnabled ?: existingSnapshot.isLocalVideoEnabled,
            hasRemoteVideo = remoteVideo ?: existingSnapshot.hasRemoteVideo,
        )
        // An update that changes nothing does not notify listeners.
        if (patchedSnapshot == existingSnapshot) return
        keptByCallId[callId.trim()] = patchedSnapshot
        if (last?.callId == callId) last = patchedSnapshot
        noteTalk(patchedSnapshot)
        notifyListeners()
    }

    /**
     * Remembers [snapshot] and notifies listeners on the main thread.
     */
    fun replace(snapshot: NativeCallScreenSnapshot) {
        ensureInstalled()
        remember(snapshot)
        // remember runs first so current() already returns this snapshot when the posted
        // notification runs on the main thread.
        mainHandler.post(OngoingCallRunnable(0))
    }

    /** The posted notification after [replace]. */
    @JvmStatic
    fun onCallReplaced() = notifyListeners()

    /** The posted notification after [ended]. */
    @JvmStatic
    fun onCallEnded() = notifyListeners()

    fun addListener(listener: (NativeCallScreenSnapshot?) -> Unit) {
        ensureInstalled()
        listeners += listener
    }

    fun removeListener(listener: (NativeCallScreenSnapshot?) -> Unit) {
        listeners -= listener
    }

    /** End-of-session poke. */
    fun ended(callId: String) {
        talkSinceByCallId.remove(callId.trim())
        keptByCallId.remove(callId.trim())
        if (last?.callId == callId) last = null
        mainHandler.post(OngoingCallRunnable(1))
    }

    private fun remember(snapshot: NativeCallScreenSnapshot) {
        last = snapshot
        val id = snapshot.callId.trim()
        // A blank id still becomes last but is never kept.
        if (id.isEmpty()) return
        keptByCallId[id] = snapshot
        // Over the bound, drop calls the runtime no longer holds, keeping the current one.
        if (keptByCallId.size > 8) {
            val stale = keptByCallId.keys.filter {
                !SozvCallRuntime.hasActiveCall(it) && it != id
            }
            for (key in stale) {
                keptByCallId.remove(key)
            }
        }
    }

    private fun runtimeActiveCallId(): String? =
        runCatching {
            SozvCallRuntime.getActiveCall()?.optString("callId", "")?.trim()?.takeIf(String::isNotEmpty)
        }.getOrNull()

    private fun runtimeOwns(callId: String): Boolean =
        runCatching { SozvCallRuntime.getActiveCall()?.optString("callId", "") == callId }.getOrDefault(false)

    private fun runtimeSnapshot(): NativeCallScreenSnapshot? {
        val activeCallId = runtimeActiveCallId() ?: return null
        // The kept snapshot wins over the runtime's own snapshot.
        keptByCallId[activeCallId]?.let { return it }
        return runCatching {
            SozvCallRuntime.activeCallSnapshot()
        }.getOrNull()?.takeIf { it.callId == activeCallId }
    }

    /** Whole seconds since the stable talk anchor, or [NativeCallScreenSnapshot.elapsedSeconds] if no anchor yet. */
    fun elapsedSeconds(snapshot: NativeCallScreenSnapshot): Int {
        // This is noted before the anchor is read so the first connected snapshot gets an anchor
        // right away.
        noteTalk(snapshot)
        val anchor = talkSinceElapsedMs(snapshot.callId)
            ?: return snapshot.elapsedSeconds
        // The clamp keeps an anchor later than now from giving a negative count. Integer division
        // truncates, so 1999 ms reads as 1 second.
        return max(0, ((SystemClock.elapsedRealtime() - anchor) / 1000L).toInt())
    }

    /**
     * Stable monotonic anchor used by [elapsedSeconds]. Sources are tried in order: the host,
     * the runtime's connect time, then the locally noted anchor. `null` if none is known.
     */
    fun talkSinceElapsedMs(callId: String): Long? {
        ensureInstalled()
        val id = callId.trim()
        // The first non-null source wins, so a host anchor overrides the runtime's connect time
        // and both override the local note.
        return arrayOf(
            runCatching { SozvCallKit.host.activeSinceElapsedMs(id) }.getOrNull(),
            SozvCallRuntime.connectedSinceElapsedMs(id),
            talkSinceByCallId[id],
        ).filterNotNull().firstOrNull()
    }

    /**
     * Starts a monotonic anchor on the first connected snapshot. Bounded so a long-lived host can't grow it without limit.
     */
    fun noteTalk(snapshot: NativeCallScreenSnapshot) {
        if (!snapshot.isConnected) return
        val id = snapshot.callId.trim()
        if (id.isEmpty()) return
        if (talkSinceByCallId.containsKey(id)) return
        // At eight anchors every anchor is dropped, not just the oldest. A call that is still
        // connected is re-anchored from its own elapsedSeconds on its next noteTalk.
        if (talkSinceByCallId.size >= 8) talkSinceByCallId.clear()
        val secs = snapshot.elapsedSeconds
        // Back-dates the anchor by the snapshot's elapsed time so the clock continues rather than
        // restarting. At elapsedRealtime 100000 ms with elapsedSeconds 42, the anchor is 58000. A
        // negative value counts as 0.
        val since = SystemClock.elapsedRealtime() - (if (secs >= 0) secs * 1000L else 0L)
        talkSinceByCallId.putIfAbsent(id, since)
    }

    private val listeners = CopyOnWriteArraySet<(NativeCallScreenSnapshot?) -> Unit>()
}
