/*
 * Keeps at most one shown call-screen snapshot and one parked (held) snapshot, guarded by a single
 * lock, and passes changed shown snapshots to registered listeners. A call enters through show,
 * native state arrives as patches through update, and user taps arrive through applyAction; show,
 * update, refreshModeration and applyAction run the result through NativeRoomModerationStore.
 * moveToHeld, swap, promoteHeld, hide and dropHeld move snapshots between the shown and held slots
 * and keep the shown snapshot's heldCall card in step. State changes happen inside the lock, while
 * logging and listener callbacks run after it is released. A short optimistic window keeps a
 * user-enabled local video on against contrary native updates.
 */
package one.sozv.chatkit.call

import android.os.SystemClock
import android.util.Log

/**
 * Drops participants whose state is a terminal one and keeps one entry per person. A later entry
 * replaces an earlier one unless the earlier is connected and the later is not. Example: the same
 * user appears as "connecting", then "connected", then "reconnecting". The second entry replaces
 * the first, the third is ignored, and the result is the single connected entry.
 */
fun List<NativeRoomParticipantSummaryState>.uniqueLiveParticipants(): List<NativeRoomParticipantSummaryState> {
    // States are trimmed and lowercased before this check, so " Left " is skipped too.
    val comparable = setOf("left", "closed", "ended")
    return buildMap<String, NativeRoomParticipantSummaryState> {
        this@uniqueLiveParticipants.forEach { participant ->
            val state = participant.connectionState.orEmpty().trim().lowercase()
            if (state in comparable) {
                return@forEach
            }
            // A null, zero or negative userId falls back to the peer id. Entries with a valid
            // userId therefore merge across different peers, while entries without one merge only
            // by peer.
            val identity = participant.userId
                ?.takeIf { it > 0L }
                ?.let { "u:$it" }
                ?: "p:${participant.peerId}"
            val existing = get(identity)
            val participantConnected = state == "connected"
            val existingConnected = existing?.connectionState.orEmpty().trim().lowercase() == "connected"
            if (existing == null || participantConnected || !existingConnected) {
                // Remove first so the replaced entry moves to the end of the insertion order
                if (existing != null) {
                    remove(identity)
                }
                put(identity, participant)
            }
        }
    }.values.toList()
}

object NativeCallScreenStore {
    private const val TAG = "SozvNativeCallScreen"
    /**
     * Length of the window after a user turns local video on. During it, a native "local video
     * off" patch is overridden.
     */
    private const val LOCAL_VIDEO_NATIVE_TOGGLE_GRACE_MS = 5_000L

    private val lock = Any()
    /**
     * Being a set, adding the same lambda twice registers it once.
     */
    private val listeners = mutableSetOf<(NativeCallScreenSnapshot?) -> Unit>()

    private var currentState: NativeCallScreenSnapshot? = null
    /**
     * The parked call. moveToHeld and swap store it with heldCall and secondIncoming cleared;
     * patches for its id update it silently.
     */
    private var heldState: NativeCallScreenSnapshot? = null
    /**
     * Both optimistic fields are set only when toggle-video turns video on. They are cleared by
     * show, hide, a native "video on" patch, or toggling video off.
     */
    private var optimisticLocalVideoCallId: String? = null
    private var optimisticLocalVideoUntilMs: Long = 0L

    fun current(): NativeCallScreenSnapshot? = synchronized(lock) { currentState }

    fun heldSnapshot(): NativeCallScreenSnapshot? = synchronized(lock) { heldState }

    fun heldCallId(): String? = synchronized(lock) { heldState?.callId }

    /**
     * The new listener is called at once with the current snapshot, outside the lock, so it starts
     * in step with the store.
     */
    fun addListener(listener: (NativeCallScreenSnapshot?) -> Unit) {
        synchronized(lock) { listeners.add(listener) }
        listener(current())
    }

    fun removeListener(listener: (NativeCallScreenSnapshot?) -> Unit) {
        synchronized(lock) { listeners.remove(listener) }
    }

    /**
     * Moderation is applied before locking. A held call with the same id as the new call is
     * discarded, so a call is never both shown and held. Any optimistic video window from the
     * previous call is reset.
     */
    fun show(initial: NativeCallScreenSnapshot): NativeCallScreenSnapshot {
        val moderated = NativeRoomModerationStore.apply(initial)
        NativeCallL10n.applyAppLocale(initial.callMeta?.locale)
        val snapshot = synchronized(lock) {
            val held = heldState?.takeIf { it.callId != moderated.callId }.also {
                if (it == null) heldState = null
            }
            moderated.copy(
                heldCall = held?.let(::toHeldSummary),
            ).also {
                currentState = it
                optimisticLocalVideoCallId = null
                optimisticLocalVideoUntilMs = 0L
            }
        }
        Log.i(TAG, "show ${summary(snapshot)} held=${snapshot.heldCall?.callId}")
        notifyListeners(snapshot)
        return snapshot
    }

