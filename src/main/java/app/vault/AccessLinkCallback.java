/*
 * Handles the two stages of opening a stored access item, chosen by caseIndex. Case 0 receives the
 * loaded VaultItem, checks that its key belongs to this device and starts decrypting its blob; the
 * callback for that decryption is a new instance with case index 1. Both stages share the same
 * holder and request. Every failure in case 0 becomes a user message in the holder's fourth state
 * unless it is a SilentFailureException, and the decryption stage always passes its result on to
 * the holder.
 */
package app.vault;

import app.ui.LocalizedStrings;
import app.family2.TeamActionException;

import app.ui.ErrorReporter;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.MutableState;
import app.dispatch.DispatchRunnable;
import app.invite.ContinuationHandler;

import kotlin.jvm.functions.Function1;
public final class AccessLinkCallback implements Function1<Object, Object> {
  /**
   * Picks the branch in invoke: 0 for the loaded item, and any other value for the decryption
   * result.
   */
  public final int caseIndex;
  /**
   * Shared by both stages: its fourth field holds the message state for case 0, and it receives
   * the final result in the other case.
   */
  public final ContinuationHandler holder;
  /**
   * Supplies the title shown in the decryption prompt, and is the item given to the follow-up task
   * after a successful decryption.
   */
  public final VaultItem request;

  public AccessLinkCallback(ContinuationHandler mediaActionBus, VaultItem accessRequest, int i) {
   this.caseIndex = i;
   this.holder = mediaActionBus;
   this.request = accessRequest;
  }

  @Override
  public final Object invoke(Object result) {
      int caseIndex = this.caseIndex;
      kotlin.Unit unit =
          kotlin.Unit.INSTANCE;
      VaultItem request =
          this.request;
      ContinuationHandler holder =
          this.holder;
      switch (caseIndex) {
          case 0:
              // Errors are shown to the user unless they are silent failures
              MutableState isVisible = (MutableState) holder.fourth;
              Object result2 =
                  app.invite.ResultBox.unbox(result);
              Throwable exceptionOrNull =
                  app.invite.ResultBox.errorOf(result2);
              // A null error means the load succeeded, so the unboxed value can be cast to the
              // VaultItem.
              if (exceptionOrNull == null) {
                  VaultItem request2 =
                      (VaultItem) result2;
                  MutableState mutableState2 = VaultManager.formsState;
                  Object result3;
                  // A throw while getting the activity is caught and wrapped as a failure, so it
                  // reaches the same message path instead of escaping the callback.
                  try {
                      result3 = VaultManager.INSTANCE.getRequireActivity();
                  } catch (Throwable error) {
                      result3 = kotlin.ResultKt.createFailure(error);
                  }
                  Throwable exceptionOrNull2 =
                      app.invite.ResultBox.errorOf(result3);
                  if (exceptionOrNull2 == null) {
                      androidx.fragment.app.FragmentActivity activity = (androidx.fragment.app.FragmentActivity) result3;
                      // Decryption is tried only when the item's keyId matches this activity's key
                      // id; otherwise the user is told which device holds the access.
                      if (request2.keyId.equals(VaultScreensKt.getKeyId(activity))) {
                          String str = request2.blob;
                          // An item without a blob cannot be decrypted, so a no-ciphertext message
                          // is shown instead.
                          if (str == null) {
                              String message = LocalizedStrings.getLocalizedString("Шифротекста нет");
                              Throwable exceptionOrNull3 =
                                  app.invite.ResultBox.errorOf(kotlin.ResultKt.createFailure(new TeamActionException(message)));
                              if (exceptionOrNull3 != null && !(exceptionOrNull3 instanceof SilentFailureException)) {
                                  MutableState mutableState3 = VaultManager.formsState;
                                  isVisible.setValue(VaultManager.userMessage(exceptionOrNull3));
                              }
                          } else {
                              // The prompt title comes from the field request, while the
                              // ciphertext comes from the freshly loaded item.
                              VaultScreensKt.decryptVaultBlob(activity, LocalizedStrings.getLocalizedString("Открыть доступ"), request.title, str, new AccessLinkCallback(holder, request, 1));
                          }
                      } else {
                          String str2 = request2.deviceLabel;
                          // When the item has no deviceLabel, a generic another-device text fills
                          // the {0} slot of the message.
                          String localizedString = LocalizedStrings.getLocalizedString("Этот доступ сохранён на другом телефоне ({0})", str2 == null ? LocalizedStrings.getLocalizedString("другое устройство") : str2);
                          Throwable exceptionOrNull4 =
                              app.invite.ResultBox.errorOf(kotlin.ResultKt.createFailure(new TeamActionException(localizedString)));
                          if (exceptionOrNull4 != null && !(exceptionOrNull4 instanceof SilentFailureException)) {
                              MutableState mutableState3 = VaultManager.formsState;
                              isVisible.setValue(VaultManager.userMessage(exceptionOrNull4));
                          }
                      }
                  } else {
                      Throwable exceptionOrNull5 =
                          app.invite.ResultBox.errorOf(kotlin.ResultKt.createFailure(exceptionOrNull2));
                      if (exceptionOrNull5 != null && !(exceptionOrNull5 instanceof SilentFailureException)) {
                          MutableState mutableState3 = VaultManager.formsState;
                          isVisible.setValue(VaultManager.userMessage(exceptionOrNull5));
                      }
                  }
              } else {
                  Object failure = kotlin.ResultKt.createFailure(exceptionOrNull);
                  Throwable exceptionOrNull6 =
                      app.invite.ResultBox.errorOf(failure);
                  if (exceptionOrNull6 != null && !(exceptionOrNull6 instanceof SilentFailureException)) {
                      MutableState mutableState3 = VaultManager.formsState;
                      isVisible.setValue(VaultManager.userMessage(exceptionOrNull6));
                  }
              }
              return unit;
          default:
              Object result4 =
                  (Object) result;
              // Follow-up work for the request is queued on the worker only after a successful
              // decryption, but the holder is invoked either way, so it learns every outcome.
              if (!(app.invite.ResultBox.unbox(result4) instanceof kotlin.Result.Failure)) {
                  VaultManager.worker.execute(new DispatchRunnable(13, request));
              }
              holder.invoke(result4);
              return unit;
      }
  }
}
