package app.invite;

import it.dalnetor.app.ProfileSync;
import app.lira.ErrandRegistry;
import app.lira.LiraManager;
import app.vault.VaultManager;

import java.util.ArrayList;

/**
 * Publishes a list built in the background, picking the target store by kind.
 */
public final class SyncRunner implements Runnable {
    public final int kind;
    public final ArrayList items;

    public SyncRunner(int kind, ArrayList items) {
        this.kind = kind;
        this.items = items;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                {
                    ArrayList items = this.items;
                    androidx.compose.runtime.MutableState accessToken = DalnetorSession.accessToken;
                    // The contacts are set and the error cleared before onContactsLoaded, so that
                    // hook sees the new list and no stale error.
                    DalnetorSession.contacts.setValue(items);
                    DalnetorSession.showError(null);
                    DalnetorSession.markRinging();
                    return;
                }
            case 1:
                {
                    ArrayList items = this.items;
                    ErrandRegistry.map.setValue(items);
                    // The flag is cleared only after the new errands are published.
                    ErrandRegistry.syncScheduled = false;
                    return;
                }
            case 2:
                {
                    ArrayList items = this.items;
                    androidx.compose.runtime.MutableState loading = LiraManager.loading;
                    LiraManager.addPendingActions(items);
                    return;
                }
            case 3:
                {
                    ArrayList items = this.items;
                    VaultManager.items.setValue(items);
                    return;
                }
            default:
                {
                    ArrayList items = this.items;
                    androidx.compose.runtime.MutableState syncState = ProfileSync.syncState;
                    // The size is read once. Every item must be a ProfileSync.Group, or the cast
                    // throws partway and earlier groups stay applied.
                    int size = items.size();
                    int i = 0;
                    while (i < size) {
                        Object item = items.get(i);
                        i++;
                        ProfileSync.Group group = (ProfileSync.Group) item;
                        androidx.compose.runtime.MutableState state = ProfileSync.syncState;
                        // Groups are applied in list order, each with false.
                        ProfileSync.applyGroup(group, false);
                    }
                    return;
                }
        }
    }
}
