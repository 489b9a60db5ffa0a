/*
 * Action with variants 0 to 23 plus a default. Each variant except 9 runs the wrapped action, and
 * variant 11 runs it only when it is non-null. Variants 1, 2, 3, 16 and 17 reset speech listening
 * first, and 5 clears HomePrefs first. Afterwards, variants 4, 10 and 20 switch the screen mode to
 * We, Lira and Home, and 14 sets the page to the settings route. Variant 9 does not run the action
 * itself; for a signed-in user it hands a BackgroundTask wrapping a variant-10 runner to
 * LiraManager's network executor.
 */
package app.home;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import app.invite.DalnetorSession;
import app.invite.BackgroundTask;
import app.lira.LiraManager;
import app.onboarding.SettingsRouteTarget;
import app.onboarding.SpeechController;
import app.shop.ShopTasks;
import app.tour.TourManager;
import app.ui2.AppMode;

public final class UiActionRunner implements Function0 {
   public final int variant;
   public final Function0 action;

   public UiActionRunner(int variant, Function0 action) {
      this.variant = variant;
      this.action = action;
   }

   @Override
   public final Object invoke() {
      switch (this.variant) {
         case 0:
            this.action.invoke();
            break;
         case 1: {
            MutableState partialText = SpeechController.partialText;
            // The action runs only after resetListening returns.
            SpeechController.resetListening();
            this.action.invoke();
            break;
         }
         case 2: {
            MutableState partialText = SpeechController.partialText;
            SpeechController.resetListening();
            this.action.invoke();
            break;
         }
         case 3: {
            MutableState partialText = SpeechController.partialText;
            SpeechController.resetListening();
            this.action.invoke();
            break;
         }
         case 4: {
            this.action.invoke();
            MutableState pageState = AppStateHolders.pageState;
            // The mode switches after the action, so the action still sees the previous screen
            // mode.
            AppStateHolders.setScreen(AppMode.We);
            break;
         }
         case 5:
            // HomePrefs.clear runs before the action, so the action sees the preferences already
            // cleared.
            HomePrefs.INSTANCE.clear();
            this.action.invoke();
            break;
         case 6:
            this.action.invoke();
            break;
         case 7:
            this.action.invoke();
            break;
         case 8:
            this.action.invoke();
            break;
         case 9: {
            MutableState loading = LiraManager.loading;
            // The runner is built before the sign-in check. When the user is signed out nothing is
            // queued, so neither the action nor the switch to Lira happens.
            UiActionRunner runner = new UiActionRunner(10, this.action);
            // Only signed-in users get the background run
            if (DalnetorSession.isLoggedIn()) {
               LiraManager.networkExecutor.execute(new BackgroundTask(2, runner));
            }
            break;
         }
         case 10: {
            this.action.invoke();
            MutableState pageState = AppStateHolders.pageState;
            AppStateHolders.setScreen(AppMode.Lira);
            break;
         }
         case 11:
            // Only this variant tolerates a null action; every other variant calls it directly.
            if (this.action != null) {
               this.action.invoke();
            }
            break;
         case 12:
            this.action.invoke();
            break;
         case 13:
            this.action.invoke();
            break;
         case 14: {
            this.action.invoke();
            MutableState pageState = AppStateHolders.pageState;
            // The page changes to SettingsRouteTarget only after the action returns.
            AppStateHolders.setPageState(SettingsRouteTarget.INSTANCE);
            break;
         }
         case 15:
            this.action.invoke();
            break;
         case 16: {
            MutableState partialText = SpeechController.partialText;
            SpeechController.resetListening();
            this.action.invoke();
            break;
         }
         case 17: {
            MutableState partialText = SpeechController.partialText;
            SpeechController.resetListening();
            this.action.invoke();
            break;
         }
         case 18:
            this.action.invoke();
            break;
         case 19:
            this.action.invoke();
            break;
         case 20: {
            this.action.invoke();
            // After the action, tour preferences are reloaded before the screen switches to Home.
            TourManager.loadPreferences();
            MutableState pageState = AppStateHolders.pageState;
            AppStateHolders.setScreen(AppMode.Home);
            // Progress is reset to 0 after the switch to Home, and the delayed ShopTasks variant
            // 19 is queued last through runDelayed(500L, ...).
            Integer progress = 0;
            TourManager.progressState.setValue(progress);
            TourManager.runDelayed(500L, new ShopTasks(19));
            break;
         }
         case 21:
            this.action.invoke();
            break;
         case 22:
            this.action.invoke();
            break;
         case 23:
            this.action.invoke();
            break;
         default:
            this.action.invoke();
            break;
      }

      return Unit.INSTANCE;
   }
}
