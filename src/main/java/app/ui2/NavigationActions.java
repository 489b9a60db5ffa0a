/*
 * Groups many small no-argument callbacks in one class, chosen by the integer id given at
 * construction. Most ids act on a shared singleton or holder and return Unit: invite messages,
 * sign-out, page routing, the loading flag, the app update flow and vault requests. Ids 3 to 9
 * produce a value instead. Several ids do the same thing, such as 11 and 12, 13 to 15, 19 and 20,
 * and 28 together with every id that falls to the default.
 */
package app.ui2;

import app.invite.InviteHandler;

import app.home.AppStateHolders;

import app.onboarding.HomeRouteTarget;
import app.onboarding.SettingsRouteTarget;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.ProvidableCompositionLocal;

import it.dalnetor.app.DalnetorAccount;

import app.update.AppUpdater;
import app.update.DownloadState;
import app.vault.VaultManager;

public final class NavigationActions implements kotlin.jvm.functions.Function0 {
    public final int actionId;

    public NavigationActions(int i) {
        this.actionId = i;
    }

    @Override
    public final Object invoke() {
        // Any id outside 0 to 28, negative ones included, takes the default branch and dismisses
        // the current vault request.
        switch (this.actionId) {
            case 0:
                InviteHandler.INSTANCE.postMessage(null);
                return kotlin.Unit.INSTANCE;
            case 1:
                DalnetorAccount account = DalnetorAccount.INSTANCE;
                DalnetorAccount.signOut();
                return kotlin.Unit.INSTANCE;
            case 2:
                MutableState titleState = AppStateHolders.titleState;
                // Routes the page state to the home target. Id 10 does the same for the settings
                // target, and ids 11 and 12 clear the page state with null.
                AppStateHolders.setPageState(HomeRouteTarget.INSTANCE);
                return kotlin.Unit.INSTANCE;
            case 3:
                // Ids 3 to 9 return a value instead of performing an action. Ids 5 to 9 return
                // mutableStateOf applied to a starting value.
                return GradientColors.light;
            case 4:
                ProvidableCompositionLocal routeLocal = ThemeKt.LocalFontFamily;
                return androidx.compose.ui.text.font.FontFamily.Companion.getDefault();
            case 5:
                // Each call builds a new state with structural equality, so two invocations never
                // share a state. Id 5 starts at AppMode.Home, id 7 starts at false, and ids 6, 8
                // and 9 start at null.
                return androidx.compose.runtime.SnapshotStateKt.mutableStateOf(AppMode.Home, androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());
            case 6:
                return androidx.compose.runtime.SnapshotStateKt.mutableStateOf(null, androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());
            case 7:
                return androidx.compose.runtime.SnapshotStateKt.mutableStateOf(Boolean.FALSE, androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());
            case 8:
                return androidx.compose.runtime.SnapshotStateKt.mutableStateOf(null, androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());
            case 9:
                return androidx.compose.runtime.SnapshotStateKt.mutableStateOf(null, androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());
            case 10:
                MutableState titleState2 = AppStateHolders.titleState;
                AppStateHolders.setPageState(SettingsRouteTarget.INSTANCE);
                return kotlin.Unit.INSTANCE;
            case 11:
                AppStateHolders.setPageState(null);
                return kotlin.Unit.INSTANCE;
            case 12:
                AppStateHolders.setPageState(null);
                return kotlin.Unit.INSTANCE;
            case 13:
                // Ids 13, 14 and 15 all set loading to false.
                AppStateHolders.setLoading(false);
                return kotlin.Unit.INSTANCE;
            case 14:
                AppStateHolders.setLoading(false);
                return kotlin.Unit.INSTANCE;
            case 15:
                AppStateHolders.setLoading(false);
                return kotlin.Unit.INSTANCE;
            case 16:
                // Ids 16 and 18 clear the invite code flow by setting it to null, while ids 0 and
                // 17 post a null message instead.
                InviteHandler.INSTANCE.getCodeFlow().setValue(null);
                return kotlin.Unit.INSTANCE;
            case 17:
                InviteHandler.INSTANCE.postMessage(null);
                return kotlin.Unit.INSTANCE;
            case 18:
                InviteHandler.INSTANCE.getCodeFlow().setValue(null);
                return kotlin.Unit.INSTANCE;
            case 19:
                AppUpdater.startUpdate();
                return kotlin.Unit.INSTANCE;
            case 20:
                AppUpdater.startUpdate();
                return kotlin.Unit.INSTANCE;
            case 21:
                AppUpdater.snooze();
                return kotlin.Unit.INSTANCE;
            case 22:
                AppUpdater.snooze();
                return kotlin.Unit.INSTANCE;
            case 23:
                MutableState updateState = AppUpdater.updateState;
                // Cancelling sets the flag first. Then, only while the state is Downloading or
                // Verifying, it moves the state back to Offer; in any other state, such as Offer
                // itself, only the flag changes.
                AppUpdater.cancelled = true;
                DownloadState state = AppUpdater.getState();
                DownloadState downloadState = DownloadState.Downloading;
                if (state == downloadState || AppUpdater.getState() == DownloadState.Verifying) {
                    AppUpdater.setState(DownloadState.Offer);
                }
                return kotlin.Unit.INSTANCE;
            case 24:
                // Only hides the update dialog; the download state is left as it is.
                AppUpdater.setShowDialog(false);
                return kotlin.Unit.INSTANCE;
            case 25:
                // Ids 25 and 27 both call installIfReady, and ids 21, 22 and 26 all snooze.
                AppUpdater.installIfReady();
                return kotlin.Unit.INSTANCE;
            case 26:
                AppUpdater.snooze();
                return kotlin.Unit.INSTANCE;
            case 27:
                AppUpdater.installIfReady();
                return kotlin.Unit.INSTANCE;
            case 28:
                MutableState requestState = VaultManager.state;
                // Id 28 and the default branch both dismiss the current vault request.
                VaultManager.dismissCurrentRequest();
                return kotlin.Unit.INSTANCE;
            default:
                MutableState requestState2 = VaultManager.state;
                VaultManager.dismissCurrentRequest();
                return kotlin.Unit.INSTANCE;
        }
    }
}
