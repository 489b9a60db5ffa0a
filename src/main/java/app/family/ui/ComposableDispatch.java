package app.family.ui;

import app.call.CallErrand;
import app.onboarding.OnboardingComposables;

public final class ComposableDispatch implements h6.e_2 {
    public final int classId;
    public final Object child;
    public final int changed;

    /**
     * changed is stored once and replayed with bit 0 set on every call: 6 becomes 7, 7 stays 7.
     */
    public ComposableDispatch(Object obj, int changed, int classId) {
        this.classId = classId;
        this.child = obj;
        this.changed = changed;
    }

    @Override
    public Object invoke(Object composer, Object changedArg) {
        // classId 0 needs a g0.d_2 child; any other classId needs a CallErrand, or the cast
        // throws.
        switch (this.classId) {
            case 0: {
                g0.d_2 content = (g0.d_2) this.child;
                Y.q_2 composer2 = (Y.q_2) composer;
                ((Number) changedArg).intValue();
                BuilderScreens.ContentSection(content, composer2, Y.b_2.A(this.changed | 1));
                return T5.o_2.a;
            }
            default: {
                CallErrand errand = (CallErrand) this.child;
                Y.q_2 composer2 = (Y.q_2) composer;
                ((Number) changedArg).intValue();
                OnboardingComposables.callErrandCard(errand, composer2, Y.b_2.A(this.changed | 1));
                return T5.o_2.a;
            }
        }
    }
}
