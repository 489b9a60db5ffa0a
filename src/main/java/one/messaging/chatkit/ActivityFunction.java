/*
 * Adapts NativeDirectChatActivity's static callbacks to a one-argument Kotlin function. kind is
 * fixed at construction and picks the callback that receives the captured activity and the
 * argument. The callback's return value comes back unchanged.
 */
package one.messaging.chatkit;

import android.graphics.Bitmap;

public final class ActivityFunction implements kotlin.jvm.functions.Function1 {
   public final int kind;
   public final NativeDirectChatActivity activity;

   public ActivityFunction(NativeDirectChatActivity activity, int kind) {
      this.kind = kind;
      this.activity = activity;
   }

   @Override
   public final Object invoke(Object value) {
      // Kinds 1, 2 and 5 unbox a Boolean, kinds 3 and 4 cast to Bitmap, and kind 0 casts to a
      // snapshot. Any kind outside 0 to 7, negatives included, goes to the fallback with a String.
      // A wrong argument type throws ClassCastException, and a null Boolean throws
      // NullPointerException.
      switch(this.kind) {
      case 0:
         return NativeDirectChatActivity.onChatStateChanged(this.activity, (NativeDirectChatScreenSnapshot)value);
      case 1:
         boolean flag1 = ((Boolean)value).booleanValue();
         return NativeDirectChatActivity.onChatReportSubmitted(this.activity, flag1);
      case 2:
         boolean flag0 = ((Boolean)value).booleanValue();
         return NativeDirectChatActivity.submitMessageReport2(this.activity, flag0);
      case 3:
         return NativeDirectChatActivity.renderLiveLocationBitmap(this.activity, (Bitmap)value);
      case 4:
         return NativeDirectChatActivity.invokeRenderLiveLocationLambda(this.activity, (Bitmap)value);
      case 5:
         boolean flag = ((Boolean)value).booleanValue();
         return NativeDirectChatActivity.buildCallStripAction(this.activity, flag);
      case 6:
         return NativeDirectChatActivity.buildContentViewByKey(this.activity, (String)value);
      case 7:
         return NativeDirectChatActivity.buildContentViewLabel(this.activity, (String)value);
      default:
         return NativeDirectChatActivity.buildContentViewFallback(this.activity, (String)value);
      }
   }
}
