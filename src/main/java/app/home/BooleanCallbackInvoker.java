package app.home;

/**
 * Calls the callback with an empty string plus FALSE for variant 0, and TRUE for every other
 * variant.
 */
public final class BooleanCallbackInvoker implements h6.a_2 {
   public final int variant;
   public final h6.e_2 callback;

   public BooleanCallbackInvoker(int variant, h6.e_2 callback) {
      this.variant = variant;
      this.callback = callback;
   }

   @Override
   public final Object invoke() {
      switch (this.variant) {
         case 0: {
            h6.e_2 target = this.callback;
            Boolean value = Boolean.FALSE;
            target.invoke("", value);
            break;
         }
         default:
            this.callback.invoke("", Boolean.TRUE);
            break;
      }

      return T5.o_2.a;
   }
}
