/*
 * Function0 bound to one SozvCallStrip. Invoking it calls one of five static SozvCallStrip
 * methods, chosen by kind, and returns that method's result unchanged.
 */
package one.messaging.chatkit;

public final class AdviceGroup implements kotlin.jvm.functions.Function0 {
   public final int kind;
   public final SozvCallStrip strip;

   public AdviceGroup(SozvCallStrip strip, int kind) {
      this.kind = kind;
      this.strip = strip;
   }

   @Override
   public final Object invoke() {
      // Kinds 0 to 3 each map to their own method. Kind 4 and any other value, including
      // negatives, reach toggleTaskPause, so a mistyped kind does not throw.
      switch (this.kind) {
         case 0:
            return SozvCallStrip.invokeFloat(this.strip);
         case 1:
            return SozvCallStrip.showTaskRow(this.strip);
         case 2:
            return SozvCallStrip.onVoiceChanged(this.strip);
         case 3:
            return SozvCallStrip.showCall(this.strip);
         default:
            return SozvCallStrip.toggleTaskPause(this.strip);
      }
   }
}
