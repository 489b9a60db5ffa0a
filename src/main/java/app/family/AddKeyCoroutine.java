/*
 * Runs, as a coroutine body, a refresh for one key. refreshMap always runs, and refreshFamily also
 * runs if getSphereMap has no entry for the key afterwards. create copies the key into a fresh
 * instance for each launch, and invoke casts its arguments and then runs invokeSuspend at once
 * with Unit.
 */
package app.family;


import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import androidx.compose.runtime.MutableState;
import java.util.Map;

public final class AddKeyCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String key;

    public AddKeyCoroutine(String key, Continuation completion) {
        super(2, completion);
        this.key = key;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new AddKeyCoroutine(key, completion);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((AddKeyCoroutine) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows the failure if the coroutine was resumed with a failed Result; otherwise the
        // body runs without suspending and returns Unit.
        kotlin.ResultKt.throwOnFailure(result);
        MutableState sphereState = FamilyUtils.sphereMapState;
        String key = this.key;
        FamilyUtils.refreshMap(key);
        // The map is read only after refreshMap returns, so the check sees whatever that call left
        // in it.
        Map map = FamilyUtils.getSphereMap();
        boolean contains = map.containsKey(key);
        if (!contains) {
            FamilyUtils.refreshFamily(key);
        }
        return Unit.INSTANCE;
    }
}
