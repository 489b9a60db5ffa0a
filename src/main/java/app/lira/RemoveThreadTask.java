/*
 * Removes one thread from local state and then, if the session is logged in, queues
 * BackgroundTask(1, null) on the network executor. With clearSelection false, the local list and
 * selection are left alone and only that task is queued.
 */
package app.lira;

import app.invite.DalnetorSession;
import app.invite.BackgroundTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;


public final class RemoveThreadTask implements Runnable {
    public final boolean clearSelection;
    public final int threadId;

    public RemoveThreadTask(int i, boolean z) {
        this.clearSelection = z;
        this.threadId = i;
    }

    @Override
    public final void run() {
        boolean clear = this.clearSelection;
        int removedId = this.threadId;
        if (clear) {
            // Builds a new list of every thread whose id differs from threadId and replaces the
            // state value with it. Ids [3, 5, 3] with threadId 3 become [5]. An id that is absent
            // yields an equal copy.
            List value = (List) LiraManager.INSTANCE.getThreads().getValue();
            ArrayList arrayList = new ArrayList();
            Iterator it = value.iterator();
            while (true) {
                boolean keep = true;
                if (!it.hasNext()) {
                    break;
                }
                Object next = it.next();
                if (((LiraThread) next).getId() == removedId) {
                    keep = false;
                }
                if (keep) {
                    arrayList.add(next);
                }
            }
            LiraManager.INSTANCE.getThreads().setValue(arrayList);
            // Only when the removed thread is the current one are the selection, messages and
            // historyLoaded reset, and this happens before refreshChat(false) runs. A null current
            // id skips this block.
            Integer currentId = LiraManager.currentThreadId();
            if (currentId != null && removedId == currentId.intValue()) {
                LiraManager.setThreadId(null);
                LiraManager.setMessages(kotlin.collections.CollectionsKt.emptyList());
                LiraManager.historyLoaded = false;
                LiraManager.refreshChat(false);
            }
        }
        if (DalnetorSession.isLoggedIn()) {
            LiraManager.networkExecutor.execute(new BackgroundTask(1, null));
        }
    }
}
