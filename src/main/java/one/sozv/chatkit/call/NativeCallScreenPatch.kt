/*
 * Describes a partial update to one call's screen, matched by callId: a null field means "keep the
 * current value". NativeCallScreenStore merges the non-null fields into the shown or held snapshot
 * with the same id.
 */
package one.sozv.chatkit.call

/**
 * Only chat can be removed by a patch, and only through clearChat. A blank or whitespace-only
 * shareUrl is treated like null, so it keeps the existing link.
 */
data class NativeCallScreenPatch(
    val callId: String,
    val isIncoming: Boolean? = null,
    val isConnected: Boolean? = null,
    val audioSessionActive: Boolean? = null,
    val audioActivityLevel: Double? = null,
    val forceAudioVisualizer: Boolean? = null,
    val isMuted: Boolean? = null,
    val isSpeaker: Boolean? = null,
    val isVideo: Boolean? = null,
    val isLocalVideoEnabled: Boolean? = null,
    val hasRemoteVideo: Boolean? = null,
    val hasRemoteVideoFrames: Boolean? = null,
    val isUsingFrontCamera: Boolean? = null,
    val elapsedSeconds: Int? = null,
    val isPublicRoom: Boolean? = null,
    val isPublicRoomOrganizer: Boolean? = null,
    val shareUrl: String? = null,
    val participantSummaries: List<NativeRoomParticipantSummaryState>? = null,
    val chat: NativeCallChatContextState? = null,
    val clearChat: Boolean = false,
    val callMeta: NativeCallScreenMetaState? = null,
    val roomAdmissionPending: Boolean? = null
)
