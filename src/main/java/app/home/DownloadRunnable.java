package app.home;

import app.connect.TeamRepository;
import app.invite.DalnetorSession;
import app.ui.WebUiUtils;
import Y.g0_2;
import a6.SuspendLambda;
import h6.Function2;
import r6.CoroutineScope;
import T5.Unit;
import Y5.Continuation;
import Z5.CoroutineSingletons;

/**
 * Reloads teams only when a session is logged in. Otherwise the run does nothing.
 */
public final class DownloadRunnable extends SuspendLambda implements Function2 {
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
        WebUiUtils.throwFailure(obj);
        g0_2 accessToken = DalnetorSession.accessToken;
        if (DalnetorSession.isLoggedIn()) {
            // There is no suspension point, so the reload finishes within this single step and
            // Unit is always returned.
            TeamRepository.reload();
        }
        return Unit.INSTANCE;
    }

    public DownloadRunnable(int i, Continuation continuation) {
        super(i, continuation);
    }
}
