package app.ui

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.pm.ProviderInfo
import android.graphics.Bitmap
import android.os.Build
import android.util.Log
import androidx.core.graphics.scale
import androidx.core.provider.FontRequest
import androidx.core.util.Preconditions
import androidx.emoji2.text.DefaultEmojiCompatConfig
import androidx.emoji2.text.FontRequestEmojiCompatConfig
import app.lira.LocalAttachment
import java.io.ByteArrayOutputStream
import java.util.ArrayList

/**
 * Общие утилиты: конфиг системного эмодзи-шрифта и фото-вложение
 * для диалога ([buildPhotoPart]).
 */
internal object ServiceListComposables {

    /**
     * Ищет системный провайдер эмодзи-шрифта и собирает для него конфиг.
     * null — провайдера нет или его подписи не удалось прочитать.
     */
    fun createEmojiConfig(context: Context): FontRequestEmojiCompatConfig? {
        // API 28 and newer use the helper variant suffixed API28, older releases the base one;
        // both are only used to read the provider's signing signatures below.
        val helper =
            if (Build.VERSION.SDK_INT >= 28) {
                DefaultEmojiCompatConfig.DefaultEmojiCompatConfigHelper_API28()
            } else {
                DefaultEmojiCompatConfig.DefaultEmojiCompatConfigHelper()
            }
        val packageManager = context.packageManager
        Preconditions.checkNotNull(packageManager, "Package manager required to locate emoji font provider")
        val intent = Intent("androidx.content.action.LOAD_EMOJI_FONT")
        // Берём только провайдер из системного приложения.
        var providerInfo: ProviderInfo? = null
        // The first provider from a system-flagged app wins, so providers from non-system apps are
        // never used.
        for (resolveInfo in packageManager.queryIntentContentProviders(intent, 0)) {
            val info = resolveInfo.providerInfo ?: continue
            val applicationInfo = info.applicationInfo
            if (applicationInfo != null &&
                (applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM
            ) {
                providerInfo = info
                break
            }
        }
        val request =
            if (providerInfo != null) {
                try {
                    val authority = providerInfo.authority
                    val packageName = providerInfo.packageName
                    // Signatures come from the provider's own package. If that package cannot be
                    // found, the config is null rather than an exception.
                    val signatures = helper.getSigningSignatures(packageManager, packageName)
                    val certificates = ArrayList<ByteArray>()
                    for (signature in signatures) {
                        certificates.add(signature.toByteArray())
                    }
                    // All signatures go into one inner list, which FontRequest treats as a single
                    // certificate set.
                    FontRequest(authority, packageName, "emojicompat-emoji-font", listOf(certificates))
                } catch (e: PackageManager.NameNotFoundException) {
                    Log.wtf("emoji2.text.DefaultEmojiConfig", e)
                    null
                }
            } else {
                null
            }
        // null means no config at all; callers must handle running without the downloadable emoji
        // font.
        return if (request != null) FontRequestEmojiCompatConfig(context, request) else null
    }

    /**
     * Фото → JPEG-вложение (качество 80), длинная сторона не больше 1600 px.
     * Имя — исходное без расширения (или «photo») с `.jpg`.
     */
    fun buildPhotoPart(filename: String, bitmap: Bitmap): LocalAttachment {
        val maxEdge = 1600
        // coerceAtLeast(1) keeps a zero-sized bitmap from dividing by zero in the next line.
        val longEdge = maxOf(bitmap.width, bitmap.height).coerceAtLeast(1)
        // Example: 4000×3000 gives 1600/4000 = 0.4, so the result is 1600×1200; 1200×800 gives
        // scale 1 and stays unchanged.
        val scale = minOf(1f, maxEdge.toFloat() / longEdge)
        val scaled =
            if (scale < 1f) {
                val w = (bitmap.width * scale).toInt()
                val h = (bitmap.height * scale).toInt()
                bitmap.scale(w, h)
            } else {
                bitmap
            }
        val out = ByteArrayOutputStream()
        scaled.compress(Bitmap.CompressFormat.JPEG, 80, out)
        // "IMG_1.png" becomes "IMG_1.jpg". A name without a dot is kept whole. ".png" or a blank
        // name becomes "photo.jpg".
        val base = filename.substringBeforeLast('.').ifBlank { "photo" }
        return LocalAttachment("image", "$base.jpg", "image/jpeg", out.toByteArray())
    }
}
