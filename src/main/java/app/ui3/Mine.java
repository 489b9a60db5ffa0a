/*
 * Value object tying an owner string to a list of vibes, with equality and hash over both.
 */
package app.ui3;

import java.util.ArrayList;

public final class Mine {
    public final String owner;
    public final ArrayList vibes;

    public Mine(String str, ArrayList arrayList) {
        this.owner = str;
        this.vibes = arrayList;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Mine)) {
            return false;
        }
        Mine mine = (Mine) obj;
        // Both fields are compared with equals, so lists holding equal elements in the same order
        // count as equal.
        return this.owner.equals(mine.owner) && this.vibes.equals(mine.vibes);
    }

    @Override
    public final int hashCode() {
        // Hash is h(owner)*31 + h(vibes).
        return this.vibes.hashCode() + (this.owner.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "Mine(owner=" + this.owner + ", vibes=" + this.vibes + ")";
    }
}
