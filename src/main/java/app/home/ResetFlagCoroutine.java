/*
 * Sets the reset state to false whenever the flag state holds true, and otherwise leaves both
 * states alone; it never sets anything to true. For example, flag true and reset true end as flag
 * true and reset false, while flag false leaves reset as it was. create passes both captured
 * states into each new instance, and the body runs without suspending.
 */
package app.home;

import kotlin.ResultKt;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ResetFlagCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MutableState flagState;
    public final MutableState resetState;

    public ResetFlagCoroutine(MutableState mutableState, MutableState mutableState2, Continuation continuation) {
        super(2, continuation);
        this.flagState = mutableState;
        this.resetState = mutableState2;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ResetFlagCoroutine(this.flagState, this.resetState, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ResetFlagCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // The flag state must hold a non-null Boolean, or the unboxing throws.
        if (((Boolean) this.flagState.getValue()).booleanValue()) {
            this.resetState.setValue(Boolean.FALSE);
        }
        return Unit.INSTANCE;
    }
}
