/*
 * Click action that first clears the flag state through HomeScreenKt2.updateFlag(state, false),
 * then passes the VibeManifest to one of the owner's callbacks. Variant 0 calls owner.getRemove(),
 * and any other variant calls owner.getWhat(). The flag is already false when the callback runs.
 */
package app.home;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import app.ui.HomeScreenKt2;
import app.ui3.VibeManifest;

public final class PermissionDenyAction implements Function0 {
   public final int variant;
   public final CardCallbacks owner;
   public final VibeManifest request;
   public final MutableState state;

   public PermissionDenyAction(CardCallbacks owner, VibeManifest request, MutableState state, int variant) {
      this.variant = variant;
      this.owner = owner;
      this.request = request;
      this.state = state;
   }

   @Override
   public final Object invoke() {
      switch (this.variant) {
         case 0:
            HomeScreenKt2.updateFlag(this.state, false);
            this.owner.getRemove().invoke(this.request);
            break;
         default:
            HomeScreenKt2.updateFlag(this.state, false);
            this.owner.getWhat().invoke(this.request);
            break;
      }

      return Unit.INSTANCE;
   }
}
