/*
 * Replays one ErrandCallScreens.LiveCallContent call with the Composer passed to invoke,
 * forwarding every captured argument unchanged. The incoming changed value is only checked to be
 * an Integer. The flags come from changedBits with its lowest bit set, for example 2 becomes 3.
 */
package app.call;

import app.ui.ErrandCallScreens;

public final class ScreenBodyLambda implements kotlin.jvm.functions.Function2 {
    public final CallErrand header;
    /**
     * Boxed, so it may be null; it is forwarded unchanged.
     */
    public final Double weight;
    public final boolean enabled;
    public final String title;
    /**
     * Stored as a ComposableLambda and cast to Function2 when passed on, so the value must
     * implement Function2.
     */
    public final androidx.compose.runtime.internal.ComposableLambda shape;
    public final kotlin.jvm.functions.Function0 leadingAction;
    public final kotlin.jvm.functions.Function0 trailingAction;
    public final kotlin.jvm.functions.Function0 secondaryAction;
    public final kotlin.jvm.functions.Function0 tertiaryAction;
    public final int changedBits;

    public ScreenBodyLambda(CallErrand header, Double weight, boolean enabled, String title, androidx.compose.runtime.internal.ComposableLambda shape, kotlin.jvm.functions.Function0 leadingAction, kotlin.jvm.functions.Function0 trailingAction, kotlin.jvm.functions.Function0 secondaryAction, kotlin.jvm.functions.Function0 tertiaryAction, int changedBits) {
        this.header = header;
        this.weight = weight;
        this.enabled = enabled;
        this.title = title;
        this.shape = shape;
        this.leadingAction = leadingAction;
        this.trailingAction = trailingAction;
        this.secondaryAction = secondaryAction;
        this.tertiaryAction = tertiaryAction;
        this.changedBits = changedBits;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        androidx.compose.runtime.Composer $composer = (androidx.compose.runtime.Composer) composer;
        ((Integer) changed).getClass();
        int $changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changedBits | 1);
        ErrandCallScreens.LiveCallContent(header, weight, enabled, title, (kotlin.jvm.functions.Function2) shape, leadingAction, trailingAction,
                secondaryAction, tertiaryAction, $composer, $changed);
        return kotlin.Unit.INSTANCE;
    }
}
