package app.device

import android.content.Context
import app.ui3.JsBridge
import app.ui3.ResultCallback
import app.ui3.VibeBridgeUtils

/**
 * The bridge's location.get (kind 18): answers [callback] with the current position, asking the
 * host for the location permission first when it is not held yet.
 */
class LocationTask(
    private val context: Context,
    private val callback: ResultCallback,
    private val bridge: JsBridge,
    private val kind: Int,
) : Runnable {
    override fun run() {
        if (VibeBridgeUtils.hasLocationPermission(context)) {
            VibeBridgeUtils.getCurrentLocation(context) { callback(it) }
            return
        }
        // Without a host that can ask for the permission the request is refused at once.
        val ask = bridge.locationPermission
        if (ask == null) {
            callback(Result.failure<Any>(SecurityException("denied")))
            return
        }
        ask { granted: Any? ->
            if (granted == true && VibeBridgeUtils.hasLocationPermission(context)) {
                VibeBridgeUtils.getCurrentLocation(context) { callback(it) }
            } else {
                callback(Result.failure<Any>(SecurityException("denied")))
            }
        }
    }
}
