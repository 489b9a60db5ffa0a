/*
 * Checks and requests the RECORD_AUDIO permission and reports it as "granted", "blocked" or
 * "denied". request reports an existing grant or shows the system dialog, asking to unlock a
 * locked keyguard first. showSystemRequest records the request time and who started it, and
 * onRequestResult reads these to judge whether a quick denial came without any dialog. That
 * judgment is stored as a blocked flag in private shared preferences, which isBlocked,
 * permissionWire and localState read and noteGranted clears. Each outcome is passed to
 * SozvCallRuntime.onMicPermissionChanged.
 */
package one.sozv.chatkit.call

import android.Manifest
import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.SystemClock
import android.provider.Settings
import android.util.Log
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

// Microphone permission gate for calls.
internal object SozvMicAccess {

    private const val TAG = "SozvMicAccess"
    const val REQUEST_CODE = 4108

    private const val PREFS = "one.sozv.chatkit.mic"
    private const val KEY_BLOCKED = "blockedRecordAudio"
    private const val KEY_ASKED = "askedRecordAudio"

    // A denial that arrives quicker than this, with no rationale to show,
    // is taken as Android auto-denying the request without showing a dialog.
    private const val AUTO_DENY_MS = 450L

    /**
     * Written only by showSystemRequest and read by onRequestResult. Before any request in this
     * process requestedAtMs is zero, so elapsed is the whole time since boot.
     */
    @Volatile private var requestedAtMs = 0L
    @Volatile private var requestByUser = false

    fun hasPermission(context: Context): Boolean {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) ==
            PackageManager.PERMISSION_GRANTED
    }

    /**
     * A stored block counts only while the permission is missing, so a stale flag is ignored once
     * the permission is granted, even before noteGranted clears it.
     */
    fun isBlocked(context: Context): Boolean {
        return !hasPermission(context) && prefs(context).getBoolean(KEY_BLOCKED, false)
    }

    fun permissionWire(context: Context): String {
        // Order matters: a grant wins over a stored block.
        return when {
            hasPermission(context) -> "granted"
            isBlocked(context) -> "blocked"
            else -> "denied"
        }
    }

    internal fun localState(context: Context, issue: SozvMicIssue?, started: Boolean): SozvLocalMediaState {
        val permission = permissionWire(context)
        // An issue wins over started: started=true with an issue still gives "unavailable", with
        // issue.wire as the reason.
        return when {
            issue != null -> SozvLocalMediaState(permission, "unavailable", issue.wire)
            started -> SozvLocalMediaState(permission, "ok")
            else -> SozvLocalMediaState(permission, "starting")
        }
    }

    // Clears a stored block once the permission is known to be granted.
    internal fun noteGranted(context: Context) {
        val preferences = prefs(context)
        // Writes only when the flag is set, so the usual granted path costs no preference write.
        if (preferences.getBoolean(KEY_BLOCKED, false)) {
            preferences.edit().putBoolean(KEY_BLOCKED, false).apply()
        }
    }

    // A system dialog has been shown at least once (across process lifetimes).
    fun wasAsked(context: Context): Boolean = prefs(context).getBoolean(KEY_ASKED, false)

    // Returns true when the result belongs to REQUEST_CODE and was handled here.
    fun onRequestResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<out String?>,
        grantResults: IntArray,
    ): Boolean {
        if (requestCode != REQUEST_CODE) return false
        // indexOf gives -1 when the permission is absent, as with the empty arrays of a cancelled
        // request, which leads to "denied".
        val mic = permissions.indexOf(Manifest.permission.RECORD_AUDIO)
        val granted = mic >= 0 && grantResults.getOrNull(mic) == PackageManager.PERMISSION_GRANTED
        val elapsed = SystemClock.elapsedRealtime() - requestedAtMs
        // A denial 200 ms after the request with no rationale counts as blocked. The same denial
        // after 1200 ms, or any denial with a rationale to show, counts only as denied.
        val noDialog = !granted && mic >= 0 && elapsed < AUTO_DENY_MS &&
            !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.RECORD_AUDIO)
        // Written on every result, so a later denial that did show a dialog resets an earlier
        // block to false.
        prefs(activity).edit().putBoolean(KEY_BLOCKED, noDialog).apply()
        Log.i(TAG, "RECORD_AUDIO result granted=$granted noDialog=$noDialog elapsedMs=$elapsed byUser=$requestByUser")
        SozvCallRuntime.onMicPermissionChanged(
            activity,
            if (granted) "granted" else if (noDialog) "blocked" else "denied",
        )
        // Settings open only for requests the user started, not for automatic ones.
        if (noDialog && requestByUser) openAppSettings(activity)
        return true
    }

    fun request(activity: Activity, reason: String, byUser: Boolean) {
        if (hasPermission(activity)) {
            SozvCallRuntime.onMicPermissionChanged(activity, "already-granted-$reason")
            return
        }
        val keyguard = activity.getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager
        // A cast failure leaves keyguard null, and the request then goes straight to the system
        // dialog.
        if (keyguard != null && keyguard.isKeyguardLocked) {
            // Ask the user to unlock first; the system request follows on success.
            Log.i(TAG, "request reason=$reason: keyguard locked, asking to unlock first")
            keyguard.requestDismissKeyguard(activity, object : KeyguardManager.KeyguardDismissCallback() {
                override fun onDismissCancelled() {
                    // Nothing is requested here, so a later request call has to ask again.
                    Log.i(TAG, "unlock cancelled reason=$reason: mic request postponed")
                }

                override fun onDismissError() {
                    Log.w(TAG, "unlock error reason=$reason: requesting over keyguard")
                    // The callback can arrive after the activity has closed, so the request is
                    // skipped then.
                    if (!activity.isFinishing && !activity.isDestroyed) {
                        showSystemRequest(activity, "$reason-unlock-error", byUser)
                    }
                }

                override fun onDismissSucceeded() {
                    if (!activity.isFinishing && !activity.isDestroyed) {
                        showSystemRequest(activity, "$reason-after-unlock", byUser)
                    }
                }
            })
            return
        }
        showSystemRequest(activity, reason, byUser)
    }

    // Opens this app's page in the system settings.
    fun openAppSettings(context: Context) {
        val intent = Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.parse("package:" + context.packageName),
        )
        // A non-activity context has no task to launch into.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        runCatching { context.startActivity(intent) }
            .onFailure { Log.w(TAG, "app settings unavailable", it) }
    }

    private fun showSystemRequest(activity: Activity, reason: String, byUser: Boolean) {
        Log.i(TAG, "system RECORD_AUDIO request reason=$reason byUser=$byUser")
        // Set before the dialog appears, so wasAsked is true even when the system denies without
        // showing one.
        prefs(activity).edit().putBoolean(KEY_ASKED, true).apply()
        // Stamped just before requestPermissions so that the elapsed time measured in
        // onRequestResult covers only the system's response.
        requestedAtMs = SystemClock.elapsedRealtime()
        requestByUser = byUser
        ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.RECORD_AUDIO), REQUEST_CODE)
    }

    private fun prefs(context: Context) =
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
}
