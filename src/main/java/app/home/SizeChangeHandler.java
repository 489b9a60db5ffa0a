package app.home;

import app.ui.ColumnScopeHelper;

public final class SizeChangeHandler implements h6.e_2 {
   public final int variant;
   public final h6.c_2 onChange;
   public final HomeBlocks current;

   public SizeChangeHandler(h6.c_2 onChange, HomeBlocks current, int variant) {
      this.variant = variant;
      this.onChange = onChange;
      this.current = current;
   }

   @Override
   public final Object invoke(Object fromArg, Object toArg) {
      // Both arguments must be non-null Integers, or unboxing throws.
      int from = (Integer)fromArg;
      int to = (Integer)toArg;
      switch (this.variant) {
         case 0: {
            // Mask 30 is binary 11110, so only the first field is replaced by the moved order.
            // Mask 23 is binary 10111, so only the fourth field, intents, changes.
            HomeBlocks updated = HomeBlocks.copy$default(this.current, ColumnScopeHelper.move(this.current.order, from, to), null, null, null, null, 30);
            this.onChange.invoke(updated);
            break;
         }
         default: {
            HomeBlocks updated = HomeBlocks.copy$default(this.current, null, null, null, ColumnScopeHelper.move(this.current.intents, from, to), null, 23);
            this.onChange.invoke(updated);
            break;
         }
      }

      return T5.o_2.a;
   }
}
