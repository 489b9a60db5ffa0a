/*
 * Click action that switches off a setting keyed by the stored manifest's id. caseIndex 1 marks
 * the id as not hidden through InstalledApps, and 0 or any other index disables its tile through
 * HomePrefs.
 */
package app.home;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import android.content.Context;

import app.ui3.InstalledApps;
import app.ui3.VibeManifest;

import java.util.concurrent.ExecutorService;

public final class FlagActionInvoker implements Function0 {
    public final VibeManifest holder;
    public final int caseIndex;

    public FlagActionInvoker(VibeManifest vibeCard, int caseIndex) {
        this.caseIndex = caseIndex;
        this.holder = vibeCard;
    }

    @Override
    public final Object invoke() {
        // Case 0 and the default branch make the same call, so only index 1 changes the behavior.
        switch (this.caseIndex) {
            case 0:
                Context context = HomePrefs.appContext;
                HomePrefs.setTileEnabled(this.holder.id, false);
                return Unit.INSTANCE;
            case 1:
                InstalledApps.setHidden(this.holder.id, false);
                return Unit.INSTANCE;
            default:
                Context otherContext = HomePrefs.appContext;
                HomePrefs.setTileEnabled(this.holder.id, false);
                return Unit.INSTANCE;
        }
    }
}
