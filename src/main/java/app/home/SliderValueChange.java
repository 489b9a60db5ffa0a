/*
 * Recomposition callback that redraws one of two composables for the stored float with the given
 * composer. Variant 0 calls HomeScreenKt.gradientDivider, and any other variant calls
 * BuildProgressBar.progressBar. The changed flags come from updateChangedFlags with a fixed value
 * per variant, 7 or 1, not from the incoming argument, and the first constructor argument is
 * dropped.
 */
package app.home;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import app.paywall.BuildProgressBar;
import app.ui.HomeScreenKt;

public final class SliderValueChange implements Function2 {
   public final int variant;
   public final float value;

   public SliderValueChange(int ignored, int variant, float value) {
      this.variant = variant;
      this.value = value;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      int variant = this.variant;
      Composer composer = (Composer)composerArg;
      switch (variant) {
         case 0: {
            int changed = RecomposeScopeImplKt.updateChangedFlags(7);
            HomeScreenKt.gradientDivider(this.value, composer, changed);
            break;
         }
         default: {
            int changed = RecomposeScopeImplKt.updateChangedFlags(1);
            BuildProgressBar.progressBar(this.value, composer, changed);
            break;
         }
      }

      return Unit.INSTANCE;
   }
}
