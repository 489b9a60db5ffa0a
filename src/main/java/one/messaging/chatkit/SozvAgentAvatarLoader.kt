package one.messaging.chatkit

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.LruCache
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.max

/**
 * Загрузка/декодирование аватара агента.
 *
 * По строке берём байты (http(s) / файл / content) или растеризуем drawable по имени,
 * декодируем Bitmap и отдаём обратно:
 *   - decode с `inSampleSize` — большой аватар не грузится целиком в память;
 *   - LRU [cache] по строке аватара;
 *   - результат фоновой загрузки — в основной поток;
 *   - любая ошибка → `null`.
 */
object SozvAgentAvatarLoader {

    /** Предел стороны при растеризации drawable и выборке при декодировании. */
    private const val MAX_SIDE_PX = 512
    /**
     * Applies separately to connect and to read, so each phase can wait up to 8 seconds.
     */
    private const val TIMEOUT_MS = 8_000

    /**
     * The limit is counted in bytes. A 512×512 ARGB_8888 bitmap takes 1 MiB, so about eight of
     * them fit.
     */
    private val cache = object : LruCache<String, Bitmap>(8 * 1024 * 1024) {
        override fun sizeOf(key: String, value: Bitmap): Int = value.byteCount
    }
    /**
     * Each cache miss queues its own decode, even when the same url is requested twice.
     */
    private val executor: ExecutorService = Executors.newFixedThreadPool(2)
    private val main = Handler(Looper.getMainLooper())

    /** Синхронный кеш-хит. */
    fun cached(url: String): Bitmap? = cache.get(url)

    /** Из кеша — сразу; иначе декодируем в фоне, колбэк — на главном потоке. `null` при любой ошибке. */
    fun load(context: Context, url: String, onLoaded: (Bitmap?) -> Unit) {
        cache.get(url)?.let {
            onLoaded(it)
            return
        }
        // The queued task holds the application context rather than the caller's context.
        val app = context.applicationContext
        executor.execute {
            // Any exception becomes null. Failures are not cached, so a later load tries again.
            val bitmap = runCatching { decode(app, url) }.getOrNull()
            if (bitmap != null) cache.put(url, bitmap)
            // The callback is always posted to the main thread, including when the result is null.
            main.post { onLoaded(bitmap) }
        }
    }

    @SuppressLint("DiscouragedApi")
    @Throws(IOException::class)
    internal fun decode(context: Context, url: String): Bitmap? {
        val lower = url.lowercase(Locale.ROOT)
        val isStream = "://" in lower
        // Не URL и не абсолютный путь — имя drawable-ресурса, растеризуем его.
        if (!isStream && !url.startsWith("/")) {
            val resId = context.resources.getIdentifier(url, "drawable", context.packageName)
            if (resId != 0) {
                val drawable = context.getDrawable(resId)
                if (drawable != null) {
                    // Sizes that are missing (-1) or larger than 512 both fall back to 512.
                    val w = drawable.intrinsicWidth.takeIf { it in 1..MAX_SIDE_PX } ?: MAX_SIDE_PX
                    val h = drawable.intrinsicHeight.takeIf { it in 1..MAX_SIDE_PX } ?: MAX_SIDE_PX
                    val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
                    drawable.setBounds(0, 0, w, h)
                    drawable.draw(Canvas(bmp))
                    return bmp
                }
            }
            return null
        }
        val bytes: ByteArray? = when {
            lower.startsWith("http://") || lower.startsWith("https://") -> {
                val conn = URL(url).openConnection() as HttpURLConnection
                conn.connectTimeout = TIMEOUT_MS
                conn.readTimeout = TIMEOUT_MS
                try {
                    // A non-2xx response yields null without reading the body.
                    if (conn.responseCode !in 200..299) null else conn.inputStream.use { it.readBytes() }
                } finally {
                    conn.disconnect()
                }
            }
            // A missing path or a directory yields null.
            url.startsWith("/") -> File(url).takeIf { it.isFile }?.readBytes()
            else -> context.contentResolver.openInputStream(Uri.parse(url))?.use { it.readBytes() }
        }
        if (bytes == null) return null
        return decodeSampled(bytes)
    }

    /** decode с inSampleSize — степенью двойки, растущей, пока вдвое меньшая большая сторона не меньше [MAX_SIDE_PX]. */
    internal fun decodeSampled(bytes: ByteArray): Bitmap? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, bounds)
        // The bounds pass allocates no pixels. Unreadable bytes leave the sizes non-positive,
        // which returns null.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null

        var sample = 1
        // For example, 3000×2000: 1500 and 750 are both ≥512, so sample grows to 4 and the result
        // is about 750×500. A 1000 px side stays at sample 1.
        while (max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= MAX_SIDE_PX) sample *= 2

        val opts = BitmapFactory.Options().apply { inSampleSize = sample }
        // This can still return null if the full decode fails.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size, opts)
    }

    /** Loads [url] and hands the bitmap (or null) to [callback]. */
    @JvmStatic
    fun loadAvatar(url: String, context: Context, callback: (Any?) -> Any?) {
        load(context, url) { bitmap -> callback(bitmap) }
    }

    @JvmStatic
    fun deliverAvatar(callback: (Any?) -> Any?, bitmap: Bitmap?) {
        callback(bitmap)
    }
}
