package app.invite

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import app.ui3.InstalledApps
import app.ui3.JsBridge
import app.ui3.VibeManifest
import it.dalnetor.app.BootClock
import org.json.JSONObject
import java.io.File
import java.io.FileInputStream

/**
 * `kind` selects the behaviour: 0 expects `target` as a host String and `state` as a JSONObject, any other
 * kind expects a VibeManifest and a JsBridge, so a mismatched pairing throws on the cast.
 */
class VibeWebViewClient(
    private val target: Any,
    private val context: Context,
    private val state: Any,
    private val kind: Int,
) : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
        when (kind) {
            0 -> {
                // Same-host loads stay in the WebView; anything else is handed
                // to an external app.
                val target = target as String
                if (request.url.host == target) {
                    false
                } else {
                    // startActivity throws when no app handles the URL; that failure is dropped
                    // and the load is still cancelled.
                    runCatching {
                        context.startActivity(Intent(Intent.ACTION_VIEW, request.url))
                    }
                    true
                }
            }

            else -> {
                // Only "<id>.vibe.localhost" loads stay; every other host is cancelled without
                // opening an external app.
                val host = (target as VibeManifest).id + ".vibe.localhost"
                request.url.host != host
            }
        }

    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? =
        when (kind) {
            // App-scoped requests are answered locally; a failure becomes a 500 response.
            1 -> {
                val manifest = target as VibeManifest
                val jsBridge = state as JsBridge
                runCatching { resolveRequest(context, manifest, jsBridge, request) }
                    .getOrElse { errorResponse(500) }
            }

            else -> super.shouldInterceptRequest(view, request)
        }

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        when (kind) {
            // Exposes the comm payload to the page's scripts.
            0 -> if (url != null && Uri.parse(url).let { it.scheme == "https" && it.host == target as String }) {
                view.evaluateJavascript("window.__dalnetorComm=${state as JSONObject};", null)
            }

            else -> (state as JsBridge).pullRefresh?.items?.value = emptyList()
        }
    }

    override fun onPageFinished(view: WebView, url: String?) {
        when(kind) {
            1 -> {
                // Recorded on every finished page, reloads included.
                BootClock.recordStep("vibe.${(target as VibeManifest).id}.loaded")
                val jsBridge = state as JsBridge
                if (jsBridge.refreshing) {
                    jsBridge.stopRefresh()
                }
            }
            else -> super.onPageFinished(view, url)
        }
    }
}

/**
 * Answers a request of [manifest]'s page on its own host from the vibe's installed folder (its
 * entry for the root); a path outside that folder or a missing file is a 404.
 */
internal fun resolveRequest(context: Context, manifest: VibeManifest, bridge: JsBridge, request: WebResourceRequest): WebResourceResponse {
    val root = File(InstalledApps.getInstallDir(context), manifest.id).canonicalFile
    val path = request.url.path?.trimStart('/').orEmpty().ifEmpty { manifest.entry }
    val file = File(root, path).canonicalFile
    if (!file.path.startsWith(root.path + File.separator) || !file.isFile) return errorResponse(404)
    val mime = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension) ?: "application/octet-stream"
    return WebResourceResponse(mime, "utf-8", FileInputStream(file))
}

/** An empty response with the HTTP status [code]. */
internal fun errorResponse(code: Int): WebResourceResponse =
    WebResourceResponse("text/plain", "utf-8", code, "Error", emptyMap(), "".byteInputStream())
