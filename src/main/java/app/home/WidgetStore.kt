package app.home

import app.invite.CallActionTask
import apps.AppManifest
import app.dispatch.TaggedRunnable
import core.AppFiles
import core.WidgetSpecParser

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.util.Base64

import java.io.File
import java.io.FileOutputStream

object WidgetStore {
    lateinit var app: Context
    val mainHandler = Handler(Looper.getMainLooper())
    val mutex = Y.d0_2(0)
    val _excludedIds = Y.b_2.t(emptySet<String>())
    val bitmapCache = HashMap<String, r0.e_2?>()
    val pendingValues = HashMap<String, String>()
    val pendingCallbacks = HashMap<String, r6.l_2>()
    val requestedIds = HashSet<String>()
    val retriedIds = HashSet<String>()
    val lastRequestTimes = HashMap<String, Long>()
    val imagePathPattern = Regex("^[a-z0-9_./-]{1,96}\\.(png|jpe?g)$")

    fun widgetsDir(): File = File(app.filesDir, "dalnetor/widgets").also { it.mkdirs() }

    fun completeCallback(id: String, ok: Boolean) {
        // The callback is removed under the lock, so a second completion for the same id finds
        // nothing and the callback fires at most once.
        val callback = synchronized(pendingCallbacks) { pendingCallbacks.remove(id) }
        if (callback != null) (callback as r6.m_2).P(ok)
    }

    fun deleteCachedImage(id: String) {
        File(widgetsDir(), "$id.jpg").delete()
        synchronized(bitmapCache) { bitmapCache.remove(id) }
    }

    /**
     * Handles widget-protocol calls: `widget.set` stores the spec and its image, `widget.pending` hands out
     * the pending value; anything else is posted to [mainHandler].
     */
    fun handleWidgetCall(method: String, args: R6.c_2, v: AppManifest): String? {
        if (method == "widget.set") {
            // A null raw clears the widget. The stored spec and the cached image are removed, and
            // a refresh is still posted.
            val raw = if (args.i("spec")) null else args.s("spec", "")
            if (raw == null) {
                prefs().edit().remove(v.id).apply()
                deleteCachedImage(v.id)
                mainHandler.post(CallActionTask(v.id, 18))
                return null
            }
            // The size is checked before parsing, so oversized input is never parsed.
            if (raw.length > 3_000_000) throw IllegalArgumentException("demoapp.widget.set: больше 3 МБ")
            val spec = R6.c_2(raw)
            if (!WidgetSpec.templates.contains(spec.s("template", ""))) {
                throw IllegalArgumentException("demoapp.widget.set: template — number, progress, lines, spark или image")
            }
            val data = spec.p("data") ?: R6.c_2().also { spec.put("data", it) }
            val image = data.s("image", "")
            // An image key that is present but null or empty counts as no reference.
            val imageRef = if (data.a.containsKey("image") && !data.i("image")) image.ifEmpty { null } else null
            if (imageRef != null) {
                val decoded = when {
                    // Only the text after the first comma is base64-decoded. A bad payload gives
                    // null, so nothing is written, but "image" still becomes "file" below.
                    imageRef.startsWith("data:image/") && ',' in imageRef ->
                        runCatching { Base64.decode(imageRef.substringAfter(','), Base64.DEFAULT) }.getOrNull()
                            ?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
                    // Only short, lowercase, relative png/jpg paths are read, and ".." is rejected
                    // so the path cannot climb out of the app's directory.
                    imagePathPattern.matches(imageRef) && ".." !in imageRef ->
                        AppFiles.readBytes(app, v.id, imageRef)?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
                    else -> null
                }
                if (decoded != null) {
                    val appKey = v.id
                    // The longest side is capped at 480. A 1920x1080 image gives scale 0.25 and
                    // becomes 480x270, while smaller images are kept as they are.
                    val scale = Math.min(1f, 480f / Math.max(decoded.width, decoded.height))
                    // coerceAtLeast(1) stops very thin images from scaling to zero width or
                    // height.
                    val img = if (scale < 1f) Bitmap.createScaledBitmap(decoded, (decoded.width * scale).toInt().coerceAtLeast(1), (decoded.height * scale).toInt().coerceAtLeast(1), true) else decoded
                    // The cache is always written as JPEG at quality 80 under "<id>.jpg", whatever
                    // the source format was.
                    FileOutputStream(File(widgetsDir(), "$appKey.jpg")).use { img.compress(Bitmap.CompressFormat.JPEG, 80, it) }
                    synchronized(bitmapCache) { bitmapCache[appKey] = r0.e_2(img) }
                }
                // The stored spec keeps only the marker "file". The picture itself is read back
                // from the cache file.
                data.put("image", "file")
            } else if (!data.a.containsKey("image") && spec.s("template", "") == "image" && getCachedBitmap(v.id) != null) {
                data.put("image", "file")
            } else {
                deleteCachedImage(v.id)
                data.a.remove("image")
            }
            prefs().edit().putString(v.id, spec.toString()).apply()
            mainHandler.post(CallActionTask(v.id, 18))
            return null
        }
        // A pending value is returned once, because reading it removes it.
        if (method == "widget.pending") return synchronized(pendingValues) { pendingValues.remove(v.id) }
        mainHandler.post(TaggedRunnable(18, v, args))
        return null
    }

