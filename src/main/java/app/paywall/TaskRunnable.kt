/*
 * Runs one of many small jobs chosen by the integer kind, reading its two untyped arguments by
 * casting first and second to whatever that kind expects, so a wrong argument type fails only at
 * run time with a ClassCastException. Several kinds do blocking work (network calls, face
 * detection, package installation, waiting on a Firebase task) and then hand the outcome to a
 * main-thread handler, the UI thread or another runnable. Kind 0, for example, fetches draft
 * counts and posts kind 1 back onto the UI thread to write them into Compose state. Other kinds
 * release waiters through a CountDownLatch or TaskCompletionSource, or keep a serial executor
 * moving.
 */
package app.paywall

import app.call.apiRequest
import android.app.Activity
import android.app.PendingIntent
import android.app.job.JobParameters
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.Typeface
import android.media.FaceDetector
import android.media.ToneGenerator
import android.os.Build
import android.util.Log
import android.util.LongSparseArray
import android.webkit.WebView
import android.widget.Toast

import androidx.core.content.FileProvider

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.firebase.messaging.FirebaseMessaging

import it.dalnetor.app.ProfileSync
import it.dalnetor.app.DalnetorAccount
import it.dalnetor.app.update.InstallResult

import java.io.File
import java.io.FileInputStream
import java.util.concurrent.CountDownLatch

import kotlin.math.abs

import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedDispatcher
import app.executor.SerialExecutor
import app.family.ui.DraftsInfo
import app.family.ui.RunnableTask
import app.family.ui.ApiClient
import app.invite.ResultStateHandler
import app.invite.SyncRunner
import app.invite.DalnetorSession
import app.call.UiUpdateRunnable
import app.dispatch.DispatchRunnable
import org.json.JSONObject
import org.json.JSONTokener
import app.onboarding.OnboardingStore
import app.onboarding.Payload
import app.onboarding.SelfieCamera
import androidx.compose.runtime.MutableState
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import app.text.EmojiTarget
import app.ui.LocalizedStrings
import app.ui.StreamUtils
import app.ui3.BrainClient
import app.ui3.JsBridge
import app.ui3.FixRequestStore
import app.ui3.FixTarget
import app.ui3.InstalledApps
import app.ui3.ProgressData
import app.ui3.ResultCallback
import app.ui3.Item
import app.update.AppUpdater
import app.vault.VaultItem
import app.vault.VaultManager
import one.sozv.chatkit.call.SozvTenantCallArgs
import one.sozv.chatkit.list.SozvConversationListActivity
import one.sozv.chatkit.list.SozvConversationListArgs
import one.sozv.chatkit.voice.SozvAgentVoiceActivity
import one.sozv.chatkit.call.SozvTenantCall

