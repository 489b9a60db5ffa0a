/*
 * Lets a web-style file chooser be answered with one image uri, plus two small helpers for
 * suppressed exceptions and view parents. The function from rememberImagePickerLauncher stores the
 * caller's ValueCallback, checks camera permission and calls launchImagePicker, either directly or
 * once the permission result arrives. launchImagePicker opens a chooser for gallery images and,
 * when capture is allowed, a camera entry that writes to a cache file recorded in pendingCapture.
 * The capture result handler reads and clears both pending values, then answers the callback once
 * with the picked uri, the camera file's uri, or null.
 */
package app.ui

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.ViewParent
import android.webkit.ValueCallback
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import it.dalnetor.app.R
import java.io.File

object ImagePickerUtils {
    // Uses Throwable.addSuppressed where the platform has it, reflection otherwise.
    @JvmStatic
    fun addSuppressedCompat(throwable: Throwable, exception: Throwable) {
        // Self-suppression is skipped because Throwable.addSuppressed throws
        // IllegalArgumentException when given the same throwable.
        if (throwable !== exception) {
            val sdkVersion: Int? = Build.VERSION.SDK_INT
            if (sdkVersion == null || sdkVersion >= 19) {
                throwable.addSuppressed(exception)
                return
            }
            // Reaches addSuppressed through reflection, so a failed lookup or invocation
            // propagates to the caller.
            Throwable::class.java.getMethod("addSuppressed", Throwable::class.java).invoke(throwable, exception)
        }
    }

    // Falls back to the parent kept in the view's tag when the view has no attached parent.
    @JvmStatic
    fun findViewParent(view: View): ViewParent? {
        view.parent?.let { parent ->
            return parent
        }
        // The safe cast turns any tag value that is not a ViewParent, or a missing tag, into null.
        val retainedParent = view.getTag(R.id.tag_retained_parent)
        return (retainedParent as? ViewParent?)
    }

