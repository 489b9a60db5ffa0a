/*
 * Runs a coroutine body once. It either clears a flag at once or asks the builder view model for
 * the changes of the current project. The constructor captures a boolean, two MutableState
 * holders, a Mark and the BuilderViewModel. create copies these into a fresh instance, and invoke
 * runs that instance's invokeSuspend with Unit. When changed is false, a ResultHandler built on
 * both states is either handed to a TaskRunnable on the view model's executor, with the project
 * id, current version and mark, or called at once with an empty list.
 */
package app.family.ui;

import kotlin.ResultKt;

public final class ChangesCheckCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final boolean changed;
    public final androidx.compose.runtime.MutableState ceremonyState;
    public final androidx.compose.runtime.MutableState clock;
    public final Mark number;
    public final BuilderViewModel state;

    public ChangesCheckCoroutine(boolean changed, BuilderViewModel state, Mark number,
                                 androidx.compose.runtime.MutableState flagState, androidx.compose.runtime.MutableState resultState,
                                 kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.changed = changed;
        this.state = state;
        this.number = number;
        this.ceremonyState = flagState;
        this.clock = resultState;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        ChangesCheckCoroutine copy = new ChangesCheckCoroutine(changed, state, number,
                ceremonyState, clock, continuation);
        return copy;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        kotlin.coroutines.Continuation continuation = (kotlin.coroutines.Continuation) arg2;
        ChangesCheckCoroutine coroutine = (ChangesCheckCoroutine) create(arg1, continuation);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // throwOnFailure rethrows if the body was started with a failed result. The body makes no
        // suspending call, so it always returns Unit directly and never COROUTINE_SUSPENDED.
        ResultKt.throwOnFailure(result);
        // With changed true, no request is built and the flag state is simply reset to false.
        if (changed) {
            int n = app.family2.VibeScreens.stability;
            ceremonyState.setValue(Boolean.FALSE);
        } else {
            // Без проекта обработчик сразу получает пустой список.
            ResultHandler handler = new ResultHandler(clock, ceremonyState, 0);
            BuilderViewModel viewModel = state;
            Draft directusVersion = viewModel.currentProject();
            if (directusVersion != null) {
                // The request is handed to the view model's executor rather than run inside this
                // body.
                viewModel.executor.execute(new TaskRunnable(viewModel, directusVersion.getId(),
                        viewModel.currentVersion(), number, handler));
            } else {
                handler.invoke(kotlin.collections.CollectionsKt.emptyList());
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
