/*
 * Calls one of seven composables with a captured tag and label, chosen by kind, for the composer
 * it is given. Kinds 0 to 5 each map to one function. Any other kind, negative or above 5, falls
 * through to LegalLink. Each invocation makes exactly one such call and returns Unit.
 */
package app.home;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import app.ui.ChatComposables;
import app.ui.HomeScreenKt;
import app.ui.LegalUi;
import app.ui.ShopScreens;

public final class DispatchLambda implements Function2 {
    public final int kind;
    public final String tag;
    public final String label;

    public DispatchLambda(int i, int lambdaKind, String lambdaTag, String lambdaLabel) {
        this.kind = lambdaKind;
        this.tag = lambdaTag;
        this.label = lambdaLabel;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.kind;
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        switch (i) {
            case 0:
                HomeScreenKt.ContentWrapper(this.tag, this.label, composer, RecomposeScopeImplKt.updateChangedFlags(1));
                break;
            case 1:
                ChatComposables.SectionHeader(this.tag, this.label, composer, RecomposeScopeImplKt.updateChangedFlags(1));
                break;
            case 2:
                LegalUi.SphereStatus(this.tag, this.label, composer, RecomposeScopeImplKt.updateChangedFlags(1));
                break;
            case 3:
                LegalUi.Header(this.tag, this.label, composer, RecomposeScopeImplKt.updateChangedFlags(1));
                break;
            case 4:
                ShopScreens.StudioScreen(this.tag, this.label, composer, RecomposeScopeImplKt.updateChangedFlags(1));
                break;
            case 5:
                ShopScreens.TwoColumnRow(this.tag, this.label, composer, RecomposeScopeImplKt.updateChangedFlags(1));
                break;
            default:
                // Only this branch passes RecomposeScopeImplKt.updateChangedFlags(49). All other branches pass RecomposeScopeImplKt.updateChangedFlags(1).
                LegalUi.LegalLink(this.tag, this.label, composer, RecomposeScopeImplKt.updateChangedFlags(49));
                break;
        }
        return Unit.INSTANCE;
    }
}
