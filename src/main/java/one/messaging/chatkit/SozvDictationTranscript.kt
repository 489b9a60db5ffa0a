/*
 * Keeps a dictation transcript as word lists: result strips the task's already-confirmed prefix
 * and updates current and held, and commit appends pending words to confirmed. Reads come from
 * confirmed plus pending, and indexOf and replace work on confirmed words only.
 */
package one.messaging.chatkit

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Live dictation: a confirmed prefix + a mutable tail of partial results. A partial that shortens
 * dramatically holds the longer transcript until the new partial catches up.
 */
class SozvDictationTranscript() {
    var confirmed: List<String> = emptyList()
        private set
    var current: List<String> = emptyList()
        private set
    var held: List<String> = emptyList()
        private set
    /**
     * Words confirmed since the last newTask; result drops this prefix from incoming transcripts
     * that repeat it.
     */
    private var taskWords: List<String> = emptyList()

    fun commit() {
        confirm(pending)
        current = emptyList()
        held = emptyList()
    }

    val all: List<String>
        get() = confirmed + pending

    val text: String
        get() = all.joinToString(" ")

    private fun confirm(words: List<String>) {
        confirmed = confirmed + words
        taskWords = taskWords + words
    }

    /**
     * When held already starts with current, held alone is shown, so the catch-up partial is not
     * duplicated.
     */
    val pending: List<String>
        get() = if (hasPrefix(held, current)) held else held + current

    fun indexOf(word: String, anchor: Int): Int? {
        // An exact match at the anchor wins; otherwise the nearest equal word, else the anchor
        // clamped to the last index, or null when nothing is confirmed.
        if (anchor in confirmed.indices && confirmed[anchor] == word) return anchor
        return confirmed.indices.filter { confirmed[it] == word }.minByOrNull { abs(it - anchor) }
            ?: if (confirmed.isEmpty()) null else min(anchor, confirmed.size - 1)
    }

    fun newTask() {
        commit()
        taskWords = emptyList()
    }

    fun replace(index: Int, value: String) {
        if (index !in confirmed.indices) return
        confirmed = confirmed.subList(0, index) + split(value) + confirmed.subList(index + 1, confirmed.size)
    }

    fun result(text: String?, isFinal: Boolean) {
        if (text != null) {
            var words = split(text)
            if (taskWords.isNotEmpty() && hasPrefix(words, taskWords)) words = words.drop(taskWords.size)
            val baseline = if (held.isEmpty()) current else held
            // A drop to under half of at least four words, e.g. a baseline of 6 and a 2-word
            // partial: a matching start keeps baseline held, otherwise baseline is confirmed.
            if (baseline.size >= 4 && words.size * 2 < baseline.size) {
                if (hasPrefix(baseline, words)) held = baseline else { confirm(baseline); held = emptyList() }
            } else if (held.isNotEmpty() && !hasPrefix(words, held) && !hasPrefix(held, words)) {
                confirm(held); held = emptyList()
            } else if (held.isNotEmpty() && words.size >= held.size) {
                held = emptyList()
            }
            current = words
        }
        if (isFinal) commit()
    }

    companion object {
        fun norm(word: String): String = word.lowercase().filter { it.isLetterOrDigit() }

        fun hasPrefix(words: List<String>, prefix: List<String>): Boolean {
            if (prefix.size > words.size) return false
            for (i in prefix.indices) if (norm(words[i]) != norm(prefix[i])) return false
            return true
        }

        fun split(value: String): List<String> = value.split(Regex("\\s+")).filter { it.isNotBlank() }

        /**
         * Formats milliseconds as m:ss, e.g. 65000 gives 1:05; negative values give 0:00.
         */
        fun clock(ms: Long): String {
            val s = max(0L, ms / 1000)
            return "${s / 60}:" + String.format("%02d", s % 60)
        }
    }
}
