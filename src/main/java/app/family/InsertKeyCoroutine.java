/*
 * Coroutine body that loads settings for a key only when the key is missing. It looks the key up
 * in the map held by FamilyUtils.settingsState and calls refreshSettings only on a miss. Unlike
 * AddKeyCoroutine, nothing is refreshed when the key is already present.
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

public final class InsertKeyCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String key;

    public InsertKeyCoroutine(String key, Continuation completion) {
        super(2, completion);
        this.key = key;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new InsertKeyCoroutine(key, completion);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((InsertKeyCoroutine) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(result);
        MutableState sphereState = FamilyUtils.sphereMapState;
        // settingsState must hold a non-null Map; a null value makes containsKey throw
        // NullPointerException.
        Map map = (Map) FamilyUtils.settingsState.getValue();
        String key = this.key;
        // A key mapped to null still counts as present, so no refresh follows.
        boolean b = map.containsKey(key);
        if (!b) {
            FamilyUtils.refreshSettings(key);
        }
        return Unit.INSTANCE;
    }
}
