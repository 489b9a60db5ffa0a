/*
 * Restart callback that replays a composable taking one payload and a long id. Mode 0 draws
 * FamilyScreens.pointScale, mode 1 FamilyScreens2.renderWeek, and any other mode
 * SearchComponents.IconBadge. Every branch checks that the incoming changed value is an Integer,
 * ignores it, and passes updateChangedFlags(1).
 */
package app.family;

import app.home.SearchComponents;
import app.ui.FamilyScreens;
import app.ui.FamilyScreens2;
import java.util.List;

/**
 * Passes payload and id to a renderer chosen by mode. payload must be an org.json.JSONObject in mode 0, a List
 * in mode 1 and an androidx.compose.ui.graphics.vector.ImageVector otherwise, or the cast throws.
 */
public final class LongCall implements kotlin.jvm.functions.Function2 {
    public final int mode;
    /**
     * id is passed unchanged as the long argument of each renderer.
     */
    public final long id;
    public final Object payload;

    /**
     * flags is dropped; only payload, id and mode are kept. The type of payload is not checked
     * here.
     */
    public LongCall(Object payload, long id, int flags, int mode) {
        this.mode = mode;
        this.payload = payload;
        this.id = id;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedFlags) {
        switch (this.mode) {
            case 0:
                ((Integer) changedFlags).getClass();
                int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                FamilyScreens.pointScale((org.json.JSONObject) this.payload, this.id, (androidx.compose.runtime.Composer) composerArg, changed);
                return kotlin.Unit.INSTANCE;
            case 1:
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
                ((Integer) changedFlags).getClass();
                int changed2 = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                FamilyScreens2.renderWeek((List) this.payload, this.id, composer, changed2);
                return kotlin.Unit.INSTANCE;
            default:
                // In this branch the payload cast runs before the changed-flags check, so a wrong
                // payload type fails first.
                androidx.compose.ui.graphics.vector.ImageVector imageVector = (androidx.compose.ui.graphics.vector.ImageVector) this.payload;
                androidx.compose.runtime.Composer iconComposer = (androidx.compose.runtime.Composer) composerArg;
                ((Integer) changedFlags).getClass();
                int changed3 = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                SearchComponents.IconBadge(imageVector, this.id, iconComposer, changed3);
                return kotlin.Unit.INSTANCE;
        }
    }
}
