/*
 * Runnable that applies a stored bitmap to a stored ImageView when run, using a static helper
 * chosen by kind.
 */
package one.messaging.chatkit;

import android.graphics.Bitmap;
import android.widget.ImageView;

public final class AdviceCard implements Runnable {
   public final int kind;
   public final ImageView view;
   public final Bitmap bitmap;

   public AdviceCard(ImageView view, Bitmap bitmap, int kind) {
      this.kind = kind;
      this.view = view;
      this.bitmap = bitmap;
   }

   @Override
   public final void run() {
      // Kind 0 goes to SozvCallChrome.showBitmap. Every other value, negatives included, goes to
      // SozvNotice.setAvatarBitmap, so an unexpected kind still runs the second helper.
      switch (this.kind) {
         case 0:
            SozvCallChrome.showBitmap(this.view, this.bitmap);
            break;
         default:
            SozvNotice.setAvatarBitmap(this.view, this.bitmap);
            break;
      }
   }
}
