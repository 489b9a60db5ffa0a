/*
 * Bundles the media viewer's video arguments (player, position, an untyped value, text and
 * progress bar) into a Runnable. Kind 0 runs the prepare step and any other kind the start step,
 * both with the same fields.
 */
package one.messaging.chatkit;

import android.media.MediaPlayer;
import android.widget.ProgressBar;

public final class ProgressTask implements Runnable {
   public final int kind;
   public final NativeDirectChatActivity activity;
   public final MediaPlayer player;
   public final int position;
   public final Object value;
   public final String text;
   public final ProgressBar bar;

   /**
    * kind comes last and does not follow from the other arguments, so each caller picks the step
    * explicitly.
    */
   public ProgressTask(NativeDirectChatActivity activity, MediaPlayer player, int position, Object value, String text, ProgressBar bar, int kind) {
      this.kind = kind;
      this.activity = activity;
      this.player = player;
      this.position = position;
      this.value = value;
      this.text = text;
      this.bar = bar;
   }

   @Override
   public final void run() {
      switch(this.kind) {
      case 0:
         NativeDirectChatActivity.runMediaViewerVideoPrepare(this.activity, this.player, this.position, this.value, this.text, this.bar);
         break;
      default:
         NativeDirectChatActivity.runMediaViewerVideoStart(this.activity, this.player, this.position, this.value, this.text, this.bar);
      }

   }
}
