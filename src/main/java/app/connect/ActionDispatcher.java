/*
 * Re-invokes one of two composables with a stored manifest and action and the Composer passed in.
 * A variant of 0 selects TeamScreens.UserProfileSheet, and any other value selects
 * LinkScreens.LinkErrorCard. The fields never change after construction, so each call repeats the
 * same arguments. The flags are the stored changed value with bit 0 set, run through
 * updateChangedFlags.
 */
package app.connect;

import app.ui.LinkScreens;
import app.ui.TeamScreens;

import app.ui3.VibeManifest;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ActionDispatcher implements Function2 {
    public final int variant;
    public final VibeManifest manifest;
    public final Function0 action;
    public final int changed;

    public ActionDispatcher(VibeManifest manifest, Function0 action, int changed, int variant) {
        this.variant = variant;
        this.manifest = manifest;
        this.action = action;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
        ((Integer) obj2).intValue();
        switch (this.variant) {
            case 0:
                TeamScreens.UserProfileSheet(this.manifest, this.action, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            default:
                LinkScreens.LinkErrorCard(this.manifest, this.action, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
        }
    }
}
