/*
 * Coroutine body that answers whether a string differs from the one captured at construction,
 * treating null as no change. It never suspends.
 */
package app.ui2;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;


public final class NonEmptyChangeCheck extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
    public Object value;
    public final String original;

    public NonEmptyChangeCheck(String str, Continuation continuation) {
        super(2, continuation);
        this.original = str;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        NonEmptyChangeCheck nonEmptyChangeCheck = new NonEmptyChangeCheck(this.original, continuation);
        // create stores the argument as value and keeps the original, so each invocation compares
        // a new string against the same original.
        nonEmptyChangeCheck.value = obj;
        return nonEmptyChangeCheck;
    }

    @Override // h6.Function2
    public final Object invoke(Object obj, Object obj2) {
        return ((NonEmptyChangeCheck) create((String) obj, (Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        String str = (String) this.value;
        // Gives true only for a non-null string that is unequal to the original. With original
        // "a", the input "b" gives true, while "a" and null give false. An empty input counts as a
        // change whenever the original is not empty.
        return Boolean.valueOf((str == null || str.equals(this.original)) ? false : true);
    }
}
