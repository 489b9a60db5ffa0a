package app.home

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat

/** Разрешение Android, которое нужно вибе для её возможностей (микрофон, камера, ...). */
enum class PermissionType(val permission: String) {
    Microphone(Manifest.permission.RECORD_AUDIO),
    Camera(Manifest.permission.CAMERA),
    Location(Manifest.permission.ACCESS_FINE_LOCATION),
    Notifications("android.permission.POST_NOTIFICATIONS"),
    Calendar(Manifest.permission.WRITE_CALENDAR);

    /** Notifications need no runtime grant before Android 13. */
    fun isGranted(context: Context): Boolean =
        (this == Notifications && Build.VERSION.SDK_INT < 33) ||
            ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    /** The state a permission row shows: on once granted, else off. */
    fun state(context: Context): PermissionState = if (isGranted(context)) PermissionState.On else PermissionState.Off
}
