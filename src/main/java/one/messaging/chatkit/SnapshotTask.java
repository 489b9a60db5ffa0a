/*
 * Defers an activity action on a screen snapshot into a Runnable. Kind 0 runs onStateChanged, 1
 * runs deleteContact2, and any other kind runs deleteGroupAction.
 */
package one.messaging.chatkit;

public final class SnapshotTask implements Runnable {
   public final int kind;
   public final NativeDirectChatActivity activity;
   public final NativeDirectChatScreenSnapshot snapshot;

   public SnapshotTask(int kind, NativeDirectChatActivity activity, NativeDirectChatScreenSnapshot snapshot) {
      this.kind = kind;
      this.activity = activity;
      this.snapshot = snapshot;
   }

   /**
    * This constructor always sets kind 0, so tasks built with it always run onStateChanged.
    */
   public SnapshotTask(NativeDirectChatActivity activity, NativeDirectChatScreenSnapshot snapshot) {
      this.kind = 0;
      this.snapshot = snapshot;
      this.activity = activity;
   }

   @Override
   public final void run() {
      switch(this.kind) {
      case 0:
         NativeDirectChatActivity.onStateChanged(this.activity, this.snapshot);
         break;
      case 1:
         NativeDirectChatActivity.deleteContact2(this.activity, this.snapshot);
         break;
      default:
         NativeDirectChatActivity.deleteGroupAction(this.activity, this.snapshot);
      }

   }
}
