/*
 * Adapts three unrelated two-argument calls to Kotlin's Function2, and kind sets target's type.
 * Kinds 0 and 1 expect the activity, and any other kind a SozvAgentContextStore.
 */
package one.messaging.chatkit;

import android.app.Dialog;
import android.widget.LinearLayout;

public final class PairDispatcher implements kotlin.jvm.functions.Function2 {
   public final int kind;
   public final Object target;

   public PairDispatcher(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final Object invoke(Object first, Object second) {
      // The arguments are cast per kind: an Integer and a String, a Dialog and a LinearLayout, or
      // a Long and a Function0. A mismatch throws ClassCastException.
      switch(this.kind) {
      case 0:
         return NativeDirectChatActivity.invokeSecureTaskStatusesFromTextLambda((NativeDirectChatActivity)this.target, (Integer)first, (String)second);
      case 1:
         return NativeDirectChatActivity.openHeaderCallMenu((NativeDirectChatActivity)this.target, (Dialog)first, (LinearLayout)second);
      default:
         return SozvAgentContextStore.throttleDelayed((SozvAgentContextStore)this.target, (Long)first, (kotlin.jvm.functions.Function0)second);
      }
   }
}
