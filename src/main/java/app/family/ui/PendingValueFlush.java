/*
 * Takes a pending project id from AppState.stateFlow and opens it in the builder view model, as a
 * coroutine body. It clears the slot before opening, so the same id is handled at most once. It
 * skips the open when that id is already the current project and the mode is Prototype. It never
 * suspends; invoke runs the body and returns Unit.
 */
package app.family.ui;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class PendingValueFlush extends SuspendLambda implements Function2<Object, Object, Object> {
    public final BuilderViewModel owner;

    public PendingValueFlush(BuilderViewModel chatViewModel, Continuation continuation) {
        super(2, continuation);
        this.owner = chatViewModel;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        return new PendingValueFlush(owner, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        PendingValueFlush flush = (PendingValueFlush) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        flush.invokeSuspend(unit);
        return unit;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        androidx.compose.runtime.MutableState<String> s = AppState.stateFlow;
        String str = (String) s.getValue();
        if (str != null) {
            s.setValue(null);
            BuilderViewModel viewModel = owner;
            Draft project = viewModel.currentProject();
            // Example: a pending "p1" with current project "p1" in Prototype does nothing. The
            // same id in any other mode, or with no current project, calls open("p1").
            if (!str.equals(project != null ? project.getId() : null) || (BuildStage) viewModel.mode.getValue() != BuildStage.Prototype) {
                viewModel.open(str);
            }
        }
        return Unit.INSTANCE;
    }
}
