/*
 * Immutable snapshot of what a chat screen needs: both participants, API and socket endpoints,
 * feature flags, theme, agent and closed-chat details. Three computed properties read the raw
 * fields on each access, so callers never need to normalize them.
 */
package one.messaging.chatkit

data class NativeDirectChatScreenSnapshot(
    val chatId: String,
    val chatKind: String,
    val currentUserId: Long,
    val currentUserAvatarUrl: String?,
    val contactUserId: Long,
    val contactName: String,
    val contactUsername: String? = null,
    val contactAvatarUrl: String?,
    val contextLabel: String? = null,
    val contactIsOnline: Boolean,
    val groupId: Long,
    val groupMemberCount: Long?,
    val apiBaseUrl: String,
    val socketUrl: String,
    val locale: String?,
    val callsEnabled: Boolean,
    val chatAudioTranscriptionEnabled: Boolean,
    val chatTranscriptionProvider: String?,
    val isDarkTheme: Boolean,
    val themeMode: String?,
    val roomToken: String? = null,
    val participantToken: String? = null,
    val reactionsEnabled: Boolean = true,
    val pinsEnabled: Boolean = true,
    val secureTasksEnabled: Boolean = true,
    val messageActionsEnabled: Boolean = true,
    val liquidGlass: Boolean = false,
    val agent: SozvChatAgent? = null,
    val initialAction: SozvChatInitialAction? = null,
    val closed: Boolean = false,
    val closedActions: List<String> = SozvClosedChatAction.ALL,
    val previousMessages: List<SozvChatPreviousMessage> = emptyList(),
    val previousChatId: String? = null,
    val closedRating: Int? = null,
    val closedComplained: Boolean = false
) {
    /**
     * Negative ids are clamped to 0, e.g. -5 gives 0 while 12 stays 12.
     */
    val normalizedGroupId: Long
        get() = if (groupId < 0L) 0L else groupId

    /**
     * Needs both tokens non-blank; a token holding only whitespace counts as absent.
     */
    val isCompatRoomMode: Boolean
        get() = !roomToken.isNullOrBlank() && !participantToken.isNullOrBlank()

    /**
     * Either test suffices: chatKind exactly "group" (case-sensitive) or any positive groupId, so
     * kind "direct" with groupId 3 still counts as a group.
     */
    val isGroupChat: Boolean
        get() = chatKind == "group" || groupId > 0L
}
