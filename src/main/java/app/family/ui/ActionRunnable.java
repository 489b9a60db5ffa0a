/*
 * Maps an integer kind, fixed at construction, to one action on a BuilderViewModel, so one class
 * can serve as many different no-argument callbacks. invoke switches on kind and either calls a
 * view-model method or writes observable values such as expanded, sphereOn, mode, pendingId,
 * loaded, wants, level and sphere. Kinds 10 and 13 do more work inline. Kind 10 starts a
 * prompt-based load on the view model's executor, and kind 13 copies the selected build into the
 * editor state. Every branch returns UnitValue.INSTANCE.
 */
package app.family.ui;

import app.collections.DeclinedKey;
import app.collections.EmptyList;
import app.collections.ListUtils;
import app.core.UnitValue;
import app.dispatch.TaggedRunnable;
import app.functions.Lambda0;
import app.runtime.SnapshotValue;
import app.text.StringUtils;
import app.ui3.InstalledApps;
import app.ui3.VibeManifest;

import java.util.ArrayList;
import java.util.List;

public final class ActionRunnable implements Lambda0 {
    /**
     * Selects the branch in invoke; any value outside 0–16 falls to the default branch, which does
     * the same as 16.
     */
    public final int kind;
    public final BuilderViewModel viewModel;

    public ActionRunnable(BuilderViewModel builderViewModel, int kind) {
        this.kind = kind;
        this.viewModel = builderViewModel;
    }

    @Override
    public final Object invoke() {
        // Several kinds share behaviour: 0 and 1 both retry, 6 and 11 both submit the build, and
        // 16 and default both clear the busy flag.
        switch (this.kind) {
            case 0:
                this.viewModel.retry();
                break;
            case 1:
                this.viewModel.retry();
                break;
            case 2:
                this.viewModel.expanded.setValue(Boolean.FALSE);
                break;
            case 3:
                this.viewModel.sphereOn.setValue(Boolean.FALSE);
                break;
            case 4:
                this.viewModel.mode.setValue(BuilderMode.Prototype);
                break;
            case 5:
                this.viewModel.pendingId.setValue(null);
                break;
            case 6:
                this.viewModel.submitBuild();
                break;
            case 7:
                this.viewModel.mode.setValue(BuilderMode.Describe);
                break;
            case 8:
                this.viewModel.expanded.setValue(Boolean.FALSE);
                this.viewModel.mode.setValue(BuilderMode.Icon);
                break;
            case 9:
                this.viewModel.sphereOn.setValue(Boolean.TRUE);
                break;
            case 10:
                BuilderViewModel builderViewModel = this.viewModel;
                SnapshotValue loaded = builderViewModel.loaded;
                // The installed-app list is read on the calling thread and handed to the task
                // along with the trimmed prompt.
                ArrayList loadApps = InstalledApps.getApps();
                // Example: a prompt of "  ab  " trims to "ab", which has length 2, so the check
                // below starts nothing.
                String obj = StringUtils.trim(builderViewModel.getPrompt()).toString();
                // Start only for prompts of at least three characters and when no load is running.
                if (obj.length() >= 3 && !((Boolean) loaded.getValue()).booleanValue()) {
                    // Setting loaded before queuing the task means a second invoke made while the
                    // task is pending fails the check above and starts nothing; the previous error
                    // message is cleared at the same time.
                    loaded.setValue(Boolean.TRUE);
                    builderViewModel.setErrorMessage(null);
                    builderViewModel.executor.execute(new RunnableTask(builderViewModel, obj, loadApps, 0));
                    break;
                }
                break;
            case 11:
                this.viewModel.submitBuild();
                break;
            case 12:
                this.viewModel.startGeneration();
                break;
            case 13:
                BuilderViewModel builderViewModel2 = this.viewModel;
                SnapshotValue wants = builderViewModel2.wants;
                VibeManifest selectedBuild = builderViewModel2.getSelectedBuild();
                if (selectedBuild != null) {
                    builderViewModel2.setIcon(selectedBuild.icon);
                    builderViewModel2.sphere.setValue(selectedBuild.sphere);
                    List list = selectedBuild.wants;
                    if (list == null) {
                        list = EmptyList.INSTANCE;
                    }
                    // A null wants list on the build becomes an empty mutable list, so wants never
                    // receives null from this path.
                    wants.setValue(ListUtils.toMutableList(list));
                    String str = selectedBuild.brainLevel;
                    // The level comes from the build's brain level, else "normal".
                    if (str == null) {
                        str = "normal";
                    }
                    builderViewModel2.level.setValue(str);
                    // For a link build, the wants list just copied is replaced with
                    // DeclinedKey.INSTANCE and the editor switches to Icon mode without changing
                    // expanded. Otherwise the editor expands, and a TaggedRunnable with tag 2 is
                    // queued only when both a project and a selected version are found.
                    if (selectedBuild.isLink()) {
                        wants.setValue(DeclinedKey.INSTANCE);
                        builderViewModel2.mode.setValue(BuilderMode.Icon);
                        break;
                    } else {
                        builderViewModel2.expanded.setValue(Boolean.TRUE);
                        DraftRef project = builderViewModel2.getProject();
                        ConnectionState findSelectedVersion = builderViewModel2.findSelectedVersion();
                        if (project != null && findSelectedVersion != null) {
                            builderViewModel2.executor.execute(new TaggedRunnable(2, project, findSelectedVersion));
                            break;
                        }
                    }
                }
                break;
            case 14:
                // Adds a step whose two numeric arguments are zero and whose two string arguments
                // are empty.
                this.viewModel.addStep(0.0d, 0.0d, "", "");
                break;
            case 15:
                this.viewModel.regenerateFiltered();
                break;
            case 16:
                this.viewModel.setBusy(false);
                break;
            default:
                this.viewModel.setBusy(false);
                break;
        }
        return UnitValue.INSTANCE;
    }
}
