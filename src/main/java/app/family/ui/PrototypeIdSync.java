/*
 * Copies the builder's current project id into AppState.token while the mode is Prototype, as a
 * coroutine body. In any other mode, or when there is no current project, it sets the token to
 * null. It runs to completion without suspending, and invoke returns Unit.
 */
package app.family.ui;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class PrototypeIdSync extends SuspendLambda implements Function2<Object, Object, Object> {
    public final BuilderViewModel owner;

    public PrototypeIdSync(BuilderViewModel chatViewModel, Continuation continuation) {
        super(2, continuation);
        this.owner = chatViewModel;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        return new PrototypeIdSync(owner, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        PrototypeIdSync sync = (PrototypeIdSync) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        sync.invokeSuspend(unit);
        return unit;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        String previousToken = AppState.token;
        String s = null;
        // Example: Prototype mode with project "p1" stores "p1"; any other mode stores null, even
        // when a project is open.
        if ((BuildStage) this.owner.mode.getValue() == BuildStage.Prototype) {
            Draft project = owner.currentProject();
            if (project != null) {
                s = project.getId();
            }
        }
        // The write happens on every run, so running it after leaving Prototype clears an id
        // stored earlier.
        AppState.token = s;
        return Unit.INSTANCE;
    }
}
