/*
 * Sorts share-contact candidates so online contacts come before offline ones.
 */
package one.sozv.chatkit

import one.messaging.chatkit.NativeDirectChatActivity

/** Comparator for [NativeDirectChatActivity.showShareContactDialog], online contacts first. */
class ShareContactOnlineFirst : Comparator<NativeDirectChatActivity.ForwardContact> {
    /**
     * The booleans are swapped, so true in a and false in b yields a negative result.
     */
    override fun compare(a: NativeDirectChatActivity.ForwardContact, b: NativeDirectChatActivity.ForwardContact): Int =
        compareValues(b.isOnline, a.isOnline)
}
