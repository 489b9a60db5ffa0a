/*
 * Bundles several unrelated posted tasks into one Runnable whose slots action, value, target and
 * callback are reinterpreted per caseId. Case 0 runs work off the handler and posts its Result
 * back as a case 1 task, which delivers it to the success or failure callbacks. The other cases
 * ask for camera permission, post an errand answer, finish a tool deletion, append chat replies
 * with timed speech events, answer a voice tool call, set a downloaded image, or settle a chat
 * acknowledgement. Secondary constructors build only cases 0, 1, 5 and 7; the rest need the
 * primary constructor with an explicit caseId.
 */
package app.family.ui

import app.call.apiRequest
import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import android.webkit.PermissionRequest
import android.widget.ImageView
import androidx.compose.runtime.MutableState
import app.call.AlertManager
import app.call.ErrandQuestion
import app.dispatch.TaggedRunnable
import app.home.RestoreSupport
import app.home.VibeDeleteRequest
import app.invite.ActionCallback
import app.invite.ContinuationHandler
import org.json.JSONObject
import app.lira.LiraChatMessage
import app.lira.LiraManager
import app.lira.VaultForm as VaultLink
import app.lira.VoiceSession
import app.studio.StoreApi
import app.studio.StoreCache
import app.ui.LocalizedStrings
import app.ui.WebUiUtils as PeopleScreens
import app.ui3.InstalledApps
import app.ui3.VibeSync
import app.vault.VaultManager
import it.dalnetor.app.BootClock
import one.sozv.chatkit.list.SozvListImages
import one.sozv.chatkit.voice.SozvAgentVoiceSession
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Runnable shared by several posted tasks; [caseId] selects the body that [run] executes,
 * the other fields carry that body's inputs.
 */