    @Composable
    @JvmStatic
    fun rememberImagePickerLauncher(): (ValueCallback<Array<Uri>>) -> Unit {
        val context = LocalContext.current
        // Holds the camera file and its content uri for the current request; remember keeps it
        // across recompositions so both launcher callbacks see the same state.
        val pendingCapture = remember { mutableStateOf<Pair<File, Uri>?>(null) }
        val pendingCallback = remember { mutableStateOf<ValueCallback<Array<Uri>>?>(null) }
        val captureLauncher = rememberLauncherForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            remember {
                object : (ActivityResult) -> Unit {
                    override fun invoke(result: ActivityResult) {
                        // With no pending callback the result is ignored, so a repeated or stray
                        // result never answers a callback twice.
                        val callback = pendingCallback.value ?: return
                        pendingCallback.value = null
                        val captureUri = pendingCapture.value?.second
                        pendingCapture.value = null
                        // A gallery pick returns its uri in data; a camera shot saved through
                        // EXTRA_OUTPUT may return no data, so the recorded capture uri is used;
                        // any non-OK result, such as cancel, gives null.
                        val uri = when {
                            result.resultCode != Activity.RESULT_OK -> null
                            result.data?.data != null -> result.data?.data
                            else -> captureUri
                        }
                        // Null tells the callback that nothing was chosen.
                        callback.onReceiveValue(if (uri != null) arrayOf(uri) else null)
                    }
                }
            },
        )
        val permissionLauncher = rememberLauncherForActivityResult(
            ActivityResultContracts.RequestPermission(),
            remember(context, captureLauncher) {
                object : (Boolean) -> Unit {
                    override fun invoke(granted: Boolean) {
                        // A denied permission still opens the chooser, only without the camera
                        // entry, because granted becomes allowCapture.
                        launchImagePicker(pendingCapture, context, captureLauncher, pendingCallback, granted)
                    }
                }
            },
        )
        return remember(context, captureLauncher, permissionLauncher) {
            object : (ValueCallback<Array<Uri>>) -> Unit {
                override fun invoke(callback: ValueCallback<Array<Uri>>) {
                    // Stored before any launch so whichever path runs next can answer it.
                    pendingCallback.value = callback
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) ==
                        PackageManager.PERMISSION_GRANTED
                    ) {
                        launchImagePicker(pendingCapture, context, captureLauncher, pendingCallback, true)
                    } else {
                        permissionLauncher.launch(Manifest.permission.CAMERA)
                    }
                }
            }
        }
    }

    /**
     * Takes a camera shot into a new file under the cache's "photos" folder: its uri goes to
     * [pendingUri] and [takePicture] is launched with it. When the file cannot be made, or
     * [allowCapture] is false, [pendingCallback] gets null and the request ends.
     */
    @JvmStatic
    fun openCamera(
        pendingUri: MutableState<Uri?>,
        context: Context,
        takePicture: ActivityResultLauncher<Uri>,
        pendingCallback: MutableState<ValueCallback<Array<Uri>>?>,
        allowCapture: Boolean,
    ) {
        // Any failure creating the folder, the temp file or the FileProvider uri yields null,
        // which ends the request below.
        val uri = if (!allowCapture) null else runCatching {
            val directory = File(context.cacheDir, "photos").apply { mkdirs() }
            FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", File.createTempFile("shot-", ".jpg", directory))
        }.getOrNull()
        pendingUri.value = uri
        // False when there is no uri or launch throws; either way the callback gets null.
        val launched = uri != null && runCatching { takePicture.launch(uri) }.isSuccess
        if (!launched) {
            pendingCallback.value?.onReceiveValue(null)
            pendingCallback.value = null
        }
    }

    // Opens a chooser for images, optionally offering a camera shot saved to the cache directory.
    @JvmStatic
    fun launchImagePicker(
        pendingCapture: MutableState<Pair<File, Uri>?>,
        context: Context,
        captureLauncher: ActivityResultLauncher<Intent>,
        pendingCallback: MutableState<ValueCallback<Array<Uri>>?>,
        allowCapture: Boolean,
    ) {
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
            .addCategory(Intent.CATEGORY_OPENABLE)
        val extras = mutableListOf<Intent>()
        // Cleared first so an earlier request's capture file cannot be reported when this request
        // has no camera entry.
        pendingCapture.value = null
        if (allowCapture) {
            // A failure here is swallowed: the chooser still opens, offering gallery content only.
            runCatching {
                val captureDirectory = File(context.cacheDir, "photos").apply { mkdirs() }
                val captureFile = File.createTempFile("shot-", ".jpg", captureDirectory)
                val captureUri = FileProvider.getUriForFile(
                    context,
                    "${context.packageName}.fileprovider",
                    captureFile,
                )
                pendingCapture.value = captureFile to captureUri
                // The read and write grants let the camera app write the shot to the FileProvider
                // uri.
                extras += Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, captureUri)
                    .addFlags(
                        (Intent.FLAG_GRANT_READ_URI_PERMISSION
                            or Intent.FLAG_GRANT_WRITE_URI_PERMISSION),
                    )
            }
        }
        // EXTRA_INITIAL_INTENTS lists the camera intent beside the apps that handle GET_CONTENT;
        // an empty list leaves only those apps.
        val chooser = Intent.createChooser(intent, LocalizedStrings.getLocalizedString("Фото"))
            .putExtra(
                Intent.EXTRA_INITIAL_INTENTS,
                extras.toTypedArray<Intent?>(),
            )
        // If the launch throws, the callback is answered with null and cleared so the caller is
        // not left waiting.
        val launchFailure = runCatching { captureLauncher.launch(chooser) }.exceptionOrNull()
        if (launchFailure != null) {
            pendingCallback.value?.onReceiveValue(null)
            pendingCallback.value = null
        }
    }
}
