package app.install

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * "Allow installing" of the update sheet ([kind] 1): opens Android's "install unknown apps" page
 * for this app from [activity]; on return the app's resume goes on with the install.
 */
class InstallPermissionAction(val activity: Activity?, val kind: Int) : () -> Unit {
    override fun invoke() {
        val activity = activity ?: return
        runCatching {
            activity.startActivity(Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + activity.packageName)))
        }
    }
}
