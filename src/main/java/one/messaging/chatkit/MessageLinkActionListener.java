/*
 * Function0 holding a dialog, the activity and a string. Invoking it passes all three to one of
 * four NativeDirectChatActivity methods chosen by kind and returns that method's result.
 */
package one.messaging.chatkit;

import android.app.Dialog;

public final class MessageLinkActionListener implements kotlin.jvm.functions.Function0 {
   public final Dialog dialog;
   public final int kind;
   public final NativeDirectChatActivity activity;
   public final String text;

   /**
    * The three-argument constructor sets kind to 3. Kind 3 has no case of its own, so it falls to
    * the default and calls showAttachmentOptionsAction.
    */
   public MessageLinkActionListener(Dialog dialog, NativeDirectChatActivity activity, String text) {
      this.dialog = dialog;
      this.activity = activity;
      this.text = text;
      this.kind = 3;
   }

   public MessageLinkActionListener(Dialog dialog, NativeDirectChatActivity activity, String text, int kind) {
      this.kind = kind;
      this.dialog = dialog;
      this.activity = activity;
      this.text = text;
   }

   @Override
   public final Object invoke() {
      // Kinds 0, 1 and 2 are explicit, and every other value takes the default. Locals declared in
      // unbraced cases share the whole switch's scope, which is why each case needs a distinct
      // name.
      switch (this.kind) {
         case 0:
             String text = this.text;
             return NativeDirectChatActivity.showTranslationBarMenuAction(this.dialog, this.activity, text);
         case 1:
             String text0 = this.text;
             return NativeDirectChatActivity.showMessageActionsDialogAction(this.dialog, this.activity, text0);
         case 2:
             String text1 = this.text;
             return NativeDirectChatActivity.showMessageActionsDialogAction2(this.dialog, this.activity, text1);
         default:
             return NativeDirectChatActivity.showAttachmentOptionsAction(this.dialog, this.activity, this.text);
      }
   }
}
