package app.home;

import app.paywall.BuildProgressBar;
import app.ui.HomeScreenKt;

public final class SliderValueChange implements h6.e_2 {
   public final int variant;
   public final float value;

   /**
    * The first argument is discarded. Variant 0 renders the gradient divider; every other variant
    * renders the progress bar from the same float.
    */
   public SliderValueChange(int ignored, int variant, float value) {
      this.variant = variant;
      this.value = value;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      int variant = this.variant;
      Y.q_2 composer = (Y.q_2)composerArg;
      switch (variant) {
         case 0: {
            int changed = Y.b_2.A(7);
            HomeScreenKt.gradientDivider(this.value, composer, changed);
            break;
         }
         default: {
            int changed = Y.b_2.A(1);
            BuildProgressBar.progressBar(this.value, composer, changed);
            break;
         }
      }

      return T5.o_2.a;
   }
}
