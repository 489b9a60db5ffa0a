/*
 * Compares in-call chat messages by id, smallest first; passing null for either message throws at
 * the `!!`.
 */
package one.sozv.chatkit.call

import java.util.Comparator

class InCallChatMessageIdComparator : Comparator<NativeCallActivity.InCallChatMessageUi> {
    override fun compare(a: NativeCallActivity.InCallChatMessageUi?, b: NativeCallActivity.InCallChatMessageUi?): Int =
        compareValues(a!!.id, b!!.id)
}
