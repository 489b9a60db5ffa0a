/*
 * Holds app-wide Compose snapshot state as static fields: the current page, screen mode, message,
 * subtitle, title, loading flag, dialog, toast and pending bridge request. Each setter writes its
 * value straight into the matching state. Composables that read a state recompose when a setter
 * stores a value not equal to the current one. The class keeps no other state and needs no call
 * order.
 */
package app.home;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;

import app.onboarding.SceneItem;
import app.ui2.AppMode;
import app.ui3.BridgeRequest;

public abstract class AppStateHolders {
   /**
    * Every state uses structural equality, so storing a value that equals() the current one does
    * not notify readers. All states except loadingState start as null, so readers must handle that
    * empty case.
    */
   public static final MutableState<SceneItem> pageState = SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.structuralEqualityPolicy());
   public static final MutableState<AppMode> screenState = SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.structuralEqualityPolicy());
   public static final MutableState<String> messageState = SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.structuralEqualityPolicy());
   public static final MutableState<String> subtitleState = SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.structuralEqualityPolicy());
   /**
    * Starts as FALSE rather than null, so the flag holds a Boolean before any setLoading call.
    */
   public static final MutableState<Boolean> loadingState = SnapshotStateKt.mutableStateOf(Boolean.FALSE, SnapshotStateKt.structuralEqualityPolicy());
   public static final MutableState<String> titleState = SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.structuralEqualityPolicy());
   public static final MutableState<Object> dialogState = SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.structuralEqualityPolicy());
   public static final MutableState<Object> toastState = SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.structuralEqualityPolicy());
   /** A request to open a vibe (its id and launch parameters), taken by the shell. */
   public static final MutableState<BridgeRequest> requestState = SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.structuralEqualityPolicy());

   public static void setMessage(String message) {
      messageState.setValue(message);
   }

   public static void setSubtitle(String subtitle) {
      subtitleState.setValue(subtitle);
   }

   public static void setPageState(SceneItem page) {
      pageState.setValue(page);
   }

   public static void setTitle(String title) {
      titleState.setValue(title);
   }

   public static void setLoading(boolean loading) {
      loadingState.setValue(loading);
   }

   public static void setScreen(AppMode screen) {
      screenState.setValue(screen);
   }

   /**
    * Stores the request in dialogState, which is typed Object; toastState has no setter in this
    * class.
    */
   public static void setDialog(BridgeRequest request) {
      dialogState.setValue(request);
   }

   public static void setPermissionRequest(BridgeRequest request) {
      requestState.setValue(request);
   }
}
