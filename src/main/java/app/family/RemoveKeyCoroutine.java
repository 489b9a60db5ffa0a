/*
 * Coroutine body that refreshes goals for a key and also refreshes the family for it when the
 * sphere map has no entry for that key afterwards. It follows AddKeyCoroutine, with refreshGoals
 * in place of refreshMap; create copies the key into a fresh instance for each launch.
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

public final class RemoveKeyCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String key;

    public RemoveKeyCoroutine(String key, Continuation completion) {
        super(2, completion);
        this.key = key;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new RemoveKeyCoroutine(key, completion);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((RemoveKeyCoroutine) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(result);
        MutableState sphereState = FamilyUtils.sphereMapState;
        String key = this.key;
        FamilyUtils.refreshGoals(key);
        // Read after refreshGoals returns; refreshFamily runs only when the key is absent at that
        // point, and not at all once the sphere map contains it.
        Map map = FamilyUtils.getSphereMap();
        boolean contains = map.containsKey(key);
        if (!contains) {
            FamilyUtils.refreshFamily(key);
        }
        return Unit.INSTANCE;
    }
}
