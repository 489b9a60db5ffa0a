/*
 * Keeps home-screen widget tiles: specs published by apps go to SharedPreferences keyed by app id,
 * images go to JPEG files under widgetsDir with an in-memory copy, and background refresh launches
 * are tracked per id. app must be assigned before anything touches prefs or files, and readSpec
 * and isStarted check it. handle is the protocol entry: widget.set validates and stores a spec and
 * its image and then posts a CallActionTask, and widget.pending pops a stored value.
 * refreshIfStale decides when to launch an app in the background, and the waiter for an id is
 * released through reportResult. refreshAll bumps a Compose counter so tiles redraw.
 */
package app.home

import app.invite.CallActionTask
import app.dispatch.TaggedRunnable
import app.ui.IconFactory
import app.ui3.InstalledApps
import app.ui3.VibeManifest
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import kotlinx.coroutines.CompletableDeferred
import org.json.JSONObject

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
    /**
     * Despite its name, this is Compose int state used as the refresh counter, not a lock.
     */
    val mutex = mutableIntStateOf(0)
    val _excludedIds = mutableStateOf(emptySet<String>())
    val bitmapCache = HashMap<String, ImageBitmap?>()
    val pendingValues = HashMap<String, String>()
    /**
     * Each deferred is removed when it is completed, so an id is released at most once per
     * registration.
     */
    val pendingCallbacks = HashMap<String, CompletableDeferred<Boolean>>()
    /**
     * These hold ids with a launch in flight, ids launched at least once since the last forget,
     * and the time of the last launch, which is used for the one-minute throttle.
     */
    val requestedIds = HashSet<String>()
    val retriedIds = HashSet<String>()
    val lastRequestTimes = HashMap<String, Long>()
    /**
     * Allows a lowercase relative path of 1 to 96 characters ending in .png, .jpg or .jpeg. The
     * separate ".." check in handle stops a matching path from climbing out of the install dir.
     */
    val imagePathPattern = Regex("^[a-z0-9_./-]{1,96}\\.(png|jpe?g)$")
    /** Ids held back from refreshing while an answer for them is awaited (LambdaAction 11 drops one). */
    val pendingIds get() = _excludedIds
    /** The completion signals by id, read under their own lock (LambdaAction 11). */
    val entries get() = pendingCallbacks

    fun widgetsDir(): File = File(app.filesDir, "dalnetor/widgets").also { it.mkdirs() }

    fun completeCallback(id: String, ok: Boolean) {
        // The removal happens under the lock, so only one caller gets the deferred, and a second
        // completion for the same id finds nothing.
        val callback = synchronized(pendingCallbacks) { pendingCallbacks.remove(id) }
        callback?.complete(ok)
    }

    /** Итог фонового запуска вибы (`widget.done`): освобождает того, кто ждёт [id]. */
    fun reportResult(id: String, ok: Boolean) = completeCallback(id, ok)

    /** Счётчик обновлений плиток: его рост перерисовывает виджеты. */
    val refreshCounter get() = mutex

    val handler get() = mainHandler

    val isStarted get() = ::app.isInitialized

    fun refreshAll() {
        mutex.intValue += 1
    }

    /** Забывает кеш картинки и историю фоновых запусков вибы [id]. */
    fun forget(id: String) {
        deleteCachedImage(id)
        requestedIds.remove(id)
        retriedIds.remove(id)
        lastRequestTimes.remove(id)
    }

    fun deleteCachedImage(id: String) {
        File(widgetsDir(), "$id.jpg").delete()
        synchronized(bitmapCache) { bitmapCache.remove(id) }
    }

    /**
     * Handles widget-protocol calls: `widget.set` stores the spec and its image, `widget.pending` hands out
     * the pending value; anything else is posted to [mainHandler].
     */
    fun handle(method: String, args: JSONObject, v: VibeManifest): String? {
        if (method == "widget.set") {
            // JSONObject.isNull is true both for a missing key and for JSON null, so either one
            // clears the widget.
            val raw = if (args.isNull("spec")) null else args.optString("spec", "")
            if (raw == null) {
                prefs().edit().remove(v.id).apply()
                deleteCachedImage(v.id)
                mainHandler.post(CallActionTask(v.id, 18))
                return null
            }
            // The limit counts characters of the raw string and is checked before any parsing.
            if (raw.length > 3_000_000) throw IllegalArgumentException("demoapp.widget.set: больше 3 МБ")
            val spec = JSONObject(raw)
            if (!WidgetSpec.supportedKinds.contains(spec.optString("template", ""))) {
                throw IllegalArgumentException("demoapp.widget.set: template — number, progress, lines, spark или image")
            }
            // A missing data object is created and attached to spec, so the image marker written
            // below ends up in the stored JSON.
            val data = spec.optJSONObject("data") ?: JSONObject().also { spec.put("data", it) }
            val image = data.optString("image", "")
            // imageRef is null when image is absent, JSON null, or an empty string.
            val imageRef = if (data.has("image") && !data.isNull("image")) image.ifEmpty { null } else null
            if (imageRef != null) {
                val decoded = when {
                    // Only the text after the first comma is decoded as base64; a decode failure
                    // yields null and skips the image.
                    imageRef.startsWith("data:image/") && ',' in imageRef ->
                        runCatching { Base64.decode(imageRef.substringAfter(','), Base64.DEFAULT) }.getOrNull()
                            ?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
                    imagePathPattern.matches(imageRef) && ".." !in imageRef ->
                        runCatching { File(File(InstalledApps.getInstallDir(app), v.id), imageRef).readBytes() }.getOrNull()?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
                    else -> null
                }
                if (decoded != null) {
                    val appKey = v.id
                    // Scales the longest side down to at most 480 px. For example, 1920x1080 gives
                    // a scale of 0.25 and a 480x270 image, while smaller images keep their size.
                    val scale = Math.min(1f, 480f / Math.max(decoded.width, decoded.height))
                    val img = if (scale < 1f) Bitmap.createScaledBitmap(decoded, (decoded.width * scale).toInt().coerceAtLeast(1), (decoded.height * scale).toInt().coerceAtLeast(1), true) else decoded
                    // Whatever the source format, the image is re-encoded as JPEG at quality 80
                    // under the app id.
                    FileOutputStream(File(widgetsDir(), "$appKey.jpg")).use { img.compress(Bitmap.CompressFormat.JPEG, 80, it) }
                    synchronized(bitmapCache) { bitmapCache[appKey] = img.asImageBitmap() }
                }
                // The stored spec keeps the marker "file" in place of the data URL or path, so the
                // prefs entry does not carry the image payload.
                data.put("image", "file")
            } else if (!data.has("image") && spec.optString("template", "") == "image" && getCachedBitmap(v.id) != null) {
                data.put("image", "file")
            } else {
                deleteCachedImage(v.id)
                data.remove("image")
            }
            prefs().edit().putString(v.id, spec.toString()).apply()
            mainHandler.post(CallActionTask(v.id, 18))
            return null
        }
        // Returns the pending value once and removes it, so a repeat call gets null.
        if (method == "widget.pending") return synchronized(pendingValues) { pendingValues.remove(v.id) }
        mainHandler.post(TaggedRunnable(18, v, args))
        return null
    }

    /** Картинка виджета: из памяти, иначе из файла кеша. */
    fun getCachedBitmap(id: String): ImageBitmap? = synchronized(bitmapCache) {
        // getOrPut recomputes when the stored value is null, so a missing file is looked up again
        // on each call.
        bitmapCache.getOrPut(id) { File(widgetsDir(), "$id.jpg").takeIf { it.exists() }?.let { BitmapFactory.decodeFile(it.path) }?.asImageBitmap() }
    }

    fun readSpec(id: String): WidgetSpec? =
        if (::app.isInitialized) {
            // A stored spec that fails to parse gives null, the same as no spec.
            prefs().getString(id, null)?.let { s ->
                runCatching { IconFactory.parseWidget(JSONObject(s)) }.getOrNull()
            }
        } else {
            null
        }

    fun prefs(): SharedPreferences = app.getSharedPreferences("dalnetor.widgets", Context.MODE_PRIVATE)

    /**
     * Запускает приложение в фоне, чтобы обновить плитку: без spec — один раз,
     * со spec — после `stale` и не чаще раза в минуту.
     */
    fun refreshIfStale(activity: Activity?, v: VibeManifest) {
        val id = v.id
        if (activity != null && WidgetResolver.hasServerWidget(v) && WidgetResolver.isSafeForBackground(v) && !_excludedIds.value.contains(id)) {
            // While a launch for this id is outstanding, further calls do nothing.
            if (!requestedIds.contains(id)) {
                val now = System.currentTimeMillis()
                val spec = readSpec(id)
                if (spec != null) {
                    var staleAt: Long? = null
                    val stored = prefs().getString(id, null)
                    if (stored != null) {
                        // Reads stale as an epoch-millisecond deadline; missing, zero or negative
                        // values leave staleAt null, and such a spec is never refreshed.
                        val stale = runCatching {
                            val json = JSONObject(stored)
                            var value = 0L
                            try {
                                value = json.getLong("stale")
                            } catch (e: Exception) {
                                // нет `stale` — 0, плитка не устаревает
                            }
                            value
                        }.getOrNull()
                        if (stale != null && stale > 0L) staleAt = stale
                    }
                    if (staleAt == null || now < staleAt) return
                    val last = lastRequestTimes[id]
                    // For example, with stale = 1000, now = 1500 and a last launch at 1000, the
                    // gap is 500 ms, under 60000, so the call returns.
                    if (now - (last ?: 0L) < 60000L) return
                } else if (retriedIds.contains(id)) {
                    return
                }
                retriedIds.add(id)
                lastRequestTimes[id] = now
                requestedIds.add(id)
                // The block passed here removes the id from requestedIds; until it runs, the check
                // above blocks repeat launches.
                MainThread.postUnlessBlocked(6000L, v, activity) { requestedIds.remove(id) }
            }
        }
    }

    /** Опубликованный через протокол spec, либо spec из серверного `widget`. */
    fun resolveSpec(v: VibeManifest): WidgetSpec? =
        readSpec(v.id) ?: WidgetResolver.resolve(v)?.widget
}
