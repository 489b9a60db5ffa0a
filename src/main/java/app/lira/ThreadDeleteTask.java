/*
 * Runs one job per kind for a thread id. Kind 0 sends a DELETE request for the thread to the
 * server, then posts a RemoveThreadTask to LiraManager.mainHandler with a success flag. Any other
 * kind only makes the id current through LiraManager.setThreadId.
 */
package app.lira;


public final class ThreadDeleteTask implements Runnable {
    public final int kind;
    public final int threadId;

    public ThreadDeleteTask(int threadId, int kind) {
        this.kind = kind;
        switch (kind) {
            case 1: {
                break;
            }
            default:
                break;
        }
        this.threadId = threadId;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                int id = this.threadId;
                Object requestResult;
                try {
                    // For example, id 42 requests "/api/lira/threads/42", with 30000 as the first
                    // argument and no body.
                    requestResult = LiraManager.request(30000, (org.json.JSONObject) null, "DELETE", "/api/lira/threads/" + id);
                } catch (Throwable e) {
                    requestResult = kotlin.ResultKt.createFailure(e);
                }
                // The flag is false only when the request threw, because the exception is wrapped
                // by createFailure.
                LiraManager.mainHandler.post(new RemoveThreadTask(id, !(requestResult instanceof kotlin.Result.Failure)));
                return;
            }
            default: {
                int id = this.threadId;
                LiraManager.setThreadId(id);
                return;
            }
        }
    }
}
