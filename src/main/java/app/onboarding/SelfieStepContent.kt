/*
 * Renders the selfie step as a column of parts. At the top is a 260 dp circular frame that shows
 * the captured photo in AvatarAdjuster, or the live camera preview, or a status icon with text.
 * Below it is a hint row chosen by whether a photo exists and whether the camera is ready,
 * followed by a fixed note. Every part reads the shared MutableStates (photo, faceState) and the
 * camera state, so changing them recomposes the step. AvatarAdjuster writes its frames into
 * faceState, and its reset callback copies cropState back into faceState.
 */
package app.onboarding

import app.ui2.createTextStyle
import app.ui2.AppComponents
import android.content.Context
import android.view.View
import android.graphics.Bitmap
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Face
import androidx.compose.material.icons.filled.VideocamOff
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.material.icons.filled.OpenWith
import androidx.compose.material.icons.filled.SentimentSatisfied
import androidx.compose.material.icons.outlined.AccountCircle
import app.ui.LocalizedStrings
import app.ui2.ColorPalette

/**
 * A null photo means nothing has been captured yet. faceState holds the frame being edited, and
 * cropState holds the frame that a reset restores.
 */
class SelfieStepContent(
    private val cameraState: SelfieCamera,
    private val colors: ColorPalette,
    private val canRetry: Boolean,
    private val photo: MutableState<Bitmap?>,
    private val cropSize: Float,
    private val faceState: MutableState<AvatarFrame>,
    private val cropState: MutableState<AvatarFrame>
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(14.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            OnbTitle(LocalizedStrings.getLocalizedString("selfie.title"))
            // The ring stays in the outline colour only while there is no photo and the camera is
            // not ready. Otherwise it uses the accent colour.
            val ringColor = if (photo.value == null && !cameraState.ready) colors.outline else colors.accent
            // Clip comes before background so the surface fill is circular. The border is added
            // last, so it is drawn over the clipped content.
            val modifier = Modifier.padding(top = 8.dp)
                .size(260.dp)
                .clip(CircleShape)
                .background(colors.surface)
                .border(BorderStroke(3.dp, ringColor), CircleShape)
            Box(modifier = modifier, contentAlignment = Alignment.Center) {
                // Reading photo once into a local lets the null check smart-cast it for
                // AvatarAdjuster.
                val current = photo.value
                // A photo takes priority over the camera. The preview appears while Running, or
                // while Starting once permission is granted, so the view exists before frames
                // arrive. Its height is aspectRatio × 260 dp: for example, 1.5 gives 390 dp, and
                // the circular clip trims it.
                if (current != null) {
                    // The callbacks are remembered without keys, so the same instances persist
                    // across recompositions. Because they write through the MutableStates rather
                    // than capturing values, they still act on current state.
                    AvatarAdjuster(
                        current,
                        faceState.value,
                        cropSize,
                        remember { { frame: AvatarFrame -> faceState.value = frame } },
                        remember { { faceState.value = cropState.value } }
                    )
                } else if (cameraState.currentState == CameraState.Running ||
                    (cameraState.currentState == CameraState.Starting && cameraState.permissionGranted.value)
                ) {
                    // live camera preview, sized to the camera's aspect ratio
                    AndroidView(
                        factory = remember(cameraState) { { context: Context -> CameraViewFactory(cameraState, 2)(context) as View } },
                        modifier = Modifier.size(260.dp, (cameraState.aspectRatio.value * 260f).dp)
                    )
                }
                // The status overlay shows whenever there is no photo and the camera is not
                // Running. In the Starting state with permission granted, the Box stacks it over
                // the preview.
                if (current == null && cameraState.currentState != CameraState.Running) {
                    Column(
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // Only the Denied state gets the crossed-out camera icon. All other states
                        // show the account placeholder.
                        val statusIcon = if (cameraState.currentState == CameraState.Denied) Icons.Filled.VideocamOff else Icons.Outlined.AccountCircle
                        Icon(statusIcon, contentDescription = null, modifier = Modifier.size(54.dp), tint = colors.textFaint)
                        // Denied maps to "selfie.denied" and None maps to "selfie.noCamera". Every
                        // other non-running state falls through to "selfie.starting".
                        val statusKey = if (cameraState.currentState == CameraState.Denied) "selfie.denied" else if (cameraState.currentState == CameraState.None) "selfie.noCamera" else "selfie.starting"
                        val statusText = LocalizedStrings.getLocalizedString(statusKey)
                        Text(
                            statusText,
                            modifier = Modifier.padding(horizontal = 30.dp),
                            color = colors.muted,
                            textAlign = TextAlign.Center,
                            style = createTextStyle(AppComponents.caption)
                        )
                    }
                }
            }
            // The drag-to-adjust hint appears only once a photo exists, which is also when
            // AvatarAdjuster is shown.
            if (photo.value != null) {
                Row(
                    modifier = Modifier.clip(CircleShape).background(colors.card).padding(horizontal = 12.dp, vertical = 6.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(Icons.Filled.OpenWith, contentDescription = null, modifier = Modifier.size(16.dp), tint = colors.muted)
                    Spacer(modifier = Modifier.width(6.dp))
                    val adjust = LocalizedStrings.getLocalizedString("selfie.adjust")
                    Text(
                        adjust,
                        color = colors.muted,
                        style = createTextStyle(AppComponents.labelMedium).copy(fontWeight = FontWeight.SemiBold)
                    )
                }
            }
            // The face hint appears only before capture and only when canRetry is true.
            // cameraState.ready switches its icon, tint and text together between the found-face
            // and no-face variants.
            if (photo.value == null && canRetry) {
                Row(
                    modifier = Modifier.clip(CircleShape).background(colors.card).padding(horizontal = 12.dp, vertical = 6.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    val faceIcon = if (cameraState.ready) Icons.Filled.SentimentSatisfied else Icons.Filled.Face
                    val tint = if (cameraState.ready) colors.accent else colors.muted
                    Icon(faceIcon, contentDescription = null, modifier = Modifier.size(16.dp), tint = tint)
                    Spacer(modifier = Modifier.width(6.dp))
                    val key = if (cameraState.ready) "selfie.face" else "selfie.noFace"
                    val text = LocalizedStrings.getLocalizedString(key)
                    Text(
                        text,
                        color = if (cameraState.ready) colors.accent else colors.muted,
                        style = createTextStyle(AppComponents.labelMedium).copy(fontWeight = FontWeight.SemiBold)
                    )
                }
            }
            // The closing note is shown in every state, whatever the photo or camera status.
            val caption = LocalizedStrings.getLocalizedString("selfie.note")
            Text(caption, color = colors.textFaint, textAlign = TextAlign.Center, style = createTextStyle(AppComponents.caption))
        }
    }
}
