/*
 * Comparator that orders DayStepDef items ascending by the tip value LifeMapAnalysis computes from
 * the captured quiz bank and answers.
 */
package app.onboarding;

import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

public final class SphereScoreComparator implements Comparator {
    public final QuizBank spheres;
    public final LifeMapAnswers filter;

    public SphereScoreComparator(QuizBank spheres, LifeMapAnswers filter) {
        this.spheres = spheres;
        this.filter = filter;
    }

    @Override public int compare(Object a, Object b) {
        // tipValue is computed twice on every comparison, once per item, and no value is cached
        // between comparisons.
        return ComparisonsKt.compareValues(
                LifeMapAnalysis.INSTANCE.tipValue(spheres, filter, (DayStepDef) a),
                LifeMapAnalysis.INSTANCE.tipValue(spheres, filter, (DayStepDef) b));
    }
}
