/*
 * Wraps one of four no-argument activity callbacks as a Kotlin Function0, choosing it by kind and
 * returning whatever the callback returns.
 */
package one.messaging.chatkit;

public final class ActivityValueSupplier implements kotlin.jvm.functions.Function0 {
   public final int kind;
   public final NativeDirectChatActivity activity;

   public ActivityValueSupplier(NativeDirectChatActivity activity, int kind) {
      this.kind = kind;
      this.activity = activity;
   }

   @Override
   public final Object invoke() {
      // Any kind other than 0, 1 or 2 runs renderClosedFooter2.
      switch(this.kind) {
      case 0:
         return NativeDirectChatActivity.routeHeaderCall2(this.activity);
      case 1:
         return NativeDirectChatActivity.refreshPresence(this.activity);
      case 2:
         return NativeDirectChatActivity.refreshTranscript(this.activity);
      default:
         return NativeDirectChatActivity.renderClosedFooter2(this.activity);
      }
   }
}
