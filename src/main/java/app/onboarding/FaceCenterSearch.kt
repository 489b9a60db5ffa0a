package app.onboarding

import android.graphics.Bitmap
import android.graphics.PointF
import android.media.FaceDetector
import kotlin.math.max
import kotlin.math.min

/**
 * Centers the avatar crop on the largest face found by [FaceDetector].
 *
 * Returns the [AvatarFrame] for that face, or `null` when no face is found or detection fails.
 */
internal suspend fun faceCenterSearch(bitmap: Bitmap, cropSize: Float): AvatarFrame? =
    try {
        // Shrinks so the longer side is at most 512px and never enlarges. For example, 4000×3000
        // gives a scale of 0.128 and 512×384.
        val scale0 = min(1f, 512f / max(bitmap.width, bitmap.height))
        // FaceDetector needs an even width.
        val detW = (bitmap.width * scale0).toInt().let { if (it % 2 == 0) it else it - 1 }
        val detH = (bitmap.height * scale0).toInt()
        val small = Bitmap.createScaledBitmap(bitmap, detW, detH, true)
            .copy(Bitmap.Config.RGB_565, false)
        val faces = arrayOfNulls<FaceDetector.Face>(4)
        val found = FaceDetector(detW, detH, faces.size).findFaces(small, faces)
        // The widest eye spacing marks the largest face.
        val face = faces.take(found).filterNotNull().maxByOrNull { it.eyesDistance() } ?: return null
        val pt = PointF()
        face.getMidPoint(pt)
        val eyesD = face.eyesDistance() / scale0 // eye spacing in source px
        val faceX = pt.x / scale0
        val faceY = pt.y / scale0 + eyesD * 0.3f  // a little below the eye line
        // zoom so the eye distance spans a sixth of the crop
        val eyesTarget = 6f
        // Maps the shorter side onto cropSize, so zoom 1 just fills the crop.
        val baseScaleP = cropSize / max(1, min(bitmap.width, bitmap.height))
        // For example, cropSize 300, a 1000×800 bitmap and eyesD 80 give a base of 0.375 and a
        // zoom of about 1.67.
        val zoom = (cropSize / (eyesTarget * eyesD) / baseScaleP).coerceIn(1f, 5f)
        val scaleP = baseScaleP * zoom
        // Offset of the bitmap centre from the crop centre, clamped so the crop stays covered.
        val rawDx = (bitmap.width / 2f - faceX) * scaleP
        val rawDy = (bitmap.height / 2f - faceY) * scaleP
        val scaleFinal = cropSize / max(1, min(bitmap.width, bitmap.height)) * zoom.coerceIn(1f, 5f)
        // Half the overhang on each axis. It is 0 on the shorter side at zoom 1.
        val maxOx = max(0f, (bitmap.width * scaleFinal - cropSize) / 2f)
        val maxOy = max(0f, (bitmap.height * scaleFinal - cropSize) / 2f)
        AvatarFrame(
            zoom.coerceIn(1f, 5f),
            rawDx.coerceIn(-maxOx, maxOx),
            rawDy.coerceIn(-maxOy, maxOy),
        )
    } catch (error: Throwable) {
        // Any throw is reported the same as no face.
        null
    }
