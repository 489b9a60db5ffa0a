/*
 * Runnable holding an activity and a socket.io client Socket. Run passes both to
 * handleSocketEventEntry for kind 0, or to handleSocketEventRegistration otherwise.
 */
package one.messaging.chatkit;

public final class CallPair implements Runnable {
   public final int kind;
   public final NativeDirectChatActivity activity;
   public final io.socket.client.Socket client;

   public CallPair(NativeDirectChatActivity activity, io.socket.client.Socket client, int kind) {
      this.kind = kind;
      this.activity = activity;
      this.client = client;
   }

   @Override
   public final void run() {
      // kind is stored exactly as given, so every nonzero value, not only 1, takes the
      // registration path.
      switch (this.kind) {
         case 0:
            NativeDirectChatActivity.handleSocketEventEntry(this.activity, this.client);
            break;
         default:
            NativeDirectChatActivity.handleSocketEventRegistration(this.activity, this.client);
            break;
      }
   }
}
