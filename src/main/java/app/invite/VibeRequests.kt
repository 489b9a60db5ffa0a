package app.invite

import android.content.Context
import android.webkit.MimeTypeMap
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import app.ui3.InstalledApps
import app.ui3.JsBridge
import app.ui3.VibeManifest
import java.io.ByteArrayInputStream
import java.io.File

// The requests of a vibe's page on "<id>.vibe.localhost" (VibeWebViewClient kind 1), answered from
// the vibe's installed folder.

/**
 * The file of [manifest]'s folder that [request] names ("/" is its entry page), or a 404 for a
 * path outside the folder or a file it lacks.
 */
@Suppress("UNUSED_PARAMETER")
fun resolveRequest(context: Context, manifest: VibeManifest, bridge: JsBridge, request: WebResourceRequest): WebResourceResponse {
    val root = File(InstalledApps.getInstallDir(context), manifest.id).canonicalFile
    val path = request.url.path.orEmpty().trimStart('/').ifEmpty { manifest.entry }
    val file = File(root, path).canonicalFile
    if (!file.path.startsWith(root.path + File.separator) || !file.isFile) return errorResponse(404)
    val type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase()) ?: "application/octet-stream"
    return WebResourceResponse(type, "utf-8", file.inputStream())
}

/** An empty answer with the HTTP [status]. */
fun errorResponse(status: Int): WebResourceResponse =
    WebResourceResponse("text/plain", "utf-8", status, if (status == 404) "Not Found" else "Error", emptyMap(), ByteArrayInputStream(ByteArray(0)))
