package app.home;

import app.ui.WidgetRenderer;
import Y.b_2;
import Y.q_2;
import h6.e_2;

/**
 * caseIndex picks the WidgetRenderer function that draws target, from 0 for renderTitle to 5 for
 * renderProgress. Any index above 5 or below 0 also draws renderProgress. Every branch passes the
 * constant 1 through b_2.A.
 */
public final class StateActionComposable implements e_2 {
    public final int caseIndex;
    public final ScreenConfig target;

    public StateActionComposable(ScreenConfig screenConfig, int changed, int caseIndex) {
        this.caseIndex = caseIndex;
        this.target = screenConfig;
    }

    @Override
    public final Object invoke(Object composerArg, Object changed) {
        switch (this.caseIndex) {
            case 0:
                ((Number) changed).intValue();
                WidgetRenderer.renderTitle(this.target, (q_2) composerArg, b_2.A(1));
                return T5.o_2.a;
            case 1:
                ((Number) changed).intValue();
                WidgetRenderer.renderSparkLayout(this.target, (q_2) composerArg, b_2.A(1));
                return T5.o_2.a;
            case 2:
                ((Number) changed).intValue();
                WidgetRenderer.renderSizedLayout(this.target, (q_2) composerArg, b_2.A(1));
                return T5.o_2.a;
            case 3:
                ((Number) changed).intValue();
                WidgetRenderer.renderLinesWidget(this.target, (q_2) composerArg, b_2.A(1));
                return T5.o_2.a;
            case 4:
                ((Number) changed).intValue();
                WidgetRenderer.renderDefaultLayout(this.target, (q_2) composerArg, b_2.A(1));
                return T5.o_2.a;
            case 5:
                ((Number) changed).intValue();
                WidgetRenderer.renderProgress(this.target, (q_2) composerArg, b_2.A(1));
                return T5.o_2.a;
            default:
                ((Number) changed).intValue();
                WidgetRenderer.renderProgress(this.target, (q_2) composerArg, b_2.A(1));
                return T5.o_2.a;
        }
    }
}
