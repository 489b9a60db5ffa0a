package app.onboarding

import android.graphics.Bitmap

class SelfieBitmapHandler(
    val scope: r6.v_2,
    val image: Y.Y_2<Bitmap?>,
    val first: Y.Y_2<AvatarFrame>,
    val second: Y.Y_2<AvatarFrame>,
    val radius: Float
) : (Any?) -> Any? {

    /**
     * The new bitmap is published and both frames reset before the crossfade job starts in scope;
     * the job receives second before first.
     */
    override fun invoke(p1: Any?): Any? {
        val bitmap = p1 as Bitmap
        image.value = bitmap
        first.value = AvatarFrame()
        second.value = AvatarFrame()
        r6.x_2.q(
            scope,
            null,
            BitmapCrossfadeJob(bitmap, radius, image, second, first, null),
            3
        )
        return Unit
    }
}
