package one.sozv.chatkit.call

/**
 * Правила групповой встречи: кто в разговоре, кого можно добавить и что показать на плитках.
 *
 * Group meeting rules: who is in the call, who may be added and what the tiles show.
 */
object SozvGroupPlan {
    /**
     * Количество действующих участников активной встречи; без активной встречи — 2.
     *
     * The number of active participants in an active meeting; 2 without one.
     */
    fun activeCount(state: SozvGroupState?): Int =
        state?.takeIf { it.active }?.participants?.count { it.isActive } ?: 2

    /**
     * Модель верхней полосы встречи или null, если встреча не идёт и добавить никого нельзя.
     *
     * The top bar model of the meeting, or null when no meeting is active and nobody can be added.
     */
    fun badge(
        state: SozvGroupState?,
        right: String?,
        voice: String?,
        language: String?
    ): SozvGroupBadge? {
        val russian = SozvGroupText.ru(language)
        val active = state?.active == true
        // A badge is withheld only when there is no active meeting and nobody can be added, so an
        // active meeting always gets one even at its limit.
        if (!active && !canAdd(state, right, voice)) return null

        // active is true only for a non-null state, so the assertion holds; this counts status
        // "joined", not isActive as activeCount does.
        val joined = if (active) state!!.participants.count { it.status == "joined" } else 0
        val others = if (active) othersInCall(state, right) else emptyList()
        val people = if (active) SozvGroupText.people(joined, language) else null
        // At most three avatars, drawn only from the other joined participants and never from the
        // own peer.
        val initials = others.take(3).map { SozvGroupText.initials(it.name) }
        // The connecting hint appears only while the own participant is joined and on hold.
        val status = when {
            isHeld(state, right) ->
                if (russian) "Подождите, соединяю" else "Please hold, connecting"
            else -> null
        }
        // active is checked first, so a running meeting shows the participants action in either
        // language.
        val action = when {
            active -> if (russian) "Участники разговора" else "Participants"
            russian -> "Добавить в разговор"
            else -> "Add to call"
        }

        return SozvGroupBadge(
            summary = people,
            initials = initials,
            holdText = status,
            buttonLabel = action
        )
    }

    /**
     * Можно ли добавить участника: нужен свой kind или voice, и лимит встречи не исчерпан.
     *
     * Whether a participant can be added: needs an own kind or voice, and the meeting limit not reached.
     */
    fun canAdd(state: SozvGroupState?, right: String?, voice: String?): Boolean {
        val own = state?.participant(right)
        // The own participant's kind counts first; voice lets a caller with no entry in the state
        // still add people.
        val available = own?.kind != null || voice != null
        // With no state, activeCount gives 2 and the limit defaults to 4, so 2 < 4 and adding is
        // allowed when kind or voice is present.
        return available && activeCount(state) < (state?.limit ?: 4)
    }

    /**
     * Может ли участник управлять встречей: организатор или kind "desk".
     *
     * Whether the participant may moderate the meeting: the organizer or kind "desk".
     */
    fun canModerate(state: SozvGroupState?, right: String?, kind: String?): Boolean {
        val own = state?.participant(right)
        // The own kind overrides the passed kind, which is used only when the own entry or its
        // kind is null.
        return own?.organizer == true || (own?.kind ?: kind) == "desk"
    }

    /**
     * Перевод звонка доступен только с kind "desk".
     *
     * Transferring the call is only available with kind "desk".
     */
    fun canTransfer(state: SozvGroupState?, right: String?, kind: String?): Boolean =
        (state?.participant(right)?.kind ?: kind) == "desk"

    /**
     * Открытые гостевые адреса (начинаются с "g"), которые уже не в разговоре.
     *
     * Open guest peers (starting with "g") that are no longer joined.
     */
    fun guestsToClose(state: SozvGroupState, open: Collection<String>): List<String> =
        open.filter {
            // Peers absent from the state give null, which is not "joined", so they are closed
            // too.
            it.startsWith("g") && state.participant(it)?.status != "joined"
        }

    /**
     * Участник в разговоре и поставлен на удержание.
     *
     * The participant is joined and on hold.
     */
    fun isHeld(state: SozvGroupState?, right: String?): Boolean {
        // A null or unknown right is never held.
        val participant = state?.participant(right) ?: return false
        return participant.status == "joined" && participant.hold
    }

