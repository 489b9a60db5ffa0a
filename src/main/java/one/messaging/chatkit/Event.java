/*
 * Function0 bound to a SozvAgentQuickBar. Invoking it returns the result of invokeTapMic for kind
 * 0, or of invokeTapCall for any other kind.
 */
package one.messaging.chatkit;

public final class Event implements kotlin.jvm.functions.Function0 {
   public final int kind;
   public final SozvAgentQuickBar bar;

   public Event(SozvAgentQuickBar bar, int kind) {
      this.kind = kind;
      this.bar = bar;
   }

   @Override
   public final Object invoke() {
      switch (this.kind) {
         case 0:
             return SozvAgentQuickBar.invokeTapMic(this.bar);
         default:
             return SozvAgentQuickBar.invokeTapCall(this.bar);
      }
   }
}
