package app.ui2;

import app.invite.ChatRefresher;
import app.invite.InviteHandler;
import app.invite.VibeStore;


import app.ui3.VibeSync;

import Y.g0_2;

import app.connect.TeamRepository;
import app.invite.DalnetorSession;

/**
 * Startup body run as a coroutine. It starts syncing, then only for a signed-in session consumes a
 * pending invite and reloads chat, team and vibe data. It never suspends.
 */
public final class StartupSuspendLambda extends a6.SuspendLambda implements h6.Function2 {
    public StartupSuspendLambda(int i, Y5.Continuation continuation) {
        super(i, continuation);
    }

    @Override
    public final Y5.Continuation create(Object obj, Y5.Continuation continuation) {
        return new StartupSuspendLambda(2, continuation);
    }

    @Override // h6.Function2
    public final Object invoke(Object obj, Object obj2) {
        StartupSuspendLambda startupSuspendLambda = (StartupSuspendLambda) create((r6.CoroutineScope) obj, (Y5.Continuation) obj2);
        T5.Unit unit = T5.Unit.a;
        startupSuspendLambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Z5.CoroutineSingletons suspended = Z5.CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        VibeSync.startSync();
        g0_2 sessionState = DalnetorSession.accessToken;
        // A signed-out session stops here, after sync has already been started.
        if (!DalnetorSession.isLoggedIn()) {
            T5.Unit unit = T5.Unit.a;
            return unit;
        }
        String code = InviteHandler.pendingCode;
        if (code != null && DalnetorSession.isLoggedIn()) {
            // The pending code is cleared before it is handled, so a later run cannot process the
            // same code twice.
            InviteHandler.pendingCode = null;
            InviteHandler.handleInviteCode(code);
        }
        ChatRefresher.refreshState();
        TeamRepository.reload();
        g0_2 vibesState = VibeStore.state;
        VibeStore.refreshVibes();
        return T5.Unit.a;
    }
}
