/*
 * Sorts in-call chat messages by ascending id with natural ordering; a null message throws at the
 * `!!`.
 */
package one.sozv.chatkit.call

import java.util.Comparator

class InCallChatHistoryIdComparator : Comparator<NativeCallActivity.InCallChatMessageUi> {
    override fun compare(a: NativeCallActivity.InCallChatMessageUi?, b: NativeCallActivity.InCallChatMessageUi?): Int =
        compareValues(a!!.id, b!!.id)
}
