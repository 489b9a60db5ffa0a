/*
 * Handles one provider's reply among several pending location requests that share lock, a pending
 * counter and the last network fix. A non-null gps fix is delivered at once. Otherwise, the reply
 * that drops the counter to zero delivers the stored network fix, which may be null.
 */
package app.ui3

import android.location.Location
import android.location.LocationManager
import androidx.core.util.Consumer
import kotlin.jvm.internal.Ref
import org.json.JSONObject

class LocationUpdateConsumer(
    val lock: Any,
    val provider: String,
    val lastLocation: Ref.ObjectRef<Location?>,
    val pendingCount: Ref.IntRef,
    val onUpdate: (Result<JSONObject>) -> Unit,
    val done: Ref.BooleanRef,
    val locationManager: LocationManager
) : Consumer<Location?> {
    override fun accept(obj: Location?) {
        val location = obj as Location?
        val isLast = synchronized(lock) {
            if (provider == "network" && location != null) {
                lastLocation.element = location
            }
            // Counting down under the lock lets just one reply see zero.
            pendingCount.element = pendingCount.element - 1
            pendingCount.element == 0
        }
        if (provider == "gps" && location != null) {
            VibeBridgeUtils.deliverLocation(lock, onUpdate, done, locationManager, location)
            return
        }
        if (isLast) {
            val fallback = synchronized(lock) {
                lastLocation.element as Location?
            }
            VibeBridgeUtils.deliverLocation(lock, onUpdate, done, locationManager, fallback)
        }
    }
}
