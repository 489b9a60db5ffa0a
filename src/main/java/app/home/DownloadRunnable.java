/*
 * Reloads the team repository once per run, but only while the session reports a logged-in user.
 * When logged out, the coroutine returns Unit and touches nothing. Each invoke builds a fresh
 * instance through create, and the body finishes without suspending.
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
import app.connect.TeamRepository;
import app.invite.DalnetorSession;

public final class DownloadRunnable extends SuspendLambda implements Function2<Object, Object, Object> {
    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new DownloadRunnable(2, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((DownloadRunnable) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume value is rethrown here, so no reload is attempted after a failure.
        ResultKt.throwOnFailure(obj);
        MutableState accessToken = DalnetorSession.accessToken;
        if (DalnetorSession.isLoggedIn()) {
            TeamRepository.reload();
        }
        return Unit.INSTANCE;
    }

    public DownloadRunnable(int i, Continuation continuation) {
        super(i, continuation);
    }
}
