/*
 * Function0 holding a dialog, the activity and a ChatMessage. On invoke it passes all three to one
 * of seven NativeDirectChatActivity message handlers selected by kind and returns that handler's
 * result.
 */
package one.messaging.chatkit;

import android.app.Dialog;

public final class ShareData implements kotlin.jvm.functions.Function0 {
   public final int kind;
   public final Dialog dialog;
   public final NativeDirectChatActivity activity;
   public final NativeDirectChatActivity.ChatMessage message;

   /**
    * kind is stored as given without a range check. Only values 0 to 5 have their own case.
    */
   public ShareData(Dialog dialog, NativeDirectChatActivity activity, NativeDirectChatActivity.ChatMessage message, int kind) {
      this.kind = kind;
      this.dialog = dialog;
      this.activity = activity;
      this.message = message;
   }

   @Override
   public final Object invoke() {
      // Kind 6 and every other value, negatives included, reach showMessageActionsDialogAltAction.
      // Dialog, activity and message keep the same order in every case.
      switch (this.kind) {
         case 0:
            return NativeDirectChatActivity.showMessageActions(this.dialog, this.activity, this.message);
         case 1:
            return NativeDirectChatActivity.showMessageActions2(this.dialog, this.activity, this.message);
         case 2:
            return NativeDirectChatActivity.runMessageActionsDialog(this.dialog, this.activity, this.message);
         case 3:
            return NativeDirectChatActivity.replyToMessageAction(this.dialog, this.activity, this.message);
         case 4:
            return NativeDirectChatActivity.forwardMessageAction(this.dialog, this.activity, this.message);
         case 5:
            return NativeDirectChatActivity.deleteMessageAction(this.dialog, this.activity, this.message);
         default:
            return NativeDirectChatActivity.showMessageActionsDialogAltAction(this.dialog, this.activity, this.message);
      }
   }
}
