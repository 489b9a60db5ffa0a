/*
 * Receives location fixes and hands each one to the activity's static finish step, together with
 * the state this listener was built with. The provider and status callbacks do nothing. The
 * finished flag is a Ref.BooleanRef box, so every holder of that same instance sees any change
 * made to it.
 */
package one.sozv.chatkit

import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import kotlin.jvm.internal.Ref
import one.messaging.chatkit.NativeDirectChatActivity

/** [android.location.LocationListener] of [NativeDirectChatActivity.requestCurrentLocation] that passes each fix to its finish step. */
class RequestCurrentLocationListener(
    private val finished: Ref.BooleanRef,
    private val handler: Handler,
    private val listeners: List<LocationListener>,
    private val activity: NativeDirectChatActivity,
    private val stageForTask: Boolean,
    private val locationManager: LocationManager,
) : LocationListener {
    override fun onLocationChanged(location: Location) {
        // All six stored values are passed through unchanged, with the new fix added last.
        NativeDirectChatActivity.requestCurrentLocationFinish(
            finished,
            handler,
            listeners,
            activity,
            stageForTask,
            locationManager,
            location,
        )
    }

    /**
     * These bodies are empty because only location fixes are acted on.
     */
    override fun onProviderDisabled(provider: String) = Unit

    override fun onProviderEnabled(provider: String) = Unit

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) = Unit
}
