/*
 * Turns a stored pair of values into a Compose restart callback. invoke receives a Composer and an
 * Integer, and kind picks which composable is called with first, second and a change mask built
 * from flags. Most branches pass updateChangedFlags(flags | 1). The section card and colored text
 * branches instead pass a fixed mask and add flags as a trailing argument. The label branch passes
 * flags first and a fixed mask last, and the fallback branch hands everything to a
 * ComposableLambda. first and second are cast in each branch, so their runtime types must match
 * the chosen kind or the cast throws ClassCastException.
 */
package app.family.ui;

import app.ui2.AppComponents;
import app.onboarding.ChainStatus;
import app.onboarding.OnboardingComposables;
import app.home.ScreenConfig;
import app.ui.ActionViews;
import app.ui.ChainStatusViews;
import app.ui.KeyValueViews;
import app.ui.LabelViews;
import app.ui.ScreenConfigViews;
import app.vault.VaultRequest;
import app.vault.VaultScreens;
import app.family2.ComposeWidgets;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ActionDispatcher4 implements Function2 {
    /**
     * Picks the invoke branch. Negative values fall to the ComposableLambda branch, like values
     * above 10.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    /**
     * Change bits for the target composable; each branch in invoke turns them into a mask in its
     * own way.
     */
    public final int flags;

    /**
     * Mind the order: the first int becomes flags and the last becomes kind, so
     * ActionDispatcher4(6, a, b, 2) builds a ScreenConfigViews.content call with flags 6.
     */
    public ActionDispatcher4(int i, Object obj, Object obj2, int i2) {
        this.kind = i2;
        this.first = obj;
        this.second = obj2;
        this.flags = i;
    }

    /**
     * Fixes kind at 5, the LabelViews.label branch, and takes flags from the first int.
     */
    public ActionDispatcher4(int i, String str, androidx.compose.ui.Modifier modifier, int i2) {
        this.kind = 5;
        this.flags = i;
        this.first = str;
        this.second = modifier;
    }

    /**
     * Here kind is the last int and flags the fourth, and the string goes to first.
     */
    public ActionDispatcher4(String str, Object obj, int i, int i2, int i3) {
        this.kind = i3;
        this.first = str;
        this.second = obj;
        this.flags = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                ChatViewModel chatViewModel = (ChatViewModel) this.first;
                Function1 callback = (Function1) this.second;
                // The cast that follows throws ClassCastException for a non-Integer, and getClass
                // throws NullPointerException for null. The Integer's value never reaches the
                // call.
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                ((Integer) obj2).getClass();
                // ORing 1 sets the lowest bit before updateChangedFlags adjusts the mask, so flags
                // 4 goes in as 5.
                BuilderScreens.chatPanel(chatViewModel, callback, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                break;
            case 1:
                String str = (String) this.first;
                androidx.compose.runtime.internal.ComposableLambda composableLambda = (androidx.compose.runtime.internal.ComposableLambda) this.second;
                androidx.compose.runtime.Composer composer2 = (androidx.compose.runtime.Composer) obj;
                ((Integer) obj2).getClass();
                // Here flags goes in as a separate trailing argument, and the fixed value 49 goes
                // through androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags.
                AppComponents.SectionCard(str, composableLambda, composer2, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(49), this.flags);
                break;
            case 2:
                ScreenConfig screenConfig = (ScreenConfig) this.first;
                androidx.compose.ui.Modifier modifier = (androidx.compose.ui.Modifier) this.second;
                androidx.compose.runtime.Composer composer3 = (androidx.compose.runtime.Composer) obj;
                ((Integer) obj2).getClass();
                ScreenConfigViews.content(screenConfig, modifier, composer3, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                break;
            case 3:
                String str2 = (String) this.first;
                androidx.compose.ui.graphics.Color color2 = (androidx.compose.ui.graphics.Color) this.second;
                androidx.compose.runtime.Composer composer4 = (androidx.compose.runtime.Composer) obj;
                ((Integer) obj2).getClass();
                // Here too flags is a trailing argument and the fixed value 1 goes through
                // androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags.
                OnboardingComposables.coloredText(str2, color2, composer4, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1), this.flags);
                break;
            case 4:
                String str3 = (String) this.first;
                ChainStatus chainStatus = (ChainStatus) this.second;
                androidx.compose.runtime.Composer composer5 = (androidx.compose.runtime.Composer) obj;
                ((Integer) obj2).getClass();
                ChainStatusViews.statusRow(str3, chainStatus, composer5, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                break;
            case 5:
                String str4 = (String) this.first;
                androidx.compose.ui.Modifier modifier2 = (androidx.compose.ui.Modifier) this.second;
                androidx.compose.runtime.Composer composer6 = (androidx.compose.runtime.Composer) obj;
                ((Integer) obj2).getClass();
                int i = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                // LabelViews.label takes flags ahead of the string and modifier, with the updated
                // fixed mask last.
                LabelViews.label(this.flags, str4, modifier2, composer6, i);
                break;
            case 6:
                Function0 action = (Function0) this.first;
                Function1 callback2 = (Function1) this.second;
                androidx.compose.runtime.Composer composer7 = (androidx.compose.runtime.Composer) obj;
                ((Integer) obj2).getClass();
                // actionButton orders its parameters differently from the others: the mask and
                // composer come before the action and callback.
                ActionViews.actionButton(androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.flags | 1), composer7, action, callback2);
                break;
            case 7:
                androidx.compose.foundation.layout.ColumnScope cardScope = (androidx.compose.foundation.layout.ColumnScope) this.first;
                VaultRequest vaultRequest = (VaultRequest) this.second;
                // intValue here has the same effect as getClass in the other branches: it throws
                // on null and its result is dropped.
                androidx.compose.runtime.Composer composer8 = (androidx.compose.runtime.Composer) obj;
                ((Integer) obj2).intValue();
                VaultScreens.requestCard(cardScope, vaultRequest, composer8, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                break;
            case 8:
                String str5 = (String) this.first;
                String str6 = (String) this.second;
                androidx.compose.runtime.Composer composer9 = (androidx.compose.runtime.Composer) obj;
                ((Integer) obj2).getClass();
                KeyValueViews.row(str5, str6, composer9, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                break;
            // Kind 9 expects first to be a single K2.F_2 and kind 10 an array of them; second is a
            // Function2 in both.
            case 9:
                K2.F_2 f2 = (K2.F_2) this.first;
                Function2 function2 = (Function2) this.second;
                androidx.compose.runtime.Composer composer10 = (androidx.compose.runtime.Composer) obj;
                ((Integer) obj2).intValue();
                Y.b_2.a(f2, function2, composer10, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                break;
            case 10:
                K2.F_2[] f2Arr = (K2.F_2[]) this.first;
                Function2 function22 = (Function2) this.second;
                androidx.compose.runtime.Composer composer11 = (androidx.compose.runtime.Composer) obj;
                ((Integer) obj2).intValue();
                Y.b_2.b(f2Arr, function22, composer11, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                break;
            // Any kind above 10 lands here, so first must then be a androidx.compose.runtime.internal.ComposableLambda.
            default:
                androidx.compose.runtime.internal.ComposableLambda composableLambda2 = (androidx.compose.runtime.internal.ComposableLambda) this.first;
                androidx.compose.runtime.Composer composer12 = (androidx.compose.runtime.Composer) obj;
                ((Integer) obj2).intValue();
                // In this branch flags goes through androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags before the OR with 1, while the other
                // branches OR first. second is passed as the lambda's last argument.
                composableLambda2.d(androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.flags) | 1, composer12, this.second);
                break;
        }
        return Unit.INSTANCE;
    }
}
