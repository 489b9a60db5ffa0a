package app.invite

import android.graphics.BitmapFactory
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import java.io.File

// Cached bitmap first; otherwise download it, replace older files sharing the
// key's prefix on disk and keep the result in memory.
internal suspend fun loadAvatarBitmap(
    key: String,
    url: String,
): ImageBitmap? {
    ImageCache.loadBitmap(key)?.let { return it }
    val bytes = ImageCache.downloadBytes(15000, url) ?: return null
    val decoded = BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: return null
    ImageCache.cacheDir?.let { dir ->
        val prefix = key.substringBefore('-') + "-"
        dir.listFiles()?.filter { it.name.startsWith(prefix) }?.forEach { it.delete() }
        // A failed write is ignored; the bitmap is still returned and kept in memory.
        runCatching { File(dir, "$key.jpg").writeBytes(bytes) }
    }
    return decoded.asImageBitmap().also { ImageCache.memoryCache.put(key, it) }
}
