/*
 * Function object that calls a two-argument callback with an empty string and a boolean chosen by
 * variant, then returns Unit. Variant 0 passes false, and any other variant passes true.
 */
package app.home;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
public final class BooleanCallbackInvoker implements Function0 {
   public final int variant;
   public final Function2 callback;

   public BooleanCallbackInvoker(int variant, Function2 callback) {
      this.variant = variant;
      this.callback = callback;
   }

   @Override
   public final Object invoke() {
      switch (this.variant) {
         case 0: {
            Function2 target = this.callback;
            Boolean value = Boolean.FALSE;
            target.invoke("", value);
            break;
         }
         default:
            this.callback.invoke("", Boolean.TRUE);
            break;
      }

      return Unit.INSTANCE;
   }
}
