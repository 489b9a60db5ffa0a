/*
 * A restart lambda that redraws one dialog composable with the captured target, title and confirm
 * callback when Compose calls it with a Composer. $type selects the dialog: 0 gives
 * SheetDialogs.showCategorySheet, and any other value gives FamilyDialogsKt.PersonDialog.
 */
package app.family2;

import app.ui.FamilyDialogsKt;
import app.ui.SheetDialogs;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.jvm.functions.Function0;

public final class ComposeActionHost implements kotlin.jvm.functions.Function2 {
    public final int $type;
    public final String $target;
    public final String $title;
    public final Function0 $onConfirm;
    public final int $$changed;

    /**
     * The argument order differs from the field order, because the dialog type comes last, after
     * the changed flags.
     */
    public ComposeActionHost(String str, String str2, Function0 action, int i7, int type) {
        this.$type = type;
        this.$target = str;
        this.$title = str2;
        this.$onConfirm = action;
        this.$$changed = i7;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
        switch (this.$type) {
            case 0:
                // The saved flags are ORed with 1 before updateChangedFlags, so the flags passed
                // on always have their lowest bit set.
                SheetDialogs.showCategorySheet(this.$target, this.$title, this.$onConfirm, composer, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1));
                break;
            default:
                FamilyDialogsKt.PersonDialog(this.$target, this.$title, this.$onConfirm, composer, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1));
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
