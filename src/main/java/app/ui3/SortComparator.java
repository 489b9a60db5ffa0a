/*
 * Comparator with two modes: kind 0 orders Pairs by their Long second value, and other kinds order
 * VibeManifests by name. compareValues places nulls first.
 */
package app.ui3;

import kotlin.Pair;
import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

public final class SortComparator implements Comparator {
    public final int kind;

    public SortComparator(int kind) {
        this.kind = kind;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                return ComparisonsKt.compareValues((Long) ((Pair) obj).getSecond(), (Long) ((Pair) obj2).getSecond());
            default:
                // Names compare in String natural order, which is case-sensitive.
                return ComparisonsKt.compareValues(((VibeManifest) obj).getName(), ((VibeManifest) obj2).getName());
        }
    }
}
