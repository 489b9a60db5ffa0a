/*
 * Composable lambda with two shapes: one draws a widget visual through
 * WidgetRenderer.renderVisual, the other an onboarding text field through
 * OnboardingScreensKt.placeholderTextField. Each constructor fixes caseIndex and fills the shared
 * slots, and invoke casts the slots back by caseIndex, so a slot's contents and the index must
 * come from the same constructor. modifier, flag, callback, changed and defaults are typed and
 * used by both branches. Both branches forward the supplied Composer and the stored changed flags
 * with the lowest bit set.
 */
package app.home;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.focus.FocusRequester;
import androidx.compose.ui.graphics.ImageBitmap;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import app.onboarding.OnboardingScreensKt;
import app.ui.WidgetRenderer;
import app.ui3.VibeManifest;

/**
 * The two constructors reuse the same slots with different types. caseIndex 0 keeps a manifest,
 * spec, AccountRequest and ImageBitmap for renderVisual. caseIndex 1 keeps text, hint, a FocusRequester and an
 * action for placeholderTextField.
 */
public final class ScreenComposable implements Function2 {
    public final int caseIndex;
    public final Object holder;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final boolean flag;
    public final Modifier modifier;
    public final Function1 callback;
    public final int changed;
    public final int defaults;

    public ScreenComposable(String text, Function1 callback, String hint, Modifier modifier, boolean flag, FocusRequester focusRequester, Function0 action, int changed, int defaults) {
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

    public ScreenComposable(VibeManifest vibeCard, WidgetSpec widgetSpec, AccountRequest accountRequest, ImageBitmap visual, boolean flag, Modifier modifier, Function1 callback, int changed, int defaults) {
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
        // Only index 0 is matched exactly. Every other value goes to placeholderTextField, and the
        // text-field constructor only ever produces 1.
        switch (this.caseIndex) {
            case 0:
                WidgetRenderer.renderVisual((VibeManifest) this.holder, (WidgetSpec) this.second, (AccountRequest) this.third, (ImageBitmap) this.fourth, this.flag, this.modifier, this.callback, (Composer) composerArg, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults);
                return Unit.INSTANCE;
            default:
                // The changedArg received by invoke is never read here; the flags come only from
                // the stored changed value.
                OnboardingScreensKt.placeholderTextField((String) this.holder, this.callback, (String) this.second, this.modifier, this.flag, (FocusRequester) this.third, (Function0) this.fourth, (Composer) composerArg, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults);
                return Unit.INSTANCE;
        }
    }
}
