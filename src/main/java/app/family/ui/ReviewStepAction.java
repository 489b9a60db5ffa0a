/*
 * Callback for the chat builder's step buttons. It acts on a ChatViewModel and then, in most
 * cases, runs the captured Function0. Codes 0 and 2 reset the view model before the callback. Code
 * 1 steps the builder mode back. Any other code may first submit a regenerate request built from
 * the current marks.
 */
package app.family.ui;


import java.util.ArrayList;
import java.util.List;

public final class ReviewStepAction implements kotlin.jvm.functions.Function0 {
    public final int changed;
    public final ChatViewModel ceremonyState;
    public final kotlin.jvm.functions.Function0 clock;

    public ReviewStepAction(ChatViewModel size, kotlin.jvm.functions.Function0 action, int i) {
        this.changed = i;
        this.ceremonyState = size;
        this.clock = action;
    }

    @Override
    public final Object invoke() {
        ChatViewModel viewModel = ceremonyState;
        switch (this.changed) {
            case 0:
                viewModel.reset();
                clock.invoke();
                break;
            case 1: {
                androidx.compose.runtime.MutableState modeState = viewModel.mode;
                // The mode is matched by enum ordinal: ordinal 1 moves to Describe and ordinal 3
                // moves to Prototype. Only the other ordinals run the callback, so a step back
                // within the builder does not trigger it.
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
                        // A mark is kept only when kotlin.text.StringsKt.isBlank rejects its text.
                        if (!kotlin.text.StringsKt.isBlank(((Mark) item).text)) {
                            list.add(item);
                        }
                    }
                    List labels = VersionLabels.LABELS;
                    // The list sent keeps only non-blank marks and appends one new mark from
                    // createMark. That mark gets the localized template and the VersionLabels
                    // label of the active version among all versions.
                    viewModel.submitMarks(kotlin.collections.CollectionsKt.plus((java.util.Collection) list,
                            viewModel.createMark(app.ui.LocalizedStrings.getLocalizedString("Переделай эту версию заново ({0}): сохрани экраны, данные и смысл, исправь ошибки и шероховатости."),
                                    VersionLabels.label(viewModel.getVersions(), viewModel.getActiveVersion()))));
                }
                // The callback runs whether or not canRegenerate allowed a submission.
                clock.invoke();
                break;
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
