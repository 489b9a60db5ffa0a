/*
 * DialogInterface.OnClickListener that forwards the dialog and the chosen index, which, to one of
 * three NativeDirectChatActivity handlers, together with a target whose type depends on kind.
 */
package one.messaging.chatkit;

import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

public final class LocationOptionsDialogClick implements DialogInterface.OnClickListener {
   public final int kind;
   public final Object target;

   public LocationOptionsDialogClick(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      // Kind 0 needs an ArrayList and kind 1 the activity. Kind 2 and any other value cast target
      // to List, so a mismatched target throws ClassCastException on click.
      switch (this.kind) {
         case 0:
            NativeDirectChatActivity.showLocationOptionsAction((ArrayList) this.target, dialog, which);
            break;
         case 1:
            NativeDirectChatActivity.confirmEndCompatRoom2((NativeDirectChatActivity) this.target, dialog, which);
            break;
         default:
            NativeDirectChatActivity.onGroupMemberRowClicked((List) this.target, dialog, which);
            break;
      }
   }
}
