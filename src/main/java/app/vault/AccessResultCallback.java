package app.vault;

import app.ui.LocalizedStrings;
import app.family.ui.ResultHandler;
import app.family.ui.RunnableTask;

import app.family2.TeamActionException;


import Y.Y_2;
import Y.g0_2;

import h6.c_2;

/**
 * Two-stage handler chosen by caseIndex. Index 0 receives the loaded AccessRequest. Any other
 * index receives the ConnectTask produced by decryption. Stage 0 builds the later stage itself,
 * with index 1.
 */
public final class AccessResultCallback implements c_2 {
  public final int caseIndex;
  public final ResultHandler holder;
  public final AccessParams request;

  public AccessResultCallback(ResultHandler accessParams, AccessParams accessParams2, int i) {
   this.caseIndex = i;
   this.holder = accessParams;
   this.request = accessParams2;
  }

  @Override
  public final Object invoke(Object resultVal) {
      int caseIndex = this.caseIndex;
      T5.o_2 unit =
          T5.o_2.a;
      AccessParams request =
          this.request;
      ResultHandler holder =
          this.holder;
      switch (caseIndex) {
          case 0:
              // A loaded request is decrypted only on the device that holds its key
              Object result =
                  ((T5.k) resultVal).n;
              // Here holder.status takes the error text and holder.target is the flag cleared on
              // failure. The default branch uses the two the same way.
              Y_2 target = holder.status;
              Y_2 isVisible =
                  holder.target;
              Throwable exceptionOrNull =
                  T5.k.a(result);
              if (exceptionOrNull == null) {
                  AccessRequest pendingRequest =
                      (AccessRequest) result;
                  g0_2 mutableState2 = VaultManager.formsState;
                  Object result2;
                  // requireActivity may throw. Catching it turns the throw into a failure value,
                  // so it follows the same clear-and-report path as the other errors.
                  try {
                      result2 = VaultManager.requireActivity();
                  } catch (Throwable error) {
                      result2 = kotlin.ResultKt.createFailure(error);
                  }
                  Throwable exceptionOrNull2 =
                      T5.k.a(result2);
                  if (exceptionOrNull2 == null) {
                      androidx.fragment.app.u_2 activity = (androidx.fragment.app.u_2) result2;
                      // If the request's keyId differs from this activity's key id, the request is
                      // rejected with a message instead of being decrypted.
                      if (pendingRequest.keyId.equals(VaultScreensKt.getKeyId(activity))) {
                          String str = pendingRequest.blob;
                          // A request without a blob fails before decryption is attempted.
                          if (str == null) {
                              T5.j failure = kotlin.ResultKt.createFailure(new TeamActionException(LocalizedStrings.getLocalizedString("Шифротекста нет")));
                              // The flag is cleared before the SilentFailureException check, so a
                              // silent failure still clears it. Only the message and the
                              // fetchPending(false) re-fetch are skipped.
                              isVisible.setValue(Boolean.FALSE);
                              Throwable exceptionOrNull3 =
                                  T5.k.a(failure);
                              if (exceptionOrNull3 != null && !(exceptionOrNull3 instanceof SilentFailureException)) {
                                  g0_2 mutableState3 = VaultManager.formsState;
                                  target.setValue(VaultManager.userMessage(exceptionOrNull3));
                                  VaultManager.fetchPending(false);
                              }
                          } else {
                              // The callback passed here uses index 1, so the decrypted result
                              // comes back into the default branch with the same holder and
                              // request.
                              VaultScreensKt.decryptVaultBlob(activity, LocalizedStrings.getLocalizedString("Дать Лире доступ к {0}", request.item.title), request.purpose, str, new AccessResultCallback(holder, request, 1));
                          }
                      } else {
                          T5.j failure2 = kotlin.ResultKt.createFailure(new TeamActionException(LocalizedStrings.getLocalizedString("Доступ сохранён на другом телефоне — откройте запрос там")));
                          isVisible.setValue(Boolean.FALSE);
                          Throwable exceptionOrNull3 =
                              T5.k.a(failure2);
                          if (exceptionOrNull3 != null && !(exceptionOrNull3 instanceof SilentFailureException)) {
                              g0_2 mutableState3 = VaultManager.formsState;
                              target.setValue(VaultManager.userMessage(exceptionOrNull3));
                              VaultManager.fetchPending(false);
                          }
                      }
                  } else {
                      T5.j failure4 =
                          kotlin.ResultKt.createFailure(exceptionOrNull2);
                      isVisible.setValue(Boolean.FALSE);
                      Throwable exceptionOrNull3 =
                          T5.k.a(failure4);
                      if (exceptionOrNull3 != null && !(exceptionOrNull3 instanceof SilentFailureException)) {
                          g0_2 mutableState3 = VaultManager.formsState;
                          target.setValue(VaultManager.userMessage(exceptionOrNull3));
                          VaultManager.fetchPending(false);
                      }
                  }
              } else {
                  T5.j failure5 = kotlin.ResultKt.createFailure(exceptionOrNull);
                  isVisible.setValue(Boolean.FALSE);
                  Throwable exceptionOrNull4 =
                      T5.k.a(failure5);
                  if (exceptionOrNull4 != null && !(exceptionOrNull4 instanceof SilentFailureException)) {
                      g0_2 mutableState3 = VaultManager.formsState;
                      target.setValue(VaultManager.userMessage(exceptionOrNull4));
                      VaultManager.fetchPending(false);
                  }
              }
              return unit;
          default:
              Object result3 =
                  ((T5.k) resultVal).n;
              Throwable exceptionOrNull5 =
                  T5.k.a(result3);
              // On success the task, request and holder are handed to the worker.
              if (exceptionOrNull5 == null) {
                  ConnectTask task = (ConnectTask) result3;
                  VaultManager.worker.execute(new RunnableTask(task, request, holder, 14));
              } else {
                  T5.j failure7 = kotlin.ResultKt.createFailure(exceptionOrNull5);
                  Y_2 target2 = holder.target;
                  Y_2 isVisible2 = holder.status;
                  // Failures after decryption clear holder.target through setToggle and call
                  // refresh() instead of fetchPending(false).
                  VaultScreensKt.setToggle(target2, false);
                  Throwable exceptionOrNull6 =
                      T5.k.a(failure7);
                  if (exceptionOrNull6 != null && !(exceptionOrNull6 instanceof SilentFailureException)) {
                      g0_2 mutableState4 = VaultManager.formsState;
                      isVisible2.setValue(VaultManager.userMessage(exceptionOrNull6));
                      VaultManager.refresh();
                  }
              }
              return unit;
      }
  }
}
