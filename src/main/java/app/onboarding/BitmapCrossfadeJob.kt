package app.onboarding

import android.graphics.Bitmap
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.spring
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

// Ищет кадр лица в фоне и плавно переводит показанный кадр к найденному.
internal suspend fun BitmapCrossfadeJob(
    targetBitmap: Bitmap,
    faceZoom: Float,
    avatarBitmap: MutableState<Bitmap?>,
    avatarResult: MutableState<AvatarFrame>,
    previousBitmap: MutableState<AvatarFrame>,
) {
    // The face search runs off the main thread. A null result leaves the shown frame untouched.
    val result = withContext(Dispatchers.Default) {
        faceCenterSearch(targetBitmap, faceZoom)
    } ?: return
    // картинку успели сменить — результат устарел
    if (avatarBitmap.value !== targetBitmap) return
    avatarResult.value = result
    delay(120L)
    // Captured once, so every step interpolates from the frame shown when the animation began.
    val oldFrame = previousBitmap.value
    animate(0f, 1f, animationSpec = spring(dampingRatio = 0.85f, stiffness = 300f)) { f, _ ->
        if (avatarBitmap.value === targetBitmap) {
            // Writes are skipped once the bitmap is replaced, but the animation still runs to its
            // end.
            previousBitmap.value = lerp(oldFrame, result, f)
        }
    }
}

/** The frame [f] of the way from [a] to [b]. */
private fun lerp(a: AvatarFrame, b: AvatarFrame, f: Float): AvatarFrame =
    AvatarFrame(a.zoom + (b.zoom - a.zoom) * f, a.dx + (b.dx - a.dx) * f, a.dy + (b.dy - a.dy) * f)
