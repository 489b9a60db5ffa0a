package app.home;

import app.ui.HomeScreenKt2;
import app.ui3.VibeManifest;

/**
 * Both variants clear the flag before calling the owner's callback. Variant 0 removes the request;
 * every other variant shows its info.
 */
public final class PermissionDenyAction implements h6.a_2 {
   public final int variant;
   public final CardCallbacks owner;
   public final VibeManifest request;
   public final Y.Y_2 state;

   public PermissionDenyAction(CardCallbacks owner, VibeManifest request, Y.Y_2 state, int variant) {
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
            // owner must be non-null, and so must its callback.
            this.owner.onRemove.invoke(this.request);
            break;
         default:
            HomeScreenKt2.updateFlag(this.state, false);
            this.owner.onInfo.invoke(this.request);
            break;
      }

      return T5.o_2.a;
   }
}
