/*
 * Orders in-call chat messages by id in ascending natural order; a null argument throws at the
 * `!!`.
 */
package one.sozv.chatkit.call

import java.util.Comparator

class InCallChatHistoryHttpIdComparator : Comparator<NativeCallActivity.InCallChatMessageUi> {
    override fun compare(a: NativeCallActivity.InCallChatMessageUi?, b: NativeCallActivity.InCallChatMessageUi?): Int =
        compareValues(a!!.id, b!!.id)
}
