/*
 * Puts an ImageView, a string and a bitmap into a Runnable for later. Kind 0 calls
 * showBitmapOnView, and any other kind calls showBitmapOnViewDeferred with the same three values.
 */
package one.messaging.chatkit;

import android.graphics.Bitmap;
import android.widget.ImageView;

public final class ImageBitmapTask implements Runnable {
   public final int kind;
   public final ImageView view;
   public final String text;
   public final Bitmap bitmap;

   public ImageBitmapTask(ImageView view, String text, Bitmap bitmap, int kind) {
      this.kind = kind;
      this.view = view;
      this.text = text;
      this.bitmap = bitmap;
   }

   @Override
   public final void run() {
      switch(this.kind) {
      case 0:
         NativeDirectChatActivity.showBitmapOnView(this.view, this.text, this.bitmap);
         break;
      default:
         NativeDirectChatActivity.showBitmapOnViewDeferred(this.view, this.text, this.bitmap);
      }

   }
}
