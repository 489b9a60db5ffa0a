/*
 * Coroutine body that launches an ActivityResultLauncher with a stored String array as its input
 * and skips the launch when the array is null. invoke copies the array and launcher into a fresh
 * instance and runs the body synchronously.
 */
package app.invite;

import androidx.activity.result.ActivityResultLauncher;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.CoroutineScope;

public final class StringArrayFetchCoroutine extends SuspendLambda
implements Function2<Object, Object, Object> {
    /**
     * Launcher that receives names; it is launched only from invokeSuspend.
     */
    public final ActivityResultLauncher callback;
    public final String[] names;

    public StringArrayFetchCoroutine(String[] stringArray, ActivityResultLauncher hostFragment, Continuation continuation) {
        super(2, continuation);
        this.names = stringArray;
        this.callback = hostFragment;
    }

    @Override
    public final Continuation create(Object object, Continuation continuation) {
        // The copy shares the same array reference and launcher, so it launches with whatever the
        // array holds at that time.
        return new StringArrayFetchCoroutine(this.names, this.callback, continuation);
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        StringArrayFetchCoroutine stringArrayFetchCoroutine = (StringArrayFetchCoroutine)this.create((CoroutineScope)object, (Continuation)object2);
        Unit unit = Unit.INSTANCE;
        stringArrayFetchCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(object);
        String[] stringArray = this.names;
        // A null array means nothing is launched, and the body still completes normally with Unit.
        if (stringArray != null) {
            this.callback.launch(stringArray);
        }
        return Unit.INSTANCE;
    }
}
