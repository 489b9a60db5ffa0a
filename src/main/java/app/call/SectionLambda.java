package app.call;

import app.ui.ErrandCallScreens;
import app.ui.ShareScreen;
import app.ui.ShopScreens;

import java.util.List;

public final class SectionLambda implements h6.e_2 {
    public final int kind;
    public final List entries;

    /**
     * The changed argument is not stored; every branch passes Y.b_2.A(1) instead.
     */
    public SectionLambda(List list, int changed, int kind) {
        this.kind = kind;
        this.entries = list;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        int kind = this.kind;
        List list = this.entries;
        Y.q_2 $composer = (Y.q_2) composer;
        ((Integer) changed).getClass();
        // Kinds 2 and 3 both call shopList with the same arguments, and any kind above 3 gets
        // shareList. Nothing here checks that list holds what the chosen screen expects.
        switch (kind){
            case 0:{
                int $changed = Y.b_2.A(1);
                ErrandCallScreens.planList(list, $composer, $changed);
                break;
            }
            case 1:{
                int $changed = Y.b_2.A(1);
                ErrandScreensKt.ContactList(list, $composer, $changed);
                break;
            }
            case 2:{
                int $changed = Y.b_2.A(1);
                ShopScreens.shopList(list, $composer, $changed);
                break;
            }
            case 3:{
                int $changed = Y.b_2.A(1);
                ShopScreens.shopList(list, $composer, $changed);
                break;
            }
            default:{
                int $changed = Y.b_2.A(1);
                ShareScreen.shareList(list, $composer, $changed);
                break;
            }
        }

        return T5.o_2.a;
    }
}
