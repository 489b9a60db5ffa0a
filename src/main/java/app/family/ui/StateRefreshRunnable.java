/*
 * Runs a background refresh for the builder view model, chosen by kind. Kind 0 loads drafts on the
 * calling thread and posts the result to the main handler. Any other kind starts a build hint task
 * on the view model's executor for the current project, or resets pending2 when that cannot run.
 */
package app.family.ui;

import kotlin.Result;

import app.dispatch.TaggedRunnable;

public final class StateRefreshRunnable implements Runnable {
    public final int kind;
    public final BuilderViewModel owner;

    public StateRefreshRunnable(BuilderViewModel chatViewModel, int i) {
        this.kind = i;
        this.owner = chatViewModel;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                Object contour;
                try {
                    contour = ApiClient.fetchDrafts();
                } catch (Throwable th) {
                    contour = kotlin.ResultKt.createFailure(th);
                }
                // On a Result.Failure result nothing is posted, and the old state stays.
                if (!(contour instanceof Result.Failure)) {
                    DraftsInfo loaded = (DraftsInfo) contour;
                    BuilderViewModel chatViewModel = this.owner;
                    // TaggedRunnable kind 5 carries the view model and the loaded drafts to the
                    // thread that mainHandler serves.
                    chatViewModel.mainHandler.post(new TaggedRunnable(5, chatViewModel, loaded));
                }
                break;
            default:
                final BuilderViewModel chatViewModel2 = this.owner;
                Draft project = chatViewModel2.currentProject();
                final String projectId = project != null ? project.getId() : null;
                if (!chatViewModel2.closed && projectId != null) {
                    chatViewModel2.executor.execute(new BuildHintTask(chatViewModel2, projectId, 0));
                } else {
                    // A closed view model, or a project without an id, clears pending2 instead of
                    // scheduling a task.
                    chatViewModel2.pending2 = false;
                }
                break;
        }
    }
}
