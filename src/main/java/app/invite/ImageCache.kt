/*
 * Looks a bitmap up by key, first in a memory cache, then in a key.jpg file under cacheDir, and
 * puts any decoded file hit into memory. downloadBytes separately fetches a URL body with one
 * timeout for connect and read. Nothing in this object writes files.
 */
package app.invite

import android.graphics.BitmapFactory
import android.util.LruCache
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

object ImageCache {

    /**
     * LruCache counts 64 entries here, since sizeOf is not overridden.
     */
    val memoryCache = LruCache<String, ImageBitmap?>(64)
    var cacheDir: File? = null

    fun loadBitmap(key: String): ImageBitmap? {
        val mem = memoryCache.get(key)
        if (mem != null) return mem
        
        val dir = cacheDir
        if (dir != null) {
            val file = File(dir, "$key.jpg")
            if (file.exists()) {
                val holder = try {
                    val bmp = BitmapFactory.decodeFile(file.path)
                    bmp?.asImageBitmap()
                } catch (e: Throwable) {
                    null
                }
                if (holder != null) memoryCache.put(key, holder)
                // A file that exists but fails to decode returns null and is not cached, so each
                // call decodes it again.
                return holder
            }
        }
        return null
    }

    fun downloadBytes(timeout: Int, url: String): ByteArray? {
        return try {
            val conn = URL(url).openConnection() as HttpURLConnection
            conn.connectTimeout = timeout
            conn.readTimeout = timeout
            // Any status other than 200, including other 2xx codes, returns null.
            if (conn.responseCode == HttpURLConnection.HTTP_OK) {
                conn.getInputStream().use { input ->
                    input.readBytes()
                }
            } else {
                conn.errorStream?.close()
                conn.disconnect()
                null
            }
        } catch (e: Throwable) {
            null
        }
    }
}
