package app.home;

import android.content.Context;

import app.ui3.InstalledApps;
import app.ui3.VibeManifest;
import h6.a_2;

import java.util.concurrent.ExecutorService;

/**
 * caseIndex picks which store is updated for holder.id. Index 1 calls InstalledApps.setHidden, and
 * every other index calls HomePrefs.setTileEnabled. Every branch passes false.
 */
public final class FlagActionInvoker implements a_2 {
    public final VibeManifest holder;
    public final int caseIndex;

    public FlagActionInvoker(VibeManifest vibeCard, int caseIndex) {
        this.caseIndex = caseIndex;
        this.holder = vibeCard;
    }

    @Override
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0:
                Context context = HomePrefs.appContext;
                HomePrefs.setTileEnabled(this.holder.id, false);
                return T5.o_2.a;
            case 1:
                ExecutorService executor = AppExecutors.executor;
                InstalledApps.setHidden(this.holder.id, false);
                return T5.o_2.a;
            default:
                Context otherContext = HomePrefs.appContext;
                HomePrefs.setTileEnabled(this.holder.id, false);
                return T5.o_2.a;
        }
    }
}
