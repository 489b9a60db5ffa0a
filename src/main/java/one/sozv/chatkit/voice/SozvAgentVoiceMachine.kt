package one.sozv.chatkit.voice

/**
 * The whole call lifecycle as one pure structure. Inputs are the events the controller receives - call state,
 * levels, text, server voice state, transport and failure - each timestamped; outputs are the phase and one-shot
 * effects. It reads no clock of its own.
 */
internal class SozvAgentVoiceMachine(
    private val startedAtMs: Long,
    private val idleCollapseMs: Long = 60_000L,
    private val idleEndMs: Long = 180_000L,
) {
    /**
     * phase() checks these in a fixed priority: ended, failure, offline, speaking, thinking, then
     * the listen phases.
     */
    enum class Phase { IDLE, LISTEN, HEAR, THINK, SPEAK, MUTE, OFF, ENDED }

    enum class Effect {
        /** The session became ready. */
        READY,
        /** First agent audio above the agent level. */
        FIRST_AGENT_AUDIO,
        /** Idle long enough to collapse. */
        COLLAPSE_IDLE,
        /** Idle long enough to end. */
        END_IDLE,
    }

    var connected = false
        private set
    var ready = false
        private set
    var humanSpeaking = false
        private set
    var muted = false
        private set
    var exchanged = false
        private set
    private var awaitingAgent = false
    private var awaitingSince = 0L
    private var lastHumanVoiceAt = 0L
    var serverVoice: String? = null
        private set
    private var serverVoiceAt = 0L
    var serverText: String? = null
        private set

    /** The server's full agent line, kept only while the server reports speaking. */
    var serverFull: String? = null
        private set
    private var hadAgentAudio = false
    var ended = false
        private set
    var failure: String? = null
        private set
    var readyBy: String? = null
        private set
    private var transportUp = true
    private var transportDownAt = 0L
    private var lastActivityAt = startedAtMs
    private var idleCollapsed = false
    private var idleEnded = false
    private val effects = ArrayList<Effect>()

    /** True when the user was heard while the session is still not ready past the hint delay. */
    fun connectingHint(now: Long): Boolean =
        !ready && failure == null &&
            (humanSpeaking || awaitingAgent || heardBeforeReady) &&
            now - startedAtMs >= CONNECTING_HINT_MS

    /**
     * Never cleared, so connectingHint can stay true after the early phrase has ended.
     */
    private var heardBeforeReady = false

    /** The server's text while the agent thinks. */
    fun filler(now: Long): String? = serverText.takeIf { phase(now) == Phase.THINK && serverVoice == "thinking" }

    /**
     * Offline after 3,000 ms of transport down, or 15,000 ms after start with no connection, no
     * ready and no voice heard.
     */
    fun isOffline(now: Long): Boolean =
        (!transportUp && now - transportDownAt >= TRANSPORT_OFFLINE_MS) ||
            (!ready && !connected && !humanSpeaking && now - startedAtMs >= NOT_READY_OFFLINE_MS)

    fun onCallState(state: String?, now: Long) {
        when (state?.trim()?.lowercase()) {
            "connected" -> markConnected(now)
            "ready" -> {
                // Marking connected first sets connectedAt before ready is recorded.
                markConnected(now)
                markReady("server")
            }
            else -> Unit
        }
    }

    fun onLevels(human: Double, agent: Double, now: Long) {
        // The agent must be strictly above 0.10, while the human needs 0.15 or more.
        val agentVoiced = agent > AGENT_LEVEL
        if (agentVoiced) {
            if (!hadAgentAudio) {
                hadAgentAudio = true
                effects += Effect.FIRST_AGENT_AUDIO
            }
            lastAgentAudioAt = now
            awaitingAgent = false
            touch(now)
        }
        // The human level counts only when the agent is not voiced in the same reading.
        if (!muted && !agentVoiced && human >= HUMAN_LEVEL) {
            humanSpeaking = true
            lastHumanVoiceAt = now
            exchanged = true
            awaitingAgent = false
            if (!ready) heardBeforeReady = true
            touch(now)
        }
        settlePhrase(now)
    }

    fun onMediaConnected(now: Long) {
        markConnected(now)
    }

    fun onMuted(muted: Boolean) {
        // Muting drops the current phrase without opening the agent wait, unlike settlePhrase.
        this.muted = muted
        if (muted) humanSpeaking = false
    }

    fun onTransport(connectedNow: Boolean, now: Long) {
        if (connectedNow) {
            if (!transportUp) {
                transportUp = true
            }
        } else if (transportUp) {
            transportUp = false
            transportDownAt = now
        }
    }

    /** Advances the timers. Mutates state and returns the one-shot effects raised since the last call. */
    fun tick(now: Long): List<Effect> {
        settlePhrase(now)
        // Silence fallback. Example: connected at 1,000 with agent audio at 2,500 gives ready no
        // earlier than 5,500.
        if (!ready && connected && now - connectedAt >= READY_SILENCE_MS &&
            (lastAgentAudioAt < 0 || now - lastAgentAudioAt >= READY_SILENCE_MS)
        ) {
            markReady("silence")
        }
        // Idle timers stop once ended or failed; each idle effect fires once until touch() rearms
        // it.
        if (!ended && failure == null) {
            val idleFor = now - lastActivityAt
            if (!idleCollapsed && idleFor >= idleCollapseMs) {
                idleCollapsed = true
                effects += Effect.COLLAPSE_IDLE
            }
            if (!idleEnded && idleFor >= idleEndMs) {
                idleEnded = true
                effects += Effect.END_IDLE
            }
        }
        // The queue is copied and cleared, so each effect reaches one tick call only.
        return if (effects.isEmpty()) emptyList() else effects.toList().also { effects.clear() }
    }

    fun onHumanVoice(now: Long) {
        // Mirrors the human branch of onLevels, without the check for agent audio.
        if (muted) return
        humanSpeaking = true
        lastHumanVoiceAt = now
        exchanged = true
        awaitingAgent = false
        if (!ready) heardBeforeReady = true
        touch(now)
    }

    /** The user's line ends a phrase and opens the bounded agent wait. */
    fun onUserText(now: Long) {
        exchanged = true
        humanSpeaking = false
        awaitingAgent = true
        awaitingSince = now
        touch(now)
    }

    /** A user line marks an exchange. */
    fun onUserLine(now: Long) {
        exchanged = true
        touch(now)
    }

    /** An agent line ends the wait and readies a connected session. */
    fun onAgentLine(now: Long) {
        awaitingAgent = false
        touch(now)
        if (connected) markReady("agent_line")
    }

    fun onVoiceState(state: String?, text: String?, now: Long, full: String? = null) {
        val label = state?.trim()?.lowercase()
        // Unknown labels, null included, change nothing, not even connected or ready.
        if (label !in SERVER_VOICE_STATES) return
        serverVoice = label
        serverVoiceAt = now
        serverText = text?.trim()?.takeIf { it.isNotEmpty() }
        // Any state other than speaking clears serverFull.
        serverFull = full?.trim()?.takeIf { it.isNotEmpty() && label == "speaking" }
        markConnected(now)
        markReady("voice_state")
        touch(now)
        // Any state but listening ends the human phrase and the wait for the agent.
        if (label == "listening") return
        humanSpeaking = false
        awaitingAgent = false
        exchanged = true
    }

    fun onEnded() {
        ended = true
    }

    fun onFailed(text: String) {
        failure = text
    }

    fun phase(now: Long): Phase = when {
        ended -> Phase.ENDED
        failure != null -> Phase.OFF
        isOffline(now) -> Phase.OFF
        // Local agent audio counts as speaking even before ready; server thinking lapses after
        // 8,000 ms.
        serverVoice == "speaking" && ready -> Phase.SPEAK
        agentAudible(now) -> Phase.SPEAK
        serverVoice == "thinking" && ready && now - serverVoiceAt < THINK_MAX_MS -> Phase.THINK
        // Once the server reports any state, the local agent wait never yields THINK.
        serverVoice != null && ready -> listenPhase()
        ready && awaitingAgent -> Phase.THINK
        else -> listenPhase()
    }

    fun publicState(now: Long): SozvAgentVoiceState = when (phase(now)) {
        Phase.IDLE, Phase.LISTEN, Phase.HEAR -> SozvAgentVoiceState.LISTENING
        Phase.THINK -> SozvAgentVoiceState.THINKING
        Phase.SPEAK -> SozvAgentVoiceState.SPEAKING
        Phase.MUTE -> SozvAgentVoiceState.MUTED
        // OFF is reported as reconnecting unless a failure was recorded.
        Phase.OFF -> if (failure == null) SozvAgentVoiceState.RECONNECTING else SozvAgentVoiceState.FAILED
        Phase.ENDED -> SozvAgentVoiceState.ENDED
    }

    fun shouldUseCallScreen(state: String?): Boolean =
        state?.trim()?.lowercase() == "call"

    /** The server's text while it reports speaking. */
    fun speakingText(): String? = serverText.takeIf { serverVoice == "speaking" }

    /** The server's full agent line while it reports speaking. */
    fun speakingFull(): String? = serverFull.takeIf { serverVoice == "speaking" }

    private fun agentAudible(now: Long): Boolean {
        val lastAgentAudioAt = this.lastAgentAudioAt
        return lastAgentAudioAt >= 0 && now - lastAgentAudioAt < AGENT_HOLD_MS
    }

    private fun listenPhase(): Phase = when {
        humanSpeaking -> Phase.HEAR
        muted -> Phase.MUTE
        exchanged -> Phase.LISTEN
        else -> Phase.IDLE
    }

    /**
     * -1 means no agent audio yet; agentAudible and tick test for it.
     */
    private var lastAgentAudioAt = -1L

    private fun settlePhrase(now: Long) {
        // A phrase ends 700 ms after the last voice and opens the agent wait, which lapses after
        // 8,000 ms. Example: voice at 10,000 settles at the first call at 10,700 or later.
        if (humanSpeaking && now - lastHumanVoiceAt >= PHRASE_END_MS) {
            humanSpeaking = false
            awaitingAgent = true
            awaitingSince = now
        }
        if (awaitingAgent && now - awaitingSince >= THINK_MAX_MS) awaitingAgent = false
    }

    private var connectedAt = 0L

    private fun markConnected(now: Long) {
        if (connected) return
        connected = true
        connectedAt = now
        touch(now)
    }

    private fun markReady(reason: String) {
        // READY is raised once, and readyBy keeps the first reason.
        if (ready) return
        ready = true
        readyBy = reason
        effects += Effect.READY
    }

    /**
     * Any activity restarts both idle clocks and rearms their effects, 60,000 ms and 180,000 ms by
     * default.
     */
    private fun touch(now: Long) {
        lastActivityAt = now
        idleCollapsed = false
        idleEnded = false
    }

    internal companion object {
        const val PHRASE_END_MS = 700L
        const val THINK_MAX_MS = 8_000L
        /** How long the agent counts as audible after its last voiced level. */
        const val AGENT_HOLD_MS = 700L
        const val TRANSPORT_OFFLINE_MS = 3_000L
        const val NOT_READY_OFFLINE_MS = 15_000L
        const val CONNECTING_HINT_MS = 1_500L
        const val READY_SILENCE_MS = 3_000L
        const val HUMAN_LEVEL = 0.15
        const val AGENT_LEVEL = 0.10
        val SERVER_VOICE_STATES = setOf("listening", "thinking", "speaking")
    }
}
