package app.home;

import app.onboarding.SceneItem;
import app.ui2.AppMode;
import app.ui3.BridgeRequest;

/**
 * Process-wide holders shared by every screen. All start null except loadingState, which starts
 * FALSE.
 */
public abstract class AppStateHolders {
   public static final Y.g0_2 pageState = Y.b_2.t(null);
   public static final Y.g0_2 screenState = Y.b_2.t(null);
   public static final Y.g0_2 messageState = Y.b_2.t(null);
   public static final Y.g0_2 subtitleState = Y.b_2.t(null);
   public static final Y.g0_2 loadingState = Y.b_2.t(Boolean.FALSE);
   public static final Y.g0_2 titleState = Y.b_2.t(null);
   public static final Y.g0_2 dialogState = Y.b_2.t(null);
   public static final Y.g0_2 toastState = Y.b_2.t(null);

   /**
    * Each setter writes only its own holder and performs no checks. Related holders, such as
    * message and subtitle, are never updated together.
    */
   public static void setMessage(String message) {
      messageState.setValue(message);
   }

   public static void setSubtitle(String subtitle) {
      subtitleState.setValue(subtitle);
   }

   public static void setPageState(SceneItem page) {
      pageState.setValue(page);
   }

   public static void setLoading(boolean loading) {
      loadingState.setValue(loading);
   }

   public static void setScreen(AppMode screen) {
      screenState.setValue(screen);
   }

   public static void setDialog(BridgeRequest request) {
      dialogState.setValue(request);
   }
}
