package app.onboarding;

import app.core.CompareUtils;

import java.util.Comparator;

/**
 * Sorts cards by ascending score. The score is recomputed for both cards on every comparison.
 */
public final class SphereScoreComparator implements Comparator {
    public final QuizBank spheres;
    public final LifeMapState filter;

    public SphereScoreComparator(QuizBank spheres, LifeMapState filter) {
        this.spheres = spheres;
        this.filter = filter;
    }

    @Override public int compare(Object a, Object b) {
        return CompareUtils.compareValues(
                LifeMapAnalysis.scoreForCard(spheres, filter, (DayStepDef) a),
                LifeMapAnalysis.scoreForCard(spheres, filter, (DayStepDef) b));
    }
}
