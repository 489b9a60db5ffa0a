/*
 * Dismiss listener that, when a dialog closes, passes that dialog and a kind-specific target to
 * one of three static handlers.
 */
package one.messaging.chatkit;

import android.content.DialogInterface;

public final class MediaViewerDismissListener implements DialogInterface.OnDismissListener {
   public final int kind;
   public final Object target;

   public MediaViewerDismissListener(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void onDismiss(DialogInterface dialog) {
      // Kinds 0 and 1 both expect the activity as target and go to showVideoMessageRecorderAction
      // or showMediaViewerDismissAction. Any other kind expects a SozvSnippetDetailSheet.SheetUi
      // and calls its removeOnDismiss. A target of the wrong class throws ClassCastException at
      // dismissal.
      switch (this.kind) {
         case 0: {
            NativeDirectChatActivity activity = (NativeDirectChatActivity) this.target;
            NativeDirectChatActivity.showVideoMessageRecorderAction(activity, dialog);
            break;
         }
         case 1: {
            NativeDirectChatActivity activity = (NativeDirectChatActivity) this.target;
             NativeDirectChatActivity.showMediaViewerDismissAction(activity, dialog);
            break;
         }
         default: {
             SozvSnippetDetailSheet.SheetUi sheetUi = (SozvSnippetDetailSheet.SheetUi) this.target;
             SozvSnippetDetailSheet.SheetUi.removeOnDismiss(sheetUi, dialog);
            break;
         }
      }
   }
}
