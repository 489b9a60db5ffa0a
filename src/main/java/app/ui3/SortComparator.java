package app.ui3;

import app.ui.ComparisonUtils;
import lang.Pair2;

import java.util.Comparator;

/**
 * kind 0 orders Pair2 values by their Long second; any other kind orders VibeManifest by name.
 * Passing the wrong element type throws ClassCastException.
 */
public final class SortComparator implements Comparator {
    public final int kind;

    public SortComparator(int kind) {
        this.kind = kind;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                return ComparisonUtils.compare((Long) ((Pair2) obj).second, (Long) ((Pair2) obj2).second);
            default:
                return ComparisonUtils.compare(((VibeManifest) obj).name, ((VibeManifest) obj2).name);
        }
    }
}
