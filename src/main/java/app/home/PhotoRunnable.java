/*
 * Delivers a bitmap to one of two places, chosen by kind, when run. Kind 0 wraps it as a Compose
 * image and writes it into ApiTask.photo. Any other kind, for a non-null bitmap, adds a
 * one-element list holding a photo part named "photo.jpg" to LiraManager's pending actions; a null
 * bitmap does nothing.
 */
package app.home;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.graphics.AndroidImageBitmap;
import androidx.compose.ui.graphics.ImageBitmap;
import app.lira.LiraManager;
import app.ui.ServiceListComposables;
import app.ui.LocalizedStrings;

import android.graphics.Bitmap;

public final class PhotoRunnable implements Runnable {
    public final int kind;
    public final Bitmap bitmap;

    public PhotoRunnable(Bitmap lambdaBitmap, int lambdaKind) {
        this.kind = lambdaKind;
        this.bitmap = lambdaBitmap;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Bitmap bitmap = this.bitmap;
        switch (kind) {
            case 0:
                ImageBitmap value = new AndroidImageBitmap(bitmap);
                ApiTask.photo.setValue(value);
                break;
            default:
                if (bitmap != null) {
                    LiraManager.addPendingActions(java.util.Collections.singletonList(ServiceListComposables.INSTANCE.buildPhotoPart("photo.jpg", bitmap)));
                }
                break;
        }
    }
}
