package one.sozv.chatkit.call

/** Call screen metadata: group call details, moderation and hand-raise rights, own profile. */
data class NativeCallScreenMetaState(
    val locale: String? = null,
    val isGroupCall: Boolean = false,
    val groupName: String? = null,
    val canModerate: Boolean = false,
    val canRaiseHand: Boolean = false,
    val selfHandRaised: Boolean = false,
    val selfModerationMuted: Boolean = false,
    val canPromoteToGroup: Boolean = false,
    val promotedGroupName: String? = null,
    val groupNameSuggestions: List<String> = emptyList(),
    val selfName: String? = null,
    val selfAvatarUrl: String? = null,
)
