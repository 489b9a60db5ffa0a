/*
 * Holds the one chat screen snapshot shown at a time, built from SozvChatArgs by show, and lets
 * callers replace, patch or clear it while registered listeners hear of every change. All shared
 * state is read and written under one lock, but listeners run outside it on a copied list, so a
 * listener may call back into the store. Ratings and complaints are remembered per chat id in
 * collections that hide never clears, and show merges them back in together with the closed state
 * from SozvClosedChats. The patch methods change the snapshot only when the given chat id matches
 * the current one.
 */
package one.messaging.chatkit

import android.util.Log

object NativeDirectChatScreenStore {
    private const val TAG = "AppNativeDirectChat"

    /**
     * Guards currentState, listeners, ratedByChat and complainedChats; every access to them in
     * this object goes through it.
     */
    private val lock = Any()
    private var currentState: NativeDirectChatScreenSnapshot? = null
    /**
     * Listeners are called in the order they were registered, and adding the same lambda instance
     * twice has no effect.
     */
    private val listeners = LinkedHashSet<(NativeDirectChatScreenSnapshot?) -> Unit>()
    /**
     * Keyed by trimmed chat id; nothing here removes entries, so a rating outlives hide and is
     * re-applied by show.
     */
    private val ratedByChat = HashMap<String, Int>()
    private val complainedChats = HashSet<String>()

    fun current(): NativeDirectChatScreenSnapshot? {
        synchronized(lock) {
            return currentState
        }
    }

    /**
     * A null or blank chatId matches whatever snapshot is current, so current("  ") behaves like
     * current().
     */
    fun current(chatId: String?): NativeDirectChatScreenSnapshot? {
        val wantedId = chatId.orEmpty().trim()
        synchronized(lock) {
            val snapshot = currentState ?: return null
            if (wantedId.isEmpty() || snapshot.chatId == wantedId) return snapshot
            return null
        }
    }

    fun show(args: SozvChatArgs): NativeDirectChatScreenSnapshot {
        // An explicit "direct" or "group" wins, in any case; otherwise groupId decides, so groupId
        // 42 gives "group" and a null or 0 groupId gives "direct".
        val chatKind = args.chatKind?.trim()?.lowercase()
            ?.takeIf { it == "direct" || it == "group" }
            ?: if ((args.groupId ?: 0L) > 0L) "group" else "direct"
        val themeMode = args.themeMode?.trim()?.lowercase()
            ?.takeIf { it == "light" || it == "dark" || it == "system" }
        // Explicit "light" or "dark" overrides isDarkTheme; "system", an unknown value or null
        // falls back to isDarkTheme, which defaults to dark, and an unknown mode is stored as
        // null.
        val darkTheme = when (themeMode) {
            "light" -> false
            "dark" -> true
            else -> args.isDarkTheme ?: true
        }
        // Optional strings are trimmed and blanks become null; flags such as callsEnabled stay on
        // unless explicitly false, while flags such as liquidGlass are on only when explicitly
        // true. The initial action is kept only for agent chats. Closed actions keep those members
        // of SozvClosedChatAction.ALL found in the trimmed, lowercased request, in ALL's order; a
        // null request gives all of them, and an empty list gives none. Previous messages with
        // blank text are dropped.
        val snapshot = NativeDirectChatScreenSnapshot(
            chatId = args.chatId.trim(),
            chatKind = chatKind,
            currentUserId = args.currentUserId,
            currentUserAvatarUrl = args.currentUserAvatarUrl?.trim()?.takeIf { it.isNotEmpty() },
            contactUserId = args.contactUserId,
            contactName = args.contactName?.trim()?.takeIf { it.isNotEmpty() }
                ?: args.agent?.name ?: if (chatKind == "group") "Group" else "Chat",
            contactUsername = args.contactUsername?.trim()?.trimStart('@')?.takeIf { it.isNotEmpty() },
            contactAvatarUrl = args.contactAvatarUrl?.trim()?.takeIf { it.isNotEmpty() },
            contextLabel = args.contextLabel?.trim()?.takeIf { it.isNotEmpty() },
            contactIsOnline = args.contactIsOnline == true,
            groupId = args.groupId ?: 0L,
            groupMemberCount = args.groupMemberCount,
            apiBaseUrl = args.apiBaseUrl?.trim()?.takeIf { it.isNotEmpty() } ?: "https://api.chat.example",
            socketUrl = args.socketUrl?.trim()?.takeIf { it.isNotEmpty() } ?: "https://ws.chat.example",
            locale = args.locale?.trim()?.takeIf { it.isNotEmpty() },
            callsEnabled = args.callsEnabled != false,
            chatAudioTranscriptionEnabled = args.chatAudioTranscriptionEnabled == true,
            chatTranscriptionProvider = args.chatTranscriptionProvider?.trim()?.takeIf { it.isNotEmpty() },
            isDarkTheme = darkTheme,
            themeMode = themeMode,
            roomToken = args.roomToken?.trim()?.takeIf { it.isNotEmpty() },
            participantToken = args.participantToken?.trim()?.takeIf { it.isNotEmpty() },
            reactionsEnabled = args.reactionsEnabled != false,
            pinsEnabled = args.pinsEnabled != false,
            secureTasksEnabled = args.secureTasksEnabled != false,
            messageActionsEnabled = args.messageActionsEnabled != false,
            liquidGlass = args.liquidGlass == true,
            agent = args.agent,
            initialAction = args.initialAction.takeIf { args.agent != null },
            closed = args.closed == true,
            closedActions = args.closedActions
                ?.map { it.trim().lowercase() }
                ?.let { requested -> SozvClosedChatAction.ALL.filter { requested.contains(it) } }
                ?: SozvClosedChatAction.ALL,
            previousMessages = args.previousMessages.orEmpty()
                .filter { !it.text.isBlank() },
            previousChatId = args.previousChatId?.trim()?.takeIf { it.isNotEmpty() },
        )
        val stored = synchronized(lock) {
            // A rating outside 1..5 is ignored and not stored, and the remembered rating is used
            // instead. A valid rating overwrites the remembered one.
            val initialRating = args.closedRating?.takeIf { it in 1..5 }
            if (initialRating != null) ratedByChat[snapshot.chatId] = initialRating
            // Complaints are sticky: once a chat id is in the set, the snapshot reports a
            // complaint even if later args say otherwise.
            if (args.closedComplained == true) complainedChats.add(snapshot.chatId)
            snapshot.copy(
                closed = snapshot.closed || SozvClosedChats.isClosed(snapshot.chatId, args.roomToken),
                closedRating = initialRating ?: ratedByChat[snapshot.chatId],
                closedComplained = args.closedComplained == true ||
                    complainedChats.contains(snapshot.chatId),
            ).also { currentState = it }
        }
        Log.i(
            TAG,
            "show chatId=${stored.chatId} kind=${stored.chatKind} currentUser=${stored.currentUserId} " +
                "contact=${stored.contactUserId} group=${stored.groupId}",
        )
        // Listeners are notified after the lock is released, so a listener that calls back into
        // the store cannot deadlock.
        notifyListeners(stored)
        return stored
    }

