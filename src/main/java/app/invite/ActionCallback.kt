/*
 * Adapts many unrelated one-argument callbacks to a single Function1 class, with an integer kind
 * choosing the branch and a capture object supplying that branch's context. Each branch casts
 * capture and the argument to the types it expects, so a mismatched kind and capture fails with a
 * ClassCastException. Branches that compute something return it. All other branches fall through
 * to return Unit. Several branches only route results onward, into VibeStore, DalnetorSession,
 * ShopApi, TeamRepository or Compose UI state.
 */
package app.invite

import app.ui.LocalizedStrings
import android.webkit.PermissionRequest
import android.webkit.WebView
import androidx.compose.runtime.Recomposer
import androidx.compose.runtime.saveable.SaveableStateRegistry
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.unit.Density
import app.home.AppStateHolders
import app.ui2.AppMode
import kotlinx.coroutines.sync.Mutex
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.collection.MutableScatterSet
import app.connect.TeamRepository



import app.lira.LiraCallManager
import app.lira.LiraManager
import app.ui3.HeaderButton as MenuItem

import app.onboarding.Entry

import app.onboarding.LifeMapAnswers as LifeMapState
import app.onboarding.Persona
import app.onboarding.SceneItem
import app.onboarding.Sphere2

import app.onboarding.VoiceNote
import app.shop.OrderSelectAction
import app.shop.PlanSelectCallback
import app.shop.RuleActions
import app.shop.ShopApi
import app.shop.ShopOrder
import app.shop.ShopRule

import app.ui.ResponseHolder
import app.ui3.Team as AuditLog
import app.ui3.ResultCallback
import app.ui3.WebSession
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref
import org.json.JSONObject

