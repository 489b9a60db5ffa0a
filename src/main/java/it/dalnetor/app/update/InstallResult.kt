/*
 * Receives PackageInstaller status broadcasts and maps them onto AppUpdater state. A
 * pending-user-action status first launches the system confirmation intent. If that launch throws,
 * the status becomes a failure with the exception's class name as message. Results for any session
 * other than AppUpdater.failCode are ignored.
 */
package it.dalnetor.app.update

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import android.os.Build
import android.util.Log
import app.update.AppUpdater
import app.update.DownloadState
import app.ui.LocalizedStrings

class InstallResult : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE)
        var message = intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE)
        // status2 is the effective status, which stays the original unless starting the
        // confirmation activity failed.
        val status2 = if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
            // API 33 added the typed getParcelableExtra, and older versions use the deprecated
            // untyped form.
            val confirm = if (Build.VERSION.SDK_INT >= 33)
                intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)
            else @Suppress("DEPRECATION") intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)
            if (confirm != null) {
                runCatching {
                    // NEW_TASK is required because a receiver's context is not an activity.
                    context.startActivity(confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                }.fold({ status }, { err -> message = err::class.java.simpleName; PackageInstaller.STATUS_FAILURE })
            } else status
        } else status
        // This is set before the session check, so even a broadcast for another session can fill
        // in a missing context.
        if (AppUpdater.context == null) AppUpdater.context = context.applicationContext
        // A missing extra gives -1, which matches only if failCode is also -1.
        val session = intent.getIntExtra(PackageInstaller.EXTRA_SESSION_ID, -1)
        if (session != AppUpdater.failCode) return  // не наша сессия установки
        Log.i("AppUpdate", "install session $session status $status2 $message")
        // The last branch shows the installer's message, or the numeric status when no message was
        // sent.
        when (status2) {
            // The status is still pending after the launch attempt, so permissionRequested is
            // raised.
            PackageInstaller.STATUS_PENDING_USER_ACTION -> AppUpdater.permissionRequested.value = true
            PackageInstaller.STATUS_SUCCESS -> {
                AppUpdater.state = DownloadState.Offer; AppUpdater.setShowDialog(false)
            }
            // An aborted install returns the state to Ready without reporting an error.
            PackageInstaller.STATUS_FAILURE_ABORTED -> AppUpdater.state = DownloadState.Ready
            // подпись не совпадает с установленной сборкой или сборка несовместима
            PackageInstaller.STATUS_FAILURE_CONFLICT, PackageInstaller.STATUS_FAILURE_INCOMPATIBLE -> AppUpdater.fail(
                LocalizedStrings.getLocalizedString("\u041e\u0431\u043d\u043e\u0432\u043b\u0435\u043d\u0438\u0435 \u043f\u043e\u0434\u043f\u0438\u0441\u0430\u043d\u043e \u0434\u0440\u0443\u0433\u0438\u043c \u043a\u043b\u044e\u0447\u043e\u043c. \u0415\u0441\u043b\u0438 Vibe do \u0441\u0442\u043e\u0438\u0442 \u0438\u0437 Google Play \u2014 \u043e\u0431\u043d\u043e\u0432\u043b\u044f\u0439\u0442\u0435 \u0447\u0435\u0440\u0435\u0437 Google Play."),
            )
            else -> AppUpdater.fail(
                LocalizedStrings.getLocalizedString("\u041d\u0435 \u0443\u0434\u0430\u043b\u043e\u0441\u044c \u0443\u0441\u0442\u0430\u043d\u043e\u0432\u0438\u0442\u044c: {0}", message ?: status2.toString()),
            )
        }
    }
}
