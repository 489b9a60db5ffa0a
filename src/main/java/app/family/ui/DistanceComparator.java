package app.family.ui;

import O3.B4_2;

import java.util.Comparator;

/**
 * Сравнивает пары по второму значению.
 */
public final class DistanceComparator implements Comparator {
    @Override
    public final int compare(Object a, Object b) {
        Double x = (Double) ((T5.m_2) a).p;
        Double y = (Double) ((T5.m_2) b).p;
        // Both arguments must be T5.m_2 pairs whose p holds a Double. Otherwise the cast throws.
        return B4_2.b(x, y);
    }
}
