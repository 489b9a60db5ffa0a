/*
 * Orders kotlin.Triple values by their third component, cast to Double. compareValues puts a null
 * third component before any number, and a non-Triple argument fails on the cast.
 */
package app.family.ui;

import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

/**
 * Сравнивает пары по второму значению.
 */
public final class DistanceComparator implements Comparator {
    @Override
    public final int compare(Object a, Object b) {
        Double x = (Double) ((kotlin.Triple) a).getThird();
        Double y = (Double) ((kotlin.Triple) b).getThird();
        return ComparisonsKt.compareValues(x, y);
    }
}
