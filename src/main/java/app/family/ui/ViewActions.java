package app.family.ui;

import androidx.compose.runtime.SnapshotStateKt;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function0;

import app.call.AlertManager;
import app.errands.CallRecordingPlayer;
import app.call.StateHolder;
import app.home.AppStateHolders;
import app.home.MainThread;
import app.invite.DalnetorSession;
import app.invite.BackgroundTask;
import app.invite.CallIntents;
import app.invite.ChatRoute;
import app.invite.EndpointPair;
import app.invite.RoomRoute;
import app.invite.VibeStore;
import app.lira.LiraManager;
import app.onboarding.EntryRouteTarget;
import app.onboarding.SettingsRouteTarget;
import app.ui.StepScreenKt;
import app.ui2.AppMode;

import android.os.Handler;

/**
 * One no-argument action per variant, each acting on static state held by other classes. The
 * return type is not uniform. Most cases give Unit, but case 0 gives Boolean.TRUE, case 7 gives
 * the result of DalnetorSession.send, and cases 17, 25 and default give the result of Y.b_2.t. Callers
 * must not assume Unit.
 */
public final class ViewActions implements Function0 {
    public final int variant;

    public ViewActions(int variant) {
        this.variant = variant;
    }

    @Override
    public final Object invoke() {
        switch (variant) {
            case 0:
                return Boolean.TRUE;
            case 1:
                CallIntents.incomingPending = false;
                return Unit.INSTANCE;
            // Cases 2 and 3 do the same thing: pending calls are reset and the notice is cleared
            // without routing anywhere.
            case 2:
                {
                    MutableState accessToken = DalnetorSession.accessToken;
                    DalnetorSession.pendingCalls = EmptyList.INSTANCE;
                    DalnetorSession.callNotice.setValue(null);
                    return Unit.INSTANCE;
                }
            case 3:
                {
                    MutableState accessToken = DalnetorSession.accessToken;
                    DalnetorSession.pendingCalls = EmptyList.INSTANCE;
                    DalnetorSession.callNotice.setValue(null);
                    return Unit.INSTANCE;
                }
            case 4:
                {
                    MutableState accessToken = DalnetorSession.accessToken;
                    MutableState callNotice = DalnetorSession.callNotice;
                    // The notice is read before it is cleared, so its start name can still build
                    // the chat route. With no notice present this case changes nothing.
                    EndpointPair value = (EndpointPair) callNotice.getValue();
                    if (value != null) {
                        DalnetorSession.pendingCalls = EmptyList.INSTANCE;
                        callNotice.setValue(null);
                        DalnetorSession.open(new ChatRoute(value.start.getName()));
                    }
                    return Unit.INSTANCE;
                }
            case 5:
                {
                    MutableState accessToken = DalnetorSession.accessToken;
                    DalnetorSession.incomingCall.setValue(null);
                    return Unit.INSTANCE;
                }
            case 6:
                {
                    DalnetorSession.incomingCall.setValue(null);
                    return Unit.INSTANCE;
                }
            case 7:
                // Returns the request result directly instead of Unit.
                return DalnetorSession.request("GET", "/api/comm/kits/mine");
            case 8:
                {
                    DalnetorSession.open(new RoomRoute("room/new", 0));
                    return Unit.INSTANCE;
                }
            case 9:
                {
                    VibeStore.setSimple(false);
                    return Unit.INSTANCE;
                }
            case 10:
                {
                    VibeStore.setSimple(true);
                    MutableState titleState = AppStateHolders.titleState;
                    AppStateHolders.setScreen(AppMode.Home);
                    return Unit.INSTANCE;
                }
            case 11:
                {
                    CallRecordingPlayer.INSTANCE.stop();
                    StateHolder.setState(null);
                    return Unit.INSTANCE;
                }
            case 12:
                {
                    // Cases 12 to 14 are identical and only hide the alerts.
                    MutableState items = AlertManager.items;
                    AlertManager.setVisible(false);
                    return Unit.INSTANCE;
                }
            case 13:
                {
                    AlertManager.setVisible(false);
                    return Unit.INSTANCE;
                }
            case 14:
                {
                    AlertManager.setVisible(false);
                    return Unit.INSTANCE;
                }
            case 15:
                {
                    return Unit.INSTANCE;
                }
            case 16:
                {
                    return Unit.INSTANCE;
                }
            case 17:
                return SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.structuralEqualityPolicy());
            case 18:
                {
                    MutableState titleState = AppStateHolders.titleState;
                    AppStateHolders.setScreen(AppMode.Store);
                    return Unit.INSTANCE;
                }
            case 19:
                {
                    MutableState titleState = AppStateHolders.titleState;
                    // Cases 19 and 21 both set the onboarding route.
                    AppStateHolders.setPageState(new EntryRouteTarget(null));
                    return Unit.INSTANCE;
                }
            case 20:
                {
                    MutableState titleState = AppStateHolders.titleState;
                    AppStateHolders.setPageState(SettingsRouteTarget.INSTANCE);
                    return Unit.INSTANCE;
                }
            case 21:
                {
                    AppStateHolders.setPageState(new EntryRouteTarget(null));
                    return Unit.INSTANCE;
                }
            case 22:
                {
                    AppStateHolders.setScreen(AppMode.We);
                    return Unit.INSTANCE;
                }
            case 23:
                StepScreenKt.recordStepTaken();
                return Unit.INSTANCE;
            case 24:
                {
                    Handler handler = MainThread.handler;
                    return Unit.INSTANCE;
                }
            case 25:
                return SnapshotStateKt.mutableStateOf("", SnapshotStateKt.structuralEqualityPolicy());
            case 26:
                return Unit.INSTANCE;
            case 27:
                {
                    LiraManager.hidden.setValue(Boolean.TRUE);
                    return Unit.INSTANCE;
                }
            case 28:
                {
                    // The task is queued on the network executor only while logged in, and
                    // otherwise nothing runs. It runs on that executor, so this returns before the
                    // task finishes.
                    if (DalnetorSession.isLoggedIn()) {
                        LiraManager.networkExecutor.execute(new BackgroundTask(2, null));
                    }
                    return Unit.INSTANCE;
                }
            // Covers 29 and above as well as negative values, so an unlisted variant never throws
            // here.
            default:
                return SnapshotStateKt.mutableStateOf(Boolean.FALSE, SnapshotStateKt.structuralEqualityPolicy());
        }
    }
}
