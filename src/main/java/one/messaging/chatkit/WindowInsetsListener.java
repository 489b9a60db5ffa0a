package one.messaging.chatkit;

import G1.I0_2;

import android.view.View;

/**
 * One object implements two single-method interfaces, and each method delegates to a static
 * handler.
 */
public final class WindowInsetsListener implements G1.u_2, H1.r_2 {
   @Override
   public boolean a(View view) {
      return SozvSnippetView.performViewClick(view);
   }

   @Override
   public I0_2 m(View view, I0_2 insets) {
      // The insets the handler returns are the listener's result.
      return NativeDirectChatActivity.applyMessageActionsInsets(view, insets);
   }
}
