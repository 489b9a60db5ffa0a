/*
 * Puts online forward contacts ahead of offline ones.
 */
package one.sozv.chatkit

import one.messaging.chatkit.NativeDirectChatActivity

/** Comparator for [NativeDirectChatActivity.loadForwardContacts], online contacts first. */
class LoadForwardOnlineFirst : Comparator<NativeDirectChatActivity.ForwardContact> {
    /**
     * The arguments are swapped. With a online and b offline, compareValues(false, true) is
     * negative, so a comes first.
     */
    override fun compare(a: NativeDirectChatActivity.ForwardContact, b: NativeDirectChatActivity.ForwardContact): Int =
        compareValues(b.isOnline, a.isOnline)
}
