package one.sozv.chatkit.call

fun List<NativeRoomParticipantSummaryState>.uniqueLiveParticipants(): List<NativeRoomParticipantSummaryState> {
    // Participants in these states are dropped, matched after trimming and lowercasing.
    val comparable = setOf("left", "closed", "ended")
    return buildMap {
        this@uniqueLiveParticipants.forEach { participant ->
            val state = participant.connectionState.orEmpty().trim().lowercase()
            if (state in comparable) {
                return@forEach
            }
            // A positive userId merges entries across peers; otherwise peerId is the key, and the
            // prefixes keep the two key spaces apart.
            val identity = participant.userId
                ?.takeIf { it > 0L }
                ?.let { "u:$it" }
                ?: "p:${participant.peerId}"
            val existing = get(identity)
            val participantConnected = participant.connectionState.orEmpty().lowercase() == "connected"
            val existingConnected = existing?.connectionState.orEmpty().lowercase() == "connected"
            // A later duplicate wins unless only the kept entry is connected.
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
