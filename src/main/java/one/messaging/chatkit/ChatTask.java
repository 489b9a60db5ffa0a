/*
 * Packs an activity callback and its arguments into a Runnable so the call can run later. The four
 * constructors fill the same four untyped slots, and run casts each slot to the type that kind's
 * callback expects. What a slot means therefore depends on kind, and a mismatch shows up only as a
 * ClassCastException when run executes.
 */
package one.messaging.chatkit;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.LinkedHashSet;

// runs one of several activity callbacks chosen by kind with up to four captured values
public final class ChatTask implements Runnable {
   public final int kind;
   public final Object first;
   public final Object second;
   public final Object third;
   public final Object fourth;
   public final NativeDirectChatActivity activity;

   /**
    * Fixes kind 5, the one case whose slot types the signature pins down: image view, text,
    * progress bar and bitmap for renderMediaBitmap.
    */
   public ChatTask(ImageView first, String second, ProgressBar third, Bitmap fourth, NativeDirectChatActivity activity) {
      this.kind = 5;
      this.first = first;
      this.second = second;
      this.third = third;
      this.fourth = fourth;
      this.activity = activity;
   }

   /**
    * Used when the first slot holds a layout; kinds 0, 2, 4 and 7 read first as a LinearLayout.
    */
   public ChatTask(LinearLayout first, Object second, NativeDirectChatActivity activity, Object third, Object fourth, int kind) {
      this.kind = kind;
      this.first = first;
      this.second = second;
      this.activity = activity;
      this.third = third;
      this.fourth = fourth;
   }

   public ChatTask(NativeDirectChatActivity activity, Object first, Object second, Object third, Object fourth, int kind) {
      this.kind = kind;
      this.activity = activity;
      this.first = first;
      this.second = second;
      this.third = third;
      this.fourth = fourth;
   }

   /**
    * The boolean is not stored. It only separates this overload from the one above, whose first
    * two Object parameters come in the opposite order, so the arguments land in first and second
    * as named here.
    */
   public ChatTask(NativeDirectChatActivity activity, Object second, Object first, Object third, Object fourth, int kind, boolean unused) {
      this.kind = kind;
      this.activity = activity;
      this.second = second;
      this.first = first;
      this.third = third;
      this.fourth = fourth;
   }

   @Override
   public final void run() {
      switch(this.kind) {
      case 0:
         // Argument order differs from callback to callback; here the activity goes third, after
         // the layout and second.
         NativeDirectChatActivity.loadForwardContacts2((LinearLayout)this.first, this.second, this.activity, (Dialog)this.third, (NativeDirectChatActivity.ForwardDraft)this.fourth);
         break;
      case 1:
         NativeDirectChatActivity.loadAttachmentPreview2(this.activity, (NativeDirectChatActivity.ChatAttachment)this.first, (String)this.second, (String)this.third, (ImageView)this.fourth);
         break;
      case 2:
         // This case passes second to the callback before first.
         NativeDirectChatActivity.runForwardContactsLoad(this.activity, (NativeDirectChatScreenSnapshot)this.second, (LinearLayout)this.first, (Dialog)this.third, (NativeDirectChatActivity.ForwardDraft)this.fourth);
         break;
      case 3:
         NativeDirectChatActivity.attachAgentAction(this.activity, (io.socket.client.Socket)this.first, (NativeDirectChatScreenSnapshot)this.second, (org.json.JSONObject)this.third, (SozvChatAgent)this.fourth);
         break;
      case 4:
         NativeDirectChatActivity.showShareContactDialogAction(this.activity, (NativeDirectChatScreenSnapshot)this.second, (LinearLayout)this.first, (LinkedHashSet)this.third, (TextView)this.fourth);
         break;
      case 5:
         NativeDirectChatActivity.renderMediaBitmap((ImageView)this.first, (String)this.second, (ProgressBar)this.third, (Bitmap)this.fourth, this.activity);
         break;
      case 6:
         NativeDirectChatActivity.runTranslationRequest(this.activity, (NativeDirectChatScreenSnapshot)this.first, (String)this.second, (org.json.JSONObject)this.third, (String)this.fourth);
         break;
      case 7:
         NativeDirectChatActivity.bindShareContactDialog((LinearLayout)this.first, this.second, this.activity, (LinkedHashSet)this.third, (TextView)this.fourth);
         break;
      case 8:
         NativeDirectChatActivity.addMediaViewerImageAction(this.activity, (String)this.first, (ImageView)this.second, (String)this.third, (ProgressBar)this.fourth);
         break;
      // Negative kinds land here as well as kinds above 8.
      default:
         // Any kind above 8 runs the group action. Here first holds an kotlin.jvm.functions.Function1 and second is passed
         // uncast.
         NativeDirectChatActivity.runGroupActionAsync(this.activity, this.second, (kotlin.jvm.functions.Function1)this.first, (String)this.third, (String)this.fourth);
      }

   }
}
