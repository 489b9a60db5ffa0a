/*
 * Reorder callback that takes a from index and a to index and moves one list of the current
 * HomeBlocks. It passes onChange a copy with that list replaced and the other four fields copied
 * unchanged. Variant 0 moves the order list, and any other variant moves the intents list.
 */
package app.home;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import java.util.ArrayList;
import java.util.List;

public final class SizeChangeHandler implements Function2 {
   public final int variant;
   public final Function1 onChange;
   public final HomeBlocks current;

   public SizeChangeHandler(Function1 onChange, HomeBlocks current, int variant) {
      this.variant = variant;
      this.onChange = onChange;
      this.current = current;
   }

   @Override
   public final Object invoke(Object fromArg, Object toArg) {
      // Both arguments must be non-null Integer values, because they are unboxed here.
      int from = (Integer)fromArg;
      int to = (Integer)toArg;
      switch (this.variant) {
         case 0: {
            // Only the first field is replaced by the moved order; variant 1 moves the fourth
            // field, intents, instead.
            HomeBlocks updated = this.current.copy(move(this.current.getOrder(), from, to), this.current.getOff(), this.current.getSearch(), this.current.getIntents(), this.current.getIntentsOff());
            this.onChange.invoke(updated);
            break;
         }
         default: {
            HomeBlocks updated = this.current.copy(this.current.getOrder(), this.current.getOff(), this.current.getSearch(), move(this.current.getIntents(), from, to), this.current.getIntentsOff());
            this.onChange.invoke(updated);
            break;
         }
      }

      return Unit.INSTANCE;
   }

   /** A copy of list with the element at from moved to index to. */
   static <T> List<T> move(List<T> list, int from, int to) {
      // The input list is left untouched. Removing first shifts later elements left: for [a, b, c,
      // d] with from 1 and to 3, the result is [a, c, d, b]. An index outside the list throws
      // IndexOutOfBoundsException.
      ArrayList<T> moved = new ArrayList<>(list);
      moved.add(to, moved.remove(from));
      return moved;
   }
}
