/*
 * SozvSnippetActionListener that, when it receives an action, hands the activity, the agent
 * message info, the chat message and the action to one of two NativeDirectChatActivity handlers.
 */
package one.messaging.chatkit;

public final class ClickHandler implements SozvSnippetActionListener {
   public final int kind;
   public final NativeDirectChatActivity activity;
   public final AgentMessageInfo info;
   public final NativeDirectChatActivity.ChatMessage message;

   public ClickHandler(NativeDirectChatActivity activity, AgentMessageInfo info, NativeDirectChatActivity.ChatMessage message, int kind) {
      this.kind = kind;
      this.activity = activity;
      this.info = info;
      this.message = message;
   }

   @Override
   public final void onAction(SozvSnippetAction action) {
      // Kind 0 routes to onAgentSnippetAction, and any other value to onAgentReplySnippetAction.
      // Both get the same four arguments in the same order.
      switch (this.kind) {
         case 0:
            NativeDirectChatActivity.onAgentSnippetAction(this.activity, this.info, this.message, action);
            return;
         default:
            NativeDirectChatActivity.onAgentReplySnippetAction(this.activity, this.info, this.message, action);
            return;
      }
   }
}
