/*
 * Packs many unrelated no-argument callbacks into one class chosen by caseIndex. Some dismiss the
 * current vault request, and some set or clear fix-request store states or profile-sync state.
 * Some are CompositionLocal defaults that throw or build a registry. Several return shared objects
 * from the chat list and voice helper classes. Case 27 and the default both resume a pending login
 * through the account class.
 */
package app.vault;

import app.home.AppStateHolders;

import app.onboarding.OnboardingStore;
import app.onboarding.SettingsRouteTarget;

import app.ui3.FixRequestStore;

import androidx.compose.runtime.MutableState;
import it.dalnetor.app.ProfileSync;
import it.dalnetor.app.DalnetorAccount;

import java.util.LinkedHashMap;

import one.sozv.chatkit.list.SozvListImages;
import one.sozv.chatkit.list.SozvSuspendConversationListDataSource;
import one.sozv.chatkit.voice.SozvAgentVoicePrewarm;
import one.sozv.chatkit.voice.SozvAgentVoiceSurface;

import kotlin.jvm.functions.Function0;
public final class SetupActions implements Function0<Object> {
  public final int caseIndex;

  public SetupActions(int i) {
   this.caseIndex = i;
  }

  @Override
  public final Object invoke() {
      // Each case index is a separate no-argument action
      switch (this.caseIndex) {
          // Cases 0 and 1 do the same thing: dismiss the current vault request.
          case 0:
              MutableState formsState = VaultManager.formsState;
              VaultManager.dismissCurrentRequest();
              return kotlin.Unit.INSTANCE;
          case 1:
              MutableState formsState2 = VaultManager.formsState;
              VaultManager.dismissCurrentRequest();
              return kotlin.Unit.INSTANCE;
          case 2:
              FixRequestStore.sending.setValue(Boolean.TRUE);
              return kotlin.Unit.INSTANCE;
          case 3:
              FixRequestStore.sending.setValue(Boolean.FALSE);
              return kotlin.Unit.INSTANCE;
          case 4:
              FixRequestStore.sentDraftId.setValue(null);
              return kotlin.Unit.INSTANCE;
          case 5:
              FixRequestStore.selectedDraft.setValue(null);
              return kotlin.Unit.INSTANCE;
          case 6:
              // Cases 6, 7 and 10 never return; they throw IllegalStateException with a fixed
              // message, so any caller that reaches them fails at once.
              throw new IllegalStateException("Unexpected call to default provider");
          case 7:
              throw new IllegalStateException("CompositionLocal LocalLifecycleOwner not present");
          case 8:
              // Builds a fresh SaveableStateRegistry with no restored values, whose canBeSaved
              // check accepts every value.
              return androidx.compose.runtime.saveable.SaveableStateRegistryKt.SaveableStateRegistry(new LinkedHashMap<>(), value -> Boolean.TRUE);
          case 9:
              // Reads the LocalSaveableStateRegistry local but returns null rather than its value.
              androidx.compose.runtime.saveable.SaveableStateRegistryKt.getLocalSaveableStateRegistry();
              return null;
          case 10:
              throw new IllegalStateException("CompositionLocal LocalSavedStateRegistryOwner not present");
          case 11:
              MutableState mutableState2 = ProfileSync.syncState;
              ProfileSync.dismissMapLost();
              // The lost-map question closes every time, but navigation to settings happens only
              // once onboarding is done.
              if (OnboardingStore.current().getDone()) {
                  MutableState mutableState22 = AppStateHolders.titleState;
                  AppStateHolders.setPageState(SettingsRouteTarget.INSTANCE);
              }
              return kotlin.Unit.INSTANCE;
          case 12:
              MutableState mutableState23 = ProfileSync.syncState;
              // Cases 12 and 14 only close the lost-map question, without the onboarding check and
              // settings navigation of case 11.
              ProfileSync.dismissMapLost();
              return kotlin.Unit.INSTANCE;
          case 13:
              // Case 13 does nothing and returns Unit, while cases 17 and 18 return null.
              return kotlin.Unit.INSTANCE;
          case 14:
              MutableState mutableState24 = ProfileSync.syncState;
              ProfileSync.dismissMapLost();
              return kotlin.Unit.INSTANCE;
          case 15:
              MutableState mutableState25 = ProfileSync.syncState;
              // Cases 15 and 16 switch ProfileSync's active flag on and off.
              ProfileSync.setActive(true);
              return kotlin.Unit.INSTANCE;
          case 16:
              MutableState mutableState26 = ProfileSync.syncState;
              ProfileSync.setActive(false);
              return kotlin.Unit.INSTANCE;
          case 17:
              return null;
          case 18:
              return null;
          case 19:
              // Cases 19 to 26 return an object or value from a helper class rather than Unit, so
              // callers use that return value as the result.
              return SozvListImages.noOpOnMissing();
          case 20:
              return SozvListImages.noOpOnReady();
          case 21:
              return SozvSuspendConversationListDataSource.getSharedFallbackScope();
          case 22:
              return SozvAgentVoicePrewarm.elapsedRealtime();
          case 23:
              return SozvAgentVoicePrewarm.isAppForeground();
          case 24:
              return SozvAgentVoicePrewarm.createMainHandler();
          case 25:
              return SozvAgentVoicePrewarm.newStore();
          case 26:
              return SozvAgentVoiceSurface.mainHandler();
          case 27:
              // Case 27 and every unlisted index, including a negative one, resume a pending login
              // through the account class.
              DalnetorAccount.resumePendingLogin();
              return kotlin.Unit.INSTANCE;
          default:
              DalnetorAccount.resumePendingLogin();
              return kotlin.Unit.INSTANCE;
      }
  }
}
