package app.onboarding

/**
 * The words of a dictation: the settled [words], those of the current listening stretch
 * ([sessionWords]) and what the recognizer reported last, final or partial.
 */
class TranscriptComposer {
    var words: List<String> = emptyList()
    var partialWords: List<String> = emptyList()
    var finalWords: List<String> = emptyList()
    var sessionWords: List<String> = emptyList()

    /** Takes a recognizer result; a final one replaces what the partial results said. */
    fun update(text: String?, isFinal: Boolean) {
        val heard = text?.trim()?.split(Regex("\\s+"))?.filter { it.isNotEmpty() }.orEmpty()
        if (isFinal) finalWords = heard else partialWords = heard
    }

    /** The words of the running recognizer session not yet in [words]: its final result, else its partial one. */
    fun pendingWords(): List<String> = finalWords.ifEmpty { partialWords }
}
