/*
 * Wraps another forward-contact comparator. Only when that comparator calls two contacts equal
 * does it order them by name, ignoring letter case.
 */
package one.sozv.chatkit

import java.util.Locale
import one.messaging.chatkit.NativeDirectChatActivity

/** Comparator for [NativeDirectChatActivity.loadForwardContacts] then-by name. */
class LoadForwardNameTieBreak(
    private val prior: Comparator<NativeDirectChatActivity.ForwardContact>,
) : Comparator<NativeDirectChatActivity.ForwardContact> {
    override fun compare(a: NativeDirectChatActivity.ForwardContact, b: NativeDirectChatActivity.ForwardContact): Int {
        // Any nonzero result from the prior comparator wins outright.
        prior.compare(a, b).let { if (it != 0) return it }
        // Lowercasing with the default locale makes "Anna" and "anna" tie.
        return compareValues(a.name.lowercase(Locale.getDefault()), b.name.lowercase(Locale.getDefault()))
    }
}
