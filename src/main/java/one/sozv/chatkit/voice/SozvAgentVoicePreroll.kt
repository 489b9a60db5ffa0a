/*
 * Runs speech recognition in repeated segments until an agent is ready, turning recognizer text
 * into live text and finished phrases for a Listener, then hands the microphone over. Each
 * recognizer session gets a segment number, and its callbacks are dropped once segment moves on,
 * so stopping or restarting invalidates stale events. A ticker commits live text as a phrase after
 * a pause in voice, and committedWords hides already emitted words from later results of the same
 * segment. State moves from IDLE to LISTENING, which toggles with PAUSED, then to HANDOFF and
 * DONE, or to UNAVAILABLE on fatal errors. All timing goes through Clock, so each delayed task is
 * cancelled before it is reposted.
 */
package one.sozv.chatkit.voice

/**
 * Предварительное распознавание речи: пока агент не готов, фразы
 * пользователя передаются в [Listener].
 */
class SozvAgentVoicePreroll(
    private val recognizer: Recognizer,
    private val clock: Clock,
    private val micBusy: () -> Boolean,
    private val listener: Listener
) {
    interface Recognizer {
        fun start(events: Events)
        fun stop()
        fun release()
    }

    interface Events {
        fun onReady()
        fun onPartial(text: String)
        fun onFinal(text: String?)
        fun onError(code: Int)
        fun onRms(rmsdB: Float)
    }

    interface Listener {
        fun onListening()
        fun onLive(text: String?)
        fun onPhrase(text: String)
        fun onLevel(level: Double)
        fun onHandoff()
        fun onMicReleased(reason: String, latencyMs: Long)
        fun onUnavailable(reason: String)
    }

    interface Clock {
        fun now(): Long
        fun postDelayed(task: Runnable, delayMs: Long)
        fun cancel(task: Runnable)
    }

    /**
     * Changed only inside this class; callers read it to learn the phase.
     */
    var state: State = State.IDLE
        private set

    /**
     * Holds uncommitted text of the current segment past committedWords; null when nothing is
     * pending.
     */
    var live: String? = null
        private set

    /**
     * Incremented when a session starts, stops or finishes handoff; callbacks carrying an older id
     * are ignored.
     */
    private var segment = 0

    /**
     * For example, after "hello there" is committed (2 words), a partial "hello there how are you"
     * yields live text "how are you".
     */
    private var committedWords = 0

    /**
     * Set on new partial text or on an RMS level at or above VOICE_LEVEL; checkPause measures
     * silence from here.
     */
    private var lastVoiceAt = 0L

    /**
     * Counts busy and service retries; new partial text resets it to 0.
     */
    private var retries = 0

    private var heardAny = false

    /**
     * Handoff and mic-release latencies are measured from this time.
     */
    private var handoffAt = 0L

    /**
     * Guards releaseMic so onMicReleased fires at most once per instance; it is never reset.
     */
    private var micReleased = false

    /**
     * Makes onListening fire for the first ready segment only, not after every restart.
     */
    private var listeningAnnounced = false

    /**
     * Reposts itself every TICK_MS while LISTENING and stops rescheduling in any other state.
     */
    private val ticker = object : Runnable {
        override fun run() {
            if (state != State.LISTENING) return
            checkPause()
            clock.postDelayed(this, TICK_MS)
        }
    }

    private val releasePoll = Runnable { pollRelease() }

    /**
     * Ends the handoff if neither a final result nor an error arrives within FINAL_WAIT_MS.
     */
    private val finalTimeout = Runnable { finishHandoff("final_timeout") }

    /**
     * State is checked at run time, so a restart queued before a pause or handoff does nothing.
     */
    private val restart = Runnable {
        if (state == State.LISTENING) beginSegment()
    }

    /**
     * The ticker is cancelled before it is posted, so resuming from PAUSED cannot start a second
     * tick loop.
     */
    fun start() {
        if (state != State.IDLE && state != State.PAUSED) return
        state = State.LISTENING
        beginSegment()
        clock.cancel(ticker)
        clock.postDelayed(ticker, TICK_MS)
    }

    /**
     * Pausing commits pending live text before the recognizer is released, so words already heard
     * are still emitted; resuming goes through start, which opens a new segment.
     */
    fun setPaused(paused: Boolean) {
        if (paused) {
            if (state != State.LISTENING) return
            commitLive()
            stopSegment()
            state = State.PAUSED
            listener.onLevel(0.0)
        } else if (state == State.PAUSED) {
            start()
        }
    }

    /**
     * With no active recognizer (IDLE or PAUSED) there is nothing to wait for, so it finishes at
     * once and reports the mic released with reason "idle" and zero latency.
     */
    fun agentReady() {
        when (state) {
            State.LISTENING -> handoff()

            State.IDLE, State.PAUSED -> {
                state = State.DONE

                releaseMic("idle", 0)
            }
            State.HANDOFF, State.DONE, State.UNAVAILABLE -> {}
        }
    }

    /**
     * Commits pending text and cancels timers but does not call releaseMic, so this path reports
     * no mic release.
     */
    fun end() {
        if (state == State.DONE || state == State.UNAVAILABLE) return
        commitLive()
        stopSegment()
        clock.cancel(releasePoll)
        clock.cancel(finalTimeout)
        state = State.DONE
    }

    /**
     * Each Events object captures its own id. committedWords resets because a new session starts
     * its text from scratch.
     */
    private fun beginSegment() {
        val mine = ++segment
        committedWords = 0
        recognizer.start(
            object : Events {
                override fun onReady() = onSegmentReady(mine)
                override fun onPartial(text: String) = onSegmentPartial(mine, text)
                override fun onFinal(text: String?) = onSegmentFinal(mine, text)
                override fun onError(code: Int) = onSegmentError(mine, code)
                override fun onRms(rmsdB: Float) = onSegmentRms(mine, rmsdB)
            }
        )
    }

    private fun onSegmentReady(id: Int) {
        if (id != segment || state != State.LISTENING || listeningAnnounced) return
        listeningAnnounced = true
        listener.onListening()
    }

    /**
     * Also accepted during HANDOFF, so words arriving after stop still show. An unchanged tail is
     * ignored and does not refresh lastVoiceAt or reset retries.
     */
    private fun onSegmentPartial(id: Int, text: String) {
        if (id != segment || (state != State.LISTENING && state != State.HANDOFF)) return
        val tail = tailAfter(text, committedWords)
        if (tail.isEmpty()) return
        if (tail != live) {
            heardAny = true
            retries = 0
            live = tail
            lastVoiceAt = clock.now()
            listener.onLive(tail)
        }
    }

    private fun onSegmentFinal(id: Int, text: String?) {
        if (id != segment) return
        var tail = (if (text != null) tailAfter(text, committedWords) else null) ?: ""
        // If the final text adds nothing past the committed words, the last live tail is used
        // instead, so a shorter final result does not lose words.
        if (tail.isEmpty()) tail = live ?: ""
        live = null
        if (!tail.isBlank()) {
            heardAny = true
            emitPhrase(tail)
        } else {
            listener.onLive(null)
        }
        committedWords = 0
        // While listening, a new segment starts after RESTART_MS; during handoff the final result
        // completes it with reason "final".
        when (state) {
            State.LISTENING -> {
                clock.cancel(restart)
                clock.postDelayed(restart, RESTART_MS)
            }

            State.HANDOFF -> finishHandoff("final")
            else -> {}
        }
    }

    /**
     * levelOf maps -2 dB to 0, 4 dB to 0.5 and 10 dB or more to 1. VOICE_LEVEL 0.3 is 1.6 dB, so
     * louder frames count as voice and delay the pause commit even without new words.
     */
    private fun onSegmentRms(id: Int, rmsdB: Float) {
        if (id != segment || state != State.LISTENING) return
        val level = levelOf(rmsdB)
        if (level >= VOICE_LEVEL) lastVoiceAt = clock.now()
        listener.onLevel(level)
    }

    private fun onSegmentError(id: Int, code: Int) {
        if (id != segment) return
        // During handoff, any error ends it and carries the code in the reason.
        if (state == State.HANDOFF) {
            finishHandoff("error-$code")
            return
        }
        if (state != State.LISTENING) return
        commitLive()
        committedWords = 0
        // Order matters. No-match and speech timeout restart without using a retry. Busy retries
        // at 250 ms, fatal codes stop at once, and any other code releases the recognizer and
        // retries at 400 ms. When retries reach MAX_RETRIES, a non-fatal code falls to
        // UNAVAILABLE.
        when {
            code == ERROR_NO_MATCH || code == ERROR_SPEECH_TIMEOUT -> {
                scheduleRestart(RESTART_MS)
                return
            }

            code == ERROR_RECOGNIZER_BUSY && retries < MAX_RETRIES -> {
                retries++
                scheduleRestart(BUSY_RETRY_MS)
                return
            }

            code in FATAL_ERRORS -> {
                becomeUnavailable("error-$code")
                return
            }

            retries < MAX_RETRIES -> {
                retries++
                recognizer.release()
                scheduleRestart(SERVICE_RETRY_MS)
                return
            }

            else -> {
                becomeUnavailable("error-$code")
                return
            }
        }
    }

    /**
     * With lastVoiceAt 1000, a tick at 1650 waits (650 < 700) and a tick at 1700 commits. The
     * words are added to committedWords so later partials of the same segment show only new words.
     */
    private fun checkPause() {
        val live = live ?: return
        if (clock.now() - lastVoiceAt < PHRASE_PAUSE_MS) return
        committedWords += words(live).size
        this.live = null
        emitPhrase(live)
    }

    private fun commitLive() {
        val live = live ?: return
        committedWords += words(live).size
        this.live = null
        emitPhrase(live)
    }

    /**
     * The live display is cleared first; blank text only clears it.
     */
    private fun emitPhrase(text: String) {
        val clean = text.trim()
        listener.onLive(null)
        if (clean.isNotEmpty()) listener.onPhrase(clean)
    }

    /**
     * stop rather than release lets a final result still arrive. pollRelease checks the mic
     * immediately, and finalTimeout bounds the wait for a final result.
     */
    private fun handoff() {
        state = State.HANDOFF
        handoffAt = clock.now()
        clock.cancel(ticker)
        clock.cancel(restart)
        listener.onLevel(0.0)
        listener.onHandoff()
        recognizer.stop()
        pollRelease()
        clock.postDelayed(finalTimeout, FINAL_WAIT_MS)
    }

    /**
     * The state guard keeps a final result, an error and a timeout from finishing twice. The
     * segment bump drops later callbacks. Started at 5000 and finished at 5800, it reports latency
     * 800 unless polling already released the mic.
     */
    private fun finishHandoff(reason: String) {
        if (state != State.HANDOFF) return
        clock.cancel(finalTimeout)
        commitLive()
        segment++
        recognizer.release()
        state = State.DONE
        releaseMic(reason, clock.now() - handoffAt)
    }

    /**
     * The mic is reported released with reason "unavailable" and zero latency.
     */
    private fun becomeUnavailable(reason: String) {
        stopSegment()
        state = State.UNAVAILABLE
        listener.onLevel(0.0)
        listener.onUnavailable(reason)
        releaseMic("unavailable", 0)
    }

    /**
     * The segment is bumped before release, so events from the released recognizer are ignored.
     */
    private fun stopSegment() {
        segment++
        clock.cancel(ticker)
        clock.cancel(restart)
        recognizer.release()
    }

    private fun scheduleRestart(delayMs: Long) {
        clock.cancel(restart)
        clock.postDelayed(restart, delayMs)
    }

    /**
     * Polls micBusy every 20 ms: it reports "released" once the mic is free, or "timeout" once 300
     * ms have passed with it still busy.
     */
    private fun pollRelease() {
        if (micReleased) return
        val elapsed = clock.now() - handoffAt
        if (!micBusy()) {
            releaseMic("released", elapsed)
            return
        }
        if (elapsed >= RELEASE_MAX_MS) {
            releaseMic("timeout", elapsed)
            return
        }
        clock.postDelayed(releasePoll, RELEASE_POLL_MS)
    }

    /**
     * releasePoll is cancelled so no further poll follows a report from any path.
     */
    private fun releaseMic(reason: String, latencyMs: Long) {
        if (micReleased) return
        micReleased = true
        clock.cancel(releasePoll)
        listener.onMicReleased(reason, latencyMs)
    }

    enum class State { IDLE, LISTENING, PAUSED, HANDOFF, DONE, UNAVAILABLE }

    companion object {
        const val TICK_MS = 100L

        // Bodies of releasePoll, finalTimeout and restart, for PrerollTask.
        @JvmStatic
        fun runReleasePoll(preroll: SozvAgentVoicePreroll) = preroll.pollRelease()

        @JvmStatic
        fun runFinalTimeout(preroll: SozvAgentVoicePreroll) = preroll.finishHandoff("final_timeout")

        /**
         * Mirrors the restart runnable, including its state check.
         */
        @JvmStatic
        fun runRestart(preroll: SozvAgentVoicePreroll) {
            if (preroll.state == State.LISTENING) preroll.beginSegment()
        }
        const val PHRASE_PAUSE_MS = 700L
        const val VOICE_LEVEL = 0.3
        const val FINAL_WAIT_MS = 1500L
        const val RELEASE_POLL_MS = 20L
        const val RELEASE_MAX_MS = 300L
        const val RESTART_MS = 120L
        const val BUSY_RETRY_MS = 250L
        const val SERVICE_RETRY_MS = 400L
        const val MAX_RETRIES = 3

        /**
         * ERROR_CLIENT and ERROR_SERVER_DISCONNECTED are not in FATAL_ERRORS, so they take the
         * retry path.
         */
        const val ERROR_AUDIO = 3
        const val ERROR_CLIENT = 5
        const val ERROR_NO_MATCH = 7
        const val ERROR_SPEECH_TIMEOUT = 6
        const val ERROR_RECOGNIZER_BUSY = 8
        const val ERROR_INSUFFICIENT_PERMISSIONS = 9
        const val ERROR_SERVER_DISCONNECTED = 11
        const val ERROR_LANGUAGE_NOT_SUPPORTED = 12
        const val ERROR_LANGUAGE_UNAVAILABLE = 13

        /**
         * These codes skip all retries and go straight to UNAVAILABLE.
         */
        val FATAL_ERRORS = setOf(
            ERROR_AUDIO, ERROR_INSUFFICIENT_PERMISSIONS,
            ERROR_LANGUAGE_NOT_SUPPORTED, ERROR_LANGUAGE_UNAVAILABLE
        )

        /** Уровень речи 0..1 из RMS в дБ. */
        fun levelOf(rmsdB: Float): Double = ((rmsdB + 2) / 12).coerceIn(0f, 1f).toDouble()

        /** Текст без первых [consumedWords] слов. */
        fun tailAfter(text: String, consumedWords: Int): String {
            // A negative count acts as 0, whitespace collapses to single spaces and a count past
            // the end gives "". For example, "a  b c" with 1 gives "b c".
            return words(text).drop(consumedWords.coerceAtLeast(0)).joinToString(" ")
        }

        /**
         * The filter removes the empty piece produced by leading whitespace, so "" and "  " give
         * an empty list.
         */
        fun words(text: String): List<String> =
            text.split(Regex("\\s+")).filter { it.isNotEmpty() }
    }
}
