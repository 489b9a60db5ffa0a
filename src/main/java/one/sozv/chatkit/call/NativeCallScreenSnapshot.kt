/*
 * Holds one immutable picture of a call screen: who is calling, connection and audio state, media
 * toggles, elapsed time, public-room details and participants, plus optional states for held,
 * second-incoming or unanswered calls and mic issues.
 */
package one.sozv.chatkit.call

/**
 * As a data class, two snapshots with the same field values are equal, and copy can change chosen
 * fields while keeping the rest.
 */
data class NativeCallScreenSnapshot(
    val callId: String,
    val callerName: String,
    val callerAvatarUrl: String?,
    val isIncoming: Boolean,
    val isConnected: Boolean,
    val audioSessionActive: Boolean,
    val audioActivityLevel: Double,
    val forceAudioVisualizer: Boolean,
    val isMuted: Boolean,
    val isSpeaker: Boolean,
    val isVideo: Boolean,
    val isLocalVideoEnabled: Boolean,
    val hasRemoteVideo: Boolean,
    val hasRemoteVideoFrames: Boolean,
    val isUsingFrontCamera: Boolean,
    val elapsedSeconds: Int,
    val isPublicRoom: Boolean,
    val isPublicRoomOrganizer: Boolean,
    val shareUrl: String?,
    val participantSummaries: List<NativeRoomParticipantSummaryState>,
    val chat: NativeCallChatContextState?,
    val callMeta: NativeCallScreenMetaState? = null,
    val roomAdmissionPending: Boolean = false,
    val presentation: SozvCallPresentation = SozvCallPresentation(),
    val heldCall: NativeHeldCallState? = null,
    val remoteHeld: Boolean = false,
    val secondIncoming: NativeSecondIncomingState? = null,
    val secondCallPrompt: NativeSecondCallPromptState? = null,
    val unanswered: NativeCallUnansweredState? = null,
    val micIssue: SozvMicIssue? = null,
    val peerMicUnavailable: Boolean = false
) {
    /**
     * Computed on every read by passing callMeta's locale, or null when callMeta is null, to
     * NativeCallL10n.resolve; it is not a constructor field, so equals and copy ignore it.
     */
    val locale: String
        get() = NativeCallL10n.resolve(callMeta?.locale)
}