/** Набор задач, выбираемых по [kind]. */
class TaskRunnable(
    val kind: Int,
    val first: Any?,
    val second: Any?,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> { // загрузка счётчиков черновиков
                val activity = first as Activity
                @Suppress("UNCHECKED_CAST")
                val left = second as MutableState<Pair<Int, Int>?>
                // A failed fetch is swallowed and the state keeps its old value; on success the
                // write is re-posted as kind 1 so the MutableState is changed on the UI thread.
                runCatching { ApiClient.fetchDrafts() }.onSuccess { info ->
                    activity.runOnUiThread(TaskRunnable(1, info, left))
                }
            }
            1 -> { // обновить счётчик на UI
                val info = first as DraftsInfo
                @Suppress("UNCHECKED_CAST")
                val left = second as MutableState<Pair<Int, Int>?>
                // The pair holds the total first and the number left second, so 10 free drafts
                // with 3 left becomes (10, 3).
                left.value = info.freeTotal to info.freeLeft
            }
            2 -> { // карта с бэка
                val subject = first as String?
                val payload = second as Payload
                // The payload is stored only when no map is saved yet and the signed-in profile's
                // subject equals the subject the payload came for, so a saved map is never
                // overwritten and a payload for another account is dropped.
                if (OnboardingStore.current().map == null && DalnetorAccount.getProfile()?.subject == subject) {
                    // An existing contour is kept, and the payload's contour fills it only when
                    // none is stored.
                    val current = OnboardingStore.current()
                    OnboardingStore.save(
                        current.copy(
                            map = payload.map,
                            contour = current.contour ?: payload.contour,
                            mapSyncedAt = System.currentTimeMillis(),
                            customName = subject ?: ""
                        )
                    )
                }
            }
            3 -> { // выполнить действие и отпустить ожидающих
                @Suppress("UNCHECKED_CAST") val block = first as () -> Unit
                val callbacks = second as CountDownLatch
                // The finally block counts the latch down even when the block throws, so threads
                // waiting on it are released; the exception still propagates out of run.
                try { block.invoke() } finally { callbacks.countDown() }
            }
            4 -> { // SelfieCamera: проверка лица
                val selfieCamera = first as SelfieCamera
                val source = second as Bitmap
                val ok = runCatching {
                    // FaceDetector accepts only RGB_565 bitmaps, so the source is converted into
                    // an immutable copy first.
                    val bmp = source.copy(Bitmap.Config.RGB_565, false)
                    val faces = arrayOfNulls<FaceDetector.Face>(1)
                    val n = FaceDetector(bmp.width, bmp.height, 1).findFaces(bmp, faces)
                    val f = faces[0]
                    if (n < 1 || f == null) false else {
                        // Worked example for a 1000×1200 bitmap with its midpoint at (600, 650)
                        // and eyes 100 apart: horizontal offset |0.6−0.5| = 0.1 < 0.22, vertical
                        // offset (650−600)/1000 = 0.05 < 0.25, and eye spacing 100/1000 = 0.1 >
                        // 0.09, so the check passes. The vertical offset is divided by the width,
                        // not the height.
                        val p = PointF(); f.getMidPoint(p)
                        // лицо должно быть примерно по центру и достаточно крупным
                        abs(p.x / bmp.width - 0.5f) < 0.22f &&
                            abs((p.y - bmp.height / 2f) / bmp.width) < 0.25f &&
                            f.eyesDistance() / bmp.width > 0.09f
                    }
                }.getOrElse { false }
                // The outcome is always posted to the camera's main handler, whether true or
                // false.
                selfieCamera.mainHandler.post(UiUpdateRunnable(2, selfieCamera, ok))
            }
            5 -> { // AppUpdater: установка скачанного APK
                val context = first as Context
                val apk = second as File
                try {
                    val pi = context.packageManager.packageInstaller
                    // Every install session this app still owns is abandoned before a new one is
                    // created; a failure to abandon any one of them is ignored.
                    for (info in pi.mySessions) { // закрываем оставшиеся сессии установки
                        runCatching { pi.abandonSession(info.sessionId) }
                    }
                    val params = PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL)
                    params.setAppPackageName(context.packageName)
                    params.setSize(apk.length())
                    // On Android 12 and later the session asks to install without user
                    // confirmation; below that the line is skipped.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) params.setRequireUserAction(PackageInstaller.SessionParams.USER_ACTION_NOT_REQUIRED)
                    val sessionId = pi.createSession(params)
                    AppUpdater.failCode = sessionId
                    // The APK is streamed into the session with a 64 KiB buffer, and the streams
                    // and session are closed by use even when copying fails.
                    pi.openSession(sessionId).use { session ->
                        FileInputStream(apk).use { inp ->
                            session.openWrite("dalnetor.apk", 0, apk.length()).use { out ->
                                StreamUtils.copyStream(inp, out, 65536)
                                // fsync flushes the written bytes to storage before the stream
                                // closes and the session is committed.
                                session.fsync(out)
                            }
                        }
                        // From Android 12 the PendingIntent must be mutable so the installer can
                        // add its status extras to the broadcast.
                        val flags = PendingIntent.FLAG_UPDATE_CURRENT or
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0
                        // Using the session id as the request code keeps the PendingIntent of each
                        // session distinct.
                        val pi2 = PendingIntent.getBroadcast(
                            context, sessionId,
                            Intent(context, InstallResult::class.java).setAction("it.dalnetor.app.update.INSTALL_RESULT"),
                            flags
                        )
                        // commit returns at once; the install outcome arrives later as a broadcast
                        // to InstallResult with the given action.
                        session.commit(pi2.intentSender)
                    }
                } catch (e: Exception) {
                    // An exception from any step is logged and passed, as kind 12, to a
                    // DispatchRunnable posted on the updater's main handler.
                    Log.w("AppUpdate", "install: $e")
                    AppUpdater.mainHandler.post(DispatchRunnable(12, e))
                }
            }
            6 -> { // VaultManager: удаление на сервере
                val item = first as VaultItem
                val onResult = second as ResultStateHandler
                // A network or server failure is captured in the Result rather than thrown, and
                // the item, handler and result are posted together to the main handler as kind 15.
                val result = runCatching<Unit> {
                    apiRequest("DELETE", null, "/api/vault/items/${item.id}")
                }
                VaultManager.mainHandler.post(RunnableTask(result, onResult, item, 15))
            }
            7 -> { // запомнить цель исправления для треда
                val threadId = first as String
                val fix = second as FixTarget
                // A later call for the same thread id replaces the stored target.
                FixRequestStore.fixLock[threadId] = fix
            }
            8 -> { // скачанный файл → системный диалог «Поделиться»
                @Suppress("UNCHECKED_CAST")
                val downloaded = (first as Result<Pair<File, String>>?)?.getOrNull()
                val ctx = second as Context
                if (downloaded == null) {
                    Toast.makeText(ctx, "Файл не скачался. Попробуйте ещё раз.", Toast.LENGTH_SHORT).show()
                } else {
                    val (file, mime) = downloaded
                    runCatching {
                        // The authority is the package name plus ".fileprovider"; getUriForFile
                        // throws when the file lies outside the provider's configured paths, and
                        // that case shows the second toast.
                        val uri = FileProvider.getUriForFile(ctx, ctx.packageName + ".fileprovider", file)
                        val intent = Intent(Intent.ACTION_SEND)
                            .setType(mime)
                            .putExtra(Intent.EXTRA_STREAM, uri)
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        // FLAG_ACTIVITY_NEW_TASK lets the chooser start from a context that is not
                        // an Activity.
                        ctx.startActivity(
                            Intent.createChooser(intent, file.name)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        )
                    }.onFailure {
                        Toast.makeText(ctx, "Показать файл не получилось", Toast.LENGTH_SHORT).show()
                    }
                }
            }
            9 -> { // POST в Мозг, результат через callback
                val tab = first as ResultCallback
                val json = second as JSONObject
                val resultJson = try {
                    val conn = BrainClient.openConnection(300_000, "/api/vibes/brain/ask", "POST").apply {
                        doOutput = true
                        setRequestProperty("Content-Type", "application/json")
                        // Синхронный вызов — просим сервер держать запрос до 300 с.
                        setRequestProperty("X-Dalnetor-Brain-Wait", "300")
                    }
                    // The request body is the JSON text encoded as UTF-8, Kotlin's default for
                    // toByteArray.
                    conn.outputStream.use { it.write(json.toString().toByteArray()) }
                    val code = conn.responseCode
                    // Codes of 400 and above are read from the error stream; when that stream is
                    // null the body becomes empty.
                    val body = (if (code < 400) conn.inputStream else conn.errorStream)
                        ?.bufferedReader()?.use { it.readText() }.orEmpty()
                    // Only a body whose top-level value is a JSON object is wrapped, so 200 with
                    // {"a":1} gives {"status":200,"data":{"a":1}}, and a 500 with a JSON object
                    // body is wrapped too, while a 502 HTML page becomes buildError(502,
                    // "HTTP_502", …).
                    val isValidJson = runCatching { JSONTokener(body).nextValue() is JSONObject }.getOrDefault(false)
                    if (isValidJson) """{"status":$code,"data":$body}"""
                    else BrainClient.buildError(code, "HTTP_$code",
                        LocalizedStrings.getLocalizedString("Мозг сейчас недоступен — попробуйте чуть позже."))
                } catch (e: Exception) {
                    // Every exception, a timeout or missing connection included, is reported as
                    // code 0 with BRAIN_OFFLINE.
                    BrainClient.buildError(
                        0, "BRAIN_OFFLINE",
                        LocalizedStrings.getLocalizedString("Нет связи. Проверьте интернет и попробуйте ещё раз.")
                    )
                }
                // The promise is always resolved with success; HTTP and network errors travel
                // inside the JSON string.
                tab.owner.resolvePromise(tab.requestId, Result.success(resultJson))
            }
            10 -> { // ProgressData: смена текста оверлея
                val pd = first as ProgressData
                val text = second as String?
                pd.message.value = text
            }
            11 -> { // DraftSplitter: прогресс одного черновика
                val progress = first as JsBridge
                @Suppress("UNCHECKED_CAST")
                val items = second as List<app.ui3.HeaderButton>
                // When pullRefresh or its items is null the update is skipped silently.
                progress.pullRefresh?.items?.value = items
            }
            12 -> { // InstalledApps: удалить лишние и поставить новые или изменённые
                @Suppress("UNCHECKED_CAST") val existing = first as Set<String>
                val fresh = second as ArrayList<*>
                // Every id in the given set is uninstalled before anything from the new list is
                // installed.
                for (r in existing) InstalledApps.uninstall(r)
                for (item in fresh) {
                    val vibe = (item as Pair<*, *>).first as Item
                    val manifest = runCatching { JSONObject(vibe.manifest) }.getOrNull()
                    // A vibe counts as installed when an entry matches its id and the version,
                    // sphere and name read from its manifest; when the manifest does not parse,
                    // those fields are compared with null.
                    val installed = InstalledApps.installedList.any { e ->
                        e.id == vibe.id && e.version == manifest?.optString("version", "") &&
                            e.sphere == manifest?.optString("sphere", "") &&
                            e.name == manifest?.optString("name", "")
                    }
                    if (installed) continue
                    // A failed install is swallowed, so the loop continues with the next item.
                    runCatching { InstalledApps.install(vibe.manifest, vibe.files as LinkedHashMap<String, String>) }
                }
            }
            13 -> { // FirebaseMessaging: получить значение и завершить задачу
                val messaging = first as FirebaseMessaging
                @Suppress("UNCHECKED_CAST")
                val deferredResults = second as TaskCompletionSource<Any?>
                try {
                    // Tasks.await blocks until the token task finishes and throws when called on
                    // the main thread, so this kind must run on a background thread; the failure
                    // is passed on to the TaskCompletionSource.
                    deferredResults.setResult(Tasks.await(messaging.token))
                } catch (e: Exception) {
                    deferredResults.setException(e)
                }
            }
            14 -> { // вычислить значение и завершить задачу
                val service = first as java.util.concurrent.Callable<*>
                @Suppress("UNCHECKED_CAST")
                val deferredResults = second as TaskCompletionSource<Any?>
                try {
                    // The callable's result, null included, completes the task; an Exception it
                    // throws completes it with that exception instead.
                    deferredResults.setResult(service.call())
                } catch (e: Exception) {
                    deferredResults.setException(e)
                }
            }
            15 -> { // подписка на системный жест «назад»
                val activity = first as ComponentActivity
                val dispatcher = second as OnBackPressedDispatcher
                // Below API 33 nothing is linked and the dispatcher keeps its default handling.
                if (Build.VERSION.SDK_INT >= 33) dispatcher.setOnBackInvokedDispatcher(activity.onBackInvokedDispatcher)
            }
            16 -> { // завершение задания планировщика
                val service = first as JobInfoSchedulerService
                val parameters = second as JobParameters
                // Passing false reports the job as done without asking the scheduler to run it
                // again.
                service.jobFinished(parameters, false)
            }
            17 -> { // последовательный исполнитель: задача, затем следующая
                val executor = first as SerialExecutor
                val task = second as Runnable
                try {
                    // The finally block schedules the next queued task even when this one throws,
                    // so one failing task does not stall the executor.
                    task.run()
                } finally {
                    executor.scheduleNext()
                }
            }
            18 -> { // ProfileSync: отправка профиля
                val body = first as JSONObject
                val tabs = second as ArrayList<*>
                // A failed PUT is only logged; the tabs are handed to SyncRunner kind 4 on the
                // main handler only after a success.
                val result = runCatching { DalnetorSession.request("PUT", "/api/dalnetor/profile", body) }
                result.exceptionOrNull()?.let { Log.w("ProfileSync", "PUT failed: $it") }
                if (result.isSuccess)
                    ProfileSync.mainHandler.post(SyncRunner(4, tabs))
            }
            19 -> { // загрузка адреса в WebView
                val webview = first as WebView
                val urlString = second as String
                // WebView methods have to be called on the WebView's own thread, normally the UI
                // thread, so this kind must be run there.
                webview.loadUrl(urlString)
            }
            20 -> {
                val target = first as EmojiTarget
                val offsets = second as LongSparseArray<*>
                // The offsets array is passed through unchanged.
                target.applySpans(offsets)
            }
            21 -> {
                val activity = first as SozvConversationListActivity
                val args = second as SozvConversationListArgs
                SozvConversationListActivity.applyArgs(activity, args)
            }
            22 -> {
                val activity = first as Activity
                val callArgs = second as SozvTenantCallArgs
                SozvTenantCall.present(activity, callArgs)
            }
            23 -> {
                val activity = first as SozvAgentVoiceActivity
                val tone = second as ToneGenerator?
                SozvAgentVoiceActivity.handleTone(activity, tone)
            }
            else -> { // передать загруженный шрифт
                // Any kind not matched above, negative values and values over 23 included, lands
                // here, so an unknown kind fails with a ClassCastException unless its arguments
                // happen to be a FontCallback and a Typeface.
                val listener = first as androidx.core.content.res.ResourcesCompat.FontCallback
                val typeface = second as Typeface
                listener.onFontRetrieved(typeface)
            }
        }
    }
}