    /**
     * Parks the call without notifying listeners. The fallback is used when the shown snapshot is
     * a different call or absent. Nothing happens if neither matches callId.
     */
    fun moveToHeld(callId: String, fallback: NativeCallScreenSnapshot? = null) {
        synchronized(lock) {
            val source = currentState?.takeIf { it.callId == callId } ?: fallback?.takeIf { it.callId == callId } ?: return
            heldState = source.copy(
                heldCall = null,
                secondIncoming = null,
            )
            if (currentState?.callId == callId) currentState = null
        }
        Log.i(TAG, "moveToHeld callId=$callId")
    }

    /**
     * Returns the promoted snapshot and whether it is now shown, or null if there is no held call
     * with that id, no active call, or the active call already is that id.
     */
    fun swap(toCallId: String, activeFallback: NativeCallScreenSnapshot? = null): Pair<NativeCallScreenSnapshot, Boolean>? {
        val snapshot = synchronized(lock) {
            val held = heldState?.takeIf { it.callId == toCallId } ?: return null
            // Without a shown call the fallback is parked, but the promoted call is not shown.
            val promotingFromCardOnly = currentState == null
            val active = currentState ?: activeFallback ?: return null
            if (active.callId == toCallId) return null
            // The outgoing call loses its own card and second-incoming data while parked; the
            // promoted call takes both over below.
            val parked = active.copy(
                heldCall = null,
                secondIncoming = null,
            )
            heldState = parked
            val promoted = held.copy(
                secondIncoming = active.secondIncoming,
                heldCall = toHeldSummary(parked),
            )
            if (!promotingFromCardOnly) currentState = promoted
            promoted to !promotingFromCardOnly
        }
        Log.i(TAG, "swap -> ${summary(snapshot.first)} held=${snapshot.first.heldCall?.callId} shown=${snapshot.second}")
        if (snapshot.second) notifyListeners(snapshot.first)
        return snapshot
    }

    /**
     * After a call ends, the held call takes over. It is shown only if the ended call was the
     * shown one; the held slot is emptied either way. Returns null if nothing is held or the held
     * call itself ended. Example: shown A, held B, promoteHeld("A") shows B with no held call.
     */
    fun promoteHeld(endedCallId: String): Pair<NativeCallScreenSnapshot, Boolean>? {
        val result = synchronized(lock) {
            val held = heldState ?: return null
            if (held.callId == endedCallId) return null
            val shouldShow = currentState?.callId == endedCallId
            val promoted = held.copy(
                heldCall = null,
                secondIncoming = currentState?.secondIncoming,
            )
            heldState = null
            if (shouldShow) currentState = promoted
            promoted to shouldShow
        }
        Log.i(TAG, "promoteHeld ended=$endedCallId -> ${result.first.callId} shown=${result.second}")
        if (result.second) notifyListeners(result.first)
        return result
    }

    /**
     * A held call with this id is dropped first and reported as false, because the shown screen
     * stays up. True means the shown call was removed and listeners got null.
     */
    fun hide(callId: String): Boolean {
        if (dropHeld(callId)) return false
        synchronized(lock) {
            currentState?.takeIf { it.callId == callId } ?: return false
            currentState = null
            optimisticLocalVideoCallId = null
            optimisticLocalVideoUntilMs = 0L
        }
        Log.i(TAG, "hide callId=$callId hidden=true")
        notifyListeners(null)
        return true
    }

    /**
     * Also clears the held-call card on the shown snapshot. Listeners are notified only if a call
     * is shown.
     */
    fun dropHeld(callId: String): Boolean {
        val snapshot = synchronized(lock) {
            if (heldState?.callId != callId) return false
            heldState = null
            currentState?.copy(heldCall = null)?.also { currentState = it }
        }
        Log.i(TAG, "dropHeld callId=$callId")
        if (snapshot != null) notifyListeners(snapshot)
        return true
    }

    /**
     * Puts the snapshot on screen only when nothing is shown. If the same call is already shown,
     * its current state is kept and simply re-sent to listeners. A different shown call makes this
     * return false.
     */
    fun restore(snapshot: NativeCallScreenSnapshot): Boolean {
        synchronized(lock) {
            val current = currentState
            if (current != null && current.callId != snapshot.callId) return false
            if (current == null) currentState = snapshot
        }
        Log.i(TAG, "restore ${summary(snapshot)}")
        notifyListeners(current())
        return true
    }

