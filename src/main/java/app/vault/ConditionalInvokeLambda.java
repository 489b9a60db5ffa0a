/*
 * Coroutine lambda whose create copies the target and action into a new instance and whose invoke
 * runs the body at once, so the type check is made when the coroutine starts, not when the lambda
 * is built.
 */
package app.vault;


import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
/**
 * Coroutine body that runs action only when the target is a RequestSheet (a request for access).
 */
public final class ConditionalInvokeLambda extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
    public final Function0 action;
    public final VaultSheet target;

    public ConditionalInvokeLambda(VaultSheet accessTarget, Function0 action, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.target = accessTarget;
        this.action = action;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new ConditionalInvokeLambda(this.target, this.action, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ConditionalInvokeLambda conditionalInvokeLambda = (ConditionalInvokeLambda) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        conditionalInvokeLambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the coroutine was resumed with a failure, so the action is skipped in that
        // case.
        kotlin.ResultKt.throwOnFailure(obj);
        // Any other VaultSheet subtype, or a null target, skips the action, because instanceof is
        // false for null.
        if (this.target instanceof RequestSheet) {
            this.action.invoke();
        }
        return kotlin.Unit.INSTANCE;
    }
}
