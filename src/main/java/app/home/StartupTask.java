/*
 * Action with four variants, each working on a VibeManifest and a flag state. Variant 0 sets the
 * flag false and marks the manifest's id as not installed in InstalledApps. Variant 1 sets the
 * flag false and sets that id's tile size to AccountRequest.Icon in HomePrefs. Variant 2 calls
 * TeamScreens.cacheMember for each team from TeamRepository, in list order. Any other variant
 * clears the flag through ShareSheet.setFlag and stores a new FixAsk for the id, with a null
 * second field, as the selected draft.
 */
package app.home;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import android.content.Context;
import app.connect.Team;
import app.connect.TeamRepository;
import app.ui.TeamScreens;
import app.ui3.FixAsk;
import app.ui3.FixRequestStore;
import app.ui3.InstalledApps;
import app.ui3.ShareSheet;
import app.ui3.VibeManifest;

import java.util.Iterator;
import java.util.concurrent.ExecutorService;

public final class StartupTask implements Function0 {
   public final int variant;
   public final VibeManifest request;
   public final MutableState state;

   public StartupTask(VibeManifest request, MutableState state, int variant) {
      this.variant = variant;
      this.request = request;
      this.state = state;
   }

   @Override
   public final Object invoke() {
      switch (this.variant) {
         case 0: {
            this.state.setValue(Boolean.FALSE);
            ExecutorService executor = HomeExecutor.service;
            InstalledApps.setInstalled(this.request.id, false);
            break;
         }
         case 1: {
            this.state.setValue(Boolean.FALSE);
            Context context = HomePrefs.appContext;
            HomePrefs.INSTANCE.setTileSize(this.request.id, AccountRequest.Icon);
            break;
         }
         case 2: {
            MutableState teams = TeamRepository.teams;
            Iterator iterator = TeamRepository.getTeams().iterator();

            // With an empty team list this variant does nothing; the list comes from a single
            // getTeams call.
            while(iterator.hasNext()) {
               TeamScreens.cacheMember(this.request, this.state, (Team)iterator.next());
            }
            break;
         }
         default: {
            ShareSheet.setFlag(this.state, false);
            ExecutorService executor = FixRequestStore.executor;
            FixAsk draft = new FixAsk(this.request.id, null);
            FixRequestStore.selectedDraft.setValue(draft);
            break;
         }
      }

      return Unit.INSTANCE;
   }
}
