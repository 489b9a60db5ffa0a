/*
 * Passes the view model's current brain value, a VibeManifest, to an optional listener, as a
 * coroutine body. Nothing happens when either the value or the listener is null. The body never
 * suspends; invoke runs it and returns Unit.
 */
package app.family.ui;

import app.ui3.VibeManifest;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ValueCallbackNotifier extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Function1 callback;
    public final ChatViewModel owner;

    public ValueCallbackNotifier(ChatViewModel chatViewModel, Function1 function1, Continuation continuation) {
        super(2, continuation);
        this.owner = chatViewModel;
        this.callback = function1;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        // create rebuilds the notifier with the same view model and listener, and the scope
        // argument is not kept.
        return new ValueCallbackNotifier(owner, callback, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ValueCallbackNotifier notifier = (ValueCallbackNotifier) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        notifier.invokeSuspend(unit);
        return unit;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        // The value is read once when the body runs, so the listener sees what brain held at that
        // moment and not later changes.
        VibeManifest value = (VibeManifest) owner.brain.getValue();
        if (value != null) {
            Function1 listener = callback;
            if (listener != null) {
                listener.invoke(value);
            }
        }
        return Unit.INSTANCE;
    }
}
