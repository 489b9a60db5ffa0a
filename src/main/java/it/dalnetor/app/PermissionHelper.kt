/*
 * Two static permission checks: one asks whether this app's manifest requests a permission, and
 * the other asks whether every permission in an array is currently granted.
 */
package it.dalnetor.app

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat

object PermissionHelper {
    @JvmStatic
    fun hasRequestedPermission(context: Context, permission: String): Boolean {
        val packageInfo = try {
            // From API 33 the lookup takes PackageInfoFlags. Any exception becomes null, which
            // yields false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.packageManager.getPackageInfo(
                    context.packageName,
                    PackageManager.PackageInfoFlags.of(PackageManager.GET_PERMISSIONS.toLong())
                )
            } else {
                @Suppress("DEPRECATION")
                context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)
            }
        } catch (e: Exception) {
            null
        }
        // A null requestedPermissions array becomes an empty list and gives false.
        return packageInfo?.requestedPermissions?.toList().orEmpty().contains(permission)
    }

    @JvmStatic
    fun hasAllPermissions(context: Context?, permissions: Array<String>): Boolean {
        // An empty array gives true because all() holds on no elements. context must be non-null,
        // or the !! throws.
        return permissions.all { ContextCompat.checkSelfPermission(context!!, it) == PackageManager.PERMISSION_GRANTED }
    }
}
