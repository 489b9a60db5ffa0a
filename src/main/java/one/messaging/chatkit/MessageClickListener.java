/*
 * Ties a chat message to a click listener, so the activity handler receives the activity, that
 * message and the tapped view. kind selects the actions menu, group invite card, room invite card
 * or contact share card handler.
 */
package one.messaging.chatkit;

import android.view.View;

public final class MessageClickListener implements View.OnClickListener {
   public final int kind;
   public final NativeDirectChatActivity activity;
   public final NativeDirectChatActivity.ChatMessage message;

   public MessageClickListener(NativeDirectChatActivity activity, NativeDirectChatActivity.ChatMessage message, int kind) {
      this.kind = kind;
      this.activity = activity;
      this.message = message;
   }

   @Override
   public final void onClick(View view) {
      // Kind 3 and any value outside 0 to 2 go to the contact share card handler.
      switch(this.kind) {
      case 0:
         NativeDirectChatActivity.showMessageActionsMenu(this.activity, this.message, view);
         break;
      case 1:
         NativeDirectChatActivity.groupInviteCardClick(this.activity, this.message, view);
         break;
      case 2:
         NativeDirectChatActivity.onRoomInviteCardClick(this.activity, this.message, view);
         break;
      default:
         NativeDirectChatActivity.onContactShareCardClick(this.activity, this.message, view);
      }

   }
}
