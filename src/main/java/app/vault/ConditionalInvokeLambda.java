package app.vault;


import h6.a_2;
import h6.e_2;

/**
 * Coroutine body that runs action only when the target is an ActiveAccessTarget.
 */
public final class ConditionalInvokeLambda extends a6.i_2 implements e_2 {
    public final a_2 action;
    public final AccessTarget target;

    public ConditionalInvokeLambda(AccessTarget accessTarget, a_2 action, Y5.d_2 continuation) {
        super(2, continuation);
        this.target = accessTarget;
        this.action = action;
    }

    @Override
    public final Y5.d_2 create(Object obj, Y5.d_2 continuation) {
        return new ConditionalInvokeLambda(this.target, this.action, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ConditionalInvokeLambda conditionalInvokeLambda = (ConditionalInvokeLambda) create((r6.v_2) obj, (Y5.d_2) obj2);
        T5.o_2 unit = T5.o_2.a;
        conditionalInvokeLambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Z5.a_2 suspended = Z5.a_2.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        // Any other target, including null, completes without calling action.
        if (this.target instanceof ActiveAccessTarget) {
            this.action.invoke();
        }
        return T5.o_2.a;
    }
}
