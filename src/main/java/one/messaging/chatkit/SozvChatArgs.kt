/*
 * Holds the settings for opening one chat: three required connection strings, the two user ids,
 * and many optional display, feature, token and closed-chat values. An instance comes either from
 * the constructor or from builder(), whose Builder collects values through chainable setters and
 * copies them into a new instance in build(). room() sets both tokens and picks the user-id pair
 * in one call. Setters only overwrite fields, so the last call for a field wins, including over
 * what room() chose. Null means unset, and nothing here fills it in except the chatKind default in
 * room().
 */
package one.messaging.chatkit

/**
 * As a data class it gets equals, hashCode, toString and copy over all fields, with lists compared
 * by contents. Only the five leading values have no default, so direct construction must supply
 * both user ids, whereas the Builder falls back to 1 and 2.
 */
data class SozvChatArgs(
    val chatId: String,
    val apiBaseUrl: String,
    val socketUrl: String,
    val currentUserId: Long,
    val contactUserId: Long,
    val contactName: String? = null,
    val contactUsername: String? = null,
    val contactAvatarUrl: String? = null,
    val contextLabel: String? = null,
    val currentUserAvatarUrl: String? = null,
    val contactIsOnline: Boolean? = null,
    val chatKind: String? = null,
    val groupId: Long? = null,
    val groupMemberCount: Long? = null,
    val locale: String? = null,
    val callsEnabled: Boolean? = null,
    val chatAudioTranscriptionEnabled: Boolean? = null,
    val chatTranscriptionProvider: String? = null,
    val isDarkTheme: Boolean? = null,
    val themeMode: String? = null,
    val roomToken: String? = null,
    val participantToken: String? = null,
    val reactionsEnabled: Boolean? = null,
    val pinsEnabled: Boolean? = null,
    val secureTasksEnabled: Boolean? = null,
    val messageActionsEnabled: Boolean? = null,
    val liquidGlass: Boolean? = null,
    val agent: SozvChatAgent? = null,
    val initialAction: SozvChatInitialAction? = null,
    val closed: Boolean? = null,
    val closedActions: List<String>? = null,
    val previousMessages: List<SozvChatPreviousMessage>? = null,
    val previousChatId: String? = null,
    val closedRating: Int? = null,
    val closedComplained: Boolean? = null
) {
    /**
     * Each setter changes this Builder and returns it, so calls chain. The same Builder can be
     * built several times, and each result reflects the fields at that moment. This code makes no
     * copy of the list values it is given.
     */
    class Builder(
        private val chatId: String,
        private val apiBaseUrl: String,
        private val socketUrl: String
    ) {
        /**
         * These defaults equal the pair room() assigns when the current user is not the initiator,
         * so omitting room() behaves like room(..., false) for the ids.
         */
        private var currentUserId: Long = 1
        private var contactUserId: Long = 2
        private var contactName: String? = null
        private var contactUsername: String? = null
        private var contactAvatarUrl: String? = null
        private var contextLabel: String? = null
        private var currentUserAvatarUrl: String? = null
        private var contactIsOnline: Boolean? = null
        private var chatKind: String? = null
        private var groupId: Long? = null
        private var groupMemberCount: Long? = null
        private var locale: String? = null
        private var callsEnabled: Boolean? = null
        private var chatAudioTranscriptionEnabled: Boolean? = null
        private var chatTranscriptionProvider: String? = null
        private var isDarkTheme: Boolean? = null
        private var themeMode: String? = null
        private var roomToken: String? = null
        private var participantToken: String? = null
        private var reactionsEnabled: Boolean? = null
        private var pinsEnabled: Boolean? = null
        private var secureTasksEnabled: Boolean? = null
        private var messageActionsEnabled: Boolean? = null
        private var liquidGlass: Boolean? = null
        private var agent: SozvChatAgent? = null
        private var initialAction: SozvChatInitialAction? = null
        /**
         * The closed-chat fields below are stored independently; nothing here checks that
         * closedActions, closedRating or closedComplained agree with closed.
         */
        private var closed: Boolean? = null
        private var closedActions: List<String>? = null
        private var previousMessages: List<SozvChatPreviousMessage>? = null
        private var previousChatId: String? = null
        private var closedRating: Int? = null
        private var closedComplained: Boolean? = null

        /**
         * There is no validation, so any Long is accepted, including one equal to contactUserId.
         */
        fun currentUserId(currentUserId: Long) = apply { this.currentUserId = currentUserId }
        fun contactUserId(contactUserId: Long) = apply { this.contactUserId = contactUserId }
        fun contactName(contactName: String?) = apply { this.contactName = contactName }
        fun contactUsername(contactUsername: String?) = apply { this.contactUsername = contactUsername }
        fun contactAvatarUrl(contactAvatarUrl: String?) = apply { this.contactAvatarUrl = contactAvatarUrl }
        fun contextLabel(contextLabel: String?) = apply { this.contextLabel = contextLabel }
        fun currentUserAvatarUrl(currentUserAvatarUrl: String?) = apply { this.currentUserAvatarUrl = currentUserAvatarUrl }
        /**
         * Unlike the String setters, this and the other Boolean and Long setters take non-null
         * values, so once set through them the field cannot be put back to null on this Builder;
         * closedRating and closedComplained are the exceptions and accept null.
         */
        fun contactIsOnline(contactIsOnline: Boolean) = apply { this.contactIsOnline = contactIsOnline }
        fun chatKind(chatKind: String?) = apply { this.chatKind = chatKind }
        fun groupId(groupId: Long) = apply { this.groupId = groupId }
        fun groupMemberCount(groupMemberCount: Long) = apply { this.groupMemberCount = groupMemberCount }
        fun locale(locale: String?) = apply { this.locale = locale }
        fun callsEnabled(callsEnabled: Boolean) = apply { this.callsEnabled = callsEnabled }
        fun chatAudioTranscriptionEnabled(chatAudioTranscriptionEnabled: Boolean) = apply { this.chatAudioTranscriptionEnabled = chatAudioTranscriptionEnabled }
        fun chatTranscriptionProvider(chatTranscriptionProvider: String?) = apply { this.chatTranscriptionProvider = chatTranscriptionProvider }
        fun isDarkTheme(isDarkTheme: Boolean) = apply { this.isDarkTheme = isDarkTheme }
        fun themeMode(themeMode: String?) = apply { this.themeMode = themeMode }
        fun roomToken(roomToken: String?) = apply { this.roomToken = roomToken }
        fun participantToken(participantToken: String?) = apply { this.participantToken = participantToken }
        fun reactionsEnabled(reactionsEnabled: Boolean) = apply { this.reactionsEnabled = reactionsEnabled }
        fun pinsEnabled(pinsEnabled: Boolean) = apply { this.pinsEnabled = pinsEnabled }
        fun secureTasksEnabled(secureTasksEnabled: Boolean) = apply { this.secureTasksEnabled = secureTasksEnabled }
        fun messageActionsEnabled(messageActionsEnabled: Boolean) = apply { this.messageActionsEnabled = messageActionsEnabled }
        fun liquidGlass(liquidGlass: Boolean) = apply { this.liquidGlass = liquidGlass }
        fun agent(agent: SozvChatAgent?) = apply { this.agent = agent }
        fun initialAction(initialAction: SozvChatInitialAction?) = apply { this.initialAction = initialAction }
        fun closed(closed: Boolean) = apply { this.closed = closed }
        fun closedActions(closedActions: List<String>?) = apply { this.closedActions = closedActions }
        fun previousMessages(previousMessages: List<SozvChatPreviousMessage>?) = apply { this.previousMessages = previousMessages }
        fun previousChatId(previousChatId: String?) = apply { this.previousChatId = previousChatId }
        /**
         * Any Int, negative or null included, is stored unchanged; no range is enforced here.
         */
        fun closedRating(closedRating: Int?) = apply { this.closedRating = closedRating }
        fun closedComplained(closedComplained: Boolean?) = apply { this.closedComplained = closedComplained }

        // Sets the room tokens and assigns the two fixed user ids (1 and 2) depending on which side this client is.
        fun room(roomToken: String, participantToken: String, currentUserIsInitiator: Boolean) = apply {
            // Here both tokens are non-null, while the separate roomToken and participantToken
            // setters accept null.
            this.roomToken = roomToken
            this.participantToken = participantToken
            // Worked case: currentUserIsInitiator = true gives currentUserId 2 and contactUserId
            // 1; false gives 1 and 2. Any earlier currentUserId or contactUserId call is
            // overwritten, but a later one overrides this choice.
            this.currentUserId = if (currentUserIsInitiator) 2L else 1L
            this.contactUserId = if (currentUserIsInitiator) 1L else 2L
            // The default applies only when chatKind is still null. A chatKind("group") made
            // before room() survives, while one made after room() replaces "direct", and
            // chatKind(null) afterwards clears it again.
            if (this.chatKind == null) {
                this.chatKind = "direct"
            }
        }

        /**
         * Each call returns a new SozvChatArgs and leaves the Builder's fields as they were, so
         * later setter calls affect only later builds.
         */
        fun build() = SozvChatArgs(
            chatId = chatId,
            apiBaseUrl = apiBaseUrl,
            socketUrl = socketUrl,
            currentUserId = currentUserId,
            contactUserId = contactUserId,
            contactName = contactName,
            contactUsername = contactUsername,
            contactAvatarUrl = contactAvatarUrl,
            contextLabel = contextLabel,
            currentUserAvatarUrl = currentUserAvatarUrl,
            contactIsOnline = contactIsOnline,
            chatKind = chatKind,
            groupId = groupId,
            groupMemberCount = groupMemberCount,
            locale = locale,
            callsEnabled = callsEnabled,
            chatAudioTranscriptionEnabled = chatAudioTranscriptionEnabled,
            chatTranscriptionProvider = chatTranscriptionProvider,
            isDarkTheme = isDarkTheme,
            themeMode = themeMode,
            roomToken = roomToken,
            participantToken = participantToken,
            reactionsEnabled = reactionsEnabled,
            pinsEnabled = pinsEnabled,
            secureTasksEnabled = secureTasksEnabled,
            messageActionsEnabled = messageActionsEnabled,
            liquidGlass = liquidGlass,
            agent = agent,
            initialAction = initialAction,
            closed = closed,
            closedActions = closedActions,
            previousMessages = previousMessages,
            previousChatId = previousChatId,
            closedRating = closedRating,
            closedComplained = closedComplained
        )
    }

    companion object {
        /**
         * With JvmStatic, Java callers can write SozvChatArgs.builder(...) directly instead of
         * going through the Companion instance.
         */
        @JvmStatic
        fun builder(chatId: String, apiBaseUrl: String, socketUrl: String) = Builder(chatId, apiBaseUrl, socketUrl)
    }
}
