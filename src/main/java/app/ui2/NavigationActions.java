package app.ui2;

import app.invite.InviteHandler;

import app.home.AppStateHolders;

import app.onboarding.HomeRouteTarget;
import app.onboarding.SettingsRouteTarget;

import Y.Q0_2;
import Y.g0_2;

import it.dalnetor.app.DalnetorAccount;

import app.update.AppUpdater;
import app.update.DownloadState;
import app.vault.VaultManager;

/**
 * Runs one action per actionId. Several ids share identical bodies: 0/17, 6/8/9, 11/12, 13–15,
 * 16/18, 19/20, 21/22/26, 25/27, and 28/default. Editing one id leaves its twins unchanged.
 */
public final class NavigationActions implements h6.Function0 {
    public final int actionId;

    public NavigationActions(int i) {
        this.actionId = i;
    }

    @Override
    public final Object invoke() {
        switch (this.actionId) {
            case 0:
                InviteHandler.postMessage(null);
                return T5.Unit.a;
            case 1:
                DalnetorAccount account = DalnetorAccount.instance;
                DalnetorAccount.signOut();
                return T5.Unit.a;
            case 2:
                g0_2 titleState = AppStateHolders.titleState;
                AppStateHolders.setPageState(HomeRouteTarget.INSTANCE);
                return T5.Unit.a;
            case 3:
                // Ids 3 to 9 return a value instead of performing an action. Ids 5 to 9 return
                // Y.b_2.t applied to a starting value.
                return CallPair.DEFAULT;
            case 4:
                Q0_2 routeLocal = RouteHolder.routeLocal;
                return X0.j.n;
            case 5:
                return Y.b_2.t(AckRunOnUiThread.Home);
            case 6:
                return Y.b_2.t(null);
            case 7:
                return Y.b_2.t(Boolean.FALSE);
            case 8:
                return Y.b_2.t(null);
            case 9:
                return Y.b_2.t(null);
            case 10:
                g0_2 titleState2 = AppStateHolders.titleState;
                AppStateHolders.setPageState(SettingsRouteTarget.INSTANCE);
                return T5.Unit.a;
            case 11:
                AppStateHolders.setPageState(null);
                return T5.Unit.a;
            case 12:
                AppStateHolders.setPageState(null);
                return T5.Unit.a;
            case 13:
                AppStateHolders.setLoading(false);
                return T5.Unit.a;
            case 14:
                AppStateHolders.setLoading(false);
                return T5.Unit.a;
            case 15:
                AppStateHolders.setLoading(false);
                return T5.Unit.a;
            case 16:
                InviteHandler.codeFlow.setValue(null);
                return T5.Unit.a;
            case 17:
                InviteHandler.postMessage(null);
                return T5.Unit.a;
            case 18:
                InviteHandler.codeFlow.setValue(null);
                return T5.Unit.a;
            case 19:
                AppUpdater.startUpdate();
                return T5.Unit.a;
            case 20:
                AppUpdater.startUpdate();
                return T5.Unit.a;
            case 21:
                AppUpdater.snooze();
                return T5.Unit.a;
            case 22:
                AppUpdater.snooze();
                return T5.Unit.a;
            case 23:
                g0_2 updateState = AppUpdater.updateState;
                // cancelled is set first. The state falls back to Offer only while Downloading or
                // Verifying, and any other state is kept.
                AppUpdater.cancelled = true;
                DownloadState state = AppUpdater.getState();
                DownloadState downloadState = DownloadState.Downloading;
                if (state == downloadState || AppUpdater.getState() == DownloadState.Verifying) {
                    AppUpdater.setState(DownloadState.Offer);
                }
                return T5.Unit.a;
            case 24:
                AppUpdater.setShowDialog(false);
                return T5.Unit.a;
            case 25:
                AppUpdater.installIfReady();
                return T5.Unit.a;
            case 26:
                AppUpdater.snooze();
                return T5.Unit.a;
            case 27:
                AppUpdater.installIfReady();
                return T5.Unit.a;
            case 28:
                g0_2 requestState = VaultManager.requestState;
                VaultManager.dismissCurrentRequest();
                return T5.Unit.a;
            // Any id above 28, and any negative id, lands here and dismisses the current vault
            // request.
            default:
                g0_2 requestState2 = VaultManager.requestState;
                VaultManager.dismissCurrentRequest();
                return T5.Unit.a;
        }
    }
}