class ActionCallback(
    val kind: Int,
    val capture: Any?,
) : Function1<Any?, Any?> {

    /**
     * This constructor always uses kind 29, which reaches the else branch, so invoking the
     * callback unlocks the captured mutex; kotlinx Mutex.unlock throws IllegalStateException if
     * the mutex is not locked.
     */
    constructor(lock: Mutex, owner: Any?) : this(29, lock)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val callback = capture as (Result<Unit>) -> Unit
                val result = p1 as Result<*>
                if (result.isFailure) {
                    // A failure without a message is reported as "cancelled", and every failure
                    // reaches the callback as an IllegalStateException.
                    val message = result.exceptionOrNull()?.message ?: "cancelled"
                    callback(Result.failure<Unit>(IllegalStateException(message)))
                } else {
                    DalnetorSession.connect()
                    // The counter starts at 60 and is handed over as a mutable holder, so
                    // InviteHelper.retryLogin can change it in place.
                    val attempts = Ref.IntRef()
                    attempts.element = 60
                    InviteHelper.retryLogin(attempts, callback)
                }
            }
            1 -> {
                val callback = capture as PermissionRequest
                // A true answer grants every resource the page asked for in one call; false denies
                // the whole request.
                if (p1 as Boolean) callback.grant(callback.resources)
                else callback.deny()
            }
            2 -> {
                (capture as (Any?) -> Any?).invoke(p1 as Result<*>)
                VibeStore.refreshVibes()
            }
            3 -> {
                val callback = capture as ResultHandler
                val result = p1 as Result<JSONObject>
                // The taken kit is stored and the session marked before the busy flag clears and
                // the screen switches to Home.
                result.onSuccess { taken ->
                    VibeStore.setType(taken)
                    VibeStore.setSimple(true)
                    DalnetorSession.markRinging()
                }
                // Busy is cleared on success and on failure, so the spinner never stays on after
                // either outcome.
                callback.busy.value = false
                result.onSuccess {
                    AppStateHolders.setScreen(AppMode.Home)
                    callback.onSuccess.invoke()
                }
                result.onFailure { error -> callback.error.value = error.message }
            }
            4 -> (p1 as SemanticsPropertyReceiver).contentDescription = (capture as MenuItem).title
            5 -> {
                val callback = capture as () -> Any?
                if (p1 as Boolean) callback.invoke()
            }
            6 -> {
                val tabs = capture as List<Sphere2>
                val index = p1 as Int
                // Index 0 is the fixed "today" tab and the spheres are shifted by one: index 2
                // gives tabs[1].id. An index above tabs.size throws.
                return if (index == 0) "today" else tabs[index - 1].id
            }
            7 -> {
                val note = capture as VoiceNote
                val audioPath = p1 as String?
                if (!audioPath.isNullOrBlank()) LiraManager.addVoiceMessage(note.text.trim(), true)
            }
            8 -> {
                val callback = capture as (JSONObject, Boolean) -> Unit
                val answer = p1 as String?
                if (answer == null) {
                    LiraCallManager.setActive(false)
                }
                val result = if (answer != null) {
                    JSONObject().put("reply", answer)
                } else {
                    JSONObject().also { failed ->
                        failed.put("ok", false)
                        failed.put("error", LiraManager.statusText.value ?: "lira_failed")
                    }
                }
                callback(result, true)
            }
            9 -> {
                val persona = capture as Persona
                val state = p1 as LifeMapState
                // Removes the persona's id as a key from both answers and own, and leaves all
                // other entries unchanged.
                return state.copy(
                    answers = state.answers - persona.id,
                    own = state.own - persona.id,
                )
            }
            10 -> {
                val list = capture as SnapshotStateList<SceneItem>
                list.add(p1 as SceneItem)
            }
            11 -> {
                val stage = capture as Map<*, *>?
                (p1 as SemanticsPropertyReceiver).contentDescription =
                    stage?.entries?.joinToString { "${it.key}: ${it.value}" } ?: ""
            }
            12 -> {
                val sphere = capture as String
                val entry = p1 as Entry
                val currentTimeMillis = System.currentTimeMillis()
                // Returns a copy stamped with the captured sphere, the current wall-clock time and
                // sent = true; the entry passed in is not changed.
                return entry.copy(
                    sphere = sphere,
                    time = currentTimeMillis,
                    sent = true,
                )
            }
            13 -> {
                val order = capture as ShopOrder
                val token = p1 as String?
                if (token != null) ShopApi.runInBackground(OrderSelectAction(order, token))
            }
            14 -> {
                val enabled = p1 as Boolean
                val rule = capture as ShopRule
                // Without a configured auto limit, 120.0 is used. toInt truncates, so a limit of
                // 99.9 is shown as 99.
                val limit = rule.autoLimit ?: 120.0
                val current = ShopApi.getFirstRule()
                // When no rule exists, the toggle does nothing in either direction.
                if (current != null) {
                    if (!enabled) {
                        ShopApi.runInBackground(RuleActions(current, 1))
                    } else {
                        // USD is shown as "$120" style; any other currency as the number followed
                        // by a currency sign.
                        val plan = if (current.currency == "USD") "$${limit.toInt()}" else "${limit.toInt()} \u20be"
                        val title = LocalizedStrings.getLocalizedString("\u041b\u0438\u0440\u0430 \u0437\u0430\u043a\u0430\u0437\u044b\u0432\u0430\u0435\u0442 \u0441\u0430\u043c\u0430")
                        val message = LocalizedStrings.getLocalizedString("\u0421\u0430\u043c\u043e \u2014 \u0434\u043e {0}", plan)
                        // Enabling needs authentication first; an authentication error is shown
                        // through ShopApi.errorMessage and a success goes to PlanSelectCallback.
                        ShopApi.authenticate(title, message, { ShopApi.errorMessage.value = it }, PlanSelectCallback(current, limit) as (String?) -> Unit)
                    }
                }
            }
            // The captured action runs before TeamRepository.reload, so the reload sees its effect
            // when the action is synchronous.
            15 -> { (capture as () -> Any?).invoke(); TeamRepository.reload() }
            16 -> {
                (capture as (Any?) -> Any?).invoke(p1)
                TeamRepository.reload()
            }
            17 -> {
                (capture as (Any?) -> Any?).invoke((p1 as Result<*>).getOrNull())
            }
            18 -> {
                // Converts a pixel float to Dp using the captured density, for example 30f at
                // density 3 gives 10.dp.
                return with(capture as Density) { (p1 as Float).toDp() }
            }
            19 -> {
                (capture as Ref.LongRef).element = 0L
            }
            20 -> {
                val brush = capture as Brush
                val scope = p1 as ContentDrawScope
                scope.drawContent()
                // Content is drawn first, so the brush rectangle is painted over it as an overlay.
                scope.drawRect(brush)
            }
            21 -> {
                val session = capture as WebSession
                val view = p1 as WebView
                // Cookies are flushed while the view still exists, and the session stops referring
                // to the view before it is destroyed.
                session.cookieManager?.flush()
                session.webView = null
                view.destroy()
            }
            22 -> {
                val callback = capture as ResultCallback
                val payload = ((p1 as d5.a_2).a.o_3 as ResponseHolder).payload
                // A missing payload becomes a failure whose message is "empty". Either outcome is
                // posted under the callback's request id.
                val outcome = if (payload == null) {
                    Result.failure<Any>(IllegalStateException("empty"))
                } else {
                    Result.success<Any>(payload)
                }
                callback.owner.postResult(callback.requestId, outcome)
            }
            23 -> {
                val audit = capture as AuditLog
                val scope = p1 as JSONObject
                val out = JSONObject()
                // A missing or non-object "data" becomes an empty object, so readers always get an
                // object.
                out.put("data", scope.optJSONObject("data") ?: JSONObject())
                var canWrite = audit.canWrite
                try {
                    // org.json accepts a boolean or the strings "true"/"false" here. A missing or
                    // other value keeps the current canWrite.
                    canWrite = scope.getBoolean("can_write")
                } catch (e: Exception) {
                }
                out.put("canWrite", canWrite)
                // JSONObject.NULL keeps the "updatedAt" key present even when the source has no
                // "updated_at".
                out.put("updatedAt", scope.opt("updated_at") ?: JSONObject.NULL)
                return out
            }
            24 -> (capture as Y.w_2).y(p1)
            25 -> {
                val recomposer = capture as Recomposer
                val cause = p1 as Throwable?
                val cancellation = CancellationException("Recomposer effect job completed")
                cancellation.initCause(cause)
                // The whole transition runs under the lock object taken from the recomposer.
                    // With a job, the state moves to ShuttingDown and the cancellation is passed
                    // to the job. Without one, the state goes straight to ShutDown and the
                    // cancellation is stored.
                recomposer.cancel()
            }
            26 -> {
                val observer = capture as MutableScatterSet<Any?>
                if (p1 is i0.z_2) {
                    p1.g(4)
                }
                observer.add(p1)
            }
            27 -> {
                val registry = capture as SaveableStateRegistry
                // A null value always counts as saveable; any other value is checked by the
                // registry.
                return if (p1 != null) registry.canBeSaved(p1) else true
            }
            28 -> {
                val observer = capture as i0.u_2
                // Everything in this block happens under the observer's lock. The !! calls throw
                // if either reference is null.
                synchronized(observer.g) {
                    val scope = observer.i!!
                    val key = scope.b!!
                    val token = scope.d
                    var set = scope.c
                    // The set is created only when the field is null, and the same instance is
                    // stored in the field and in the map under the key, so later calls reuse it.
                    if (set == null) {
                        set = MutableScatterSet<Any>()
                        scope.c = set
                        scope.f[key] = set
                    }
                    scope.c(p1, token, key, set)
                }
            }
            else -> (capture as Mutex).unlock(null)
        }
        // Branches without an explicit return give Unit, which suits callbacks whose result is
        // ignored.
        return Unit
    }
}
