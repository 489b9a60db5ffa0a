/*
 * Value holder with final fields for a drafts result: the draft list, the total and remaining free
 * counts, and the raw text. Equality and hashing cover all four fields.
 */
package app.family.ui;


import java.util.ArrayList;

public final class DraftsInfo {
    public final ArrayList drafts;
    public final int freeTotal;
    public final int freeLeft;
    public final String raw;

    public DraftsInfo(ArrayList drafts, int freeTotal, int freeLeft, String raw) {
        this.drafts = drafts;
        this.freeTotal = freeTotal;
        this.freeLeft = freeLeft;
        this.raw = raw;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof DraftsInfo) {
                DraftsInfo draftsInfo = (DraftsInfo) obj;
                // equals and hashCode both dereference drafts and raw, so those two fields must be
                // non-null.
                if (this.drafts.equals(draftsInfo.drafts) && this.freeTotal == draftsInfo.freeTotal && this.freeLeft == draftsInfo.freeLeft && this.raw.equals(draftsInfo.raw)) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Example: a drafts hash of 1, freeTotal 2, freeLeft 3 and a raw hash of 4 give
        // ((1*31+2)*31+3)*31+4 = 31810; int overflow wraps.
        return this.raw.hashCode() + (((this.drafts.hashCode() * 31) + this.freeTotal) * 31 + this.freeLeft) * 31;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Drafts(drafts=");
        sb.append(this.drafts);
        sb.append(", freeTotal=");
        sb.append(this.freeTotal);
        sb.append(", freeLeft=");
        sb.append(this.freeLeft);
        sb.append(", raw=");
        return sb.append(this.raw).append(')').toString();
    }
}
