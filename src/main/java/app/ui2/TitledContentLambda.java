package app.ui2;

/**
 * Replays SubtitleText with the captured title, colors, k0.r_2 and click action.
 */
public final class TitledContentLambda implements h6.Function2 {
    public final k0.r_2 textstyle;
    public final String title;
    public final h6.Function0 onClick;
    public final long primaryColor;
    public final long secondaryColor;
    public final int changed;
    public final int defaults;

    public TitledContentLambda(String str, long j, long j1, k0.r_2 modifier, h6.Function0 action, int i, int i1) {
        this.title = str;
        this.primaryColor = j;
        this.secondaryColor = j1;
        this.textstyle = modifier;
        this.onClick = action;
        this.changed = i;
        this.defaults = i1;
    }

    @Override // h6.Function2
    public final Object invoke(Object obj, Object obj2) {
        Y.q_2 composer = (Y.q_2) obj;
        ((Integer) obj2).getClass();
        // Only changed has its low bit set before Y.b_2.A. defaults is passed as captured.
        AppComponents.SubtitleText(this.title, this.primaryColor, this.secondaryColor, this.textstyle, this.onClick, composer, Y.b_2.A(this.changed | 1), this.defaults);
        return T5.Unit.a;
    }
}
