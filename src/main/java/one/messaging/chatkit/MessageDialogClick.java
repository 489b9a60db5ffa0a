/*
 * Dialog click listener that forwards the activity, a stored string, the dialog and the chosen
 * index to NativeDirectChatActivity.
 */
package one.messaging.chatkit;

import android.content.DialogInterface;

public final class MessageDialogClick implements DialogInterface.OnClickListener {
   public final int kind;
   public final NativeDirectChatActivity activity;
   public final String text;

   /**
    * Unlike most of these holders, the constructor takes kind between activity and text, so mind
    * the order at call sites.
    */
   public MessageDialogClick(NativeDirectChatActivity activity, int kind, String text) {
      this.kind = kind;
      this.activity = activity;
      this.text = text;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      // Kind 0 calls onMessageActionSelected, and any other value calls
      // onFailedMessageActionSelected, with identical arguments.
      switch (this.kind) {
         case 0: {
             String text = this.text;
             NativeDirectChatActivity.onMessageActionSelected(this.activity, text, dialog, which);
            break;
         }
         default: {
             String text = this.text;
             NativeDirectChatActivity.onFailedMessageActionSelected(this.activity, text, dialog, which);
            break;
         }
      }
   }
}
