package app.helpers

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat

/** The notifications switch of a settings screen. */
object PermissionFlow {
    /**
     * Turning on with the permission granted (or not needed) sets [enabled]; without it the
     * system prompt is [launcher]ed and [asking] marks the wait. Turning off clears [enabled].
     */
    fun handle(enabled: MutableState<Boolean>, context: Context, launcher: ActivityResultLauncher<String>, asking: MutableState<Boolean>, on: Boolean) {
        if (!on) {
            enabled.value = false
            return
        }
        val needed = Build.VERSION.SDK_INT >= 33 &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        if (needed) {
            asking.value = true
            launcher.launch(Manifest.permission.POST_NOTIFICATIONS)
        } else {
            enabled.value = true
        }
    }
}
