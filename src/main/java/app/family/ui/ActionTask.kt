/*
 * Runs one of seventeen numbered screen actions, or a fallback, chosen by caseIndex, using the
 * five untyped slots context, state, payload, draft and callback. Each branch casts those slots to
 * the types it needs. A caller must therefore fill every slot with the right object for its index,
 * or the cast throws ClassCastException. The secondary constructors only reorder their arguments
 * into the slots, and two of them fix the index at 13 or 15. Branch 1 returns a parsed POST
 * response; every other branch updates MutableState holders or hands work to a coroutine scope, an
 * executor or Spaces, then returns Unit.
 */
package app.family.ui

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import app.common.Jobs
import app.dispatch.TaggedRunnable
import app.home.VibeDeleteRequest as AuthClient
import app.home.RestoreSupport as AuthExecutors
import app.family.auth.AuthTask
import app.family.auth.SignInJob
import app.family.camera.CameraCapture
import app.family.chat.ChatScrollJob
import app.family.chat.ChatTask
import app.family.chat.Prompt
import app.family.chat.PromptItem
import app.family.drafts.FlowTask
import app.family2.ActionHandler as ReplyHandler
import app.family.drafts.Tasks
import app.family2.TeamItemActionTask as TextRequest
import app.family.links.LinkTarget
import app.family.links.Links
import app.family.live.LiveJob
import app.family.live.LiveSession
import app.family.nav.Destination
import app.family.nav.NavAction
import app.family.TeamRequest as SpaceRequest
import app.family.providers.Provider
import app.family.providers.ProviderJob
import app.connect.TeamTask as SpaceEntry
import app.connect.TeamRepository as Spaces
import app.connect.Member as SubRow
import app.invite.ActionCallback as VibeCallback
import app.invite.Person as VibeRef
import app.family.vibes.VibeTask
import kotlinx.coroutines.CoroutineScope
import org.json.JSONArray
import org.json.JSONObject
import kotlinx.coroutines.launch
import app.connect.Invite as ShareLink

