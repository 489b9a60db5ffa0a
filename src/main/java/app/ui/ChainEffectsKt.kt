/*
 * Hosts a selfie step in which a camera, a permission request and a photo picker all feed one
 * SelfieBitmapHandler, and also builds a cached vector icon and two filter helpers. ChainHost
 * remembers the camera and three state holders, and passes the same holders to the handler and to
 * the two content objects given to OnbScaffold. A permission check runs once on entry, a grant
 * starts the camera, and leaving composition stops it.
 */
package app.ui

import android.graphics.Bitmap
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.material.icons.materialIcon
import androidx.compose.material.icons.materialPath
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import android.graphics.BitmapFactory
import androidx.activity.result.contract.ActivityResultContracts
import app.onboarding.AvatarFrame
import app.onboarding.CameraPermissionCheck
import app.onboarding.CameraState
import app.onboarding.OnbScaffold
import kotlinx.coroutines.CoroutineScope
import app.onboarding.SelfieBitmapHandler
import app.onboarding.SelfieCamera
import app.onboarding.SelfieScreenContent
import app.onboarding.SelfieStepContent
import app.ui2.LocalAppTheme

/**
 * Cache for getAutoAwesomeIcon; it is public, so assigning it from elsewhere changes what the
 * getter returns.
 */
@JvmField var autoAwesomeIcon: ImageVector? = null

val getAutoAwesomeIcon: ImageVector
    get() {
        // The first read builds the three subpaths and stores the vector; later reads return the
        // stored vector without rebuilding it.
        var result: ImageVector? = autoAwesomeIcon
        if (result == null) {
            result = materialIcon(name = "Outlined.AutoAwesome") {
                materialPath {
                    moveTo(19.0f, 9.0f)
                    lineToRelative(1.25f, -2.75f)
                    lineToRelative(2.75f, -1.25f)
                    lineToRelative(-2.75f, -1.25f)
                    lineToRelative(-1.25f, -2.75f)
                    lineToRelative(-1.25f, 2.75f)
                    lineToRelative(-2.75f, 1.25f)
                    lineToRelative(2.75f, 1.25f)
                    close()
                }
                materialPath {
                    moveTo(19.0f, 15.0f)
                    lineToRelative(-1.25f, 2.75f)
                    lineToRelative(-2.75f, 1.25f)
                    lineToRelative(2.75f, 1.25f)
                    lineToRelative(1.25f, 2.75f)
                    lineToRelative(1.25f, -2.75f)
                    lineToRelative(2.75f, -1.25f)
                    lineToRelative(-2.75f, -1.25f)
                    close()
                }
                materialPath {
                    moveTo(11.5f, 9.5f)
                    lineTo(9.0f, 4.0f)
                    lineTo(6.5f, 9.5f)
                    lineTo(1.0f, 12.0f)
                    lineToRelative(5.5f, 2.5f)
                    lineTo(9.0f, 20.0f)
                    lineToRelative(2.5f, -5.5f)
                    lineTo(17.0f, 12.0f)
                    lineTo(11.5f, 9.5f)
                    close()
                    moveTo(9.99f, 12.99f)
                    lineTo(9.0f, 15.17f)
                    lineToRelative(-0.99f, -2.18f)
                    lineTo(5.83f, 12.0f)
                    lineToRelative(2.18f, -0.99f)
                    lineTo(9.0f, 8.83f)
                    lineToRelative(0.99f, 2.18f)
                    lineTo(12.17f, 12.0f)
                    lineTo(9.99f, 12.99f)
                    close()
                }
            }
            autoAwesomeIcon = result
        }
        return result
    }

