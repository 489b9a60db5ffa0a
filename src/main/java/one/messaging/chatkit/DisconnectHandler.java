package one.messaging.chatkit;

/**
 * Kind 0 casts target to kotlin.jvm.functions.Function1 for socket events, and any other kind casts it to a live location
 * session.
 */
public final class DisconnectHandler implements io.socket.emitter.Emitter.Listener {
   public final int kind;
   public final Object target;

   public DisconnectHandler(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void call(Object[] args) {
      // A target of the wrong type throws ClassCastException.
      switch (this.kind) {
         case 0:
            SocketIoSendSocket.dispatchEvent((kotlin.jvm.functions.Function1) this.target, args);
            return;
         default:
            SozvLiveLocationSharing.onLocationEvent((SozvLiveLocationSharing.Session) this.target, args);
            return;
      }
   }
}
