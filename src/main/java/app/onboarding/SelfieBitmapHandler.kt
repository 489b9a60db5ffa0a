/*
 * Shows a new Bitmap at once, resets both avatar frames to fresh AvatarFrame values, then launches
 * BitmapCrossfadeJob in the given scope with the bitmap, radius and states, passing second before
 * first.
 */
package app.onboarding

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import android.graphics.Bitmap

class SelfieBitmapHandler(
    val scope: CoroutineScope,
    val image: MutableState<Bitmap?>,
    val first: MutableState<AvatarFrame>,
    val second: MutableState<AvatarFrame>,
    val radius: Float
) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        val bitmap = p1 as Bitmap
        image.value = bitmap
        first.value = AvatarFrame()
        second.value = AvatarFrame()
        scope.launch {
            BitmapCrossfadeJob(bitmap, radius, image, second, first)
        }
        return Unit
    }
}
