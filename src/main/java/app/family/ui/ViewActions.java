package app.family.ui;

import app.call.AlertManager;
import app.call.ErrandPlayer;
import app.call.ErrandScreensKt;
import app.call.StateHolder;
import app.family2.CalendarScreens;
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
import app.onboarding.OnboardingRoute;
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
public final class ViewActions implements h6.Function0 {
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
                return T5.Unit.INSTANCE;
            // Cases 2 and 3 do the same thing: pending calls are reset and the notice is cleared
            // without routing anywhere.
            case 2:
                {
                    Y.g0_2 accessToken = DalnetorSession.accessToken;
                    DalnetorSession.pendingCalls = U5.w_2.n;
                    DalnetorSession.callNotice.setValue(null);
                    return T5.Unit.INSTANCE;
                }
            case 3:
                {
                    Y.g0_2 accessToken = DalnetorSession.accessToken;
                    DalnetorSession.pendingCalls = U5.w_2.n;
                    DalnetorSession.callNotice.setValue(null);
                    return T5.Unit.INSTANCE;
                }
            case 4:
                {
                    Y.g0_2 accessToken = DalnetorSession.accessToken;
                    Y.g0_2 callNotice = DalnetorSession.callNotice;
                    // The notice is read before it is cleared, so its start name can still build
                    // the chat route. With no notice present this case changes nothing.
                    EndpointPair value = (EndpointPair) callNotice.getValue();
                    if (value != null) {
                        DalnetorSession.pendingCalls = U5.w_2.n;
                        callNotice.setValue(null);
                        DalnetorSession.open(new ChatRoute(value.start.name));
                    }
                    return T5.Unit.INSTANCE;
                }
            case 5:
                {
                    Y.g0_2 accessToken = DalnetorSession.accessToken;
                    DalnetorSession.incomingCall.setValue(null);
                    return T5.Unit.INSTANCE;
                }
            case 6:
                {
                    Y.g0_2 accessToken = DalnetorSession.accessToken;
                    DalnetorSession.incomingCall.setValue(null);
                    return T5.Unit.INSTANCE;
                }
            case 7:
                // Returns the request result directly instead of Unit.
                return DalnetorSession.send(12, null, "GET", "/api/comm/kits/mine");
            case 8:
                {
                    Y.g0_2 accessToken = DalnetorSession.accessToken;
                    DalnetorSession.open(new RoomRoute("room/new", 0));
                    return T5.Unit.INSTANCE;
                }
            case 9:
                {
                    Y.g0_2 listState = VibeStore.listState;
                    VibeStore.setSimple(false);
                    return T5.Unit.INSTANCE;
                }
            case 10:
                {
                    Y.g0_2 listState = VibeStore.listState;
                    VibeStore.setSimple(true);
                    Y.g0_2 titleState = AppStateHolders.titleState;
                    AppStateHolders.setScreen(AppMode.Home);
                    return T5.Unit.INSTANCE;
                }
            case 11:
                {
                    ErrandPlayer player = ErrandPlayer.instance;
                    ErrandPlayer.stopPlayback();
                    StateHolder.setState(null);
                    return T5.Unit.INSTANCE;
                }
            case 12:
                {
                    // Cases 12 to 14 are identical and only hide the alerts.
                    Y.g0_2 items = AlertManager.items;
                    AlertManager.setVisible(false);
                    return T5.Unit.INSTANCE;
                }
            case 13:
                {
                    Y.g0_2 items = AlertManager.items;
                    AlertManager.setVisible(false);
                    return T5.Unit.INSTANCE;
                }
            case 14:
                {
                    Y.g0_2 items = AlertManager.items;
                    AlertManager.setVisible(false);
                    return T5.Unit.INSTANCE;
                }
            case 15:
                {
                    int flags = ErrandScreensKt.defaultFlags;
                    return T5.Unit.INSTANCE;
                }
            case 16:
                {
                    int zero = CalendarScreens.ZERO;
                    return T5.Unit.INSTANCE;
                }
            case 17:
                return Y.b_2.t(null);
            case 18:
                {
                    Y.g0_2 titleState = AppStateHolders.titleState;
                    AppStateHolders.setScreen(AppMode.Store);
                    return T5.Unit.INSTANCE;
                }
            case 19:
                {
                    Y.g0_2 titleState = AppStateHolders.titleState;
                    // Cases 19 and 21 both set the onboarding route.
                    AppStateHolders.setPageState(OnboardingRoute.INSTANCE);
                    return T5.Unit.INSTANCE;
                }
            case 20:
                {
                    Y.g0_2 titleState = AppStateHolders.titleState;
                    AppStateHolders.setPageState(SettingsRouteTarget.INSTANCE);
                    return T5.Unit.INSTANCE;
                }
            case 21:
                {
                    Y.g0_2 titleState = AppStateHolders.titleState;
                    AppStateHolders.setPageState(OnboardingRoute.INSTANCE);
                    return T5.Unit.INSTANCE;
                }
            case 22:
                {
                    Y.g0_2 titleState = AppStateHolders.titleState;
                    AppStateHolders.setScreen(AppMode.We);
                    return T5.Unit.INSTANCE;
                }
            case 23:
                StepScreenKt.recordStepTaken();
                return T5.Unit.INSTANCE;
            case 24:
                {
                    Handler handler = MainThread.handler;
                    return T5.Unit.INSTANCE;
                }
            case 25:
                return Y.b_2.t("");
            case 26:
                return T5.Unit.INSTANCE;
            case 27:
                {
                    Y.g0_2 loading = LiraManager.loading;
                    LiraManager.hidden.setValue(Boolean.TRUE);
                    return T5.Unit.INSTANCE;
                }
            case 28:
                {
                    Y.g0_2 loading = LiraManager.loading;
                    // The task is queued on the network executor only while logged in, and
                    // otherwise nothing runs. It runs on that executor, so this returns before the
                    // task finishes.
                    if (DalnetorSession.isLoggedIn()) {
                        LiraManager.networkExecutor.execute(new BackgroundTask(2, null));
                    }
                    return T5.Unit.INSTANCE;
                }
            // Covers 29 and above as well as negative values, so an unlisted variant never throws
            // here.
            default:
                return Y.b_2.t(Boolean.FALSE);
        }
    }
}
