package app.home;

import kotlin.Unit;
public final class TouchEventListener implements B0.a_2 {
   public final u6.q_2 onTap;

   public TouchEventListener(u6.q_2 onTap) {
      this.onTap = onTap;
   }

   /**
    * Always returns 0L. A NaN component also differs from 0 and fires onTap. Example: low bits
    * 0x3F800000 give 1.0f, which fires.
    */
   @Override
   public final long x(long offset, int source, long other) {
      // Low 32 bits hold the vertical component of the packed offset
      if (Float.intBitsToFloat((int)(offset & 4294967295L)) != 0.0F) {
         this.onTap.b(Unit.INSTANCE);
      }

      return 0L;
   }
}
