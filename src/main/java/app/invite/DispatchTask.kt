/*
 * Runs one of six jobs chosen by callbackClient. Each job casts extra and any to the types it
 * expects, so pairing a code with the wrong arguments fails with a ClassCastException inside run.
 * Codes 0 and 1 make requests and post the outcome to a handler. Code 2 stores vault lists and
 * picks a sheet. Codes 3 and 4 launch an intent, a call or a chat. Any other code changes the
 * notification delegate and then completes a TaskCompletionSource.
 */
package app.invite

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Binder
import android.util.Log
import app.dispatch.TaggedRunnable
import app.family.ui.ActionHandler
import org.json.JSONObject
import app.lira.LiraChatMessage
import app.lira.LiraManager
import app.ui.getMessagingPrefs
import com.google.android.gms.tasks.TaskCompletionSource
import app.ui.MessageParser
import app.ui3.JsBridge
import app.vault.FormSheet
import app.vault.RequestSheet
import app.vault.VaultForm
import app.vault.VaultManager
import app.vault.VaultRequest
import java.io.Serializable

class DispatchTask(val callbackClient: Int, val extra: Any?, extra2: Any?, extra3: Boolean) : Runnable {
    val extra3: Boolean = extra3
    val any: Any? = extra2

    /**
     * Takes the code last and passes the two Serializable payloads on as extra and extra2.
     */
    constructor(serializable: Serializable?, serializable2: Serializable?, extra3: Boolean, callbackClient: Int)
            : this(callbackClient, serializable, serializable2, extra3)

    /**
     * Fixes the code at 1: the String is the spoken text, the message goes to any, and the flag
     * picks the role.
     */
    constructor(extra2: Boolean, extra3: String?, any: LiraChatMessage?) : this(1, extra3, any, extra2)

    override fun run() {
        var parsed: Any?
        when (this.callbackClient) {
            0 -> {
                val method = this.extra as String
                val service = this.any as ActionHandler
                // The response is discarded, so only success or the thrown exception is carried on
                // in result.
                val result = runCatching {
                    DalnetorSession.request("PATCH", "/api/comm/people/$method", JSONObject().apply {
                        put("blocked", extra3)
                    })
                    Unit
                }
                // Posted whether or not the request threw, so a failure reaches ResponseTask
                // instead of escaping run.
                DalnetorSession.mainHandler.post(ResponseTask(2, result))
                return
            }

            1 -> {
                val text = this.extra as String
                val userName = this.any as LiraChatMessage
                val usr = if (extra3) "user" else "lira"
                val body = JSONObject().apply {
                    put("role", usr)
                    put("text", text)
                }
                val threadId = LiraManager.threadId.value
                // When LiraManager has no thread id yet, the body carries only role and text.
                if (threadId != null) body.put("thread_id", threadId.toInt())
                val rawResult = runCatching {
                    LiraManager.request(body = body, method = "POST", path = "/api/lira/chat/voice")
                }
                // A failed request is logged and then yields null below, which ends the job
                // without posting anything.
                if (rawResult.exceptionOrNull() != null) {
                    Log.i("LiraChat", "voice line: " + rawResult.exceptionOrNull()!!.message)
                }
                var jsonObject = rawResult.getOrNull()
                // Only the nested "message" object is parsed, so a response without it also ends
                // the job.
                if (jsonObject != null) {
                    jsonObject = (jsonObject.optJSONObject("message"))
                }
                val result2 = jsonObject?.let { MessageParser.parseMessage(it) }
                // A null from MessageParser returns early too; otherwise the parsed message is
                // posted together with the original LiraChatMessage.
                parsed = result2 ?: return
                LiraManager.mainHandler.post(TaggedRunnable(19, parsed, userName))
                return
            }

            2 -> {
                val forms = this.extra as ArrayList<VaultForm>
                val otherRequests = this.any as ArrayList<VaultRequest>
                val ids = VaultManager.dismissedIds
                VaultManager.formsState.value = forms
                VaultManager.requests.value = otherRequests
                // Close the open sheet when its item is no longer listed.
                val current = VaultManager.state.value
                if (current is RequestSheet) {
                    val orignal = current.request
                    if (otherRequests.none { it.id == orignal.id }) {
                        VaultManager.setState(null)
                    }
                } else if (current is FormSheet) {
                    val orignal2 = current.form
                    if (forms.none { it.id == orignal2.id }) {
                        VaultManager.setState(null)
                    }
                }
                // A sheet that survived the check above is kept rather than replaced.
                if (VaultManager.state.value != null) {
                    return
                }
                // Requests take priority, those not put off first (a push's own id is no longer put
                // off, VaultManager.handleDismissIntent). With extra3, dismissed requests are shown
                // again after them, and forms are considered only then.
                val request2 = otherRequests.firstOrNull { !ids.contains(it.id) } ?: otherRequests.firstOrNull { extra3 }
                if (request2 != null) {
                    VaultManager.setState(RequestSheet(request2))
                    return
                }
                if (extra3) {
                    // Unlike requests, a dismissed form is never shown again.
                    val form = forms.firstOrNull { !ids.contains(it.id) }
                    if (form != null) {
                        VaultManager.setState(FormSheet(form))
                        return
                    }
                    return
                }
                return
            }

            3 -> {
                val view = this.extra as JsBridge
                val tel = this.any as Uri?
                val context = (view.webView)?.context ?: return
                // Any exception from startActivity, such as no app handling the Uri, is dropped.
                runCatching {
                    context.startActivity(Intent(
                        if (extra3) "android.intent.action.DIAL" else "android.intent.action.VIEW",
                        tel
                    ))
                }
                return
            }

            4 -> {
                val method2 = this.extra as String
                val kind = this.any as String
                // Only the exact method "comm.call" starts a call; any other method opens a chat
                // for kind.
                if (method2 == "comm.call") {
                    DalnetorSession.startCall(kind, extra3)
                    return
                }
                DalnetorSession.open(ChatRoute(kind))
                return
            }

            else -> {
                val context2 = this.extra as Context
                val taskCompletionSource = this.any as TaskCompletionSource<Any?>
                // The finally block completes the task with null on every path, including the
                // early return and exceptions, so a waiter never hangs but also never learns the
                // outcome.
                try {
                    // Only the app's own process may change the notification delegate.
                    if (Binder.getCallingUid() != context2.applicationInfo.uid) {
                        Log.e(
                            "FirebaseMessaging",
                            "error configuring notification delegate for package " + context2.packageName
                        )
                        return
                    }
                    // The flag is saved before the delegate is touched, so it stays set even if
                    // the change below throws.
                    val editCommit = getMessagingPrefs(context2).edit()
                    editCommit.putBoolean("proxy_notification_initialized", true)
                    editCommit.apply()
                    val notificationManager = context2.getSystemService(NotificationManager::class.java)
                    // When true, the delegate is set to the Play services package. When false, it
                    // is cleared only if that package is the current delegate, so any other
                    // delegate is left alone.
                    if (extra3) {
                        notificationManager?.notificationDelegate = "com.google.android.gms"
                    } else if ("com.google.android.gms" == notificationManager?.notificationDelegate) {
                        notificationManager?.notificationDelegate = null
                    }
                } finally {
                    taskCompletionSource.setResult(null)
                }
            }
        }
    }
}
