/*
 * Compose content lambda that draws one part of the builder sheet for a ChatViewModel, chosen by
 * the changed code. The four parts are the sheet surface, the icon section, the more menu and the
 * version list.
 */
package app.family.ui;

import app.builder.BuilderScreenKt;

public final class StepDispatcher implements kotlin.jvm.functions.Function2 {
    public final ChatViewModel ceremonyState;
    public final int changed;

    /**
     * The code is the third argument; the middle int is not stored.
     */
    public StepDispatcher(ChatViewModel size, int i, int changed) {
        this.ceremonyState = size;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        ((Integer) arg2).intValue();
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) arg1;
        int flags;
        switch (this.changed) {
            case 0:
                flags = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                BuilderScreens.SheetSurface(this.ceremonyState, composer, flags);
                break;
            case 1:
                // Code 1 is the only branch passing 7 to updateChangedFlags; the others pass 1.
                flags = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(7);
                BuilderScreens.IconSection(this.ceremonyState, composer, flags);
                break;
            case 2:
                flags = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                BuilderScreenKt.showMoreMenu(this.ceremonyState, composer, flags);
                break;
            default:
                flags = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                // Codes above 2, and negative codes, show the version list with the plain
                // Modifier.Companion, so no modifier from the caller reaches it.
                BuilderScreenKt.showVersionList(this.ceremonyState, androidx.compose.ui.Modifier.Companion, composer, flags);
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
