/*
 * Runnable that applies a push message received through Firebase Messaging. For classId 0 it reads
 * the message's id, removes that id from VaultManager.dismissedIds (or clears the whole set when
 * the id is absent), then calls VaultManager.fetchPending(true). For any other classId it passes
 * the question_id data field, which may be null, to AlertManager.launch with true.
 */
package app.call;

import app.vault.VaultManager;

import java.util.Set;

/** Applies an incoming push message; classId selects which kind of message it is. */
public final class NotificationRunnable implements Runnable {
    public final int classId;
    public final com.google.firebase.messaging.RemoteMessage request;

    public NotificationRunnable(com.google.firebase.messaging.RemoteMessage request, int classId) {
        this.classId = classId;
        this.request = request;
    }

    @Override
    public final void run() {
        int classId = this.classId;
        com.google.firebase.messaging.RemoteMessage request = this.request;
        switch(classId) {
            case 0: {
                String id = (String)request.getData().get("id");
                Set hiddenIds = VaultManager.dismissedIds;
                // Without an id every entry is shown again.
                if(id != null) {
                    // Removing an id that is not in the set leaves the set unchanged.
                    hiddenIds.remove(id);
                }
                else {
                    hiddenIds.clear();
                }
                VaultManager.fetchPending(true);
                return;
            }
            default: {
                AlertManager.INSTANCE.launch((String)request.getData().get("question_id"), true);
                return;
            }
        }
    }
}
