/*
 * Lets equal results from the base comparator fall back to contact names, so ties still get a
 * fixed order.
 */
package one.sozv.chatkit

import java.util.Comparator
import java.util.Locale
import one.messaging.chatkit.NativeDirectChatActivity

/** Orders by the base comparator first, then by the contact name in lower case. */
class NameTieBreakComparator(
    private val baseComparator: Comparator<Any?>,
) : Comparator<Any?> {
    override fun compare(left: Any?, right: Any?): Int {
        val base = baseComparator.compare(left, right)
        if (base != 0) return base
        // These casts run only on ties, so the base must already accept both items, and here they
        // must be ForwardContacts.
        val leftContact = left as NativeDirectChatActivity.ForwardContact
        val rightContact = right as NativeDirectChatActivity.ForwardContact
        // With default-locale lower-casing, "anna" sorts before "Bob", and names that differ only
        // in case compare equal.
        return compareValues(
            leftContact.name.lowercase(Locale.getDefault()),
            rightContact.name.lowercase(Locale.getDefault()),
        )
    }
}
