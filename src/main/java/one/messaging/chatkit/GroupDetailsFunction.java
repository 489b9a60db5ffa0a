/*
 * Turns a one-argument Kotlin callback into an activity call that also receives a captured screen
 * snapshot. Kind 0 expects a GroupDetails argument and any other kind a Boolean.
 */
package one.messaging.chatkit;

public final class GroupDetailsFunction implements kotlin.jvm.functions.Function1 {
   public final int kind;
   public final NativeDirectChatActivity activity;
   public final NativeDirectChatScreenSnapshot snapshot;

   public GroupDetailsFunction(int kind, NativeDirectChatActivity activity, NativeDirectChatScreenSnapshot snapshot) {
      this.kind = kind;
      this.activity = activity;
      this.snapshot = snapshot;
   }

   @Override
   public final Object invoke(Object value) {
      switch(this.kind) {
      case 0:
         return NativeDirectChatActivity.importGroupAvatarTask(this.activity, this.snapshot, (NativeDirectChatActivity.GroupDetails)value);
      default:
         // A null argument throws NullPointerException when it is unboxed.
         boolean visible = ((Boolean)value).booleanValue();
         return NativeDirectChatActivity.applyGroupVisibility(this.activity, this.snapshot, visible);
      }
   }
}
