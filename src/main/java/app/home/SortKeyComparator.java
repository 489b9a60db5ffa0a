/*
 * Orders several element types by one key each, selected by kind. Because of the casts in each
 * branch, a comparator must only be used on the element type its kind expects, or compare throws
 * ClassCastException.
 */
package app.home;

import kotlin.Pair;
import app.onboarding.Sphere2;
import app.ui.SortUtils;

import java.util.Comparator;
import java.util.Map;

// Java class SortKeyComparator implements Comparator
public final class SortKeyComparator implements Comparator {

    /**
     * Kinds 0 to 4 compare Pairs or map entries whose values are Pairs, kind 5 compares Sphere2 by
     * order, and any other value compares ScorePoint by date.
     */
    public final int kind;

    public SortKeyComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object left, Object right) {
        switch (this.kind) {
            case 0:
                // descending by the pair's second value
                return SortUtils.compareValues((Integer) ((Pair) right).o, (Integer) ((Pair) left).o);
            case 1:
                // The arguments are swapped, as in kind 0, so larger sort keys come first.
                return SortUtils.compareValues(((HistoryItem) right).sortKey, ((HistoryItem) left).sortKey);
            case 2:
                // Kinds 2 and 3 use the same Long key from each entry's Pair value; kind 2 keeps
                // the natural order, and kind 3 swaps the arguments to reverse it.
                return SortUtils.compareValues((Long) ((Pair) ((Map.Entry) left).getValue()).o,
                        (Long) ((Pair) ((Map.Entry) right).getValue()).o);
            case 3:
                return SortUtils.compareValues((Long) ((Pair) ((Map.Entry) right).getValue()).o,
                        (Long) ((Pair) ((Map.Entry) left).getValue()).o);
            case 4:
                // Reversed on the Integer n of each entry's Pair value.
                return SortUtils.compareValues((Integer) ((Pair) ((Map.Entry) right).getValue()).n,
                        (Integer) ((Pair) ((Map.Entry) left).getValue()).n);
            case 5:
                // Left is compared before right here and in the default, unlike the reversed
                // kinds.
                return SortUtils.compareValues(((Sphere2) left).order, ((Sphere2) right).order);
            default:
                return SortUtils.compareValues(((ScorePoint) left).date, ((ScorePoint) right).date);
        }
    }
}
