/*
 * Lays a CoordinatorLayout child out through v, then records the resulting top and left in a
 * lazily created ViewOffsetHelper and shifts the view back toward that recorded position.
 */
package app.behavior;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public abstract class ViewOffsetBehavior extends CoordinatorLayout.Behavior {
   public ViewOffsetHelper viewOffsetHelper;

   @Override
   public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
      this.v(parent, child, layoutDirection);
      // Created once and then reused on later layout passes, so the helper stays bound to the
      // first child it saw.
      if (this.viewOffsetHelper == null) {
         this.viewOffsetHelper = new ViewOffsetHelper(child);
      }

      ViewOffsetHelper helper = this.viewOffsetHelper;
      View view = helper.view;
      helper.layoutTop = view.getTop();
      helper.layoutLeft = view.getLeft();
      helper = this.viewOffsetHelper;
      view = helper.view;
      int offsetY = 0 - (view.getTop() - helper.layoutTop);
      view.offsetTopAndBottom(offsetY);
      view.offsetLeftAndRight(0 - (view.getLeft() - helper.layoutLeft));
      return true;
   }

   public void v(CoordinatorLayout parent, View child, int layoutDirection) {
      parent.onLayoutChild(child, layoutDirection);
   }
}