class SwitchTask(
    @JvmField val action: Any?,
    @JvmField val value: Any?,
    @JvmField val target: Any?,
    @JvmField val callback: Any?,
    @JvmField val caseId: Int
) : Runnable {

    /**
     * Builds case 1, as posted by case 0: the failure callback goes in action and the Result in
     * value.
     */
    constructor(vm: BuilderViewModel, result: Any?, onResult: (Any?) -> Any?, onFailure: () -> Unit) :
        this(onFailure, result, vm, onResult, 1)

    /**
     * Builds case 7, with onDone in action, the view in value, the url in target and the bitmap in
     * callback.
     */
    constructor(view: ImageView, url: String, bitmap: Bitmap, onDone: () -> Unit) :
        this(onDone, view, url, bitmap, 7)

    /**
     * Builds case 0, with the block in action and the failure callback in value, the reverse of
     * case 1's layout.
     */
    constructor(block: () -> Any?, vm: BuilderViewModel, onResult: (Any?) -> Any?, onFailure: () -> Unit) :
        this(block, onFailure, vm, onResult, 0)

    /**
     * Builds case 5, with the placeholder in target and the optional speech callback in callback.
     */
    constructor(
        messages: List<LiraChatMessage>,
        text: String,
        onSpoken: ((String) -> Unit)?,
        placeholder: LiraChatMessage
    ) : this(messages, text, placeholder, onSpoken, 5)

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (caseId) {
            0 -> {
                val block = action as () -> Any?
                val vm = target as BuilderViewModel
                val onResult = callback as (Any?) -> Unit
                val fail = value as () -> Unit
                // runCatching turns any Throwable from block into a failed Result, so the post
                // below always happens.
                val result: Result<Any?> = runCatching { block() }
                // The outcome is re-posted to vm.mainHandler as a case 1 task, so the callbacks
                // run on that handler's thread rather than on the one that ran block.
                vm.mainHandler.post(SwitchTask(vm, result, onResult, fail))
            }
            1 -> {
                val vm = target as BuilderViewModel
                val result = value as Result<Any?>
                val onResult = callback as (Any?) -> Unit
                val fail = action as () -> Unit
                // A closed view model drops the result: neither onResult nor fail runs, and no
                // error is set.
                if (vm.closed) return
                result.onSuccess { onResult(it) }
                // On failure its line is shown (BuilderScreens.errorText: a server code in words),
                // and only then is fail called.
                val e = result.exceptionOrNull()
                if (e != null) {
                    vm.setError(BuilderScreens.errorText(e))
                    fail()
                }
            }
            2 -> {
                val cont = action as PermissionRequest
                val fragment = target as androidx.activity.result.ActivityResultLauncher<Array<String>>
                val pending = value as MutableState<Any?>
                val consumer = callback as Context
                // Asks only for CAMERA; the WebView PermissionRequest is wrapped in ActionCallback
                // with code 1 and passed with the pending state, launcher and context.
                PeopleScreens.requestPermissions(
                    pending, fragment, consumer, arrayOf("android.permission.CAMERA"),
                    ActionCallback(1, cont)
                )
            }
            3 -> {
                val what = action as String?
                val text = value as String?
                val question = target as ErrandQuestion
                val reply = callback as ContinuationHandler
                val out: Result<Unit> = runCatching {
                    val payload = JSONObject()
                    // option_id is sent only when what is non-null, and text only when it is
                    // non-null and not blank; with what null and text "  ", the body is an empty
                    // JSON object.
                    if (what != null) payload.put("option_id", what)
                    if (text != null) {
                        val t = if (text.isBlank()) null else text
                        if (t != null) payload.put("text", t)
                    }
                    apiRequest(
                        "POST", payload,
                        "/api/lira/calls/${question.errandId}/questions/${question.id}/answer"
                    )
                    // Recorded only if apiRequest returned without throwing, since both run inside
                    // the same runCatching.
                    BootClock.recordStep("errand.answered")
                }
                // The Result, a failure if the request or the step record threw, is posted to
                // AlertManager.mainHandler as a TaggedRunnable with code 16.
                AlertManager.mainHandler.post(TaggedRunnable(16, reply, out))
            }
            4 -> {
                val why = action as Result<Any?>
                val toolId = value as String
                val req = target as VibeDeleteRequest
                val reply = callback as (Result<Any?>) -> Unit
                // Local cleanup runs only on a successful result; on failure nothing is touched,
                // but reply still gets the same Result.
                if (why.isSuccess) {
                    // Each prefs store is skipped when its appContext is unset (the store's is set
                    // through StoreCache once the Store opened). InstalledApps is still updated regardless.
                    if (VibeSync.appContext != null) {
                        VibeSync.prefs().edit().remove(toolId).apply()
                    }
                    if (StoreCache.appContext != null) {
                        // The installed set is rewritten without toolId; an absent id leaves it
                        // unchanged.
                        StoreApi.prefs().edit()
                            .putStringSet("installed", StoreApi.getInstalled() - toolId)
                            .apply()
                    }
                    InstalledApps.setHidden(toolId, true)
                    InstalledApps.uninstall(toolId)
                    RestoreSupport.busyState.value = VibeDeleteRequest(toolId, req.name, req.kind)
                }
                reply(why)
            }
            5 -> {
                val todos = action as List<LiraChatMessage>
                val liraAnswerForSpeech = value as String
                val callback = callback as ((String) -> Unit)?
                val placeholder = target as LiraChatMessage
                // The placeholder is removed by id, and the new messages are appended after the
                // remaining visible ones.
                val current = LiraManager.visibleMessages().filterNot { it.id == placeholder.id }
                LiraManager.setMessages(current + todos)
                LiraManager.isSending.value = false
                val visible = todos.filter { !it.hidden }
                val visibleText = visible.joinToString(" ") { it.text }
                // Speaking time grows with the visible text, clamped to 2.5–9 s.
                val speakMs = (visibleText.length * 1000L / 18 + 1500).coerceIn(2500L, 9000L)
                // The answer is lowercased with Locale.ROOT and searched case-sensitively for each
                // sad keyword; a match puts a 3500 ms empathy event before speak.
                val lower = liraAnswerForSpeech.lowercase(Locale.ROOT)
                val events: List<Pair<String, Long>> =
                    if (LiraManager.sadKeywords.any { lower.contains(it, false) }) {
                        listOf("empathy" to 3500L, "speak" to speakMs)
                    } else {
                        listOf("speak" to speakMs)
                    }
                LiraManager.addTimedEvents(events)
                // The callback gets the visible texts joined by newlines, not by the spaces used
                // for timing.
                callback?.let { invoke ->
                    val spokenText = todos.filter { !it.hidden }
                        .joinToString("\n") { it.text }
                    invoke(spokenText)
                }
                // A VaultLink card on any new message, hidden or not, triggers
                // VaultManager.fetchPending(true).
                val trading = todos.any { msg -> msg.cards.orEmpty().any { it is VaultLink } }
                if (trading) {
                    VaultManager.fetchPending(true)
                }
            }
            6 -> {
                val session = action as VoiceSession
                val id = value as String
                val name = target as String
                val args = callback as JSONObject
                if (session.closed) return
                // Every answer below goes through this ToolResponder, built with a fresh
                // BooleanRef for this call id.
                val responder = ToolResponder(kotlin.jvm.internal.Ref.BooleanRef(), session, id)
                val callbacks = session.responseCallback
                // Without a response callback, the call is answered at once with ok false and
                // error "unsupported".
                if (callbacks == null) {
                    val obj = JSONObject()
                    obj.put("ok", false)
                    obj.put("error", "unsupported")
                    responder(obj, true)
                    return
                }
                // Only a throw from the callback is answered here, with the exception message or
                // "failed"; on a normal return, the callback itself decides how to use responder.
                runCatching {
                    callbacks(name, args, responder)
                }.exceptionOrNull()?.let { e ->
                    Log.w("LiraLive", "tool $name", e)
                    val obj = JSONObject()
                    obj.put("ok", false)
                    obj.put("error", e.message ?: "failed")
                    responder(obj, true)
                }
            }
            7 -> {
                applyBitmapIfTagged(
                    value as ImageView,
                    target as String,
                    callback as Bitmap,
                    action as () -> Unit
                )
            }
            else -> {
                // Reached for any caseId above 7 or below 0, which only the primary constructor
                // can set.
                deliverEvent(
                    action as JSONObject,
                    value as AtomicBoolean,
                    target as SozvAgentVoiceSession,
                    callback as Runnable
                )
            }
        }
    }
}

/** Case 7: a downloaded picture goes into the row only while the row still shows that url (SozvListImages' tag). */
private fun applyBitmapIfTagged(view: ImageView, url: String, bitmap: Bitmap, onDone: () -> Unit) {
    // The tag is compared with equals, so a row rebound to another url drops the bitmap, and
    // onDone does not run.
    if (view.tag == url) {
        view.setImageBitmap(bitmap)
        onDone()
    }
}

/** The ack of a chat line sent into the agent's room: accepted settles it, else the fallback runs now. */
private fun deliverEvent(ack: JSONObject?, settled: AtomicBoolean, session: SozvAgentVoiceSession, fallback: Runnable) {
    // Only the first accepted ack flips settled and cancels the queued fallback; later accepted
    // acks return with no effect.
    if (one.sozv.chatkit.voice.SozvAgentVoiceProtocol.chatSendAccepted(ack)) {
        if (settled.compareAndSet(false, true)) session.main.removeCallbacks(fallback)
        return
    }
    // When the ack is not accepted, any queued copy of the fallback is cancelled and it runs at
    // once on the calling thread, without settled being read or set.
    session.main.removeCallbacks(fallback)
    fallback.run()
}