    /**
     * В активной встрече есть другие участники, и среди них гость либо сам адрес гостевой.
     *
     * An active meeting has other participants, and one of them is a guest or the own peer is a guest one.
     */
    fun keepsCall(state: SozvGroupState?, right: String?): Boolean {
        // No state, an inactive meeting or nobody else joined all give false.
        val missing = state?.takeIf { it.active }?.let { othersInCall(it, right) } ?: return false
        // The check on right does not depend on the element, so a guest own peer keeps the call
        // whenever anyone else is joined.
        return missing.any { it.role == SozvGroupProtocol.ROLE_GUEST || right?.startsWith("g") == true }
    }

    /**
     * Остальные участники, присутствующие в вызове.
     *
     * Other participants present in the call.
     */
    fun othersInCall(state: SozvGroupState?, right: String?): List<SozvGroupParticipant> =
        (state?.participants ?: emptyList()).filter {
            // A null right excludes nobody by this comparison.
            it.status == "joined" && it.peer != right
        }

    /**
     * Локальный адрес связи: null для себя, сам peer для гостевой связи, иначе "remote".
     *
     * The local link address: null for oneself, the peer itself for a guest link, otherwise "remote".
     */
    fun runtimePeer(peer: String, right: String?): String? =
        when {
            // The self check comes first, so an own guest peer still maps to null rather than to
            // itself.
            peer == right -> null
            // Example: ("g7", "caller") gives "g7"; ("callee", "caller") gives "remote".
            peer.startsWith("g") || right?.startsWith("g") == true -> peer
            else -> "remote"
        }

    /**
     * Преобразовать локальный адрес в адрес для сервера: "remote" становится противоположной ролью.
     *
     * Convert a local address to a server one: "remote" becomes the opposite role.
     */
    fun serverPeer(runtimePeer: String, myRole: String): String =
        if (runtimePeer == "remote") {
            // Any role other than "caller" maps "remote" to "caller", e.g. ("remote", "callee")
            // gives "caller".
            if (myRole == "caller") "callee" else "caller"
        } else {
            runtimePeer
        }

    /**
     * Свой адрес или собеседник на удержании.
     *
     * The own peer or the other party is on hold.
     */
    fun silenced(state: SozvGroupState?, right: String?, peer: String): Boolean =
        isHeld(state, right) || isHeld(state, peer)

    /**
     * Текст статуса участника и его тон.
     *
     * Participant status text and its tone.
     */
    fun status(
        p: SozvGroupParticipant,
        local: Boolean,
        network: String?,
        language: String?
    ): Pair<String, Tone> {
        val ru = SozvGroupText.ru(language)
        // The else branch covers "joined" and any status not listed here.
        return when (p.status) {
            "left" ->
                (
                    if (p.endReason == "transferred")
                        if (ru) "передал звонок" else "transferred"
                    else
                        if (ru) "вышел" else "left"
                    ) to Tone.MUTED
            "no_answer" ->
                (if (ru) "не ответил" else "no answer") to Tone.BAD
            "declined" ->
                (if (ru) "отклонил" else "declined") to Tone.BAD
            "removed" ->
                (if (ru) "отключён" else "removed") to Tone.MUTED
            "invited" ->
                (if (p.transfer) {
                    if (ru) "переводим…" else "transferring…"
                } else {
                    if (ru) "звоним…" else "calling…"
                }) to Tone.RING
            else -> {
                when {
                    // Hold is checked before local, so a held local user reads "on hold", and
                    // network is consulted only for non-local lines.
                    p.hold -> (if (ru) "удержание" else "on hold") to Tone.RING
                    local -> (if (ru) "вы" else "you") to Tone.MUTED
                    network == "failed" ||
                        network == "disconnected" ->
                        (if (ru) "нет связи" else "no connection") to Tone.BAD
                    else -> (if (ru) "на линии" else "on the line") to Tone.OK
                }
            }
        }
    }

    enum class Tone { OK, RING, BAD, MUTED }

    /**
     * Участники для показа: без удалённых и ушедших, кроме себя и передавших звонок.
     *
     * Participants to show: without removed and left ones, except oneself and those who transferred the call.
     */
    fun visible(state: SozvGroupState, right: String?): List<SozvGroupParticipant> =
        state.participants.filter {
            // The own left row and transferred rows stay, so the user still sees themselves and
            // who handed the call on.
            it.status != "removed" &&
                (
                    it.status != "left" ||
                        it.peer == right ||
                        it.endReason == "transferred"
                    )
        }
}
