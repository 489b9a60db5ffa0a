/*
 * Value pairing an inbox list and a sent list with an int named open, compared and hashed field by
 * field.
 */
package app.ui3;

import java.util.List;

public final class Lists {
    public final Object inbox;
    public final int open;
    public final Object sent;

    /**
     * The lists are kept as given, not copied, so later changes to them also change this object's
     * equals and hashCode results.
     */
    public Lists(List list, List list2, int i) {
        this.inbox = list;
        this.sent = list2;
        this.open = i;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Lists)) {
            return false;
        }
        Lists lists = (Lists) obj;
        return this.inbox.equals(lists.inbox) && this.sent.equals(lists.sent) && this.open == lists.open;
    }

    @Override
    public final int hashCode() {
        // Hash is (h(inbox)*31 + h(sent))*31 + open; Integer.hashCode returns the int itself, so
        // open = 3 adds 3.
        return Integer.hashCode(this.open) + ((this.sent.hashCode() + (this.inbox.hashCode() * 31)) * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Lists(inbox=");
        sb.append(this.inbox);
        sb.append(", sent=");
        sb.append(this.sent);
        sb.append(", open=");
        return sb.append(this.open).append(')').toString();
    }
}
