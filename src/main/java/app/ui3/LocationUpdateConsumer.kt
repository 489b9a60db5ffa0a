package app.ui3

import android.location.Location
import android.location.LocationManager

class LocationUpdateConsumer(
    val lock: Any,
    val provider: String,
    val lastLocation: kotlin.jvm.internal.x_2,
    val pendingCount: kotlin.jvm.internal.v_2,
    val onUpdate: h6.c_2,
    val done: kotlin.jvm.internal.s_2,
    val locationManager: LocationManager
) : F1.a_2 {
    override fun accept(obj: Any?) {
        val location = obj as Location?
        val isLast = synchronized(lock) {
            if (provider == "network" && location != null) {
                lastLocation.n = location
            }
            pendingCount.n = pendingCount.n - 1
            pendingCount.n == 0
        }
        // A non-null gps fix is delivered at once. A null gps result falls through to the fallback
        // path.
        if (provider == "gps" && location != null) {
            VibeBridgeUtils.deliverLocation(lock, onUpdate, done, locationManager, location)
            return
        }
        if (isLast) {
            // Another callback may still write lastLocation, so it is read under lock. The result
            // is null if no network fix arrived.
            val fallback = synchronized(lock) {
                lastLocation.n as Location?
            }
            VibeBridgeUtils.deliverLocation(lock, onUpdate, done, locationManager, fallback)
        }
    }
}
