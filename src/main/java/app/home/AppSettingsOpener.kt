/*
 * Opens the system app-details settings screen for this app's own package.
 */
package app.home

import android.content.Context
import android.content.Intent
import android.net.Uri

object AppSettingsOpener {
    @JvmStatic
    fun openAppSettings(ctx: Context) {
        runCatching {
            val uri = Uri.fromParts("package", ctx.packageName, null)
            // NEW_TASK lets a non-activity context start the screen, and runCatching drops any
            // failure to launch it.
            ctx.startActivity(
                Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }
}
