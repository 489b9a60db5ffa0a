/*
 * Runnable that carries an activity, a string and a flag, and on run passes all three to one of
 * two static NativeDirectChatActivity methods.
 */
package one.messaging.chatkit;

public final class AgentStartTask implements Runnable {
   public final int kind;
   public final NativeDirectChatActivity activity;
   public final String text;
   public final boolean flag;

   /**
    * The constructor that is called fixes kind. This one, with the activity first, sets kind 0;
    * the overload with the flag first sets kind 1. The argument order at the call site therefore
    * decides the action.
    */
   public AgentStartTask(NativeDirectChatActivity activity, String text, boolean flag) {
      this.kind = 0;
      this.activity = activity;
      this.text = text;
      this.flag = flag;
   }

   public AgentStartTask(boolean flag, NativeDirectChatActivity activity, String text) {
      this.kind = 1;
      this.flag = flag;
      this.activity = activity;
      this.text = text;
   }

   @Override
   public final void run() {
      // Kind 0 calls loadSozvTranslationAllowedState. Kind 1 calls setTranslationTargetAction with
      // the same activity, text and flag.
      switch (this.kind) {
         case 0: {
             String text = this.text;
             boolean flag = this.flag;
             NativeDirectChatActivity.loadSozvTranslationAllowedState(this.activity, text, flag);
             break;
         }
         default:
             NativeDirectChatActivity.setTranslationTargetAction(this.activity, this.text, this.flag);
             break;
      }
   }
}
