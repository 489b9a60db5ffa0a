/*
 * Re-invokes one of two composables with a stored action and content slot and the Composer passed
 * in. A variant of 0 selects TeamScreens.DialogFrame, and any other value selects
 * AppComponents.ModalSheet. The fields never change after construction, so each call repeats the
 * same arguments. The flags are the stored changed value with bit 0 set, run through
 * updateChangedFlags.
 */
package app.connect;

import app.ui.TeamScreens;
import app.ui2.AppComponents;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class BoundActionInvoker implements Function2 {
    public final int variant;
    public final Function0 action;
    public final kotlin.jvm.functions.Function3 content;
    public final int changed;

    public BoundActionInvoker(Function0 action, kotlin.jvm.functions.Function3 content, int changed, int variant) {
        this.variant = variant;
        this.action = action;
        this.content = content;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
        ((Integer) obj2).getClass();
        switch (this.variant) {
            case 0:
                TeamScreens.DialogFrame(this.action, this.content, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            default:
                AppComponents.ModalSheet(this.action, this.content, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
        }
    }
}
