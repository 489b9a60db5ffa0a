package app.ui2;

import app.invite.ChatRefresher;
import app.invite.InviteHandler;
import app.invite.VibeStore;


import app.ui3.VibeSync;
import app.vault.SetupActions;
import it.dalnetor.app.ProfileSync;

import androidx.compose.runtime.MutableState;

import app.connect.TeamRepository;
import app.invite.DalnetorSession;

/**
 * Startup body run as a coroutine. It starts syncing, then only for a signed-in session syncs the
 * profile, consumes a pending invite and reloads chat, team and vibe data. It never suspends.
 */
public final class StartupSuspendLambda extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public StartupSuspendLambda(int i, kotlin.coroutines.Continuation continuation) {
        super(i, continuation);
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new StartupSuspendLambda(2, continuation);
    }

    @Override // Function2
    public final Object invoke(Object obj, Object obj2) {
        StartupSuspendLambda startupSuspendLambda = (StartupSuspendLambda) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        startupSuspendLambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        VibeSync.startSync();
        MutableState sessionState = DalnetorSession.accessToken;
        // A signed-out session stops here, after sync has already been started.
        if (!DalnetorSession.isLoggedIn()) {
            kotlin.Unit unit = kotlin.Unit.INSTANCE;
            return unit;
        }
        // The profile is synced first where a session comes; from then on the changes made on this
        // device go to the server (SetupActions 15 makes ProfileSync active).
        ProfileSync.sync(outcome -> {
            new SetupActions(15).invoke();
            return kotlin.Unit.INSTANCE;
        });
        String code = InviteHandler.INSTANCE.getPendingCode();
        if (code != null && DalnetorSession.isLoggedIn()) {
            // The pending code is cleared before it is handled, so a later run cannot process the
            // same code twice.
            InviteHandler.INSTANCE.setPendingCode(null);
            // The "sign in and the invite opens" message has done its part.
            InviteHandler.INSTANCE.postMessage(null);
            InviteHandler.INSTANCE.handleInviteCode(code);
        }
        ChatRefresher.refresh();
        TeamRepository.reload();
        MutableState vibesState = VibeStore.listState;
        VibeStore.refreshVibes();
        return kotlin.Unit.INSTANCE;
    }
}
