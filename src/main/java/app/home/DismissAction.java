/*
 * Handles a tap on a tile described by a VibeManifest. Kinds 0 and 1 mark the tile with holder's
 * id as enabled in HomePrefs and then run next. Kind 2, set by the two-argument constructor, and
 * any other kind run next first and then post a new BridgeRequest for that id through
 * AppStateHolders.
 */
package app.home;

import androidx.compose.runtime.MutableState;
import android.content.Context;
import app.ui3.BridgeRequest;
import app.ui3.VibeManifest;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

// Java class DismissAction implements Function0<Unit>
public final class DismissAction implements Function0 {

    public final int kind;

    public final VibeManifest holder;

    public final Function0 next;

    public DismissAction(VibeManifest holder, Function0 next, int kind) {
        this.kind = kind;
        this.holder = holder;
        this.next = next;
    }

    /**
     * Shorthand for the request branch; the three-argument form can also select it by passing 2 or
     * any value other than 0 and 1.
     */
    public DismissAction(VibeManifest holder, Function0 next) {
        this.kind = 2;
        this.next = next;
        this.holder = holder;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        switch (this.kind) {
            case 0: {
                Context appContext = HomePrefs.appContext;
                HomePrefs.setTileEnabled(this.holder.id, true);
                this.next.invoke();
                return unit;
            }
            case 1: {
                Context appContext = HomePrefs.appContext;
                HomePrefs.setTileEnabled(this.holder.id, true);
                this.next.invoke();
                return unit;
            }
            default: {
                this.next.invoke();
                MutableState requestState = AppStateHolders.requestState;
                // The request carries an empty map, the current System.nanoTime() reading and
                // false, so each tap's request gets a fresh timestamp.
                AppStateHolders.setPermissionRequest(new BridgeRequest(this.holder.id, kotlin.collections.MapsKt.emptyMap(), System.nanoTime(), false));
                return unit;
            }
        }
    }
}