    /**
     * A blank chatId clears any snapshot. A mismatched id leaves the state alone, notifies nobody
     * and returns false. Remembered ratings and complaints are kept.
     */
    fun hide(chatId: String): Boolean {
        val wantedId = chatId.trim()
        val removed = synchronized(lock) {
            if (currentState != null && (wantedId.isEmpty() || currentState?.chatId == wantedId)) {
                currentState = null
                true
            } else {
                false
            }
        }
        if (removed) {
            Log.i(TAG, "hide chatId=$wantedId")
            notifyListeners(null)
        }
        return removed
    }

    /**
     * A blank chatId matches any snapshot, and listeners are notified even when the URL is
     * unchanged. A blank URL clears the avatar to null.
     */
    fun updateContactAvatarUrl(
        chatId: String,
        contactAvatarUrl: String?,
    ): NativeDirectChatScreenSnapshot? {
        val wantedId = chatId.trim()
        val updated = synchronized(lock) {
            val current = currentState ?: return null
            if (wantedId.isNotEmpty() && current.chatId != wantedId) return null
            current.copy(contactAvatarUrl = contactAvatarUrl?.trim()?.takeIf { it.isNotEmpty() })
                .also { currentState = it }
        }
        notifyListeners(updated)
        return updated
    }

    /**
     * Submit a rating for a closed chat. Remembered past a hide/restore
     * and re-applied when the same chat id is shown again.
     */
    fun markRated(chatId: String, rating: Int): NativeDirectChatScreenSnapshot? {
        val wantedId = chatId.trim()
        val updated = synchronized(lock) {
            // The rating is remembered as given, with no 1..5 check, even when no snapshot is
            // shown or another chat is current.
            ratedByChat[wantedId] = rating
            val current = currentState
            // Unlike hide, a blank id matches only a chat whose id is blank. An unchanged rating
            // returns null and sends no notification.
            if (current == null || current.chatId != wantedId || current.closedRating == rating) {
                return@synchronized null
            }
            current.copy(closedRating = rating).also { currentState = it }
        }
        if (updated != null) {
            Log.i(TAG, "rated chatId=${updated.chatId} rating=$rating")
            notifyListeners(updated)
        }
        return updated
    }

