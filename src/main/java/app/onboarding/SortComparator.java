/*
 * Comparator whose kind selects one of five orderings over different element types, so it must
 * only sort elements of the type that matches its kind.
 */
package app.onboarding;

import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

public final class SortComparator implements Comparator {
    public final int kind;

    public SortComparator(int kind) {
        this.kind = kind;
    }

    @Override public final int compare(Object a, Object b) {
        switch (kind) {
            case 0:
                // Kind 0 maps a null weak to 0 and any other value to 1, so steps without a weak
                // value sort first.
                return ComparisonsKt.compareValues(
                        ((DayStepDef) a).getWeak() == null ? 0 : 1,
                        ((DayStepDef) b).getWeak() == null ? 0 : 1);
            case 1:
                // Kinds 1 and 3 pass b before a, which gives descending order, while kind 2 and
                // the default are ascending. compareValues places null before non-null.
                return ComparisonsKt.compareValues(
                        ((SphereResult) b).getIndex(),
                        ((SphereResult) a).getIndex());
            case 2:
                return ComparisonsKt.compareValues(
                        ((SphereResult) a).getIndex(),
                        ((SphereResult) b).getIndex());
            case 3:
                return ComparisonsKt.compareValues(
                        ((Payload) b).getMap().getStarted(),
                        ((Payload) a).getMap().getStarted());
            default:
                // Any kind other than 0 to 3 sorts Sphere2 elements by order.
                return ComparisonsKt.compareValues(
                        ((Sphere2) a).order,
                        ((Sphere2) b).order);
        }
    }
}
