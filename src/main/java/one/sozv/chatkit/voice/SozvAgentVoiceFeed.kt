package one.sozv.chatkit.voice

/**
 * Picks the line the voice panel shows and how many of its characters are revealed.
 */
internal object SozvAgentVoiceFeed {
    /**
     * The line to show with the count of its characters to reveal, or null when there is no line at all.
     */
    fun answer(
        serverLine: String?,
        serverPartial: Boolean,
        serverFinal: Boolean,
        fromUtterance: Boolean,
        spoken: String?,
        cued: String?,
        agent: String?,
        pace: Int,
    ): Pair<String, Int?>? {
        /** The length of [said] when [line] starts with it, else null. */
        fun saidIn(said: String?, line: String): Int? = said?.takeIf { it.isNotEmpty() && line.startsWith(it) }?.length

        // A complete server line wins. If not final it is fully shown; if final it is revealed as
        // far as spoken prefixes it, else fully for an utterance, else up to pace words.
        if (serverLine != null && !serverPartial) {
            if (!serverFinal) return serverLine to serverLine.length
            return serverLine to (saidIn(spoken, serverLine) ?: if (fromUtterance) serverLine.length else charsOfWords(serverLine, pace))
        }
        // A cued line reveals only the spoken prefix, and none of it when spoken does not start
        // it.
        if (serverFinal && cued != null) return cued to (saidIn(spoken, cued) ?: 0)
        if (serverFinal && spoken != null) return spoken to spoken.length
        if (serverLine != null) {
            return serverLine to if (serverFinal && !fromUtterance) charsOfWords(serverLine, pace) else serverLine.length
        }
        if (agent != null) return agent to agent.length
        return null
    }

    /** Characters covering the first [words] space-delimited words of [text]. */
    fun charsOfWords(text: String, words: Int): Int {
        // Example: charsOfWords("ab cd ef", 2) is 5, stopping before the second space; zero or
        // negative words reveal nothing.
        if (words <= 0) return 0
        var i = 0
        var remaining = words
        while (i < text.length && remaining > 0) {
            i = text.indexOf(' ', i + 1).takeIf { it >= 0 } ?: text.length
            remaining--
        }
        return i.coerceAtMost(text.length)
    }
}
