/*
 * Long-click listener that passes the stored activity, message, selectable flag and anchor view,
 * plus the view actually pressed, to NativeDirectChatActivity.onMessageLongClick.
 */
package one.messaging.chatkit;

import android.view.View;

public final class MessageLongClickListener implements View.OnLongClickListener {
   public final NativeDirectChatActivity activity;
   public final NativeDirectChatActivity.ChatMessage message;
   public final boolean selectable;
   public final View anchor;

   public MessageLongClickListener(boolean selectable, NativeDirectChatActivity activity, NativeDirectChatActivity.ChatMessage message, View anchor) {
      this.activity = activity;
      this.message = message;
      this.selectable = selectable;
      this.anchor = anchor;
   }

   @Override
   public final boolean onLongClick(View view) {
	// The handler's boolean is returned as-is. On Android, true marks the long click as consumed,
	// so no ordinary click follows.
	return NativeDirectChatActivity.onMessageLongClick(this.activity, this.message, this.selectable, this.anchor, view);
   }
}
