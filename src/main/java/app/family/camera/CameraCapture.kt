package app.family.camera

import android.content.Context
import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.core.content.FileProvider
import java.io.File

/** Camera shots taken through the system camera app into the app's cache. */
object CameraCapture {
    /**
     * Makes a new file under the cache's "photos" folder, puts its content uri in [photoUri] (where
     * the result handler reads it) and launches [cameraLauncher] (TakePicture) with it. When the file
     * cannot be made, [photoUri] gets null and nothing is launched.
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun launch(context: Context, photoUri: MutableState<Any?>, cameraLauncher: ActivityResultLauncher<*>) {
        val uri: Uri? = runCatching {
            val directory = File(context.cacheDir, "photos").apply { mkdirs() }
            FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", File.createTempFile("shot-", ".jpg", directory))
        }.getOrNull()
        photoUri.value = uri
        if (uri != null) (cameraLauncher as ActivityResultLauncher<Uri>).launch(uri)
    }
}