    /**
     * A patch for the held call updates it without moderation or notification and returns null; a
     * patch for an unknown call also returns null.
     */
    fun update(args: NativeCallScreenPatch): NativeCallScreenSnapshot? {
        NativeCallL10n.applyAppLocale(args.callMeta?.locale)
        var preserveOptimisticVideoOff = false
        var unchanged = false
        val snapshot = synchronized(lock) {
            heldState?.takeIf { it.callId == args.callId }?.let { held ->
                heldState = applyPatch(held, args, false)
                return null
            }
            val existing = currentState?.takeIf { it.callId == args.callId } ?: return null
            val now = SystemClock.elapsedRealtime()
            // Example: toggle-video at elapsed time 1000 ms opens the window until 6000 ms. A
            // native isLocalVideoEnabled=false patch at 3000 ms keeps video on; the same patch at
            // 7000 ms turns it off.
            preserveOptimisticVideoOff =
                existing.isLocalVideoEnabled &&
                args.isLocalVideoEnabled == false &&
                optimisticLocalVideoCallId == existing.callId &&
                optimisticLocalVideoUntilMs > now
            if (!preserveOptimisticVideoOff) {
                // A native "video on" confirms the optimistic toggle, so the window is closed.
                if (args.isLocalVideoEnabled == true) {
                    optimisticLocalVideoCallId = null
                    optimisticLocalVideoUntilMs = 0L
                }
            }
            val merged = applyPatch(existing, args, preserveOptimisticVideoOff)
            val moderated = NativeRoomModerationStore.apply(merged)
            // Data-class equality. An identical result still replaces currentState, but skips the
            // log and listener call.
            unchanged = moderated == existing
            currentState = moderated
            moderated
        }
        if (unchanged) return snapshot
        Log.i(
            TAG,
            "update ${summary(snapshot)} args=${summary(args)} " +
                "preservedOptimisticLocalVideo=$preserveOptimisticVideoOff",
        )
        notifyListeners(snapshot)
        return snapshot
    }

    /**
     * Re-runs moderation on the shown call and notifies even if nothing changed.
     */
    fun refreshModeration(callId: String): NativeCallScreenSnapshot? {
        val snapshot = synchronized(lock) {
            val existing = currentState?.takeIf { it.callId == callId } ?: return null
            NativeRoomModerationStore.apply(existing).also { currentState = it }
        }
        notifyListeners(snapshot)
        return snapshot
    }

    /**
     * A null callId matches whatever call is shown; the held call is matched only by an exact id
     * and is changed silently.
     */
    fun updateCallExtras(callId: String?, transform: ((NativeCallScreenSnapshot) -> NativeCallScreenSnapshot)): NativeCallScreenSnapshot? {
        val snapshot = synchronized(lock) {
            currentState?.takeIf { callId == null || it.callId == callId }?.let { existing ->
                val next = transform(existing)
                // This returns from updateCallExtras itself, so an unchanged result skips
                // notification.
                if (next == existing) return existing
                currentState = next
                return@synchronized next
            }
            heldState?.takeIf { it.callId == callId }?.let { held ->
                heldState = transform(held)
                return null
            }
            return null
        }
        notifyListeners(snapshot)
        return snapshot
    }

    /**
     * An unknown action leaves the fields as they were, but the snapshot is still moderated,
     * stored and sent to listeners.
     */
    fun applyAction(callId: String, action: String): NativeCallScreenSnapshot? {
        val snapshot = synchronized(lock) {
            val existing = currentState
            if (existing == null || existing.callId != callId) return null
            // toggle-video always marks the call as video. Local video turns on unless both video
            // and local video were already on: an audio call with local video true becomes a video
            // call with local video on.
            val next = when (action) {
                "accept" -> existing.copy(isIncoming = false)
                "toggle-mute" -> existing.copy(isMuted = !existing.isMuted)
                "switch-camera" -> existing.copy(isUsingFrontCamera = !existing.isUsingFrontCamera)
                "toggle-video" ->
                    existing.copy(
                        isVideo = true,
                        isLocalVideoEnabled = !(existing.isVideo && existing.isLocalVideoEnabled),
                    ).also { toggled ->
                        if (toggled.isLocalVideoEnabled) {
                            // Opens the grace window that update checks before accepting a native
                            // "local video off".
                            optimisticLocalVideoCallId = toggled.callId
                            optimisticLocalVideoUntilMs =
                                SystemClock.elapsedRealtime() + LOCAL_VIDEO_NATIVE_TOGGLE_GRACE_MS
                        } else {
                            optimisticLocalVideoCallId = null
                            optimisticLocalVideoUntilMs = 0L
                        }
                    }
                "toggle-speaker" -> existing.copy(isSpeaker = !existing.isSpeaker)
                else -> existing
            }
            NativeRoomModerationStore.apply(next).also { currentState = it }
        }
        Log.i(TAG, "action action=$action ${summary(snapshot)}")
        notifyListeners(snapshot)
        return snapshot
    }

