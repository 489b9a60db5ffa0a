/*
 * Wraps one of two click actions as a no-argument function, with the action fixed by the
 * constructor used. The dictation form pauses listening, locates the selected word in the live
 * transcript, and writes that word and its index into two Compose states. The chat form forwards
 * its arguments to NativeDirectChatActivity.taskStatusDraftRowAction and returns that call's
 * result.
 */
package app.onboarding

import androidx.compose.runtime.MutableState

import one.messaging.chatkit.NativeDirectChatActivity

class SelectWordAction private constructor(
    val kind: Int,
    val wordIndex: Int,
    val word: Any?,
    val state: Any?,
    val target: Any?,
    val fallback: Any?,
) : () -> Any? {
    constructor(wordIndex: Int, word: String, state: DictationController, target: MutableState<String>, fallback: MutableState<Int>) : this(0, wordIndex, word, state, target, fallback)
    constructor(activity: NativeDirectChatActivity, words: List<*>, wordIndex: Int, target: () -> Any?, fallback: () -> Any?) : this(1, wordIndex, activity, words, target, fallback)

    override fun invoke(): Any? =
        when (kind) {
            0 -> {
        val selected = word as String
        val dictation = state as DictationController
        val targetState = target as MutableState<String>
        val fallbackState = fallback as MutableState<Int>
        if (dictation.state == ListeningState.Listening) {
            dictation.pause()
        }
        val liveTranscript = dictation.getTranscript()
        // The index is wordIndex if that slot still holds the word, else the nearest index holding
        // it, else wordIndex clamped to the last index. For example, with transcript [a, b, a],
        // wordIndex 1 and word a, indices 0 and 2 are both 1 away, and minByOrNull keeps the first
        // one, 0.
        val exactIndex =
            wordIndex.takeIf { liveTranscript.getOrNull(it) == selected }
                ?: liveTranscript.indices
                    .filter { liveTranscript[it] == selected }
                    .minByOrNull { kotlin.math.abs(it - wordIndex) }
                ?: if (liveTranscript.isEmpty()) {
                    null
                } else {
                    wordIndex.coerceAtMost(liveTranscript.size - 1)
                }
        // The index is null only for an empty transcript, and then both states stay unchanged. In
        // the clamped case, the word written may differ from the selected one.
        if (exactIndex != null) {
            targetState.value = liveTranscript[exactIndex]
            fallbackState.value = exactIndex
        }
        Unit
            }
            else -> NativeDirectChatActivity.taskStatusDraftRowAction(
                word as NativeDirectChatActivity,
                state as List<*>,
                wordIndex,
                target as () -> Any?,
                fallback as () -> Any?,
            )
        }
}
