package app.vault;

import app.ui.LocalizedStrings;
import app.family2.TeamActionException;

import app.ui.ErrorReporter;

import Y.Y_2;
import Y.g0_2;

import app.dispatch.DispatchRunnable;
import app.invite.ContinuationHandler;

import h6.c_2;

/**
 * Same two-stage shape as AccessResultCallback: index 0 handles the loaded request and any other
 * index handles the decrypted result. Here failures only write a message into holder.capturedR; no
 * flag is cleared and nothing is re-fetched.
 */
public final class AccessLinkCallback implements c_2 {
  public final int caseIndex;
  public final ContinuationHandler holder;
  public final AccessRequest request;

  public AccessLinkCallback(ContinuationHandler mediaActionBus, AccessRequest accessRequest, int i) {
   this.caseIndex = i;
   this.holder = mediaActionBus;
   this.request = accessRequest;
  }

  @Override
  public final Object invoke(Object result) {
      int caseIndex = this.caseIndex;
      T5.o_2 unit =
          T5.o_2.a;
      AccessRequest request =
          this.request;
      ContinuationHandler holder =
          this.holder;
      switch (caseIndex) {
          case 0:
              // Errors are shown to the user unless they are silent failures
              Y_2 isVisible = (Y_2) holder.capturedR;
              Object result2 =
                  ((T5.k) result).n;
              Throwable exceptionOrNull =
                  T5.k.a(result2);
              if (exceptionOrNull == null) {
                  AccessRequest request2 =
                      (AccessRequest) result2;
                  g0_2 mutableState2 = VaultManager.formsState;
                  Object result3;
                  try {
                      result3 = VaultManager.requireActivity();
                  } catch (Throwable error) {
                      result3 = kotlin.ResultKt.createFailure(error);
                  }
                  Throwable exceptionOrNull2 =
                      T5.k.a(result3);
                  if (exceptionOrNull2 == null) {
                      androidx.fragment.app.u_2 activity = (androidx.fragment.app.u_2) result3;
                      // Decryption runs only when the loaded request's keyId matches this
                      // activity's key id.
                      if (request2.keyId.equals(VaultScreensKt.getKeyId(activity))) {
                          String str = request2.blob;
                          if (str == null) {
                              String message = LocalizedStrings.getLocalizedString("Шифротекста нет");
                              Throwable exceptionOrNull3 =
                                  T5.k.a(kotlin.ResultKt.createFailure(new TeamActionException(message)));
                              if (exceptionOrNull3 != null && !(exceptionOrNull3 instanceof SilentFailureException)) {
                                  g0_2 mutableState3 = VaultManager.formsState;
                                  isVisible.setValue(VaultManager.userMessage(exceptionOrNull3));
                              }
                          } else {
                              // The purpose comes from the request this callback was built with,
                              // while keyId and blob come from the loaded request2.
                              VaultScreensKt.decryptVaultBlob(activity, LocalizedStrings.getLocalizedString("Открыть доступ"), request.purpose, str, new AccessLinkCallback(holder, request, 1));
                          }
                      } else {
                          String str2 = request2.deviceLabel;
                          // A null deviceLabel falls back to a generic localized device name in
                          // the message.
                          String localizedString = LocalizedStrings.getLocalizedString("Этот доступ сохранён на другом телефоне ({0})", str2 == null ? LocalizedStrings.getLocalizedString("другое устройство") : str2);
                          Throwable exceptionOrNull4 =
                              T5.k.a(kotlin.ResultKt.createFailure(new TeamActionException(localizedString)));
                          if (exceptionOrNull4 != null && !(exceptionOrNull4 instanceof SilentFailureException)) {
                              g0_2 mutableState3 = VaultManager.formsState;
                              isVisible.setValue(VaultManager.userMessage(exceptionOrNull4));
                          }
                      }
                  } else {
                      Throwable exceptionOrNull5 =
                          T5.k.a(kotlin.ResultKt.createFailure(exceptionOrNull2));
                      if (exceptionOrNull5 != null && !(exceptionOrNull5 instanceof SilentFailureException)) {
                          g0_2 mutableState3 = VaultManager.formsState;
                          isVisible.setValue(VaultManager.userMessage(exceptionOrNull5));
                      }
                  }
              } else {
                  T5.j failure = kotlin.ResultKt.createFailure(exceptionOrNull);
                  Throwable exceptionOrNull6 =
                      T5.k.a(failure);
                  if (exceptionOrNull6 != null && !(exceptionOrNull6 instanceof SilentFailureException)) {
                      g0_2 mutableState3 = VaultManager.formsState;
                      isVisible.setValue(VaultManager.userMessage(exceptionOrNull6));
                  }
              }
              return unit;
          default:
              T5.k result4 =
                  (T5.k) result;
              // A failure value, the type ErrorReporter.failure returns, skips the dispatch.
              // holder.invoke still receives the result either way.
              if (!(result4.n instanceof T5.j)) {
                  VaultManager.worker.execute(new DispatchRunnable(13, request));
              }
              holder.invoke(result4);
              return unit;
      }
  }
}
