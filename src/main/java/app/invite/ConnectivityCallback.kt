/*
 * When a network becomes available, schedules an avatar sync if a pending preference value is
 * stored.
 */
package app.invite

import android.net.ConnectivityManager
import android.net.Network

class ConnectivityCallback : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {
        if (AvatarSync.getPreferences().getString("pending", null) != null) {
            AvatarSync.scheduleSync()
        }
    }
}