    /** Картинка виджета: из памяти, иначе из файла кеша. */
    fun getCachedBitmap(id: String): r0.e_2? = synchronized(bitmapCache) {
        // getOrPut does not keep a null result, so a missing file is checked again on every call.
        bitmapCache.getOrPut(id) { File(widgetsDir(), "$id.jpg").takeIf { it.exists() }?.let { BitmapFactory.decodeFile(it.path) }?.let { r0.e_2(it) } }
    }

    fun readSpec(id: String): WidgetSpec? =
        if (::app.isInitialized) {
            prefs().getString(id, null)?.let { s ->
                runCatching { WidgetSpecParser.parse(R6.c_2(s)) }.getOrNull()
            }
        } else {
            null
        }

    fun prefs(): SharedPreferences = app.getSharedPreferences("dalnetor.widgets", Context.MODE_PRIVATE)

    /**
     * Запускает приложение в фоне, чтобы обновить плитку: без spec — один раз,
     * со spec — после `stale` и не чаще раза в минуту.
     */
    fun refreshIfStale(activity: Activity?, v: AppManifest) {
        val id = v.id
        if (activity != null && WidgetResolver.hasServerWidget(v) && WidgetResolver.isSafeForBackground(v) && !_excludedIds.value.contains(id)) {
            if (!requestedIds.contains(id)) {
                val now = System.currentTimeMillis()
                val spec = readSpec(id)
                if (spec != null) {
                    var staleAt: Long? = null
                    val stored = prefs().getString(id, null)
                    if (stored != null) {
                        val stale = runCatching {
                            val json = R6.c_2(stored)
                            var value = 0L
                            try {
                                // stale is compared with currentTimeMillis. A missing stale gives
                                // 0, so that tile is never refreshed by time.
                                value = json.g("stale")
                            } catch (e: Exception) {
                                // нет `stale` — 0, плитка не устаревает
                            }
                            value
                        }.getOrNull()
                        if (stale != null && stale > 0L) staleAt = stale
                    }
                    if (staleAt == null || now < staleAt) return
                    val last = lastRequestTimes[id]
                    // Refreshes happen at most once per 60 s for each id.
                    if (now - (last ?: 0L) < 60000L) return
                } else if (retriedIds.contains(id)) {
                    return
                }
                retriedIds.add(id)
                lastRequestTimes[id] = now
                requestedIds.add(id)
                BackgroundRunner.run(6000L, v, activity, WidgetRunCallback(v, 3))
            }
        }
    }

    /** Опубликованный через протокол spec, либо spec из серверного `widget`. */
    fun resolveSpec(v: AppManifest): WidgetSpec? =
        readSpec(v.id) ?: WidgetResolver.resolve(v)?.spec
}
