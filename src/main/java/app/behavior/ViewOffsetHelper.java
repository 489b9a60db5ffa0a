/*
 * Applies a view's top window inset by rebuilding its height and top padding from two stored base
 * values: layoutTop is used as the base height and layoutLeft as the base top padding.
 */
package app.behavior;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import android.view.View;
import android.view.ViewGroup;

public final class ViewOffsetHelper implements OnApplyWindowInsetsListener {
   public int layoutLeft;
   public int layoutTop;
   public final View view;

   public ViewOffsetHelper(View view) {
      this.view = view;
   }

   public ViewOffsetHelper(View view, int layoutTop, int layoutLeft) {
      this.layoutTop = layoutTop;
      this.view = view;
      this.layoutLeft = layoutLeft;
   }

   @Override
   public WindowInsetsCompat onApplyWindowInsets(View target, WindowInsetsCompat insets) {
      int topInset = insets.getInsets(519).top;
      int height = this.layoutTop;
      View view = this.view;
      // A negative stored height leaves the layout height untouched
      if (height >= 0) {
         ViewGroup.LayoutParams heightParams = view.getLayoutParams();
         // Example: layoutTop 56 and a top inset of 24 give a height of 80; starting from the
         // stored base each time keeps repeated dispatches from adding up.
         heightParams.height = height + topInset;
         view.setLayoutParams(view.getLayoutParams());
      }

      int paddingTop = this.layoutLeft;
      int paddingLeft = view.getPaddingLeft();
      int paddingRight = view.getPaddingRight();
      int paddingBottom = view.getPaddingBottom();
      // The other padding sides keep their current values, and the insets are returned unconsumed.
      view.setPadding(paddingLeft, paddingTop + topInset, paddingRight, paddingBottom);
      return insets;
   }
}
