/*
 * Looks up the installed app whose id equals the request's id, in one of two modes chosen at
 * construction. Mode 0 returns that app's version, or null when no app matches. Any other mode
 * returns whether such an app exists. Each invoke calls InstalledApps.getApps() again, so the
 * answer follows the list returned at that moment.
 */
package app.ui2;

import app.ui3.InstalledApps;
import app.ui3.VibeManifest;
import app.ui3.BridgeRequest;

import java.util.List;
import java.util.Iterator;

public final class CachedItemLookup implements kotlin.jvm.functions.Function0 {
    public final int mode;
    public final BridgeRequest key;

    public CachedItemLookup(BridgeRequest request, int i) {
        this.mode = i;
        this.key = request;
    }

    @Override // h6.Function0
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                List apps = InstalledApps.getApps();
                BridgeRequest key = this.key;
                Iterator iterator = apps.iterator();
                Object obj;
                // The scan stops at the first manifest with a matching id, so when ids are
                // duplicated the earliest one in list order wins. obj ends as null when nothing
                // matches.
                while (true) {
                    if (!iterator.hasNext()) {
                        obj = null;
                        break;
                    } else {
                        obj = iterator.next();
                        if (((VibeManifest) obj).id.equals(key.getId())) {
                            break;
                        }
                    }
                }
                VibeManifest manifest = (VibeManifest) obj;
                if (manifest != null) {
                    return manifest.getVersion();
                }
                return null;
            default:
                List apps2 = InstalledApps.getApps();
                BridgeRequest key2 = this.key;
                // An empty list answers false without building an iterator; the loop below would
                // give the same result.
                if (apps2.isEmpty()) {
                    return false;
                }
                Iterator iterator2 = apps2.iterator();
                while (true) {
                    if (!iterator2.hasNext()) {
                        return false;
                    }
                    if (((VibeManifest) iterator2.next()).id.equals(key2.getId())) {
                        return true;
                    }
                }
        }
    }
}
