/*
 * Forwards keyboard editor actions to either the chat activity or the dictation sheet and returns
 * the target's boolean, so the target decides whether the action counts as handled.
 */
package one.messaging.chatkit;

import android.view.KeyEvent;
import android.widget.TextView;

public final class EditorActionDispatcher implements TextView.OnEditorActionListener {
   public final int kind;
   public final Object target;

   public EditorActionDispatcher(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
      // target must be a NativeDirectChatActivity for kind 0 and a SozvDictationSheet otherwise,
      // or the cast fails.
      switch(this.kind) {
      case 0:
         return NativeDirectChatActivity.invokeBuildContentKeyListenerLambda((NativeDirectChatActivity)this.target, view, actionId, event);
      default:
         return SozvDictationSheet.onEditorAction((SozvDictationSheet)this.target, view, actionId, event);
      }
   }
}
