/*
 * Runs one small task chosen by an integer tag, casting the stored target and argument to the
 * types that branch expects. Most branches either apply a finished result to UI-facing state or
 * make a request or decode and then post the outcome to a main-thread handler. Some of those
 * follow-ups are again TaggedRunnable: tag 10 posts tag 11 and tag 27 posts tag 28, so the work
 * and the state update happen on different threads. Branches share state only through the target
 * object and singletons such as LiraManager, DalnetorSession and WalletRepository. If the tag and
 * the argument types do not match, the cast fails with a ClassCastException when run executes.
 */
package app.dispatch

import app.family.ui.BuildResult
import app.family.ui.BuilderScreens
import app.family.ui.BuilderViewModel
import app.family.ui.Draft
import app.family.ui.DraftsInfo
import app.family.ui.ErrorCodeException
import app.family.ui.BuildStage
import app.family.ui.ResultHandler
import app.family.ui.RunnableTask
import app.family.ui.StateRefreshRunnable
import app.family.ui.SwitchTask
import app.family.ui.ApiClient
import app.family.ui.DraftVersion as Version
import app.family.ui.ViewActions
import app.family.ui.DraftSummary
import app.ui.optNullableString
import app.invite.DalnetorSession
import app.invite.BrainCatalog as CallManager
import app.ui3.InstalledApps
import app.invite.ContinuationHandler
import app.invite.DispatchLambda
import app.invite.EndpointPair
import app.invite.ResultStateUpdater
import app.invite.InviteHelper
import app.invite.SubscriptionCache
import androidx.concurrent.futures.CallbackToFutureAdapter
import app.home.PhotoRunnable
import app.home.RestoreSupport
import app.home.VibeDeleteRequest
import app.home.VibeHome
import app.home.WidgetResolver
import app.home.WidgetStore
import org.json.JSONObject
import app.lira.Attachment
import app.lira.LiraChatMessage
import app.lira.LiraDayStore
import app.lira.LiraManager
import app.lira.LiraPlanCard
import app.lira.LiraThread
import app.lira.LocalAttachment
import app.lira.SyncHelpers as PlanTask
import app.lira.VoiceSession
import app.lira.decodeBitmap
import app.lira.imageCache
import app.paywall.Wallet
import app.paywall.WalletRepository
import com.google.firebase.inject.Provider
import androidx.core.util.Consumer
import push.DraftResult
import push.PluginHolder
import sequential.PriorityTask
import kotlin.jvm.internal.Ref
import androidx.compose.runtime.MutableState
import app.ui3.LocationUpdateConsumer

import app.ui3.VibeManifest


import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.location.Location
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.os.StrictMode

import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Callable

