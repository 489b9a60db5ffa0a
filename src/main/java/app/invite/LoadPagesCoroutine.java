/*
 * Coroutine body that starts an asynchronous ApiCall for the stored name and routes its outcome to
 * the two MutableStates through a mode-2 ResultHandler. invoke copies the captured values into a
 * new instance and runs that body synchronously, returning Unit without waiting for the call to
 * finish.
 */
package app.invite;

import app.family.ui.ApiCall;
import app.family.ui.ResultHandler;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import androidx.compose.runtime.MutableState;
import kotlinx.coroutines.CoroutineScope;

public final class LoadPagesCoroutine extends SuspendLambda
implements Function2<Object, Object, Object> {
    public final String name;
    public final MutableState first;
    public final MutableState second;

    public LoadPagesCoroutine(String string, MutableState mutableState, MutableState mutableState2, Continuation continuation) {
        super(2, continuation);
        this.name = string;
        this.first = mutableState;
        this.second = mutableState2;
    }

    public final Continuation create(Object object, Continuation continuation) {
        // The name and both states pass unchanged to the copy, so the handler writes into the
        // caller's state objects.
        return new LoadPagesCoroutine(this.name, this.first, this.second, continuation);
    }

    public final Object invoke(Object object, Object object2) {
        LoadPagesCoroutine coroutine = (LoadPagesCoroutine)this.create((CoroutineScope)object, (Continuation)object2);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    public final Object invokeSuspend(Object object) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows a failed resume value, so no request starts after a failure.
        kotlin.ResultKt.throwOnFailure(object);
        MutableState snapshotState = VibeStore.listState;
        ResultHandler resultHandler = new ResultHandler(this.first, this.second, 2);
        // runAsync receives the request and the handler together; completion is reported only
        // through resultHandler, never through this method's return value.
        HelpScreenKt.runAsync(new ApiCall(this.name, 5), resultHandler);
        return Unit.INSTANCE;
    }
}
