/*
 * Loads remote images into a shared 16 MiB memory cache sized by bitmap bytes, downloading on a
 * four-thread pool. Concurrent requests for one URL are merged through pending: the first starts
 * the download and the rest wait for its result. Callbacks then run on the main thread. load ties
 * a result to an ImageView through its tag, so a late result does not overwrite a view that has
 * moved on to another URL.
 */
package one.messaging.chatkit

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.util.LruCache
import android.widget.ImageView
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

internal object SnippetImages {
    private val main = Handler(Looper.getMainLooper())
    private val cache = object : LruCache<String, Bitmap>(16 * 1024 * 1024) {
        override fun sizeOf(key: String, value: Bitmap) = value.byteCount
    }
    private val pool = Executors.newFixedThreadPool(4)
    // Callbacks waiting on an in-flight download, per URL.
    private val pending = HashMap<String, MutableList<(Bitmap) -> Unit>>()

    fun cached(url: String): Bitmap? = cache[url]

    fun fetch(url: String, captureSize: Int, userAgent: String?, done: (Bitmap) -> Unit) {
        // A cache hit calls done at once on the caller's thread, not through the main handler.
        cache[url]?.let { done(it); return }
        synchronized(pending) {
            val queue = pending[url]
            if (queue != null) { queue.add(done); return }
            pending[url] = mutableListOf(done)
        }
        pool.execute {
            val bitmap = runCatching {
                val conn = URL(url).openConnection() as HttpURLConnection
                conn.connectTimeout = 8000
                conn.readTimeout = 8000
                userAgent?.let { conn.setRequestProperty("User-Agent", it) }
                val bytes = try {
                    conn.inputStream.use { it.readBytes() }
                } finally {
                    conn.disconnect()
                }
                val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                BitmapFactory.decodeByteArray(bytes, 0, bytes.size, opts)
                var sample = 1
                // Picks the largest power-of-two step that keeps the long side at least
                // captureSize: 3000 px at 720 gives 4, which decodes to about 750 px.
                while (maxOf(opts.outWidth, opts.outHeight) / (sample * 2) >= captureSize) sample *= 2
                BitmapFactory.decodeByteArray(bytes, 0, bytes.size, BitmapFactory.Options().apply { inSampleSize = sample })
            }.getOrNull()
            // Waiters are removed whether or not decoding worked. On failure none of them is
            // called, and the next fetch for the URL downloads again.
            val waiters = synchronized(pending) { pending.remove(url) }.orEmpty()
            if (bitmap != null) {
                cache.put(url, bitmap)
                main.post {
                    waiters.forEach { it(bitmap) }
                }
            }
        }
    }

    fun load(url: String, into: ImageView, captureSize: Int = 720) {
        // Set before the lookup, so a callback from an earlier load of another URL into this view
        // finds a different tag and does nothing.
        into.tag = url
        val cached = cache[url]
        if (cached != null) {
            into.setImageBitmap(cached)
            return
        }
        into.setImageDrawable(null)
        fetch(url, captureSize, null) { bitmap ->
            if (into.tag == url) into.setImageBitmap(bitmap)
        }
    }

    /** Hands a finished download to the callbacks that waited for it. */
    @JvmStatic
    fun deliverBitmap(waiters: List<*>, bitmap: Bitmap?) {
        bitmap ?: return
        @Suppress("UNCHECKED_CAST")
        waiters.forEach { (it as (Bitmap) -> Unit)(bitmap) }
    }

    /** Starts (or joins) the download of [url] without a callback of its own. */
    @JvmStatic
    fun downloadBitmap(captureSize: Int, url: String, userAgent: String?) {
        // The empty callback still starts or joins the shared download, so the result lands in the
        // cache.
        fetch(url, captureSize, userAgent) { }
    }

    /** The [load] callback: sets the bitmap when the view still wants that URL. */
    @JvmStatic
    fun onBitmapLoaded(into: ImageView, url: String, bitmap: Bitmap): Any {
        if (into.tag == url) into.setImageBitmap(bitmap)
        return Unit
    }
}
