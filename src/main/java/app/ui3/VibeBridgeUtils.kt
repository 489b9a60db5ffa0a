/*
 * Helpers called by the bridge tasks: a shared thread pool, a one-shot location lookup, a proxied
 * vibe request with a per-vibe device credential, and a share sheet. getCurrentLocation queries
 * each enabled provider in parallel and also arms a 10-second timeout. The timeout calls
 * deliverLocation, whose lock and responded flag let only its first call reach the callback.
 * sendVibeRequest validates its arguments before reading or writing preferences, then hands the
 * request to the pool.
 */
package app.ui3

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.CancellationSignal
import android.os.Handler
import android.os.Looper
import android.util.Base64
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat
import app.invite.DalnetorSession
import app.vault.ProxyTask
import org.json.JSONObject
import java.security.SecureRandom
import java.time.Instant
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.jvm.internal.Ref

object VibeBridgeUtils {
    /**
     * The cached pool grows threads on demand. It runs both the location listeners and ProxyTask.
     */
    val executor: ExecutorService = Executors.newCachedThreadPool()

    /**
     * Either the fine or the coarse location permission is enough.
     */
    fun hasLocationPermission(ctx: Context): Boolean =
        ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
        ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED

    fun getCurrentLocation(ctx: Context, callback: (Result<JSONObject>) -> Unit) {
        if (!hasLocationPermission(ctx)) {
            callback(Result.failure(SecurityException("denied")))
            return
        }

        val lm = ctx.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // A provider whose check throws counts as disabled.
        val providers = listOf("gps", "network").filter { provider ->
            try {
                lm.isProviderEnabled(provider)
            } catch (_: Throwable) {
                false
            }
        }
        if (providers.isEmpty()) {
            // Ни один из провайдеров не включён.
            callback(Result.failure(IllegalStateException("unavailable")))
            return
        }

        // These boxed values are shared by the timeout and every provider listener, so all of them
        // see the same lock, flag, best fix and countdown.
        val lock = Any()
        val responded = Ref.BooleanRef()
        val bestLocation = Ref.ObjectRef<Location?>()
        // The countdown starts at the number of enabled providers, for example 2 when both gps and
        // network are on.
        val remaining = Ref.IntRef().also { it.element = providers.size }

        // Через 10 с отвечаем тем, что есть, даже если провайдеры молчат.
        Handler(Looper.getMainLooper()).postDelayed({
            // Passes whatever fix has been stored so far. If none has, deliverLocation falls back
            // to the last known locations.
            deliverLocation(lock, callback, responded, lm, bestLocation.element)
        }, 10000L)

        for (provider in providers) {
            val listener = LocationUpdateConsumer(lock, provider, bestLocation, remaining, callback, responded, lm)
            // No cancellation signal is passed, and the result is delivered on the shared pool.
            LocationManagerCompat.getCurrentLocation(lm, provider, null as CancellationSignal?, executor, listener)
        }
    }

    /** Отвечает один раз; без переданной позиции берёт самую свежую из последних известных. */
    fun deliverLocation(
        lock: Any,
        callback: (Result<JSONObject>) -> Unit,
        responded: Ref.BooleanRef,
        lm: LocationManager,
        location: Location?,
    ) {
        // Check and set happen under the lock, so a second caller returns here without reaching
        // the callback. The rest runs outside the lock.
        synchronized(lock) {
            if (responded.element) return
            responded.element = true
        }
        // The fallback keeps the newest last-known fix by time. For example, gps at 1000 ms and
        // network at 2000 ms gives the network fix, and providers that throw are skipped.
        val best = location ?: listOf("gps", "network", "passive")
            .mapNotNull { p -> try { lm.getLastKnownLocation(p) } catch (_: Throwable) { null } }
            .maxByOrNull { it.time }
        val result: Result<JSONObject> = if (best == null) {
            Result.failure(IllegalStateException("unavailable"))
        } else {
            val json = JSONObject()
            json.put("lat", best.latitude)
            json.put("lon", best.longitude)
            json.put("accuracy", best.accuracy.toDouble())
            // Converts epoch milliseconds to an ISO-8601 UTC string.
            json.put("at", Instant.ofEpochMilli(best.time).toString())
            Result.success(json)
        }
        callback(result)
    }

    fun sendVibeRequest(context: Context, vibe: String, args: JSONObject, callback: ResultCallback) {
        val method = args.optString("method", "GET").uppercase()
        val path = args.optString("path", "")
        // After uppercasing, "post" is accepted. The path must start with "/" and contain neither
        // ".." nor "://", so "/a/../b" is rejected.
        if (method !in setOf("GET", "POST", "PUT") || !path.startsWith("/") || ".." in path || "://" in path) {
            callback.owner.postResult(callback.requestId, Result.failure(IllegalArgumentException("bad args: method, path")))
            return
        }
        // org.json's isNull is true for both a missing key and a JSON null, and either case sends
        // no body.
        val body = if (args.isNull("body")) null else args.optString("body", "")
        val prefs = context.getSharedPreferences("dalnetor.vibeDevice", Context.MODE_PRIVATE)
        // Учётные данные устройства для вайба хранятся строкой «id|секрет».
        val (deviceId, devicePub) = run {
            val existing = prefs.getString(vibe, null)
            val parts = existing?.split('|')
            // A stored value that splits into exactly two parts is reused. Anything else is
            // replaced with a new pair.
            if (parts != null && parts.size == 2) return@run parts[0] to parts[1]
            val priv = ByteArray(32).also { SecureRandom().nextBytes(it) }
            // 32 random bytes encode to 43 URL-safe Base64 characters without padding.
            val pub = Base64.encodeToString(priv, Base64.NO_PADDING or Base64.NO_WRAP or Base64.URL_SAFE)
            val id = UUID.randomUUID().toString()
            // apply() saves asynchronously, and the new pair is returned at once.
            prefs.edit().putString(vibe, "$id|$pub").apply()
            id to pub
        }
        // The access token is read now, when the task is queued, not when it runs.
        executor.execute(ProxyTask(callback, vibe, path, method, deviceId, devicePub, DalnetorSession.getAccessToken(), body))
    }

    /** Открывает системное окно «Поделиться» с текстом и ссылкой. */
    fun shareText(ctx: Context, text: String, url: String) {
        // Blank parts are dropped, so text alone is sent as is, and text plus url are joined by a
        // newline.
        val message = listOf(text, url).filter { it.isNotBlank() }.joinToString("\n")
        if (message.isBlank()) throw IllegalArgumentException("bad args: text, url")
        val intent = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, message)
        ctx.startActivity(
            Intent.createChooser(intent, null)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

}
