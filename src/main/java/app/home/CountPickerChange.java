package app.home;

import app.ui.HomeScreenKt;

public final class CountPickerChange implements h6.e_2 {
   public final long id;

   /**
    * The second argument is discarded. Each invocation renders the count picker for the stored id.
    */
   public CountPickerChange(long id, int ignored) {
      this.id = id;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      Y.q_2 composer = (Y.q_2)composerArg;
      int changed = Y.b_2.A(1);
      HomeScreenKt.countPicker(this.id, composer, changed);
      return T5.o_2.a;
   }
}
