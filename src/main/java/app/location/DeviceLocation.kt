package app.location

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.os.CancellationSignal
import androidx.core.content.ContextCompat

/** The device's position for the ride form: (latitude, longitude), or null without permission or a fix. */
object DeviceLocation {
    /** Answers [callback] once, on the main thread: a fresh fix where the system gives one, else the newest known fix. */
    fun current(context: Context, callback: (Pair<Double, Double>?) -> Unit) {
        val granted = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            .any { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
        val manager = context.getSystemService(LocationManager::class.java)
        if (!granted || manager == null) return callback(null)
        val providers = manager.getProviders(true)
        // The newest cached fix of any enabled provider.
        @Suppress("MissingPermission")
        val last: Location? = providers.mapNotNull { runCatching { manager.getLastKnownLocation(it) }.getOrNull() }.maxByOrNull { it.time }
        val provider = providers.firstOrNull { it == LocationManager.GPS_PROVIDER || it == LocationManager.NETWORK_PROVIDER }
        if (Build.VERSION.SDK_INT >= 30 && provider != null) {
            @Suppress("MissingPermission")
            manager.getCurrentLocation(provider, CancellationSignal(), ContextCompat.getMainExecutor(context)) { fix ->
                val best = fix ?: last
                callback(best?.let { it.latitude to it.longitude })
            }
        } else {
            callback(last?.let { it.latitude to it.longitude })
        }
    }
}
