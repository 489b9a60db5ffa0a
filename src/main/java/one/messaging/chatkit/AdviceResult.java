/*
 * Function0 that pairs a ValueHandler with a SozvCallStrip. When invoked, it forwards both to one
 * of nine static SozvCallStrip methods chosen by kind and returns that method's result.
 */
package one.messaging.chatkit;

public final class AdviceResult implements kotlin.jvm.functions.Function0 {
   public final int kind;
   public final SozvCallStrip strip;
   public final ValueHandler target;

   /**
    * The two constructors differ only in parameter order and store the same three fields. Either
    * one can build any kind, because kind is passed in rather than fixed.
    */
   public AdviceResult(ValueHandler target, SozvCallStrip strip, int kind) {
      this.kind = kind;
      this.target = target;
      this.strip = strip;
   }

   public AdviceResult(SozvCallStrip strip, ValueHandler target, int kind) {
      this.kind = kind;
      this.strip = strip;
      this.target = target;
   }

   @Override
   public final Object invoke() {
      // Kinds 0 to 7 each have their own case, and 8 or any other value goes to invokeMuteVoice.
      // Every case passes target first and strip second, whichever constructor was used.
      switch (this.kind) {
         case 0:
            return SozvCallStrip.invokeVoiceEnd(target, this.strip);
         case 1:
            return SozvCallStrip.invokeMuteToggle(target, this.strip);
         case 2:
            return SozvCallStrip.invokeVideoToggle(target, this.strip);
         case 3:
            return SozvCallStrip.invokeSpeakerToggle(target, this.strip);
         case 4:
            return SozvCallStrip.invokeOpen(target, this.strip);
         case 5:
            return SozvCallStrip.invokeCallEnd(target, this.strip);
         case 6:
            return SozvCallStrip.invokeSwapHeld(target, this.strip);
         case 7:
            return SozvCallStrip.invokeMergeHeld(target, this.strip);
         default:
            return SozvCallStrip.invokeMuteVoice(target, this.strip);
      }
   }
}
