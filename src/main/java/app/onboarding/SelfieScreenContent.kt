/*
 * Draws the bottom controls of a selfie onboarding step inside a column. The layout depends on
 * whether photoState holds a bitmap. With no photo, one row shows a gallery circle, a round
 * shutter and a camera-switch circle, and a "later" text button below calls onLater. With a photo,
 * it shows a primary "use" button and a row with retake and gallery buttons. Each click handler is
 * an action object kept with remember and keyed on the values it captures, and the camera-switch
 * icon is built from vector paths once and then cached.
 */
package app.onboarding

import android.graphics.Bitmap
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.materialIcon
import androidx.compose.material.icons.materialPath
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathNode
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import app.invite.ActionTask as CaseAction
import app.home.DispatchTask
import app.lira.CaseFunction
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import android.net.Uri
import app.ui.LocalizedStrings
import app.ui2.ColorPalette
import app.ui2.GradientColors

// Content of the selfie onboarding scaffold.
class SelfieScreenContent(
    val tileSize: Float,
    val onLater: () -> Unit,
    val photoState: MutableState<Bitmap?>,
    val selfieState: MutableState<AvatarFrame>,
    val galleryLauncher: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
    val theme: ColorPalette,
    val enabled: Boolean,
    val viewModel: SelfieCamera,
    val onCaptured: (Bitmap) -> Unit,
) {

    @Composable
    operator fun invoke(scope: ColumnScope) {
        // Copying the state value into a local lets Kotlin smart-cast it to a non-null Bitmap
        // after the check. Reading it during composition also subscribes this call, so setting or
        // clearing the photo recomposes it and swaps the two layouts.
        val engine = photoState.value
        if (engine != null) {
            // A photo is present: use it, retake it or pick another one from the gallery.
            val updateValue = LocalizedStrings.getLocalizedString("selfie.use")
            // The saver is rebuilt only when the bitmap, tileSize or onLater changes; selfieState
            // is captured as it was when the saver was created.
            val saver = remember(engine, tileSize, onLater) {
                AvatarSaver(engine, tileSize, onLater, selfieState)
            }
            PrimaryButton(
                updateValue,
                modifier = Modifier.testTag("selfie-use"),
                onClick = saver,
            )
            // After the 8dp gap, both secondary buttons take weight 1, so they split the remaining
            // width equally.
            Row(
                modifier = Modifier.fillMaxWidth(1.0f),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // remember with no keys keeps one action object for this call site. The let wraps
                // it in a new lambda on each recomposition, so the lambda passed down changes
                // identity while the action object does not.
                SecondaryButton(
                    LocalizedStrings.getLocalizedString("selfie.retake"),
                    retakeIcon,
                    Modifier.weight(1.0f, true),
                    remember { ResetStateAction(photoState, 3) }.let { action -> { action() } },
                )
                // This is the same launcher wrapper as the empty-state gallery circle, but built
                // with 0 instead of 1 and rebuilt only when the launcher changes.
                SecondaryButton(
                    LocalizedStrings.getLocalizedString("selfie.gallery"),
                    galleryIcon,
                    Modifier.weight(1.0f, true).testTag("selfie-gallery-again"),
                    remember(galleryLauncher) { ValueDispatcher(galleryLauncher, 0) }.let { action -> { action() } },
                )
            }
        } else {
            // No photo yet: gallery pick, shutter, camera switch and the "later" option.
            Row(
                modifier = Modifier.fillMaxWidth(1.0f).padding(horizontal = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                val selfieModifier = Modifier
                val backgroundColor = theme.background2
                // The gallery action is remembered per launcher, and the let turns the action
                // object into a plain () -> Unit for clickable.
                val onGallery: () -> Unit = remember(galleryLauncher) {
                    ValueDispatcher(galleryLauncher, 1)
                }.let { action -> { action() } }
                // Clipping to CircleShape before the background turns the rectangular fill into a
                // 52dp disc, and placing clickable after the clip keeps the ripple inside the
                // circle. Unlike the shutter and switch, this circle takes no enabled flag.
                Box(
                    modifier = selfieModifier.size(52.dp)
                        .clip(CircleShape)
                        .background(backgroundColor, RectangleShape)
                        .clickable(onClick = onGallery)
                        .semantics(mergeDescendants = false, properties = { CaseFunction(22)(this) })
                        .testTag("selfie-gallery"),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(galleryIcon, contentDescription = null, tint = theme.accent)
                }
                // This spacer and the one after the shutter share the leftover width equally,
                // which pushes the two 52dp circles to the row edges and centres the shutter.
                Spacer(modifier = Modifier.weight(1.0f, true))
                // The modifier order draws the shutter: a 74dp circle with a 4dp accent border on
                // its edge, then 8dp padding before the second clip. The gradient therefore fills
                // a 58dp disc (74 - 2*8), leaving a 4dp gap inside the ring. Because clickable
                // comes before the padding, the whole 74dp area takes taps; with enabled false it
                // is drawn at 35% opacity and ignores clicks.
                Box(
                    modifier = Modifier.size(74.dp)
                        .alpha(if (enabled) 1.0f else 0.35f)
                        .clip(CircleShape)
                        .border(BorderStroke(4.dp, theme.accent), CircleShape)
                        .clickable(
                            enabled = enabled,
                            onClick = remember(viewModel, onCaptured) { DispatchTask(viewModel, onCaptured) }.let { action -> { action() } },
                        )
                        .semantics(mergeDescendants = false, properties = { CaseFunction(23)(this) })
                        .padding(8.dp)
                        .clip(CircleShape)
                        .background(Brush.linearGradient(GradientColors.accent)),
                )
                Spacer(modifier = Modifier.weight(1.0f, true))
                // Like the shutter, the camera-switch control is gated by enabled, but it has no
                // alpha change.
                Box(
                    modifier = Modifier.size(52.dp)
                        .clip(CircleShape)
                        .background(theme.background2, RectangleShape)
                        .clickable(
                            enabled = enabled,
                            onClick = remember(viewModel) { CaseAction(17, viewModel) }.let { action -> { action() } },
                        )
                        .semantics(mergeDescendants = false, properties = { CaseFunction(24)(this) }),
                    contentAlignment = Alignment.Center,
                ) {
                    // Icon tints the vector with theme.accent, which replaces the black fill set
                    // on the paths below.
                    Icon(buildCameraSwitchIcon(), contentDescription = null, tint = theme.accent)
                }
            }
            // The test tag sits on a wrapping Box, so tests locate the later button through its
            // container.
            Box(modifier = Modifier.testTag("selfie-later")) {
                val laterValue = LocalizedStrings.getLocalizedString("selfie.later")
                TextActionButton(laterValue, true, onLater)
            }
        }
    }

    // Builds the "Filled.Cameraswitch" vector once and reuses the cached instance afterwards.
    private fun buildCameraSwitchIcon(): ImageVector {
        // A cached vector returns at once, so the paths below are built only on the first call.
        cameraSwitchIconCache?.let { return it }
        // materialIcon uses the standard 24x24 viewport, so every coordinate below lies between 0
        // and 24. The first path draws a camera body from x 6 to 18 and y 7 to 17, with 2-unit
        // rounded corners and a raised notch from x 9 to 15. A second subpath adds a lens circle
        // of radius 2 centred at (12, 12).
        val built = materialIcon(name = "Filled.Cameraswitch") {
            materialPath {
                moveTo(16.0f, 7.0f)
                horizontalLineToRelative(-1.0f)
                lineToRelative(-1.0f, -1.0f)
                horizontalLineToRelative(-4.0f)
                lineTo(9.0f, 7.0f)
                horizontalLineTo(8.0f)
                curveTo(6.9f, 7.0f, 6.0f, 7.9f, 6.0f, 9.0f)
                verticalLineToRelative(6.0f)
                curveToRelative(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f)
                horizontalLineToRelative(8.0f)
                curveToRelative(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
                verticalLineTo(9.0f)
                curveTo(18.0f, 7.9f, 17.1f, 7.0f, 16.0f, 7.0f)
                close()
                moveTo(12.0f, 14.0f)
                curveToRelative(-1.1f, 0.0f, -2.0f, -0.9f, -2.0f, -2.0f)
                curveToRelative(0.0f, -1.1f, 0.9f, -2.0f, 2.0f, -2.0f)
                reflectiveCurveToRelative(2.0f, 0.9f, 2.0f, 2.0f)
                curveTo(14.0f, 13.1f, 13.1f, 14.0f, 12.0f, 14.0f)
                close()
            }

            // Upper arrow: from (8.57, 0.51), a relative line of (4.48, 4.48) reaches the tip at
            // (13.05, 4.99). The arc then runs from (13.05, 2.04) to (22.0, 10.99), a 2-unit flat
            // edge goes to (24, 10.99), and a curve returns to the start.
            val pathDataMovedToList = listOf(
                PathNode.MoveTo(8.57f, 0.51f),
                PathNode.RelativeLineTo(4.48f, 4.48f),
                PathNode.VerticalTo(2.04f),
                PathNode.RelativeCurveTo(4.72f, 0.47f, 8.48f, 4.23f, 8.95f, 8.95f),
                PathNode.RelativeCurveTo(0.0f, 0.0f, 2.0f, 0.0f, 2.0f, 0.0f),
                PathNode.CurveTo(23.34f, 3.02f, 15.49f, -1.59f, 8.57f, 0.51f),
                PathNode.Close,
            )
            addPath(pathData = pathDataMovedToList, fill = SolidColor(Color.Black))

            // The lower arrow mirrors the upper one through the centre (12, 12), mapping each
            // point (x, y) to (24 - x, 24 - y). For example, (8.57, 0.51) becomes (15.43, 23.49),
            // where the relative curve starting at (0, 13.01) ends.
            val lowerArrowPath = listOf(
                PathNode.MoveTo(10.95f, 21.96f),
                PathNode.CurveTo(6.23f, 21.49f, 2.47f, 17.73f, 2.0f, 13.01f),
                PathNode.RelativeCurveTo(0.0f, 0.0f, -2.0f, 0.0f, -2.0f, 0.0f),
                PathNode.RelativeCurveTo(0.66f, 7.97f, 8.51f, 12.58f, 15.43f, 10.48f),
                PathNode.RelativeLineTo(-4.48f, -4.48f),
                PathNode.VerticalTo(21.96f),
                PathNode.Close,
            )
            addPath(pathData = lowerArrowPath, fill = SolidColor(Color.Black))
        }
        // Storing the vector makes every later call return at the cache check without rebuilding
        // the paths.
        cameraSwitchIconCache = built
        return built
    }
}
