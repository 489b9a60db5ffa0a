/*
 * Turns one transform-gesture step into a new, clamped AvatarFrame and passes it to the callback
 * held in offsetState. It reads the current frame from zoomState and multiplies its zoom by the
 * gesture's zoom change, keeping the result within 1 to 5. The old offset is scaled by the zoom
 * ratio before the pan is added. The offset is then clamped so the scaled bitmap still covers a
 * square whose side is size.
 */
package app.onboarding;

import kotlin.ranges.RangesKt;
import androidx.compose.runtime.MutableState;
import android.graphics.Bitmap;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class AvatarPanGestureHandler implements kotlin.jvm.functions.Function4 {
    public final MutableState zoomState;
    public final MutableState offsetState;
    public final Bitmap bitmap;
    public final float size;

    public AvatarPanGestureHandler(MutableState zoomState,
                             MutableState offsetState, Bitmap bitmap,
                             float size) {
        this.zoomState = zoomState;
        this.offsetState = offsetState;
        this.bitmap = bitmap;
        this.size = size;
    }

    @Override public final Object invoke(Object obj, Object obj2,
            Object obj3, Object obj4) {
        // The pan offset arrives in obj2 and the zoom change in obj3, which is read into oldZoom.
        // The centroid in obj and the rotation in obj4 are not used.
        long pan = OffsetBox.packed(obj2);
        float oldZoom = (Float) obj3;
        AvatarFrame frame = (AvatarFrame) zoomState.getValue();
        float newZoom = RangesKt.coerceIn(frame.zoom * oldZoom,
                1.0f, 5.0f);
        // The pan offset packs x in the high and y in the low 32 bits.
        float x = (frame.dx * (newZoom / frame.zoom))
                + Float.intBitsToFloat((int) (pan >> 32));
        // Scaling dx and dy by newZoom / frame.zoom keeps the same image point at the centre while
        // the zoom changes.
        float y = (frame.dy * (newZoom / frame.zoom))
                + Float.intBitsToFloat((int) (pan & 0xffffffffL));

        Function1 onTransform = (Function1) offsetState.getValue();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        float z = RangesKt.coerceIn(newZoom, 1.0f, 5.0f);
        // Example: a 400x300 bitmap with size 300 gives fillScale 1. At zoom 2, coverScale is 2,
        // so maxDx is (800-300)/2 = 250 and maxDy is (600-300)/2 = 150. Math.max(1, ...) prevents
        // division by zero for an empty bitmap.
        float fillScale = size / Math.max(1, Math.min(w, h));
        float coverScale = fillScale * z;
        // Math.max(0, ...) leaves no room to pan on an axis whose scaled side is not longer than
        // size.
        float maxDx = Math.max(0.0f, ((w * coverScale) - size) / 2);
        float maxDy = Math.max(0.0f, ((h * coverScale) - size) / 2);
        AvatarFrame next = new AvatarFrame(z,
                RangesKt.coerceIn(x, -maxDx, maxDx),
                RangesKt.coerceIn(y, -maxDy, maxDy));
        onTransform.invoke(next);
        return Unit.INSTANCE;
    }
}
