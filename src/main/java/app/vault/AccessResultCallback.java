/*
 * Drives the grant flow for a VaultRequest in two stages, chosen by caseIndex. Case 0 takes the
 * loaded pending VaultItem. When its key belongs to this device, it starts decryption, with a new
 * instance at case index 1 as the callback. The other case takes the decrypted Credentials and
 * passes them, with the request and holder, to a worker task. On every failure the holder's target
 * flag is switched off. Only failures that are not SilentFailureException put a message into the
 * holder's status and reload: fetchPending(false) in case 0, and refresh() in the decryption
 * stage.
 */
package app.vault;

import app.ui.LocalizedStrings;
import app.family.ui.ResultHandler;
import app.family.ui.RunnableTask;

import app.family2.TeamActionException;


import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.MutableState;
import kotlin.jvm.functions.Function1;
public final class AccessResultCallback implements Function1<Object, Object> {
  public final int caseIndex;
  public final ResultHandler holder;
  public final VaultRequest request;

  public AccessResultCallback(ResultHandler accessParams, VaultRequest accessParams2, int i) {
   this.caseIndex = i;
   this.holder = accessParams;
   this.request = accessParams2;
  }

  @Override
  public final Object invoke(Object resultVal) {
      int caseIndex = this.caseIndex;
      kotlin.Unit unit =
          kotlin.Unit.INSTANCE;
      VaultRequest request =
          this.request;
      ResultHandler holder =
          this.holder;
      switch (caseIndex) {
          case 0:
              // A loaded request is decrypted only on the device that holds its key
              Object result =
                  app.invite.ResultBox.unbox(resultVal);
              // The local names are swapped relative to the holder fields: target here is
              // holder.status, which receives messages, and isVisible is holder.target, the flag
              // that is cleared.
              MutableState target = holder.status;
              MutableState isVisible =
                  holder.target;
              Throwable exceptionOrNull =
                  app.invite.ResultBox.errorOf(result);
              if (exceptionOrNull == null) {
                  VaultItem pendingRequest =
                      (VaultItem) result;
                  MutableState mutableState2 = VaultManager.formsState;
                  Object result2;
                  // A throw while getting the activity is caught and wrapped, so it ends in the
                  // same flag-clear and message path as the other failures.
                  try {
                      result2 = VaultManager.INSTANCE.getRequireActivity();
                  } catch (Throwable error) {
                      result2 = kotlin.ResultKt.createFailure(error);
                  }
                  Throwable exceptionOrNull2 =
                      app.invite.ResultBox.errorOf(result2);
                  if (exceptionOrNull2 == null) {
                      androidx.fragment.app.FragmentActivity activity = (androidx.fragment.app.FragmentActivity) result2;
                      // Only a device whose key id matches the item may decrypt; any other device
                      // is told to open the request on the phone that holds the access.
                      if (pendingRequest.keyId.equals(VaultScreensKt.getKeyId(activity))) {
                          String str = pendingRequest.blob;
                          // A pending item with no blob has nothing to decrypt, so it is reported
                          // as a missing-ciphertext failure.
                          if (str == null) {
                              Object failure = kotlin.ResultKt.createFailure(new TeamActionException(LocalizedStrings.getLocalizedString("Шифротекста нет")));
                              // The flag is cleared before the silent check, so even a silent
                              // failure turns it off; only the message and the reload depend on
                              // that check.
                              isVisible.setValue(Boolean.FALSE);
                              Throwable exceptionOrNull3 =
                                  app.invite.ResultBox.errorOf(failure);
                              if (exceptionOrNull3 != null && !(exceptionOrNull3 instanceof SilentFailureException)) {
                                  MutableState mutableState3 = VaultManager.formsState;
                                  target.setValue(VaultManager.userMessage(exceptionOrNull3));
                                  VaultManager.fetchPending(false);
                              }
                          } else {
                              // The prompt text includes the item's title and uses the request's
                              // purpose as a second line. The decrypted result comes back to case
                              // 1 of a new instance that shares this holder and request.
                              VaultScreensKt.decryptVaultBlob(activity, LocalizedStrings.getLocalizedString("Дать Лире доступ к {0}", request.getItem().title), request.getPurpose(), str, new AccessResultCallback(holder, request, 1));
                          }
                      } else {
                          Object failure2 = kotlin.ResultKt.createFailure(new TeamActionException(LocalizedStrings.getLocalizedString("Доступ сохранён на другом телефоне — откройте запрос там")));
                          isVisible.setValue(Boolean.FALSE);
                          Throwable exceptionOrNull3 =
                              app.invite.ResultBox.errorOf(failure2);
                          if (exceptionOrNull3 != null && !(exceptionOrNull3 instanceof SilentFailureException)) {
                              MutableState mutableState3 = VaultManager.formsState;
                              target.setValue(VaultManager.userMessage(exceptionOrNull3));
                              VaultManager.fetchPending(false);
                          }
                      }
                  } else {
                      // A failure to obtain the activity is handled exactly like a failed load:
                      // the flag goes off and a visible error is shown and followed by
                      // fetchPending(false).
                      Object failure4 =
                          kotlin.ResultKt.createFailure(exceptionOrNull2);
                      isVisible.setValue(Boolean.FALSE);
                      Throwable exceptionOrNull3 =
                          app.invite.ResultBox.errorOf(failure4);
                      if (exceptionOrNull3 != null && !(exceptionOrNull3 instanceof SilentFailureException)) {
                          MutableState mutableState3 = VaultManager.formsState;
                          target.setValue(VaultManager.userMessage(exceptionOrNull3));
                          VaultManager.fetchPending(false);
                      }
                  }
              } else {
                  Object failure5 = kotlin.ResultKt.createFailure(exceptionOrNull);
                  isVisible.setValue(Boolean.FALSE);
                  Throwable exceptionOrNull4 =
                      app.invite.ResultBox.errorOf(failure5);
                  if (exceptionOrNull4 != null && !(exceptionOrNull4 instanceof SilentFailureException)) {
                      MutableState mutableState3 = VaultManager.formsState;
                      target.setValue(VaultManager.userMessage(exceptionOrNull4));
                      VaultManager.fetchPending(false);
                  }
              }
              return unit;
          default:
              Object result3 =
                  app.invite.ResultBox.unbox(resultVal);
              Throwable exceptionOrNull5 =
                  app.invite.ResultBox.errorOf(result3);
              // A null error means the decrypted value is a Credentials object; everything after
              // this is left to the queued task.
              if (exceptionOrNull5 == null) {
                  Credentials task = (Credentials) result3;
                  VaultManager.worker.execute(new RunnableTask(task, request, holder, 14));
              } else {
                  Object failure7 = kotlin.ResultKt.createFailure(exceptionOrNull5);
                  MutableState target2 = holder.target;
                  MutableState isVisible2 = holder.status;
                  // setToggle clears holder.target here, the same flag that case 0 sets to FALSE
                  // directly.
                  VaultScreensKt.setToggle(target2, false);
                  Throwable exceptionOrNull6 =
                      app.invite.ResultBox.errorOf(failure7);
                  if (exceptionOrNull6 != null && !(exceptionOrNull6 instanceof SilentFailureException)) {
                      MutableState mutableState4 = VaultManager.formsState;
                      isVisible2.setValue(VaultManager.userMessage(exceptionOrNull6));
                      // The decryption stage reloads with refresh(), not with the
                      // fetchPending(false) used by case 0.
                      VaultManager.refresh();
                  }
              }
              return unit;
      }
  }
}
