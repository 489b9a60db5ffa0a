/*
 * Acts as either a window insets listener or a snippet action listener, depending on what target
 * holds; kind affects only the insets path.
 */
package one.messaging.chatkit;

import androidx.core.view.WindowInsetsCompat;

import android.view.View;

public final class SnippetActionBinder implements SozvSnippetActionListener, androidx.core.view.OnApplyWindowInsetsListener {
   public final int kind;
   public final Object target;

   public SnippetActionBinder(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
      // Kind 1 expects the activity as target; any other kind, 0 included, expects the dictation
      // sheet.
      switch(this.kind) {
      case 1:
         return NativeDirectChatActivity.applyWindowInsetsAction((NativeDirectChatActivity)this.target, view, insets);
      default:
         return SozvDictationSheet.applyWindowInsets((SozvDictationSheet)this.target, view, insets);
      }
   }

   @Override
   public void onAction(SozvSnippetAction action) {
      // onAction ignores kind and always casts target to a snippet sheet UI.
      SozvSnippetDetailSheet.SheetUi.onHostAction((SozvSnippetDetailSheet.SheetUi)this.target, action);
   }
}