// Runs one of several small tasks, chosen by [tag], on [target] with [argument].
class TaggedRunnable(val tag: Int, val target: Any?, val argument: Any?) : Runnable {
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // Each tag from 0 to 28 has its own branch. Any other value, including a negative one,
        // falls through to the wallet update in else.
        when (tag) {
            0 -> (target as LocationUpdateConsumer).accept(argument as Location)
            1 -> (target as Consumer<Location>).accept(argument as Location)
            2 -> {
                val draft = target as Draft
                val version = argument as Version
                // failures are ignored
                runCatching { ApiClient.request("POST", "drafts/${draft.id}/versions/${version.number}/widget", JSONObject()) }
            }
            3 -> {
                val builderViewModel = target as BuilderViewModel
                val sources = argument as Result<Pair<BuildResult, String>>
                // A closed view model is left untouched, and its busy flag is not cleared either.
                if (builderViewModel.closed) return
                // The busy flag is cleared before the outcome is checked, so it drops whether the
                // build succeeded or failed.
                builderViewModel.setBusy(false)
                if (sources.isSuccess) {
                    val pair = sources.getOrThrow()
                    // Installation can fail on its own even when the build succeeded, so it is
                    // wrapped separately and its error is reported through setError below.
                    val closed = runCatching { InstalledApps.install(pair.second, pair.first.files as LinkedHashMap<String, String>) }
                    if (closed.isSuccess) {
                        val manifest = closed.getOrThrow()
                        builderViewModel.selectedBuild.value = manifest
                        builderViewModel.credits.value = pair.first.freeLeft
                        val ready = WidgetResolver.resolve(manifest)
                        // Sharing is switched to mode 2 and saved only when the resolver finds a
                        // widget. Without one, the stage still moves to Done.
                        if (ready?.widget != null) {
                            val mobilizer: VibeHome = ready
                            builderViewModel.shareStyle.value = mobilizer.best
                            builderViewModel.shareMode.value = 2
                            builderViewModel.saveSharing()
                        }
                        builderViewModel.mode.value = BuildStage.Done
                    }
                    val loadError = closed.exceptionOrNull()
                    if (loadError != null) {
                        builderViewModel.setError(loadError.message)
                    }
                }
                val message = sources.exceptionOrNull()
                if (message != null) {
                    // A FREE_BUILDS_USED error is not shown as text. Instead pendingId becomes
                    // true when there is no access token and false when there is one.
                    if (!(message is ErrorCodeException && message.detail == "FREE_BUILDS_USED")) {
                        builderViewModel.setError(BuilderScreens.errorText(message))
                    } else {
                        builderViewModel.pendingId.value = DalnetorSession.getAccessToken() == null
                    }
                }
            }
            4 -> {
                val builderViewModel = target as BuilderViewModel
                val draft = argument as Draft?
                if (builderViewModel.closed) return
                if (draft != null) {
                    builderViewModel.project.value = draft
                }
                // Polling stops only when a draft arrived and none of its versions is generating.
                // A null draft leaves project unchanged and schedules another check.
                if (draft != null && draft.versions.none { it.isGenerating() }) {
                    builderViewModel.pending2 = false
                    builderViewModel.applyManifest()
                    // The refresh with tag 0 runs on the view model's executor, not on the current
                    // thread.
                    builderViewModel.executor.execute(StateRefreshRunnable(builderViewModel, 0))
                    return
                }
                // no draft yet or a version is still generating: check again shortly
                builderViewModel.mainHandler.postDelayed(StateRefreshRunnable(builderViewModel, 1), 2000L)
            }
            5 -> {
                val builderViewModel = target as BuilderViewModel
                val result = argument as DraftsInfo
                builderViewModel.drafts.value = result.drafts as List<DraftSummary>
                builderViewModel.credits.value = result.freeLeft
                builderViewModel.retryLimit.value = result.freeTotal
            }
            6 -> {
                val deliveryDispatcher = target as PluginHolder
                val cb = argument as Provider<Any?>
                // check throws IllegalStateException if a value was already provided, so a second
                // call fails before the handler is touched.
                check(deliveryDispatcher.value === PluginHolder.UNSET) {
                    "provide() can be called only once."
                }
                // The handler is taken and cleared in the same locked step that stores the value,
                // so it can be handed the value at most once. It is then invoked outside the lock.
                val handler = synchronized(deliveryDispatcher) {
                    val current = deliveryDispatcher.handler
                    deliveryDispatcher.handler = null
                    deliveryDispatcher.value = cb
                    current
                }
                // a handler registered before the value arrived receives it now
                (handler as? (Any?) -> Unit)?.invoke(cb)
            }
            7 -> {
                val taskListener = target as DraftResult
                val data = argument as Provider<Any?>
                // Before values exists, providers are queued in pending. Afterwards data.get() is
                // called at once, while the lock is held, and its result is added.
                synchronized(taskListener) {
                    val values = taskListener.values
                    if (values == null) {
                        taskListener.pending.add(data)
                    } else {
                        values.add(data.get())
                    }
                }
            }
            8 -> InviteHelper.retryLogin(target as Ref.IntRef, argument as (Result<Unit>) -> Unit)
            9 -> {
                val messageId = target as String
                val context = argument as Context
                // The outcome is posted whether it succeeded or failed, and the main-thread task
                // receives the Result itself.
                val result = runCatching {
                    DalnetorSession.request("GET", "/api/comm/threads/$messageId")
                }
                SubscriptionCache.mainHandler.post(RunnableTask(context, messageId, result, 6))
            }
            10 -> {
                val callId = target as String
                val viewActions = argument as ViewActions
                // Any failure, including a response without a call object, becomes null. Tag 11
                // still runs and invokes viewActions.
                val call = runCatching {
                    DalnetorSession.request("GET", "/api/comm/calls/$callId").getJSONObject("call")
                }.getOrNull()
                DalnetorSession.mainHandler.post(TaggedRunnable(11, call, viewActions))
            }
            11 -> {
                val call = target as JSONObject?
                val viewActions = argument as ViewActions
                if (call != null) {
                    CallManager.onIncomingCall(call, true)
                }
                viewActions.invoke()
            }
            12 -> {
                val ring = target as EndpointPair
                val callId = argument as String
                val mutableLiveData = DalnetorSession.callNotice
                // The call starts only if the notice still holds this exact ring object. A ring
                // that was replaced or cleared in the meantime does nothing.
                if (mutableLiveData.value === ring) {
                    mutableLiveData.value = null
                    DalnetorSession.startCall(callId, true)
                }
            }
            13 -> {
                val resultHandler = target as ResultHandler
                val status = argument as Result<Any?>
                val livedata = resultHandler.target
                val notice = resultHandler.status
                // A success writes the value to target, and a failure writes the exception
                // message, which may be null, to status. Neither clears the other.
                if (status.isSuccess) {
                    livedata.value = status.getOrThrow()
                }
                val message = status.exceptionOrNull()
                if (message != null) {
                    notice.value = message.message
                }
            }
            14 -> {
                val task = target as PriorityTask
                val runnable = argument as Runnable
                // The priority and the StrictMode policy stay set on this thread after the
                // runnable returns.
                Process.setThreadPriority(task.priority)
                val policy = task.policy
                if (policy != null) {
                    StrictMode.setThreadPolicy(policy)
                }
                runnable.run()
            }
            15 -> {
                val callable = target as Callable<*>
                val wrapper = argument as CallbackToFutureAdapter.Completer<Any?>
                // Only Exception subclasses complete the future exceptionally. Other Throwables
                // propagate out of run and leave the completer unset.
                try {
                    val value = callable.call()
                    wrapper.set(value)
                } catch (e: Exception) {
                    wrapper.setException(e)
                }
            }
            16 -> (target as ContinuationHandler).invoke(argument as Result<Any?>)
            17 -> {
                val task = target as VibeDeleteRequest
                val closure = argument as (Result<Any?>) -> Unit
                val vibeId = task.id
                val result = runCatching {
                    // The id is passed through encodeComponentSafe before being appended to the
                    // path. The deleted field is read and then discarded, so the result is Unit or
                    // the failure.
                    val service = "mine/" + ApiClient.encodeComponentSafe(vibeId)
                    ApiClient.request("DELETE", service).optNullableString("deleted")
                    Unit
                }
                // The Result, the id, the request and the callback go to the main handler
                // together, with tag 4 for SwitchTask.
                RestoreSupport.mainHandler.post(SwitchTask(result, vibeId, task, closure, 4))
            }
            18 -> {
                val manifest = target as VibeManifest
                val ok = argument as JSONObject
                var isOk = true
                try {
                    isOk = ok.getBoolean("ok")
                } catch (e: Exception) {
                    // a missing or malformed flag counts as success
                }
                WidgetStore.reportResult(manifest.id, isOk)
            }
            19 -> {
                val modifiedMessage = target as LiraChatMessage
                val previousId = (argument as LiraChatMessage).id
                // If the edited message is already visible, the previous entry is removed.
                // Otherwise the previous entry is replaced in place. For example, with [a, b] and
                // previous b: if edited c is absent the list becomes [a, c], and if c is present
                // it becomes the list without b.
                if (LiraManager.visibleMessages().any { it.id == modifiedMessage.id }) {
                    LiraManager.setMessages(LiraManager.visibleMessages().filter { it.id != previousId })
                } else {
                    LiraManager.setMessages(LiraManager.visibleMessages().map { if (it.id == previousId) modifiedMessage else it })
                }
            }
            20 -> {
                val key = target as String
                val card = argument as LiraPlanCard
                val result = runCatching {
                    // The path comes straight from the target string, and the body is the single
                    // flag night_ok set to true.
                    LiraManager.request(method = "POST", path = key, body = JSONObject().apply { put("night_ok", true) })
                }
                LiraManager.mainHandler.post(PlanTask(result, card, 1))
            }
            21 -> {
                val sources2 = target as Result<List<LiraThread>>
                val draft2 = argument as (() -> Any?)?
                if (sources2.isSuccess) {
                    LiraManager.threads.value = sources2.getOrThrow()
                }
                draft2?.invoke()
            }
            22 -> {
                val sources3 = target as Result<LiraThread>
                val draft3 = argument as (() -> Any?)?
                val thread = sources3.getOrNull()
                if (thread != null) {
                    val threadId = thread.id
                    LiraManager.setThreadId(threadId)
                    LiraManager.setMessages(emptyList())
                    LiraManager.setStatus(null)
                    LiraManager.historyLoaded = true
                    // The new thread goes first and any older entry with the same id is dropped.
                    // For example, [a, b, c] with new b becomes [b, a, c].
                    LiraManager.threads.value = listOf(thread) + LiraManager.threads.value.filter { it.id != threadId }
                    val context = LiraManager.appContext
                    // Day items are refreshed only when an application context has been stored.
                    if (context != null) {
                        LiraDayStore.refreshItems(context, true)
                    }
                }
                val error = sources3.exceptionOrNull()
                if (error != null) {
                    LiraManager.setStatus(LiraManager.errorMessage(error))
                }
                draft3?.invoke()
            }
            23 -> (target as ResultStateUpdater).invoke(argument as String)
            24 -> {
                val session = target as VoiceSession
                val error = argument as Exception
                session.fallBack("ws failure: ${error.message}", true)
            }
            25 -> {
                val context = target as Context
                // Only the second element of the pair is used. The bitmap is decoded on the
                // calling thread and then posted to the main looper.
                val uri = (argument as Pair<*, Uri>).second
                val bitmap = decodeBitmap(context, uri)
                Handler(Looper.getMainLooper()).post(PhotoRunnable(bitmap, 1))
            }
            26 -> {
                val sources4 = target as Result<LocalAttachment>
                val errorState = argument as MutableState<String?>
                val error = sources4.exceptionOrNull()
                if (error == null) {
                    // A single successful attachment is added as a one-element list, and an error
                    // only sets the message state.
                    LiraManager.addPendingActions(listOf(sources4.getOrThrow()))
                } else {
                    errorState.value = error.message
                }
            }
            27 -> {
                val attachment = target as Attachment
                val bitmapState = argument as MutableState<Bitmap?>
                val attachmentId = attachment.attachmentId
                val bytes = runCatching {
                    val connection = URL(LiraManager.baseUrl + "/api/lira/attachments/$attachmentId")
                        .openConnection() as HttpURLConnection
                    // The connect timeout is 15 seconds and the read timeout is 30 seconds. The
                    // bearer header is added only when a token exists.
                    connection.connectTimeout = 15000
                    connection.readTimeout = 30000
                    val token = DalnetorSession.getAccessToken()
                    if (token != null) {
                        connection.setRequestProperty("Authorization", "Bearer $token")
                    }
                    try {
                        // Any status other than 200 yields null, as does any exception, because
                        // runCatching turns it into null through getOrNull.
                        if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                            connection.inputStream.use { it.readBytes() }
                        } else {
                            null
                        }
                    } finally {
                        // disconnect runs in finally, so the connection is released after reading
                        // and also when reading throws.
                        connection.disconnect()
                    }
                }.getOrNull()
                val decoded = bytes?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
                // Only a successfully decoded bitmap is cached and posted. Failures leave the
                // state as it was, with no error reported.
                if (decoded != null) {
                    imageCache.put(attachmentId, decoded)
                    Handler(Looper.getMainLooper()).post(TaggedRunnable(28, decoded, bitmapState))
                }
            }
            28 -> {
                val loadedBitmap = target as Bitmap
                val bitmapState = argument as MutableState<Bitmap?>
                bitmapState.value = loadedBitmap
            }
            else -> {
                // A null wallet keeps the current state, but onUpdated is still invoked.
                val current = target as Wallet?
                val onUpdated = argument as () -> Any?
                if (current != null) {
                    WalletRepository.walletState.value = current
                }
                onUpdated.invoke()
            }
        }
    }
}
