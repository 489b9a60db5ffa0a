/*
 * Binds a two-argument Kotlin function that receives a Dialog and a LinearLayout to one of two
 * activity callbacks. The constructor overload decides both the kind and the type of the captured
 * value.
 */
package one.messaging.chatkit;

import android.app.Dialog;
import android.widget.LinearLayout;

public final class ActivityPairFunction implements kotlin.jvm.functions.Function2 {
   public final int kind;
   public final NativeDirectChatActivity activity;
   public final Object value;

   public ActivityPairFunction(NativeDirectChatActivity activity, String value) {
      this.kind = 0;
      this.activity = activity;
      this.value = value;
   }

   public ActivityPairFunction(NativeDirectChatActivity activity, NativeDirectChatScreenSnapshot value) {
      this.kind = 1;
      this.value = value;
      this.activity = activity;
   }

   @Override
   public final Object invoke(Object dialog, Object layout) {
      // The cast of value only holds because each constructor pairs its kind with the type it
      // stores: a String for kind 0, a snapshot for kind 1.
      switch(this.kind) {
      case 0:
         return NativeDirectChatActivity.invokeShowTranslationBarMenuLambda(this.activity, (String)this.value, (Dialog)dialog, (LinearLayout)layout);
      default:
         return NativeDirectChatActivity.onHeaderContextMenuResult((NativeDirectChatScreenSnapshot)this.value, this.activity, (Dialog)dialog, (LinearLayout)layout);
      }
   }
}
