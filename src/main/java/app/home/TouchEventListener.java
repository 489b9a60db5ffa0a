/*
 * Nested-scroll listener that emits Unit on the onTap flow when the first offset has a non-zero
 * vertical component. It returns zero and so consumes none of the scroll.
 */
package app.home;

import kotlin.Unit;
public final class TouchEventListener extends PackedNestedScrollConnection {
   public final kotlinx.coroutines.flow.MutableSharedFlow onTap;

   public TouchEventListener(kotlinx.coroutines.flow.MutableSharedFlow onTap) {
      this.onTap = onTap;
   }

   @Override
   public final long onPostScroll(long offset, long other, int source) {
      // Low 32 bits hold the vertical component of the packed offset
      if (Float.intBitsToFloat((int)(offset & 4294967295L)) != 0.0F) {
         // tryEmit never suspends; if the flow has no room, the signal is dropped.
         this.onTap.tryEmit(Unit.INSTANCE);
      }

      return 0L;
   }
}
