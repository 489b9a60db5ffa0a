/*
 * Recomposition callback that redraws HomeScreenKt.countPicker for the stored id with the given
 * composer. The changed flags always come from updateChangedFlags(1), not from the incoming
 * argument, and the second constructor argument is dropped.
 */
package app.home;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import app.ui.HomeScreenKt;

public final class CountPickerChange implements Function2 {
   public final long id;

   public CountPickerChange(long id, int ignored) {
      this.id = id;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      Composer composer = (Composer)composerArg;
      int changed = RecomposeScopeImplKt.updateChangedFlags(1);
      HomeScreenKt.countPicker(this.id, composer, changed);
      return Unit.INSTANCE;
   }
}
