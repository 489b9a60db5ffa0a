package one.messaging.chatkit;

import G1.I0_2;

import android.view.View;
import android.widget.LinearLayout;

/**
 * first is cast to a LinearLayout in m but to an array in e, so one instance can only serve one of
 * the two methods.
 */
public final class SheetBindings implements G1.u_2, f.b_2 {
   public final Object first;
   public final Object second;

   public SheetBindings(Object first, Object second) {
      this.first = first;
      this.second = second;
   }

   @Override
   public I0_2 m(View view, I0_2 insets) {
      return SozvSnippetDetailSheet.SheetUi.applyFullScreenInsets((LinearLayout)this.first, (SozvSnippetDetailSheet.SheetUi)this.second, view, insets);
   }

   @Override
   public void e(Object result) {
      SozvDictationSheet.onMicPermissionResult((f.c_2[])this.first, (SozvDictationSheet)this.second, (Boolean)result);
   }
}
