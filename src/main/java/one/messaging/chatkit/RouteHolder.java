/*
 * Function0 that binds a dialog and the activity. When invoked, it calls one of twenty-four static
 * NativeDirectChatActivity option handlers chosen by kind and returns that handler's result.
 */
package one.messaging.chatkit;

import android.app.Dialog;

public final class RouteHolder implements kotlin.jvm.functions.Function0 {
   public final int kind;
   public final Dialog dialog;
   public final NativeDirectChatActivity activity;

   /**
    * The two constructors take the same fields in opposite order and produce identical state, so a
    * call site may use either.
    */
   public RouteHolder(Dialog dialog, NativeDirectChatActivity activity, int kind) {
      this.kind = kind;
      this.dialog = dialog;
      this.activity = activity;
   }

   public RouteHolder(NativeDirectChatActivity activity, Dialog dialog, int kind) {
      this.kind = kind;
      this.activity = activity;
      this.dialog = dialog;
   }

   @Override
   public final Object invoke() {
      // Every handler receives the dialog first and the activity second, whichever constructor
      // built the object.
      switch (this.kind) {
         case 0:
            // Each numbered case returns directly, so no case falls through to the next one.
            // Adding a case only changes the behaviour of that one number.
            return NativeDirectChatActivity.onPickPhotoOption(this.dialog, this.activity);
         case 1:
            return NativeDirectChatActivity.onPickVideoOption(this.dialog, this.activity);
         case 2:
            return NativeDirectChatActivity.onPickFileOption(this.dialog, this.activity);
         case 3:
            return NativeDirectChatActivity.onTakePhotoOption(this.dialog, this.activity);
         case 4:
            return NativeDirectChatActivity.onRecordVideoOption(this.dialog, this.activity);
         case 5:
            return NativeDirectChatActivity.onShareLocationOption(this.dialog, this.activity);
         case 6:
            return NativeDirectChatActivity.onShareContactOption(this.dialog, this.activity);
         case 7:
            return NativeDirectChatActivity.onCreatePollOption(this.dialog, this.activity);
         case 8:
            return NativeDirectChatActivity.onSendStickerOption(this.dialog, this.activity);
         case 9:
            return NativeDirectChatActivity.onSendGifOption(this.dialog, this.activity);
         case 10:
            return NativeDirectChatActivity.onVoiceCallOption(this.dialog, this.activity);
         case 11:
            return NativeDirectChatActivity.onVideoCallOption(this.dialog, this.activity);
         // Case numbers are the only link between a caller and its handler. Renumbering an
         // existing case silently redirects every call site that already uses that number.
         case 12:
            return NativeDirectChatActivity.onMuteChatOption(this.dialog, this.activity);
         case 13:
            return NativeDirectChatActivity.onClearChatOption(this.dialog, this.activity);
         case 14:
            return NativeDirectChatActivity.onBlockUserOption(this.dialog, this.activity);
         case 15:
            return NativeDirectChatActivity.onReportUserOption(this.dialog, this.activity);
         case 16:
            return NativeDirectChatActivity.onSearchChatOption(this.dialog, this.activity);
         case 17:
            return NativeDirectChatActivity.onViewProfileOption(this.dialog, this.activity);
         case 18:
            return NativeDirectChatActivity.onChangeWallpaperOption(this.dialog, this.activity);
         case 19:
            return NativeDirectChatActivity.onExportChatOption(this.dialog, this.activity);
         case 20:
            return NativeDirectChatActivity.onPinChatOption(this.dialog, this.activity);
         case 21:
            return NativeDirectChatActivity.onArchiveChatOption(this.dialog, this.activity);
         case 22:
            return NativeDirectChatActivity.onDeleteChatOption(this.dialog, this.activity);
         // Only the default catches values outside 0 to 22. For example 23, 24 or -1 all call
         // onCancelOption, so a mistyped kind runs that handler instead of throwing.
         default:
            return NativeDirectChatActivity.onCancelOption(this.dialog, this.activity);
      }
   }
}
