/*
 * Function0 carrying two objects and a long. On invoke it calls either
 * NativeDirectChatActivity.runAgentSuggestion or SozvRoomCall.joinActiveGroupCall and returns that
 * call's result.
 */
package one.messaging.chatkit;

import android.content.Context;

import one.sozv.chatkit.call.SozvRoomCall;

public final class IconCache implements kotlin.jvm.functions.Function0 {
   public final int kind;
   public final Object first;
   public final Object second;
   public final long id;

   /**
    * Constructor choice fixes kind. The activity plus a suggestion gives 0, and a room config plus
    * a context gives 1. The long id is passed through unchanged in both cases.
    */
   public IconCache(NativeDirectChatActivity first, SozvChatAgentSuggestion second, long id) {
      this.kind = 0;
      this.first = first;
      this.second = second;
      this.id = id;
   }

   public IconCache(SozvRoomCall.Config first, long id, Context second) {
      this.kind = 1;
      this.first = first;
      this.id = id;
      this.second = second;
   }

   @Override
   public final Object invoke() {
   	  // Both branches use the same id. Only its position differs: it is the last argument for kind
   	  // 0 and the second for kind 1.
   	  long id;
      switch (this.kind) {
         case 0:
            id = this.id;
            return NativeDirectChatActivity.runAgentSuggestion((NativeDirectChatActivity)this.first, (SozvChatAgentSuggestion)this.second, id);
         default:
            id = this.id;
            return SozvRoomCall.joinActiveGroupCall((SozvRoomCall.Config)this.first, id, (Context)this.second);
      }
   }
}
