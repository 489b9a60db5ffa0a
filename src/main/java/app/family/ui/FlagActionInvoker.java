/*
 * Turns a stored owner, boolean flag and extra value into a Compose restart callback. invoke
 * receives a Composer and an Integer, and kind picks one of five composables to call with them.
 * owner and extra are cast in each branch, so their types must match the kind or invoke throws
 * ClassCastException. The three constructors differ only in argument order and in whether kind is
 * fixed.
 */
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

public final class FlagActionInvoker implements Function2 {
    public final int kind;
    public final Object owner;
    public final boolean flag;
    public final Object extra;

    /**
     * kind comes from the last int, and owner, flag and extra keep their argument order.
     */
    public FlagActionInvoker(Object obj, boolean z, Object obj2, int i, int i2) {
        this.kind = i2;
        this.owner = obj;
        this.flag = z;
        this.extra = obj2;
    }

    /**
     * Fixes kind at 4, which reaches the default branch: the two strings become owner and extra
     * and go to ToggleRows.toggleRow after the flag.
     */
    public FlagActionInvoker(String str, String str2, int i, boolean z) {
        this.kind = 4;
        this.flag = z;
        this.owner = str;
        this.extra = str2;
    }

    /**
     * Fixes kind at 3, the search bar branch. The lambda goes to owner and the action to extra,
     * the reverse of the argument order.
     */
    public FlagActionInvoker(boolean z, Function0 action, androidx.compose.runtime.internal.ComposableLambda composableLambda, int i) {
        this.kind = 3;
        this.flag = z;
        this.extra = action;
        this.owner = composableLambda;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                ChatViewModel chatViewModel = (ChatViewModel) this.owner;
                Function0 action = (Function0) this.extra;
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                ((Integer) obj2).getClass();
                // Each branch passes a fixed value through androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags, since this class stores no
                // flags field.
                int i = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(433);
                ProgressSphere.sphere(chatViewModel, this.flag, action, composer, i);
                break;
            case 1:
                InviteItem inviteItem = (InviteItem) this.owner;
                Function0 action2 = (Function0) this.extra;
                androidx.compose.runtime.Composer composer2 = (androidx.compose.runtime.Composer) obj;
                ((Integer) obj2).getClass();
                int i2 = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                WidgetRenderer.inviteRow(inviteItem, this.flag, action2, composer2, i2);
                break;
            case 2:
                Draft draft = (Draft) this.owner;
                String str = (String) this.extra;
                androidx.compose.runtime.Composer composer3 = (androidx.compose.runtime.Composer) obj;
                ((Integer) obj2).getClass();
                int i3 = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                ErrandScreensKt.draftRow(draft, this.flag, str, composer3, i3);
                break;
            case 3:
                Function0 action3 = (Function0) this.extra;
                androidx.compose.runtime.internal.ComposableLambda composableLambda = (androidx.compose.runtime.internal.ComposableLambda) this.owner;
                androidx.compose.runtime.Composer composer4 = (androidx.compose.runtime.Composer) obj;
                ((Integer) obj2).getClass();
                // The constant differs per target: 433 for the sphere, 1 for the invite and draft
                // rows, 385 here and 7 for the toggle row.
                int i4 = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(385);
                // searchBar takes the flag first, then the action and the lambda.
                SearchComponents.searchBar(this.flag, action3, composableLambda, composer4, i4);
                break;
            // Kind 4 and any kind not matched above land here, so owner and extra must both be
            // Strings.
            default:
                String str2 = (String) this.owner;
                String str3 = (String) this.extra;
                androidx.compose.runtime.Composer composer5 = (androidx.compose.runtime.Composer) obj;
                ((Integer) obj2).getClass();
                int i5 = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(7);
                ToggleRows.toggleRow(this.flag, str2, str3, composer5, i5);
                break;
        }
        return Unit.INSTANCE;
    }
}
