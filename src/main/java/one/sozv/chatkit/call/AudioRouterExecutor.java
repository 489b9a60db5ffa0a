/*
 * An Executor that does not run tasks itself. Each submitted Runnable goes, with the held router,
 * to SozvAudioRouter.postToMain, and that method decides where and when the task runs.
 */
package one.sozv.chatkit.call;

import java.util.concurrent.Executor;

public final class AudioRouterExecutor implements Executor {
    public final SozvAudioRouter router;

    public AudioRouterExecutor(SozvAudioRouter router) {
        this.router = router;
    }

    @Override
    public final void execute(Runnable runnable) {
        SozvAudioRouter.postToMain(this.router, runnable);
    }
}
