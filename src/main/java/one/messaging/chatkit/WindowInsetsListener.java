/*
 * One stateless object serving two androidx roles. As an accessibility command it returns
 * SozvSnippetView.performViewClick(view), and as an insets listener it returns what
 * NativeDirectChatActivity.applyMessageActionsInsets yields.
 */
package one.messaging.chatkit;

import androidx.core.view.WindowInsetsCompat;

import android.view.View;

public final class WindowInsetsListener implements androidx.core.view.OnApplyWindowInsetsListener, androidx.core.view.accessibility.AccessibilityViewCommand {
   @Override
   public boolean perform(View view, androidx.core.view.accessibility.AccessibilityViewCommand.CommandArguments arguments) {
      // The returned boolean tells the accessibility framework whether the command was handled.
      return SozvSnippetView.performViewClick(view);
   }

   @Override
   public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
      return NativeDirectChatActivity.applyMessageActionsInsets(view, insets);
   }
}
