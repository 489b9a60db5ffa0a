package app.family.ui;

import app.family.ui.Draft;
import app.call.ErrandScreensKt;
import app.invite.InviteItem;
import app.home.SearchComponents;
import app.sphere.ProgressSphere;
import app.ui.ToggleRows;
import app.ui.WidgetRenderer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Function2 that bundles an object, a boolean and an extra for five composable call sites chosen
 * by kind.
 */
public final class FlagActionInvoker implements Function2 {
    public final int kind;
    public final Object owner;
    public final boolean flag;
    public final Object extra;

    /**
     * The last int becomes kind. The fourth int is not stored.
     */
    public FlagActionInvoker(Object obj, boolean z, Object obj2, int i, int i2) {
        this.kind = i2;
        this.owner = obj;
        this.flag = z;
        this.extra = obj2;
    }

    /**
     * Always builds kind 4, the toggle row branch. The int argument is not stored.
     */
    public FlagActionInvoker(String str, String str2, int i, boolean z) {
        this.kind = 4;
        this.flag = z;
        this.owner = str;
        this.extra = str2;
    }

    /**
     * Always builds kind 3. The action goes into extra and the lambda into owner, the reverse of
     * the parameter order.
     */
    public FlagActionInvoker(boolean z, Function0 action, g0.d_2 composableLambda, int i) {
        this.kind = 3;
        this.flag = z;
        this.extra = action;
        this.owner = composableLambda;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // In every branch obj must be the composer and obj2 a non-null Integer.
        switch (this.kind) {
            case 0:
                ChatViewModel chatViewModel = (ChatViewModel) this.owner;
                Function0 action = (Function0) this.extra;
                Y.q_2 composer = (Y.q_2) obj;
                ((Integer) obj2).getClass();
                // Each branch passes a fixed value through Y.b_2.A, since this class stores no
                // flags field.
                int i = Y.b_2.A(433);
                ProgressSphere.sphere(chatViewModel, this.flag, action, composer, i);
                break;
            case 1:
                InviteItem inviteItem = (InviteItem) this.owner;
                Function0 action2 = (Function0) this.extra;
                Y.q_2 composer2 = (Y.q_2) obj;
                ((Integer) obj2).getClass();
                int i2 = Y.b_2.A(1);
                WidgetRenderer.inviteRow(inviteItem, this.flag, action2, composer2, i2);
                break;
            case 2:
                Draft draft = (Draft) this.owner;
                String str = (String) this.extra;
                Y.q_2 composer3 = (Y.q_2) obj;
                ((Integer) obj2).getClass();
                int i3 = Y.b_2.A(1);
                ErrandScreensKt.draftRow(draft, this.flag, str, composer3, i3);
                break;
            case 3:
                Function0 action3 = (Function0) this.extra;
                g0.d_2 composableLambda = (g0.d_2) this.owner;
                Y.q_2 composer4 = (Y.q_2) obj;
                ((Integer) obj2).getClass();
                int i4 = Y.b_2.A(385);
                SearchComponents.searchBar(this.flag, action3, composableLambda, composer4, i4);
                break;
            default:
                String str2 = (String) this.owner;
                String str3 = (String) this.extra;
                Y.q_2 composer5 = (Y.q_2) obj;
                ((Integer) obj2).getClass();
                int i5 = Y.b_2.A(7);
                ToggleRows.toggleRow(this.flag, str2, str3, composer5, i5);
                break;
        }
        return Unit.INSTANCE;
    }
}
