package app.home;

import app.onboarding.OnboardingScreensKt;
import app.ui.WidgetRenderer;
import app.ui3.VibeManifest;
import h6.a_2;
import h6.c_2;
import h6.e_2;
import k0.r_2;
import Y.b_2;
import Y.q_2;

/**
 * The two constructors reuse the same slots with different types. caseIndex 0 keeps a manifest,
 * spec, AccountRequest and r0.e_2 for renderVisual. caseIndex 1 keeps text, hint, a p0.o_2 and an
 * action for placeholderTextField.
 */
public final class ScreenComposable implements e_2 {
    public final int caseIndex;
    public final Object holder;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final boolean flag;
    public final r_2 modifier;
    public final c_2 callback;
    public final int changed;
    public final int defaults;

    public ScreenComposable(String text, c_2 callback, String hint, r_2 modifier, boolean flag, p0.o_2 focusRequester, a_2 action, int changed, int defaults) {
        this.caseIndex = 1;
        this.holder = text;
        this.callback = callback;
        this.second = hint;
        this.modifier = modifier;
        this.flag = flag;
        this.third = focusRequester;
        this.fourth = action;
        this.changed = changed;
        this.defaults = defaults;
    }

    public ScreenComposable(VibeManifest vibeCard, WidgetSpec widgetSpec, AccountRequest accountRequest, r0.e_2 visual, boolean flag, r_2 modifier, c_2 callback, int changed, int defaults) {
        this.caseIndex = 0;
        this.holder = vibeCard;
        this.second = widgetSpec;
        this.third = accountRequest;
        this.fourth = visual;
        this.flag = flag;
        this.modifier = modifier;
        this.callback = callback;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // Any index other than 0 takes the text field path. Both paths pass changed with its
        // lowest bit set and defaults as captured.
        switch (this.caseIndex) {
            case 0:
                WidgetRenderer.renderVisual((VibeManifest) this.holder, (WidgetSpec) this.second, (AccountRequest) this.third, (r0.e_2) this.fourth, this.flag, this.modifier, this.callback, (q_2) composerArg, b_2.A(this.changed | 1), this.defaults);
                return T5.o_2.a;
            default:
                OnboardingScreensKt.placeholderTextField((String) this.holder, this.callback, (String) this.second, this.modifier, this.flag, (p0.o_2) this.third, (a_2) this.fourth, (q_2) composerArg, b_2.A(this.changed | 1), this.defaults);
                return T5.o_2.a;
        }
    }
}
