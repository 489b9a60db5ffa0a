package app.family.ui;


import java.util.ArrayList;
import java.util.List;

public final class ReviewStepAction implements h6.a_2 {
    public final int changed;
    public final ChatViewModel ceremonyState;
    public final h6.a_2 clock;

    public ReviewStepAction(ChatViewModel size, h6.a_2 action, int i) {
        this.changed = i;
        this.ceremonyState = size;
        this.clock = action;
    }

    @Override
    public final Object invoke() {
        ChatViewModel viewModel = ceremonyState;
        switch (this.changed) {
            case 0:
                // The reset comes before the callback, so the callback sees the cleared state.
                // Case 2 does the same.
                viewModel.reset();
                clock.invoke();
                break;
            case 1: {
                Y.g0_2 modeState = viewModel.mode;
                // Ordinal 1 goes back to Describe and ordinal 3 to Prototype. Any other mode runs
                // the callback without changing the mode.
                int n = ((BuilderMode) modeState.getValue()).ordinal();
                if (n != 1) {
                    if (n == 3) {
                        modeState.setValue(BuilderMode.Prototype);
                    } else {
                        clock.invoke();
                    }
                } else {
                    modeState.setValue(BuilderMode.Describe);
                }
                break;
            }
            case 2:
                viewModel.reset();
                clock.invoke();
                break;
            default: {
                // Просьба переделать версию: непустые отметки плюс новая с текстом запроса.
                if (viewModel.canRegenerate()) {
                    Iterable marks = viewModel.getMarks();
                    ArrayList list = new ArrayList<>();
                    for (Object item : marks) {
                        // A mark is kept only when p6.j.Y rejects its text.
                        if (!p6.j.Y(((Mark) item).text)) {
                            list.add(item);
                        }
                    }
                    List labels = VersionLabels.LABELS;
                    viewModel.submitMarks(U5.n_2.X(list,
                            viewModel.createMark(p4_2.a("Переделай эту версию заново ({0}): сохрани экраны, данные и смысл, исправь ошибки и шероховатости."),
                                    VersionLabels.label(viewModel.getVersions(), viewModel.getActiveVersion()))));
                }
                // The callback runs even when canRegenerate is false and nothing is submitted.
                clock.invoke();
                break;
            }
        }
        return T5.o_2.a;
    }
}
