package app.update

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import app.invite.BackgroundTask2
import app.paywall.TaskRunnable
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.util.concurrent.Executors
import org.json.JSONObject

/** Where a self-update stands. */
enum class DownloadState { Idle, Offer, Downloading, Verifying, Ready, NeedPermission, Installing, Failed }

/** A build offered for a self-update: its version, build number, notes, APK address and checksum. */
data class Release(val version: String, val build: Long, val notes: String, val url: String, val sha256: String)

/**
 * Self-update of sideloaded builds: [checkForUpdate] asks the server for the latest build, the
 * dialog offers it, [startUpdate] downloads and verifies the APK (BackgroundTask2 23/24/25) and
 * [installIfReady] hands it to the package installer (TaskRunnable 5, InstallResult).
 */
object AppUpdater {
    /** The update service's base URL: the system property dalnetor.backend points runs and tests at this machine. */
    @JvmStatic var baseUrl: String = System.getProperty("dalnetor.backend") ?: "https://backend.example"

    @SuppressLint("StaticFieldLeak")
    @JvmField var context: Context? = null
    @JvmField val mainHandler = Handler(Looper.getMainLooper())
    @JvmField val executor = Executors.newSingleThreadExecutor()
    @JvmField val updateState = mutableStateOf(DownloadState.Idle)
    @JvmField val releaseState = mutableStateOf<Release?>(null)
    @JvmField val showDialog = mutableStateOf(false)
    @JvmField val errorMessage = mutableStateOf("")
    /** The installer asked the user to confirm; on return the dialog shows again. */
    @JvmField val permissionRequested = mutableStateOf(false)
    /** After a failed install the installer may be opened again. */
    @JvmField val installerReopenable = mutableStateOf(false)
    @JvmField val downloadedBytes = mutableLongStateOf(0L)
    @JvmField val totalBytes = mutableLongStateOf(0L)
    @JvmField @Volatile var cancelled = false
    /** The id of the install session whose result InstallResult handles. */
    @JvmField @Volatile var failCode = -1
    @JvmField var lastCheckTime = 0L

    @JvmStatic var state: DownloadState
        get() = updateState.value
        set(value) { updateState.value = value }

    @JvmStatic val release: Release? get() = releaseState.value

    @JvmStatic
    fun setShowDialog(show: Boolean) {
        showDialog.value = show
    }

    /** Whether this app may install packages (Android asks the user once). */
    @JvmStatic val canInstall: Boolean
        get() = context?.packageManager?.canRequestPackageInstalls() == true

    private fun apkFile(context: Context) = File(context.cacheDir, "update.apk")

    private fun prefs(context: Context) = context.getSharedPreferences("dalnetor.update", Context.MODE_PRIVATE)

    /** Asks for the latest build; a newer one that was not snoozed is offered. Runs off the main thread. */
    @JvmStatic
    fun checkForUpdate(context: Context) {
        val current = runCatching { context.packageManager.getPackageInfo(context.packageName, 0).longVersionCode }.getOrDefault(0L)
        val json = runCatching {
            val connection = URL("$baseUrl/api/app/update?build=$current").openConnection() as HttpURLConnection
            connection.connectTimeout = 10_000
            connection.readTimeout = 20_000
            if (connection.responseCode != HttpURLConnection.HTTP_OK) return
            JSONObject(connection.inputStream.bufferedReader().use { it.readText() })
        }.getOrNull() ?: return
        val found = Release(
            json.optString("version", ""), json.optLong("build", 0L), json.optString("notes", ""),
            json.optString("url", ""), json.optString("sha256", ""),
        )
        if (found.build <= current || found.url.isEmpty()) return
        if (prefs(context).getLong("snoozed", 0L) == found.build) return
        mainHandler.post {
            releaseState.value = found
            if (state == DownloadState.Idle) state = DownloadState.Offer
            setShowDialog(true)
        }
    }

    /** Hides the offer until a newer build comes. */
    @JvmStatic
    fun snooze() {
        val found = release
        val ctx = context
        if (found != null && ctx != null) prefs(ctx).edit().putLong("snoozed", found.build).apply()
        setShowDialog(false)
    }

    /** Downloads the offered APK, then verifies its checksum. */
    @JvmStatic
    fun startUpdate() {
        val found = release ?: return
        val ctx = context ?: return
        cancelled = false
        errorMessage.value = ""
        downloadedBytes.longValue = 0L
        state = DownloadState.Downloading
        executor.execute {
            val file = apkFile(ctx)
            val ok = runCatching {
                val connection = URL(found.url).openConnection() as HttpURLConnection
                connection.connectTimeout = 15_000
                connection.readTimeout = 30_000
                val total = connection.contentLengthLong
                mainHandler.post { totalBytes.longValue = total }
                val digest = MessageDigest.getInstance("SHA-256")
                connection.inputStream.use { input ->
                    file.outputStream().use { output ->
                        val buffer = ByteArray(65536)
                        var done = 0L
                        while (!cancelled) {
                            val n = input.read(buffer)
                            if (n < 0) break
                            output.write(buffer, 0, n)
                            digest.update(buffer, 0, n)
                            done += n
                            val shown = done
                            mainHandler.post { downloadedBytes.longValue = shown }
                        }
                    }
                }
                if (cancelled) return@execute
                mainHandler.post(BackgroundTask2(23))
                val sum = digest.digest().joinToString("") { "%02x".format(it) }
                found.sha256.isEmpty() || sum.equals(found.sha256, ignoreCase = true)
            }.getOrDefault(false)
            mainHandler.post(BackgroundTask2(if (ok) 24 else 25))
        }
    }

    /** Hands a downloaded and verified APK to the installer, first asking for the install permission. */
    @JvmStatic
    fun installIfReady() {
        val ctx = context ?: return
        if (state != DownloadState.Ready && state != DownloadState.NeedPermission) return
        if (!canInstall) {
            state = DownloadState.NeedPermission
            runCatching {
                ctx.startActivity(
                    android.content.Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
                        .setData(android.net.Uri.parse("package:" + ctx.packageName))
                        .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK),
                )
            }
            return
        }
        state = DownloadState.Installing
        permissionRequested.value = false
        installerReopenable.value = false
        executor.execute(TaskRunnable(5, ctx, apkFile(ctx)))
    }

    /** The update failed: the dialog shows the message and offers to try again. */
    @JvmStatic
    fun fail(message: String) {
        errorMessage.value = message
        installerReopenable.value = state == DownloadState.Installing
        state = DownloadState.Failed
        setShowDialog(true)
    }
}

/** The download bar's progress: [downloaded] of [total] bytes. */
class DownloadProgress(val downloaded: Long, val total: Long) : () -> Float {
    override fun invoke() = downloaded.toFloat() / total
}
