/*
 * Runnable that forwards two NativeDirectChatActivity references to one of four static
 * video-message helpers, chosen by kind.
 */
package one.messaging.chatkit;

public final class CameraErrorRunnable implements Runnable {
   public final int kind;
   public final NativeDirectChatActivity activity;
   public final NativeDirectChatActivity owner;

   /**
    * activity and owner are passed to every helper in this order. The constructor does not check
    * that they are non-null or that they differ.
    */
   public CameraErrorRunnable(NativeDirectChatActivity activity, NativeDirectChatActivity owner, int kind) {
      this.kind = kind;
      this.activity = activity;
      this.owner = owner;
   }

   @Override
   public final void run() {
      // Kinds 0, 1 and 2 have their own cases. Kind 3 and any other value reach
      // startVideoPreviewSession$lambda$0.
      switch (this.kind) {
         case 0:
            NativeDirectChatActivity.openVideoMessageCamera$lambda$0(this.activity, this.owner);
            return;
         case 1:
            NativeDirectChatActivity.startVideoMessageRecording$lambda$1(this.activity, this.owner);
            return;
         case 2:
            NativeDirectChatActivity.startVideoMessageRecording$lambda$0(this.activity, this.owner);
            return;
         default:
            NativeDirectChatActivity.startVideoPreviewSession$lambda$0(this.activity, this.owner);
            return;
      }
   }
}
