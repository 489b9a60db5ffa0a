/*
 * Immutable snapshot of a call's chat context; the three predicates compare contextType with fixed
 * strings, so any other value makes all three false.
 */
package one.sozv.chatkit.call

data class NativeCallChatContextState(
    val callId: String,
    val groupId: Long?,
    val contextType: String,
    val currentUserId: Long?,
    val currentUserAvatarUrl: String?,
    val apiBaseUrl: String,
    val socketUrl: String,
    val locale: String?,
    val chatToken: String?,
    val contactUserId: Long?,
    val contactName: String?,
    val contactAvatarUrl: String?,
    val chatAudioTranscriptionEnabled: Boolean,
    val chatTranscriptionProvider: String?,
    val roomCode: String?,
    val roomTitle: String?,
    val roomSubtitle: String?,
    val unreadCount: Long,
    val lastMessagePreview: String?,
    val lastMessageAt: String?,
) {
    fun isDirect(): Boolean = contextType == "direct"
    fun isGroup(): Boolean = contextType == "group"
    fun isPublicRoom(): Boolean = contextType == "public_room"

    /**
     * Joins six fields with colons, turning null ids into 0 and null strings into "", so null and
     * an explicit 0 or "" give the same key; e.g. direct, call c1, contact 7 gives
     * direct:c1:0::7:.
     */
    val contextKey: String
        get() =
            listOf(
                contextType,
                callId,
                groupId ?: 0L,
                chatToken ?: "",
                contactUserId ?: 0L,
                roomCode ?: "",
            ).joinToString(":")
}
