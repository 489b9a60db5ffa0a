package one.sozv.chatkit.list

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.LruCache
import android.widget.ImageView
import com.caverock.androidsvg.SVG

import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import java.util.concurrent.Executors

import one.messaging.chatkit.SozvChatKit

// Small image loader for the conversation list: in-memory cache (LruCache),
 // a background executor for downloads and SVG rasterization.
    object SozvListImages {
        private const val TAG = "SozvConversationList"

        /**
         * The budget is 8 MiB of bitmap bytes, because sizeOf counts byteCount rather than
         * entries.
         */
        private val cache = object : LruCache<String, Bitmap>(8 * 1024 * 1024) {
            override fun sizeOf(key: String, value: Bitmap): Int = value.byteCount
         }
        private val executor = Executors.newFixedThreadPool(3)
        private val mainHandler = Handler(Looper.getMainLooper())

         // Loads an image from the URL (or restores from the cache) and puts it in [view]
         // if [view] has not been reused for another URL.

        fun loadUrl(
            view: ImageView,
            url: String?,
            targetPx: Int,
             onReady: () -> Unit = {},
             onMissing: () -> Unit = {},
         ) {
            // Protocol-relative URLs get https. Anything not http or https clears the view and
            // reports missing.
            val normalizedUrl = url?.trim()?.let { if (it.startsWith("//")) "https:$it" else it }
                ?.takeIf { it.startsWith("http://") || it.startsWith("https://") }
            if (normalizedUrl == null) {
                view.tag = null
                view.setImageDrawable(null)
                onMissing()
                return
            }
             // The size is part of the key, so one URL at two sizes is cached twice.
             val cacheKey = "url:$targetPx:$normalizedUrl"
            // The tag is set before any async work, and a finished download is applied only if the
            // tag still matches.
            view.tag = cacheKey
             val cached = cache[cacheKey]
            if (cached != null) {
                view.setImageBitmap(cached)
                onReady()
                return
            }
             // On a cache miss the view is cleared and onMissing fires before the download starts.
             view.setImageDrawable(null)
            onMissing()
            executor.execute { load(normalizedUrl, cacheKey, targetPx, view, onReady) }
        }

        /** The download half of [loadUrl], on the executor (the list's image task, TaskRunnable's default kind). */
        @JvmStatic
        fun load(normalizedUrl: String, cacheKey: String, targetPx: Int, view: ImageView, onReady: () -> Unit) {
                val bitmap = runCatching {
                    val connection = URL(normalizedUrl).openConnection() as HttpURLConnection
                    connection.connectTimeout = 10_000
                     connection.readTimeout = 15_000
                    SozvChatKit.decorateConnection(connection)
                    try {
                        val code = connection.responseCode
                        // A non-2xx response leaves the view empty and calls neither callback.
                        if (code !in 200..299) return
                        val bytes = connection.inputStream.use { it.readBytes() }
                        val contentType = (connection.contentType ?: "").lowercase(Locale.ROOT)
                        // SVG is also detected from the first 256 bytes when the content type does
                        // not name it.
                        val head = String(bytes, 0, minOf(bytes.size, 256), Charsets.UTF_8).trimStart()
                        val svg = contentType.contains("svg") ||
                            head.startsWith("<svg") || head.startsWith("<?xml")
                        if (svg) renderSvg(String(bytes, Charsets.UTF_8), targetPx)
                        else {
                            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                            BitmapFactory.decodeByteArray(bytes, 0, bytes.size, bounds)
                            // Halve while both sides stay at least targetPx: 1000x800 at 200 gives
                            // sample 4 (250x200), since 8 would drop below.
                            var sample = 1
                            while (bounds.outWidth / (sample * 2) >= targetPx &&
                                bounds.outHeight / (sample * 2) >= targetPx
                            ) {
                                sample *= 2
                             }
                            // A null decode ends the task through getOrNull, with no callback.
                            val raw = BitmapFactory.decodeByteArray(
                                bytes, 0, bytes.size,
                                BitmapFactory.Options().apply { inSampleSize = sample },
                            )
                            raw
                        }
                    } finally {
                         connection.disconnect()
                    }
                 }.onFailure { e ->
                    Log.d(TAG, "картинка не загрузилась", e)
                }.getOrNull() ?: return
                // LruCache is thread-safe, so the worker stores the bitmap before posting to the
                // main thread.
                cache.put(cacheKey, bitmap)
                mainHandler.post {
                    if (view.tag == cacheKey) {
                        view.setImageBitmap(bitmap)
                        onReady()
                     }
                }
        }

        // Renders SVG markup into [view]. The tag `"svg:"+targetPx+":"+svg.hashCode()+":"+svg.length`
        // doubles as the cache key; returns `true` if an image was set.
        /** loadUrl's default onMissing and onReady: nothing to do (SetupActions 19 and 20). */
        @JvmStatic
        fun noOpOnMissing(): Any = Unit

        @JvmStatic
        fun noOpOnReady(): Any = Unit

        fun loadSvg(view: ImageView, svg: String, targetPx: Int): Boolean {
            val cacheKey = "svg:$targetPx:${svg.hashCode()}:${svg.length}"
            view.tag = cacheKey
            // Rendering runs on the calling thread, and a null result clears the view.
            val bitmap = cache[cacheKey] ?: renderSvg(svg, targetPx)?.also { cache.put(cacheKey, it) }
            view.setImageBitmap(bitmap)
            return bitmap != null
        }

        // Rasterizes SVG markup into a square bitmap of [targetPx]; a missing viewBox is taken
        // from the document size. Returns null if the markup cannot be rendered.
        private fun renderSvg(svg: String, targetPx: Int): Bitmap? = runCatching {
            // An SVG without a root element throws "SVG document is empty" from its getters.
            val parsed = SVG.getFromString(svg)
            // The document size is used only when both sides are positive; otherwise no viewBox is
            // set.
            if (parsed.documentViewBox == null) {
                parsed.takeIf { it.documentWidth > 0f && it.documentHeight > 0f }
                    ?.let { it.setDocumentViewBox(0f, 0f, it.documentWidth, it.documentHeight) }
            }
            // Both root sizes become 100% so the drawing fills the square passed to the render
            // call.
            parsed.setDocumentWidth("100%")
            parsed.setDocumentHeight("100%")
             Bitmap.createBitmap(targetPx, targetPx, Bitmap.Config.ARGB_8888)
                .also { bitmap ->
                    parsed.renderToCanvas(
                        Canvas(bitmap),
                        RectF(0f, 0f, targetPx.toFloat(), targetPx.toFloat()),
                    )
                 }
        }.onFailure { e ->
            Log.d(TAG, "SVG не разобран", e)
         }.getOrNull()

    }