    /**
     * Record a complaint for a chat. Remembered past a hide/restore and
     * re-applied when the same chat id is shown again.
     */
    fun markComplained(chatId: String): NativeDirectChatScreenSnapshot? {
        val wantedId = chatId.trim()
        val updated = synchronized(lock) {
            // The complaint is remembered even when this chat is not the one on screen.
            complainedChats.add(wantedId)
            val current = currentState
            if (current == null || current.chatId != wantedId || current.closedComplained) {
                return@synchronized null
            }
            current.copy(closedComplained = true).also { currentState = it }
        }
        if (updated != null) {
            Log.i(TAG, "complained chatId=${updated.chatId}")
            notifyListeners(updated)
        }
        return updated
    }

    /**
     * Flip a live chat to the read-only closed state. Remembered in
     * [SozvClosedChats] and re-applied when the same chat id is shown
     * again — the closed-state counterpart to [markRated]/[markComplained].
     */
    fun markClosed(chatId: String): NativeDirectChatScreenSnapshot? {
        val wantedId = chatId.trim()
        // Remembered before taking the lock, so a later show of this id comes up closed even when
        // nothing matches now.
        SozvClosedChats.remember(wantedId)
        val updated = synchronized(lock) {
            val current = currentState
            if (current == null || current.chatId != wantedId || current.closed) {
                return@synchronized null
            }
            current.copy(closed = true).also { currentState = it }
        }
        if (updated != null) {
            Log.i(TAG, "closed chatId=${updated.chatId}")
            notifyListeners(updated)
        }
        return updated
    }

    /**
     * The new listener is called at once with the current snapshot, which may be null, outside the
     * lock, so it starts from the state at registration.
     */
    fun addListener(listener: (NativeDirectChatScreenSnapshot?) -> Unit) {
        val snapshot = synchronized(lock) {
            listeners.add(listener)
            currentState
        }
        listener(snapshot)
    }

    /**
     * Removal matches the stored lambda, so callers must pass the same instance they added.
     */
    fun removeListener(listener: (NativeDirectChatScreenSnapshot?) -> Unit) {
        synchronized(lock) {
            listeners.remove(listener)
        }
    }

    /**
     * Enables or disables calls for the current chat. Agent chats can't
     * have calls enabled.
     */
    fun updateCallsEnabled(
        chatId: String,
        enabled: Boolean,
    ): NativeDirectChatScreenSnapshot? {
        val wantedId = chatId.trim()
        val updated = synchronized(lock) {
            val current = currentState ?: return@synchronized null
            if (wantedId.isNotEmpty() && current.chatId != wantedId) {
                return@synchronized null
            }
            // Returns null without notifying when the value is unchanged.
            if (current.callsEnabled == enabled) return@synchronized null
            // Only enabling is refused for agent chats; disabling calls there still goes through.
            if (enabled && current.agent != null) {
                return@synchronized null // agent chats never enable calls
            }
            current.copy(callsEnabled = enabled).also { currentState = it }
        }
        if (updated != null) {
            Log.i(TAG, "callsEnabled chatId=${updated.chatId} enabled=$enabled")
            notifyListeners(updated)
        }
        return updated
    }

    /**
     * Consume the one-shot initial action of the current chat so it isn't
     * replayed. A no-op for any other chat id or when there's nothing to
     * consume.
     */
    fun consumeInitialAction(chatId: String): SozvChatInitialAction? {
        // Needs an exact id match; listeners are not notified of the cleared action.
        val wantedId = chatId.trim()
        synchronized(lock) {
            val current = currentState ?: return null
            if (current.chatId != wantedId) return null
            val action = current.initialAction ?: return null
            // Clearing the action before returning means a second call for the same chat returns
            // null.
            currentState = current.copy(initialAction = null)
            return action
        }
    }

    /**
     * Reads without clearing, so repeated calls return the same action until consumeInitialAction
     * runs.
     */
    fun pendingInitialAction(chatId: String): SozvChatInitialAction? {
        val wantedId = chatId.trim()
        synchronized(lock) {
            val current = currentState ?: return null
            if (current.chatId != wantedId) return null
            return current.initialAction
        }
    }

    private fun notifyListeners(snapshot: NativeDirectChatScreenSnapshot?) {
        // The list is copied under the lock so listeners can add or remove listeners while being
        // called. Each failure is caught and logged, so one failing listener does not stop the
        // rest.
        val currentListeners = synchronized(lock) { listeners.toList() }
        currentListeners.forEach { listener ->
            runCatching { listener(snapshot) }
                .onFailure { error ->
                    Log.w(TAG, "listener failed", error)
                }
        }
    }
}
