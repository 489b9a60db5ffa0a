package app.vault;

import app.home.AppStateHolders;

import app.onboarding.OnboardingStore;
import app.onboarding.SettingsRouteTarget;

import app.ui3.FixRequestStore;

import Y.Q0_2;
import Y.g0_2;

import it.dalnetor.app.ProfileSync;
import it.dalnetor.app.DalnetorAccount;

import java.util.LinkedHashMap;

import one.sozv.chatkit.list.SozvListImages;
import one.sozv.chatkit.list.SozvSuspendConversationListDataSource;
import one.sozv.chatkit.voice.SozvAgentVoicePrewarm;
import one.sozv.chatkit.voice.SozvAgentVoiceSurface;

import h6.a_2;

/**
 * Zero-argument actions selected by caseIndex. Several indexes share identical bodies: 0 and 1, 12
 * and 14, and 27 with every index above it.
 */
public final class SetupActions implements a_2 {
  public final int caseIndex;

  public SetupActions(int i) {
   this.caseIndex = i;
  }

  @Override
  public final Object invoke() {
      // Each case index is a separate no-argument action
      switch (this.caseIndex) {
          case 0:
              g0_2 formsState = VaultManager.formsState;
              VaultManager.dismissCurrentRequest();
              return T5.o_2.a;
          case 1:
              g0_2 formsState2 = VaultManager.formsState;
              VaultManager.dismissCurrentRequest();
              return T5.o_2.a;
          case 2:
              FixRequestStore.sending.setValue(Boolean.TRUE);
              return T5.o_2.a;
          case 3:
              FixRequestStore.sending.setValue(Boolean.FALSE);
              return T5.o_2.a;
          case 4:
              FixRequestStore.sentDraftId.setValue(null);
              return T5.o_2.a;
          case 5:
              FixRequestStore.selectedDraft.setValue(null);
              return T5.o_2.a;
          // Indexes 6, 7 and 10 always throw. A composition local using one of them as its default
          // must therefore be provided explicitly.
          case 6:
              Y.r_2.d("Unexpected call to default provider");
              throw new B4.q_2();
          case 7:
              throw new IllegalStateException("CompositionLocal LocalLifecycleOwner not present");
          case 8:
              // Each call builds a new instance over its own empty LinkedHashMap.
              return new h0.d_2(new LinkedHashMap<>());
          case 9:
              // Indexes 9, 17 and 18 read a static and return null.
              Q0_2 localRef = h0.h_2.a;
              return null;
          case 10:
              throw new IllegalStateException("CompositionLocal LocalSavedStateRegistryOwner not present");
          case 11:
              g0_2 mutableState2 = ProfileSync.syncState;
              ProfileSync.sync();
              // The sync runs every time, but navigation to settings happens only once onboarding
              // has loaded.
              if (OnboardingStore.current().loaded) {
                  g0_2 mutableState22 = AppStateHolders.titleState;
                  AppStateHolders.setPageState(SettingsRouteTarget.INSTANCE);
              }
              return T5.o_2.a;
          case 12:
              g0_2 mutableState23 = ProfileSync.syncState;
              ProfileSync.sync();
              return T5.o_2.a;
          // Index 13 does nothing and returns unit.
          case 13:
              return T5.o_2.a;
          case 14:
              g0_2 mutableState24 = ProfileSync.syncState;
              ProfileSync.sync();
              return T5.o_2.a;
          case 15:
              g0_2 mutableState25 = ProfileSync.syncState;
              ProfileSync.setActive(true);
              return T5.o_2.a;
          case 16:
              g0_2 mutableState26 = ProfileSync.syncState;
              ProfileSync.setActive(false);
              return T5.o_2.a;
          case 17:
              Q0_2 localRef2 = j0.c_2.a;
              return null;
          case 18:
              Q0_2 localRef3 = j0.e_2.a;
              return null;
          // Indexes 19 to 26 only forward to the chat list and voice helpers and return their
          // values.
          case 19:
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
              DalnetorAccount dalnetorAccount = DalnetorAccount.instance;
              DalnetorAccount.resumePendingLogin();
              return T5.o_2.a;
          default:
              DalnetorAccount dalnetorAccount2 = DalnetorAccount.instance;
              DalnetorAccount.resumePendingLogin();
              return T5.o_2.a;
      }
  }
}