    // While an optimistic local video toggle is pending, a native "video off" update keeps video on.
    private fun applyPatch(existing: NativeCallScreenSnapshot, args: NativeCallScreenPatch, preserveOptimisticVideoOff: Boolean) =
        existing.copy(
            isIncoming = args.isIncoming ?: existing.isIncoming,
            isConnected = args.isConnected ?: existing.isConnected,
            audioSessionActive = args.audioSessionActive ?: existing.audioSessionActive,
            audioActivityLevel = args.audioActivityLevel ?: existing.audioActivityLevel,
            forceAudioVisualizer = args.forceAudioVisualizer ?: existing.forceAudioVisualizer,
            isMuted = args.isMuted ?: existing.isMuted,
            isSpeaker = args.isSpeaker ?: existing.isSpeaker,
            isVideo = if (preserveOptimisticVideoOff && args.isVideo == false) true else args.isVideo ?: existing.isVideo,
            isLocalVideoEnabled =
                if (preserveOptimisticVideoOff) true
                else args.isLocalVideoEnabled ?: existing.isLocalVideoEnabled,
            hasRemoteVideo = args.hasRemoteVideo ?: existing.hasRemoteVideo,
            hasRemoteVideoFrames = args.hasRemoteVideoFrames ?: existing.hasRemoteVideoFrames,
            isUsingFrontCamera = args.isUsingFrontCamera ?: existing.isUsingFrontCamera,
            elapsedSeconds = args.elapsedSeconds ?: existing.elapsedSeconds,
            isPublicRoom = args.isPublicRoom ?: existing.isPublicRoom,
            isPublicRoomOrganizer = args.isPublicRoomOrganizer ?: existing.isPublicRoomOrganizer,
            shareUrl = args.shareUrl?.let { normalized ->
                normalized.trim().ifEmpty { null } ?: existing.shareUrl
            } ?: existing.shareUrl,
            participantSummaries = args.participantSummaries ?: existing.participantSummaries,
            chat =
                when {
                    // clearChat takes precedence over a chat value in the same patch.
                    args.clearChat -> null
                    else -> args.chat ?: existing.chat
                },
            callMeta = args.callMeta ?: existing.callMeta,
            roomAdmissionPending = args.roomAdmissionPending ?: existing.roomAdmissionPending,
        )

    /**
     * Listeners are copied under the lock and called outside it. This lets a listener add or
     * remove listeners while being called, and keeps callbacks from running while the lock is
     * held.
     */
    private fun notifyListeners(snapshot: NativeCallScreenSnapshot?) {
        val list = synchronized(lock) { listeners.toList() }
        list.forEach { it(snapshot) }
    }

    private fun summary(snapshot: NativeCallScreenSnapshot): String =
        "callId=${snapshot.callId} incoming=${snapshot.isIncoming} connected=${snapshot.isConnected} " +
            "isVideo=${snapshot.isVideo} localVideo=${snapshot.isLocalVideoEnabled} " +
            "remoteVideo=${snapshot.hasRemoteVideo} remoteFrames=${snapshot.hasRemoteVideoFrames} " +
            "publicRoom=${snapshot.isPublicRoom} participants=${snapshot.participantSummaries.size}"

    private fun summary(patch: NativeCallScreenPatch): String =
        "incoming=${patch.isIncoming} connected=${patch.isConnected} isVideo=${patch.isVideo} " +
            "localVideo=${patch.isLocalVideoEnabled} remoteVideo=${patch.hasRemoteVideo} " +
            "remoteFrames=${patch.hasRemoteVideoFrames} forceVisualizer=${patch.forceAudioVisualizer}"

    /**
     * Builds the small card shown for the other call; isRoom comes from the snapshot's public-room
     * flag.
     */
    private fun toHeldSummary(snapshot: NativeCallScreenSnapshot) =
        NativeHeldCallState(
            callId = snapshot.callId,
            name = snapshot.callerName,
            avatarUrl = snapshot.callerAvatarUrl,
            isRoom = snapshot.isPublicRoom,
        )
}
