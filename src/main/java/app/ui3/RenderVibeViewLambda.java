/*
 * Compose restart lambda that calls VibeWebSupport.renderVibeView again with the captured
 * manifest, request and action when its recompose scope reruns.
 */
package app.ui3;

import app.ui.VibeWebSupport;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

public final class RenderVibeViewLambda implements Function2 {
    public final int kind;
    public final Function0 action;
    public final BridgeRequest request;
    public final VibeManifest manifest;

    /**
     * changed is accepted but not stored. kind only selects a branch in invoke.
     */
    public RenderVibeViewLambda(VibeManifest vibeManifest, BridgeRequest bridgeRequest, Function0 action, int changed, int kind) {
        this.kind = kind;
        this.manifest = vibeManifest;
        this.request = bridgeRequest;
        this.action = action;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each kind casts the composer, passes a changed mask of 1 through updateChangedFlags and
        // calls renderVibeView with the captured values.
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) obj;
                ((Integer) obj2).getClass();
                int flags = RecomposeScopeImplKt.updateChangedFlags(1);
                VibeWebSupport.renderVibeView(this.manifest, this.request, this.action, composer, flags);
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).getClass();
                int flags2 = RecomposeScopeImplKt.updateChangedFlags(1);
                VibeWebSupport.renderVibeView(this.manifest, this.request, this.action, composer2, flags2);
                return Unit.INSTANCE;
        }
    }
}
