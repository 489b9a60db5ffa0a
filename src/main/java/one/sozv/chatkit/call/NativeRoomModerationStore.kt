package one.sozv.chatkit.call

import org.json.JSONArray
import org.json.JSONObject

/**
 * Call-scoped store of room moderation state (muted entries, raised hands, owner) that is
 * overlaid onto [NativeCallScreenSnapshot] values by [apply].
 *
 * The `muted` / `hands` lists hold user id + peer id pairs; an entry matches when either
 * its positive user id or its non-empty peer id matches, see [Snapshot.contains].
 */
object NativeRoomModerationStore {
    data class Entry(
        val userId: Long?,
        val peerId: String?,
    )

    data class Snapshot(
        val muted: List<Entry> = emptyList(),
        val hands: List<Entry> = emptyList(),
        val ownerUserId: Long? = null,
        val localUserId: Long? = null,
        val localPeerId: String? = null,
    ) {
        /**
         * An owner is never reported as self-muted, even when listed in muted.
         */
        fun isSelfMuted(): Boolean = !isSelfOwner() && contains(muted, localUserId, localPeerId)

        fun isSelfHandRaised(): Boolean = contains(hands, localUserId, localPeerId)

        fun isSelfOwner(): Boolean {
            val owner = ownerUserId ?: return false
            val local = localUserId ?: return false
            return owner > 0 && owner == local
        }

        fun contains(entries: List<Entry>, localUserId: Long?, localPeerId: String?): Boolean {
            if (entries.isEmpty()) return false
            for (entry in entries) {
                val entryUser = entry.userId
                // Only a positive user id can match; an entry with id 0 or a negative id falls
                // through to the peer-id check.
                if (entryUser != null && localUserId != null && entryUser > 0 && entryUser == localUserId) return true
                val entryPeer = entry.peerId
                if (!entryPeer.isNullOrEmpty() && entryPeer == localPeerId) return true
            }
            return false
        }
    }

    private val lock = Any()
    private val snapshots = LinkedHashMap<String, Snapshot>()

    fun snapshot(callId: String): Snapshot? = synchronized(lock) { snapshots[callId.trim()] }

    fun clear(callId: String) {
        synchronized(lock) { snapshots.remove(callId.trim()) }
    }

    /**
     * Overlay the mute/hand/owner snapshot onto a `NativeCallScreenSnapshot`. Returns the input
     * unchanged when no snapshot is stored for the call.
     */
    fun apply(state: NativeCallScreenSnapshot): NativeCallScreenSnapshot {
        val snap = snapshot(state.callId) ?: return state
        val normalizedParticipants = state.participantSummaries.map { summary ->
            val isMuted = snap.contains(snap.muted, summary.userId, summary.peerId)
            val isHand = snap.contains(snap.hands, summary.userId, summary.peerId)
            val ownerUserId = snap.ownerUserId
            val isOwner = if (ownerUserId != null) {
                // Without a positive user id, the participant keeps the isOwner it already
                // carried.
                summary.userId?.takeIf { it > 0L }?.let { it == ownerUserId } ?: summary.isOwner
            } else {
                summary.isOwner
            }
            summary.copy(
                isOwner = isOwner,
                moderationMuted = isMuted,
                handRaised = isHand,
            )
        }
        var callMeta = state.callMeta ?: NativeCallScreenMetaState()
        var publicRoomOrganizer = state.isPublicRoomOrganizer
        // Owner-derived flags are only touched once both the owner and the local user are known.
        if (snap.ownerUserId != null && snap.localUserId != null) {
            val selfOwner = snap.isSelfOwner()
            callMeta = callMeta.copy(
                canModerate = selfOwner,
                canPromoteToGroup = if (selfOwner && !callMeta.isGroupCall && callMeta.promotedGroupName == null) {
                    true
                } else {
                    callMeta.canPromoteToGroup
                },
            )
            if (selfOwner) {
                // The organizer flag is only raised here, never cleared.
                publicRoomOrganizer = true
            }
        }
        val updatedMeta = callMeta.copy(
            selfHandRaised = snap.isSelfHandRaised(),
            selfModerationMuted = snap.isSelfMuted(),
        )
        return state.copy(
            participantSummaries = normalizedParticipants,
            isMuted = state.isMuted || snap.isSelfMuted(),
            isPublicRoomOrganizer = publicRoomOrganizer,
            callMeta = updatedMeta,
        )
    }

    /**
     * Update the call's snapshot from a moderation payload. A missing owner, local user id or
     * local peer id keeps the previously stored value.
     */
    fun update(
        callId: String,
        payload: JSONObject,
        localUserId: Long?,
        localPeerId: String?,
    ): Snapshot {
        val key = callId.trim()
        return synchronized(lock) {
            val previous = snapshots[key] ?: Snapshot()
            // Muted and hands lists are replaced wholesale on every update, and a missing array
            // clears them; only owner and local ids fall back to earlier values.
            val nextOwner = parseUserId(payload.opt("ownerUserId"))
            val nextMuted = parseEntries(payload.optJSONArray("muted"))
            val nextHands = parseEntries(payload.optJSONArray("hands"))
            val updated = previous.copy(
                muted = nextMuted,
                hands = nextHands,
                ownerUserId = nextOwner ?: previous.ownerUserId,
                localUserId = localUserId?.takeIf { it > 0 } ?: previous.localUserId,
                localPeerId = localPeerId?.takeIf { it.isNotEmpty() } ?: previous.localPeerId,
            )
            snapshots[key] = updated
            // soft cap - past 16 calls only the current call's snapshot is kept
            if (snapshots.size > 16) {
                // Past 16 stored calls, every snapshot except this call's is dropped, so a 17th
                // call leaves exactly one entry rather than evicting only the oldest.
                snapshots.keys.toList().filter { it != key }.forEach { snapshots.remove(it) }
            }
            updated
        }
    }

    private fun parseEntries(array: JSONArray?): List<Entry> {
        if (array == null) return emptyList()
        return (0 until array.length()).mapNotNull { index ->
            val obj = array.optJSONObject(index) ?: return@mapNotNull null
            Entry(
                userId = parseUserId(obj.opt("userId")),
                peerId = obj.optString("peerId", "").takeIf { it.isNotEmpty() && it != "null" },
            )
        }
    }

    /**
     * For example, " 42 " gives 42 and 3.9 gives 3, while "0", "-5" or "abc" give null, so ids are
     * always positive or absent.
     */
    private fun parseUserId(primitive: Any?): Long? =
        when (primitive) {
            is Number -> primitive.toLong()
            is String -> primitive.trim().toLongOrNull()
            else -> null
        }.takeIf { it != null && it > 0L }
}
