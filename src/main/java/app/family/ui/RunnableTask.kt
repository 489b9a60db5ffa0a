package app.family.ui

import android.content.Context
import android.util.Base64
import app.call.apiRequest
import app.vault.Credentials
import app.vault.VaultManager
import app.vault.VaultRequest
import java.security.KeyFactory
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher
import app.invite.BrainCatalog
import app.invite.DalnetorSession
import app.invite.SubscriptionCache
import app.lira.LiraManager
import app.onboarding.AppLanguage
import app.home.ItemKind
import app.studio.installVibe
import app.ui3.InstalledApps
import app.ui3.VibeSync
import kotlinx.coroutines.runBlocking
import one.messaging.chatkit.SozvChatArgs
import one.messaging.chatkit.SozvChatKit
import org.json.JSONObject

/**
 * Small tasks posted between threads, picked by [kind]. Kind 1 (BuildHintTask, on the main
 * thread): the server's build hint for [subject]'s prompt [text]; it is kept in the builder's
 * lastResult while that prompt is still the one typed, so the screen can offer it.
 * Kind 10 (on LiraManager's background executor): a plan card's code path [subject] is asked to send
 * an SMS code to the phone [text]; [value] (ResultStateUpdater 2) gets null when sent, else the error.
 * Kind 8 (on RestoreSupport's executor): the deleted vibe [text] (of ItemKind [subject]) is restored
 * with POST mine/{id}/restore, shown again and brought back onto the phone (a store vibe installed, the
 * user's own synced); [value] (app.call.StateCallback 13) gets the Result on the main thread.
 * Kind 6 (on the main thread, from TaggedRunnable 9): the answer [value] to GET /api/comm/threads/{sub}
 * for the person [text] opens their chat in the chat kit from the context [subject]: the thread's "sozv"
 * room (url, room_token, participant_token, role, as a call's) with the "peer"'s name; the chat and the
 * person are kept in SubscriptionCache for closing it and marking it read. A failure shows its message.
 */
class RunnableTask(private val subject: Any?, private val text: Any?, private val value: Any?, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            1 -> {
                val owner = subject as BuilderViewModel
                if (!owner.closed && owner.currentPrompt().trim() == text as String) owner.lastResult.value = value as Hint?
            }
            6 -> {
                SubscriptionCache.pendingSub = null
                val result = value as Result<*>
                val thread = (result.getOrNull() as JSONObject?)?.optJSONObject("thread")
                    ?: return DalnetorSession.showError(result.exceptionOrNull()?.message)
                val sozv = thread.getJSONObject("sozv")
                val room = sozv.getString("room_token")
                val args = SozvChatArgs.builder(room, sozv.getString("url"), sozv.getString("url"))
                    .room(room, sozv.getString("participant_token"), sozv.optString("role") == "caller")
                    .contactName(BrainCatalog.resolveContactName(thread, text as String)).locale(AppLanguage.resolveLanguage()).build()
                SubscriptionCache.cachedOptions = args.chatId
                SubscriptionCache.cachedContact = text
                SozvChatKit.present(subject as Context, args)
            }
            8 -> {
                var result = runCatching { ApiClient.request("POST", "mine/" + ApiClient.encodeComponentSafe(text as String) + "/restore"); Unit }
                // Back on the server, it shows again and comes back onto the phone, as VibeUndo.restore does.
                if (result.isSuccess) {
                    InstalledApps.setHidden(text as String, false)
                    if (subject == ItemKind.STORE) runCatching { runBlocking { installVibe(text as String) } }.onFailure { result = Result.failure(it) } else VibeSync.startSync()
                    // Its undo bar goes once the vibe is back, as VibeUndo.restore clears it.
                    if (result.isSuccess && (app.home.RestoreSupport.busyState.value as? app.home.VibeDeleteRequest)?.id == text) app.home.RestoreSupport.busyState.value = null
                }
                app.home.RestoreSupport.mainHandler.post { (value as (Any?) -> Any?).invoke(result) }
            }
            10 -> {
                val number = (text as String).filter { it.isDigit() || it == '+' }
                val result = runCatching { LiraManager.request(body = JSONObject().put("phone", number), method = "POST", path = subject as String) }
                val error = result.exceptionOrNull()?.let { LiraManager.errorMessage(it) }
                LiraManager.mainHandler.post { (value as (Any?) -> Unit).invoke(error) }
            }
            14 -> {
                // A vault request granted: the opened credentials, sealed for the request's executor
                // (its RSA public key), go to the server; the sheet's flag and message show the outcome.
                val credentials = subject as Credentials
                val request = text as VaultRequest
                val holder = value as ResultHandler
                val result = runCatching {
                    val key = KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(Base64.decode(request.executorKey, Base64.NO_WRAP)))
                    val sealed = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding").apply { init(Cipher.ENCRYPT_MODE, key) }.doFinal(credentials.toJsonBytes())
                    apiRequest("POST", JSONObject().put("sealed", Base64.encodeToString(sealed, Base64.NO_WRAP)), "/api/vault/requests/" + request.id + "/grant")
                }
                VaultManager.mainHandler.post {
                    holder.target.value = false
                    val error = result.exceptionOrNull()
                    if (error != null) holder.status.value = VaultManager.userMessage(error) else VaultManager.fetchPending(false)
                }
            }
        }
    }
}
