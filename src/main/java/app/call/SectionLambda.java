/*
 * Draws a stored list through one of four list composables picked by kind: planList for 0,
 * ContactList for 1, shopList for 2 and 3, and shareList for any other value. The list is passed
 * as stored. Every branch uses flags from updateChangedFlags(1), whatever changed value invoke
 * receives.
 */
package app.call;

import app.ui.ErrandCallScreens;
import app.ui.ShareScreen;
import app.ui.ShopScreens;

import java.util.List;
import androidx.compose.runtime.RecomposeScopeImplKt;

public final class SectionLambda implements kotlin.jvm.functions.Function2 {
    /**
     * Kinds 2 and 3 lead to the same shopList call, and any value above 3 or below 0 reaches
     * shareList.
     */
    public final int kind;
    /**
     * Passed on untouched, so its elements must suit whichever composable the kind selects.
     */
    public final List entries;

    /**
     * The changed argument is not stored; every branch passes androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1) instead.
     */
    public SectionLambda(List list, int changed, int kind) {
        this.kind = kind;
        this.entries = list;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        int kind = this.kind;
        List list = this.entries;
        androidx.compose.runtime.Composer $composer = (androidx.compose.runtime.Composer) composer;
        ((Integer) changed).getClass();
        switch (kind){
            case 0:{
                int $changed = RecomposeScopeImplKt.updateChangedFlags(1);
                ErrandCallScreens.planList(list, $composer, $changed);
                break;
            }
            case 1:{
                int $changed = RecomposeScopeImplKt.updateChangedFlags(1);
                ErrandScreensKt.ContactList(list, $composer, $changed);
                break;
            }
            case 2:{
                int $changed = RecomposeScopeImplKt.updateChangedFlags(1);
                ShopScreens.shopList(list, $composer, $changed);
                break;
            }
            case 3:{
                int $changed = RecomposeScopeImplKt.updateChangedFlags(1);
                ShopScreens.shopList(list, $composer, $changed);
                break;
            }
            default:{
                int $changed = RecomposeScopeImplKt.updateChangedFlags(1);
                ShareScreen.shareList(list, $composer, $changed);
                break;
            }
        }

        return kotlin.Unit.INSTANCE;
    }
}