/** Shared click handler; [caseIndex] selects which screen action runs. */
class ActionTask(
    @JvmField val context: Any?,
    @JvmField val state: Any?,
    @JvmField val payload: Any?,
    @JvmField val draft: Any?,
    @JvmField val callback: Any?,
    @JvmField val caseIndex: Int,
) : () -> Any? {

    /**
     * Arguments arrive as payload, draft, callback, context, state, and the index is fixed at 13.
     * That branch reads context as the completion function and state as the result holder.
     */
    constructor(payload: MutableState<*>, draft: MutableState<*>, callback: MutableState<*>, context: Function1<*, *>, state: MutableState<*>) :
            this(context, state, payload, draft, callback, 13)

    /**
     * Only reorders the arguments; the caller still picks the index.
     */
    constructor(context: Any?, payload: MutableState<*>, state: Any?, draft: MutableState<*>, callback: MutableState<*>, caseIndex: Int) :
            this(context, state, payload, draft, callback, caseIndex)

    /**
     * Matches branches such as 6 and 10, where callback is a no-argument function.
     */
    constructor(context: Any?, payload: MutableState<*>, state: Any?, callback: Function0<*>, draft: MutableState<*>, caseIndex: Int) :
            this(context, state, payload, draft, callback, caseIndex)

    /**
     * Takes callback before payload and draft; the slots end up the same as in the primary
     * constructor.
     */
    constructor(context: Any?, state: Any?, callback: Any?, payload: MutableState<*>, draft: MutableState<*>, caseIndex: Int) :
            this(context, state, payload, draft, callback, caseIndex)

    // Same slots as the primary constructor, taken in another order.
    constructor(context: Any?, payload: Any?, draft: Any?, state: Any?, callback: Any?, caseIndex: Int, swapped: Boolean) :
            this(context, state, payload, draft, callback, caseIndex)

    /**
     * Fixes the index at 15. The payload state is cleared before the action is sent.
     */
    constructor(context: String, state: SpaceEntry, draft: SubRow, callback: Function1<*, *>, payload: MutableState<*>) :
            this(context, state, payload, draft, callback, 15)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? = when (caseIndex) {
        0 -> {
            val appContext = context as Context
            val target = state as LinkTarget
            val busy = payload as MutableState<Boolean>
            val link = draft as MutableState<ShareLink?>
            val missing = callback as MutableState<Boolean>
            // While busy is true, a tap does nothing at all, not even setting the missing flag.
            if (!busy.value) {
                val url = link.value?.url
                if (url != null) {
                    Links.open(appContext, target.key, url)
                } else {
                    // The flag is raised only when a link is absent or has a null url.
                    missing.value = true
                }
            }
            Unit
        }

        1 -> {
            val draftRef = context as Draft
            val version = state as DraftVersion
            val marks = payload as ArrayList<Mark>
            val brain = draft as String?
            val effort = callback as String?
            val path = "drafts/${draftRef.id}/versions"
            val body = JSONObject()
            // The new version is sent relative to the current version's number.
            body.put("base", version.number)
            // Each mark becomes one object with keys n, text, quote, target, x and y, in list
            // order. An empty list still sends an empty marks array.
            val items = marks.map { mark ->
                val item = JSONObject()
                item.put("n", mark.id)
                item.put("text", mark.text)
                item.put("quote", mark.quote)
                item.put("target", mark.target)
                item.put("x", mark.x)
                item.put("y", mark.y)
                item
            }
            body.put("marks", JSONArray(items))
            // brain and effort are added only when non-null; otherwise the keys are left out.
            if (brain != null) {
                body.put("brain", brain)
            }
            if (effort != null) {
                body.put("effort", effort)
            }
            // This branch alone returns a value other than Unit: whatever parseVibe makes of the
            // response.
            ApiClient.parseVibe(ApiClient.request("POST", path, body))
        }

        2 -> {
            val result = context as AuthResult
            val scope = state as CoroutineScope
            val codeState = payload as MutableState<String?>
            val errorState = draft as MutableState<Any?>
            val redeemState = callback as MutableState<Any?>
            val code = result.code
            // A result without a code leaves all three states untouched.
            if (code != null) {
                codeState.value = code
                // Any earlier error is cleared before the redeem job starts, so a stale error does
                // not show during the new attempt.
                errorState.value = null
                scope.launch(block = RedeemCodeJob(code, redeemState, errorState, codeState, null))
            }
            Unit
        }

        3 -> {
            val scope = context as CoroutineScope
            val prompt = state as Prompt
            val pending = payload as MutableState<Any?>
            val scrollState = draft as MutableState<Any?>
            val items = callback as MutableState<List<Any>>
            // The pending value is cleared and the scroll job starts before the list changes,
            // whether or not a prompt gets appended.
            pending.value = null
            scope.launch(block = ChatScrollJob(scrollState, null))
            // Append the prompt only if the list does not already end with one.
            if (items.value.lastOrNull() !is PromptItem) {
                // Assigns a new list rather than mutating the old one, so the state holder sees a
                // changed value.
                items.value = items.value + PromptItem(prompt)
            }
            Unit
        }

        4 -> {
            val selection = context as Pair<*, *>?
            val onOpen = payload as (Any?) -> Unit
            val vibe = draft as JSONObject
            val target = state as LinkTarget?
            val onPick = callback as (Any?) -> Unit
            // A non-null selection wins: it opens the vibe destination and ignores the target. A
            // missing id uses the optString default.
            if (selection != null) {
                onOpen(Destination("vibe:" + vibe.optString("id", "")))
            } else if (target != null) {
                onPick(target)
            }
            Unit
        }

        5 -> {
            val send = context as (Any?) -> Unit
            val input = payload as MutableState<String>
            val replyState = draft as MutableState<Any?>
            val space = state as String
            val sub = callback as String
            // For an input of two spaces then hi then a space, text is hi. The input and reply
            // state are cleared even when text is blank; only non-empty text is sent.
            val text = input.value.trim()
            input.value = ""
            replyState.value = null
            if (text.isNotEmpty()) {
                send(TextRequest(0, space, sub, text))
            }
            Unit
        }

        6 -> {
            val selected = context as String
            val current = payload as MutableState<String>
            val name = state as String
            val onDone = callback as () -> Unit
            val errorState = draft as MutableState<Any?>
            // Picking the value already current is a no-op.
            if (current.value != selected) {
                Tasks.run(StateTask(name, current, 9, false), ChatTask(3, onDone, errorState, name))
            }
            Unit
        }

        7 -> {
            val send = context as (Any?) -> Unit
            val input = payload as MutableState<String>
            val threadId = state as String
            val firstState = draft as MutableState<Any?>
            val secondState = callback as MutableState<Any?>
            val text = input.value.trim()
            // Unlike branch 5, the input is cleared only when something is sent, so
            // whitespace-only input stays in the field.
            if (text.isNotEmpty()) {
                input.value = ""
                send(NavAction(threadId, text, firstState, secondState, 1))
            }
            Unit
        }

        8 -> {
            val send = context as (Any?, Any?) -> Unit
            val input = payload as MutableState<String>
            val open = draft as MutableState<Boolean>
            val space = state as String
            val sub = callback as String
            val text = input.value.trim()
            if (text.isNotEmpty()) {
                // The same false value both closes the open state and goes to send as its first
                // argument.
                val closed = false
                open.value = closed
                send(closed, TextRequest(1, space, sub, text))
            }
            Unit
        }

        9 -> {
            val result = context as AuthResult
            val onError = state as (String) -> Unit
            val scope = callback as CoroutineScope
            val codeState = payload as MutableState<String?>
            val signInState = draft as MutableState<Any?>
            // On failure, the message is errorDescription if present, else error, else an empty
            // string; no job starts.
            if (!result.isSuccess()) {
                onError(result.errorDescription ?: result.error ?: "")
            } else {
                val code = result.code
                // A successful result with a null code does nothing.
                if (code != null) {
                    codeState.value = code
                    scope.launch(block = SignInJob(code, signInState, codeState, null))
                }
            }
            Unit
        }

        10 -> {
            val client = context as AuthClient
            val busy = payload as MutableState<Boolean>
            val onDone = state as () -> Unit
            val onFail = callback as () -> Unit
            val errorState = draft as MutableState<Any?>
            // busy turns true before the executor is given the task, so the UI shows the busy
            // state at once. FlowTask receives the same holder.
            busy.value = true
            val task = FlowTask(busy, onDone, onFail, errorState, 1)
            AuthExecutors.executor.execute(TaggedRunnable(17, client, task))
            Unit
        }

        11 -> {
            val appContext = context as Context
            val permissionLauncher = state as ActivityResultLauncher<String>
            val visible = payload as MutableState<Boolean>
            val photoUri = draft as MutableState<Any?>
            val cameraLauncher = callback as ActivityResultLauncher<*>
            // The visible flag is cleared before either path, so it turns false whether the camera
            // opens or the permission is requested.
            visible.value = false
            // Open the camera right away when allowed, else ask for the permission first.
            if (ContextCompat.checkSelfPermission(appContext, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
                CameraCapture.launch(appContext, photoUri, cameraLauncher)
            } else {
                permissionLauncher.launch("android.permission.CAMERA")
            }
            Unit
        }

        12 -> {
            val scope = context as CoroutineScope
            val busy = payload as MutableState<Boolean>
            val provider = state as Provider
            val firstState = draft as MutableState<Any?>
            val secondState = callback as MutableState<Any?>
            // busy is set before launch; ProviderJob is also handed busy.
            busy.value = true
            scope.launch(block = ProviderJob(provider, firstState, secondState, busy, null))
            Unit
        }

        13 -> {
            val nameState = payload as MutableState<String>
            val busy = draft as MutableState<Boolean>
            val kindState = callback as MutableState<String>
            val onDone = context as Function1<*, *>
            val resultState = state as MutableState<Any?>
            // Runs only for a non-blank name while not busy, which blocks duplicate submits. The
            // name sent is trimmed, so a name of Team surrounded by spaces is sent as Team.
            if (!nameState.value.isBlank() && !busy.value) {
                busy.value = true
                val name = nameState.value.trim()
                val kind = kindState.value
                val task = AuthTask(onDone, busy, resultState, 3)
                Spaces.runAsync(SpaceRequest(name, kind, 20), VibeCallback(16, task))
            }
            Unit
        }

        14 -> {
            val vibe = context as VibeRef
            val space = state as String
            val addedIds = payload as MutableState<Set<String>>
            val firstState = draft as MutableState<Any?>
            val secondState = callback as MutableState<Any?>
            val added = addedIds.value
            val id = vibe.sub
            // Duplicate guard: the id joins the set before the request is made, so a second tap
            // for the same sub is ignored even while the first request is still running.
            if (!added.contains(id)) {
                addedIds.value = addedIds.value + id
                val task = VibeTask(vibe, addedIds, firstState, secondState, 11)
                Spaces.runAsync(SpaceRequest(space, id, 19), ReplyHandler(12, task, space))
            }
            Unit
        }

        15 -> {
            val space = context as String
            val entry = state as SpaceEntry
            val row = draft as SubRow
            val done = callback as Function1<*, *>
            (payload as MutableState<Any?>).value = null
            Spaces.sendAction(space, entry.id, row.person.sub, done as (Any?) -> Any?)
            Unit
        }

        16 -> {
            val space = context as String
            val row = state as SubRow
            val done = callback as Function1<*, *>
            val pending = payload as MutableState<Any?>
            val titleState = draft as MutableState<String>
            pending.value = null
            val sub = row.person.sub
            // The title is trimmed before sending; it is not checked for blank.
            val title = titleState.value.trim()
            Spaces.runAsync(TextRequest(3, space, sub, title), ReplyHandler(3, done as (Any?) -> Any?, space))
            Unit
        }

        else -> {
            val activity = context as Activity?
            val sessionState = payload as MutableState<LiveSession?>
            val scope = state as CoroutineScope
            val firstState = draft as MutableState<Any?>
            val secondState = callback as MutableState<Any?>
            // Nothing happens unless both an activity and a current session are present.
            if (activity != null) {
                val session = sessionState.value
                if (session != null) {
                    Jobs.launchTracked(scope, firstState, secondState, LiveJob(activity, session, null))
                }
            }
            Unit
        }
    }
}
