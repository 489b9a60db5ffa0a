/*
 * Defers a call that needs a Kotlin Function1 handler and a String key. It runs only when invoke
 * is called and returns that call's result.
 */
package one.messaging.chatkit;

public final class DeferredLookup implements kotlin.jvm.functions.Function0 {
   public final int kind;
   public final kotlin.jvm.functions.Function1 handler;
   public final String key;

   public DeferredLookup(int kind, kotlin.jvm.functions.Function1 handler, String key) {
      this.kind = kind;
      this.handler = handler;
      this.key = key;
   }

   @Override
   public final Object invoke() {
      // Kind 0 selects the activity method; every other kind selects the socket session method.
      switch(this.kind) {
      case 0:
         return NativeDirectChatActivity.addSecureTaskAttachmentToolsAction(this.handler, this.key);
      default:
         return SozvChatSocketSession.notifyJoinRejected(this.handler, this.key);
      }
   }
}