@Composable
fun ChainHost(
    onBack: (() -> Unit)?,
    isLast: Boolean = true,
    next: () -> Unit
) {
    val palette = LocalAppTheme.current
    val context = LocalContext.current
    // Keyed on nothing, so one camera, built on the application context, lasts while ChainHost
    // stays composed.
    val camera = remember { SelfieCamera(context.applicationContext) }
    val bitmapHolder = remember { mutableStateOf<Bitmap?>(null) }
    val avatarTransform = remember { mutableStateOf(AvatarFrame()) }
    val cropState = remember { mutableStateOf(AvatarFrame()) }
    // This is 260.dp in pixels, e.g. 520f at density 2.0. It keys bitmapHandler,
    // so a density change builds a new handler.
    val cropSize = with(LocalDensity.current) { 260.dp.toPx() }

    val scope = rememberCoroutineScope()
    // Rebuilt when scope changes as well as when cropSize does; the state holders passed in stay
    // the same across rebuilds.
    val bitmapHandler = remember(scope, cropSize) {
        SelfieBitmapHandler(scope, bitmapHolder, avatarTransform, cropState, cropSize)
    }

    // The grant is stored on the camera before anything starts, so a denial only stores false and
    // starts nothing.
    val permissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission(),
        onResult = remember(camera) { { granted: Boolean -> camera.permissionGranted.value = granted; if (granted) camera.startCamera() } }
    )

    // A null uri from a cancelled pick, a stream that cannot be opened, or data BitmapFactory
    // cannot decode each yield null, and then bitmapHandler is not called; use closes the stream
    // after decoding. Keying on bitmapHandler keeps the callback pointed at the current handler.
    val photoPicker = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.PickVisualMedia(),
        onResult = remember(context, bitmapHandler) { { uri: android.net.Uri? -> uri?.let { context.contentResolver.openInputStream(it)?.use(BitmapFactory::decodeStream) }?.let(bitmapHandler) } }
    )

    val checkPermission = remember(context, camera, permissionLauncher) {
        CameraPermissionCheck(context, camera, permissionLauncher, null)
    }
    // Keyed on Unit, so the check runs once on entry and is not restarted when checkPermission is
    // rebuilt; the cast lets it serve as the effect body.
    LaunchedEffect(Unit, checkPermission as suspend CoroutineScope.() -> Unit)
    // Stops the camera when ChainHost leaves composition.
    DisposableEffect(Unit) { onDispose { camera.stopCamera() } }

    // True only while the camera reports CameraState.Running.
    val visible = camera.state.value == CameraState.Running
    OnbScaffold(
        onBack,
        {
            // Each content object is built from the shared holders and invoked with the scaffold's
            // receiver; this one also gets next and the photo launcher.
            SelfieScreenContent(
                cropSize, next, bitmapHolder, avatarTransform, photoPicker,
                palette, visible, camera, { bitmap -> bitmapHandler(bitmap) }
            ).invoke(this)
        },
        {
            SelfieStepContent(
                camera, palette, visible, bitmapHolder, cropSize,
                avatarTransform, cropState
            ).invoke(this)
        }
    )
}

/** The packages and classes a filter admits. */
class SetFilter(val packages: Set<String>?, val classes: Set<String>?)

/**
 * Returns null when there is no class set and the package set is null or empty: (emptySet(), null)
 * gives null, but (emptySet(), emptySet()) gives a filter because cls is not null.
 */
fun createFilter(pkg: Set<String>?, cls: Set<String>?): SetFilter? = when {
    cls == null && (pkg == null || pkg.isEmpty()) -> null
    else -> SetFilter(pkg, cls)
}

fun matchesFilter(
    value: Any?,
    includes: Collection<Any?>?,
    excludes: Collection<Any?>?
): Boolean = when {
    // With neither list given, nothing matches. Otherwise a value must be in includes if that is
    // given and absent from excludes if that is given: "a" with includes null and excludes ["b"]
    // is true, but with includes ["b"] it is false.
    includes == null && excludes == null -> false
    excludes == null -> value in includes!!
    includes == null -> value !in excludes
    else -> value in includes && value !in excludes
}
