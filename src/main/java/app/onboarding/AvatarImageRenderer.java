/*
 * Recomposition callback that redraws the avatar adjuster with the image, frame, scale and two
 * callbacks it captured. The composer arrives as the first argument, and the second must be a
 * non-null Integer.
 */
package app.onboarding;


import androidx.compose.runtime.Composer;
import android.graphics.Bitmap;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class AvatarImageRenderer implements Function2 {
    public final Bitmap image;
    public final AvatarFrame frame;
    public final float scale;
    public final Function1 onTransform;
    public final Function0 onReset;

    /**
     * The trailing int is accepted and ignored.
     */
    public AvatarImageRenderer(Bitmap image, AvatarFrame frame,
                                float scale, Function1 onTransform,
                                Function0 onReset, int unused) {
        this.image = image;
        this.frame = frame;
        this.scale = scale;
        this.onTransform = onTransform;
        this.onReset = onReset;
    }

    @Override public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // A fixed flags value goes through updateChangedFlags and is not derived from the incoming
        // Integer. That Integer is only checked for null by the getClass call above.
        int i = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(27649);
        OnboardingPartsKt.AvatarAdjuster(image, frame, scale, onTransform, onReset,
                composer, i);
        return Unit.INSTANCE;
    }
}
