/*
 * Implements one single-argument callback whose behaviour depends on an integer case. Each case
 * casts the four captured values and the incoming argument to the types it expects. Callers build
 * an instance with the captures in the slots their case reads, then invoke it when the result,
 * selection or scope arrives. A capture in the wrong slot fails with a ClassCastException only at
 * invoke time. Many cases turn a Result into updates of Compose state holders such as busy flags,
 * data and error text; others start background work, register lifecycle observers or build a new
 * survey answers state.
 */
package app.invite

import java.net.HttpURLConnection
import android.content.Context
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.lifecycle.LifecycleOwner
import app.call.ApiException
import app.call.DelayedRemoveTask
import app.call.ErrandQuestion
import app.call.AlertManager
import app.family.ui.ResultHandler
import it.dalnetor.app.DalnetorAccount
import app.home.AppStateHolders
import app.family.ui.Deleted as SavedEntry
import java.lang.Runnable
import app.ui.ErrorFormatter as ErrorMessages
import app.family2.ActionHandler
import app.family.FamilyUtils
import app.family2.PersonalStore
import app.family2.DalnetorApi
import app.family2.TeamItemRequest
import app.helpers.DeepLinks
import app.ui.LocalizedStrings
import app.ui.toObjectList
import app.helpers.PermissionFlow
import androidx.compose.ui.focus.FocusRequester
import androidx.activity.result.ActivityResultLauncher
import app.observers.ScreenObserver
import app.ui.optStringOrNull
import app.ui3.ResultCallback as PendingRequest
import app.studio.DeepLink as ResolvedLink
import app.settings.SaveSettingTask
import app.settings.SettingItem
import app.studio.installVibe
import app.ui3.BridgeRequest
import app.studio.MessageBus
import app.studio.VibeCard as StudioCard

import app.survey.AnswersState
import app.survey.NoteEditor
import app.survey.NoteEntry
import org.json.JSONObject
import app.vault.Credentials
import app.vault.SilentFailureException

import app.vault.VaultItem
import app.vault.VaultManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import one.sozv.chatkit.voice.SozvAgentVoicePrerollOutbox
import one.sozv.chatkit.voice.SozvAgentVoiceSession
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.abs

class ContinuationHandler : Function1<Any?, Any?> {
    /**
     * Selects the branch in invoke. It is fixed at construction, so one instance always runs the
     * same branch.
     */
    @JvmField val case: Int
    /**
     * What each slot holds depends on the case. For example, case 0 reads this slot as the pending
     * request and case 6 as the lifecycle owner.
     */
    @JvmField val first: Any?
    @JvmField val second: Any?
    @JvmField val third: Any?
    @JvmField val fourth: Any?

    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?, case: Int) {
        this.case = case
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
    }

    // Same captures as above, but the second and third arrive in swapped order.
    constructor(first: Any?, third: Any?, second: Any?, fourth: Any?, case: Int, swapped: Boolean) {
        // The swapped flag only tells this overload apart from the plain one and is never read;
        // each capture still lands in the field of its own name.
        this.case = case
        this.first = first
        this.third = third
        this.second = second
        this.fourth = fourth
    }

    /**
     * Overload for callers whose third capture is a String key and whose second and fourth are
     * state holders; fields are assigned as in the plain constructor.
     */
    constructor(third: String, first: Any?, second: MutableState<*>, fourth: MutableState<*>, case: Int) {
        this.case = case
        this.third = third
        this.first = first
        this.second = second
        this.fourth = fourth
    }

    /**
     * Casts to generic types are unchecked, so a wrong element type fails only later, when the
     * value is used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?): Any? {
        // Every branch returns a value. Most return Unit; case 6 returns the dispose handle, case
        // 8 returns the new answers state, and any other case (above 16 or negative) returns
        // whatever the voice preroll handler returns.
        when (case) {
            0 -> {
                val request = first as PendingRequest
                val context = second as Context
                val code = third as String
                val payload = fourth as JSONObject
                // A null selection means nothing was picked.
                val selection = arg as PickedContact?
                if (selection == null) {
                    // Posts a failure with the message "cancelled" under the request id instead of
                    // starting any work.
                    request.owner.postResult(request.requestId, Result.failure(IllegalStateException("cancelled")))
                } else {
                    // The bridge work runs on a new plain thread, so invoke returns at once.
                    Thread(BridgeTask(payload, request, code, selection, context, 0)).start()
                }
                return Unit
            }
            1 -> {
                val question = first as ErrandQuestion
                val scope = second as CoroutineScope
                val sendingState = third as MutableState<Boolean>
                val errorState = fourth as MutableState<Any?>
                val result = arg as Result<*>
                // Cleared before the outcome is inspected, so the sending flag is reset on every
                // path.
                sendingState.value = false
                val error = result.exceptionOrNull()
                // Null when there is no error or the error is not an ApiException; such errors
                // fall through to the last, generic branch.
                val status = (error as? ApiException)?.code
                if (error == null) {
                    AlertManager.removeItem(question)
                } else if (status == HttpURLConnection.HTTP_CONFLICT || status == HttpURLConnection.HTTP_GONE) {
                    // For 409 or 410, the question counts as closed: a message is shown and the
                    // question is removed by a delayed task in the scope.
                    errorState.value = LocalizedStrings.getLocalizedString("\u0412\u043e\u043f\u0440\u043e\u0441 \u0443\u0436\u0435 \u0437\u0430\u043a\u0440\u044b\u0442")
                    scope.launch { DelayedRemoveTask(question).run() }
                } else if (status == HttpURLConnection.HTTP_UNAUTHORIZED || status == HttpURLConnection.HTTP_FORBIDDEN) {
                    // For 401 or 403, a message is shown and the account is signed out in the
                    // scope.
                    errorState.value = LocalizedStrings.getLocalizedString("\u0412\u043e\u0439\u0434\u0438\u0442\u0435 \u0441\u043d\u043e\u0432\u0430")
                    scope.launch { DalnetorAccount.signOut() }
                } else if (status != null && status in 400..499) {
                    // Any other 4xx, such as 400 or 422, keeps the question, shows a rejection
                    // message and restarts the alert manager.
                    errorState.value = LocalizedStrings.getLocalizedString("\u041e\u0442\u0432\u0435\u0442 \u043d\u0435 \u043f\u0440\u0438\u043d\u044f\u0442 \u2014 \u0432\u044b\u0431\u0435\u0440\u0438\u0442\u0435 \u0432\u0430\u0440\u0438\u0430\u043d\u0442 \u0438\u043b\u0438 \u043d\u0430\u043f\u0438\u0448\u0438\u0442\u0435 \u0438\u043d\u0430\u0447\u0435.")
                    AlertManager.start()
                } else {
                    // Errors that are not ApiException, and 5xx statuses, get a retry message and
                    // also restart the alert manager.
                    errorState.value = LocalizedStrings.getLocalizedString("\u041d\u0435 \u043e\u0442\u043f\u0440\u0430\u0432\u0438\u043b\u043e\u0441\u044c. \u041f\u0440\u043e\u0432\u0435\u0440\u044c\u0442\u0435 \u0441\u0432\u044f\u0437\u044c \u0438 \u043d\u0430\u0436\u043c\u0438\u0442\u0435 \u0435\u0449\u0451 \u0440\u0430\u0437.")
                    AlertManager.start()
                }
                return Unit
            }
            2 -> {
                val key = third as String
                val answers = first as MutableMap<String, Int>
                val dataState = second as MutableState<JSONObject?>
                val errorState = fourth as MutableState<Any?>
                val result = arg as Result<JSONObject>
                // On success, answers saved earlier for this key are mapped onto the fresh data
                // before that data is published.
                result.onSuccess { data ->
                    val saved = FamilyUtils.maps[key] as JSONObject?
                    if (saved != null) {
                        // Only spheres under "map" with a numeric "mine" are carried over.
                        // optDouble yields NaN when the value is missing or not numeric, and NaN
                        // is filtered out.
                        val map = saved.optJSONObject("map")
                        if (map != null) {
                            for (sphere in map.optJSONArray("spheres").toObjectList()) {
                                val mine = sphere.optDouble("mine").takeIf { !it.isNaN() }
                                if (mine != null) {
                                    // Spheres are matched by "key". A missing key reads as an
                                    // empty string on both sides, so two spheres without keys
                                    // match each other.
                                    val match = data.optJSONArray("spheres").toObjectList().firstOrNull {
                                        (it as JSONObject).optString("key", "") == sphere.optString("key", "")
                                    } as JSONObject?
                                    if (match != null) {
                                        // Pick the option whose value lies closest to the saved one.
                                        val closest = match.optJSONArray("options").toObjectList().minByOrNull {
                                            // An option without an integer value counts as 0 when
                                            // measuring distance. Example: mine 3.4 with options
                                            // 1, 3 and 5 gives distances 2.4, 0.4 and 1.6, so 3 is
                                            // chosen. On a tie, minByOrNull keeps the first
                                            // option.
                                            val value = try {
                                                (it as JSONObject).getInt("value")
                                            } catch (e: Exception) {
                                                0
                                            }
                                            abs(value - mine)
                                        } as JSONObject?
                                        if (closest != null) {
                                            // Overwrites any existing answer for this sphere key
                                            // with the chosen option's value, or with 0 if that
                                            // option has no integer value.
                                            answers[sphere.optString("key", "")] = try {
                                                closest.getInt("value")
                                            } catch (e: Exception) {
                                                0
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Published after the answers are filled in, whether or not any saved entry
                    // existed.
                    dataState.value = data
                }
                result.onFailure { error ->
                    errorState.value = FamilyUtils.errorMessage(error)
                }
                return Unit
            }
            3 -> {
                val dataState = first as MutableState<JSONObject?>
                val context = second as Context
                val hasStepState = third as MutableState<Boolean>
                val errorState = fourth as MutableState<String?>
                val result = arg as Result<JSONObject>
                result.onSuccess { data ->
                    dataState.value = data
                    // Stays false unless the personal_step title equals the title of a stored
                    // personal step.
                    var hasStep = false
                    val step = data.optJSONObject("personal_step")
                    if (step != null) {
                        val title = step.optStringOrNull("title")
                        if (title != null) {
                            // Stored steps are read synchronously inside the success callback.
                            val steps = PersonalStore.loadPersonal(context)
                            hasStep = steps.any { it.title == title }
                        }
                    }
                    hasStepState.value = hasStep
                }
                result.onFailure { error ->
                    errorState.value = error.message
                }
                return Unit
            }
            4 -> {
                val title = third as String
                val text = first as String
                val body = arg as JSONObject
                // Sends the argument as the body of a TeamItemRequest built with the captured
                // title and text. The handler receives the fourth and second states, in that
                // order.
                DalnetorApi.executeAsync(TeamItemRequest(3, body, title, text), ResultHandler(fourth as MutableState<Any?>, second as MutableState<Any?>, 11))
                return Unit
            }
            5 -> {
                val setting = first as SettingItem
                val scope = third as CoroutineScope
                val context = second as Context
                val state = fourth as MutableState<Any?>
                // The incoming argument is the new value saved under the setting's key, and the
                // fourth state is passed along to the task.
                scope.launch(block = SaveSettingTask(context, setting.key, arg, state, null))
                return Unit
            }
            6 -> {
                val owner = first as LifecycleOwner
                val items = third as List<*>
                val context = second as Context
                val effectScope = arg as DisposableEffectScope
                // The observer is built from the captured items, the context and the fourth value.
                val observer = ScreenObserver(items, context, fourth, 1)
                owner.lifecycle.addObserver(observer)
                // Returning the dispose handle makes the observer be removed when the effect
                // leaves the composition, so it does not outlive the effect.
                return effectScope.onDispose {
                    owner.lifecycle.removeObserver(observer)
                }
            }
            7 -> {
                val pendingState = first as MutableState<Any?>
                val itemsState = second as MutableState<List<SavedEntry>?>
                val entry = third as SavedEntry
                val errorState = fourth as MutableState<Any?>
                val result = arg as Result<Unit>
                // Cleared on both outcomes, so the pending marker is reset after every reply.
                pendingState.value = null
                result.onSuccess {
                    // Removes every saved entry with the same vibeId. If the list is null it stays
                    // null.
                    itemsState.value = itemsState.value?.filter { it.vibeId != entry.vibeId }
                }
                result.onFailure { error ->
                    errorState.value = ErrorMessages.describe(error)
                }
                return Unit
            }
            8 -> {
                val key = third as String
                val comment = first as String
                val scoreState = second as State<Int?>
                val commentOpenState = fourth as State<Boolean>
                val answers = arg as AnswersState
                val scores = answers.scores
                val comments = answers.comments
                // With a score chosen, the score is stored. The comment is kept, cut to 1000
                // characters, only when the comment box is open and the comment is non-empty;
                // otherwise this key's comment is dropped.
                return if (scoreState.value != null) {
                    val score = scoreState.value!!
                    val newScores = scores + (key to score)
                    val newComments = if (commentOpenState.value && comment.isNotEmpty()) {
                        comments + (key to comment.take(1000))
                    } else {
                        comments - key
                    }
                    answers.copy(scores = newScores, comments = newComments)
                } else {
                    // Without a score, this key's score is removed and the comment is stored even
                    // if it is empty. Example: score null and comment "ok" give scores without the
                    // key and comments[key] = "ok".
                    answers.copy(scores = scores - key, comments = comments + (key to comment.take(1000)))
                }
            }
            9 -> {
                val noteState = first as MutableState<NoteEntry?>
                val textState = second as MutableState<String>
                val controller = third as FocusRequester
                val flagState = fourth as MutableState<Any?>
                val note = arg as NoteEntry
                // Both states are set before the editor refresh runs; the text is cut to 60
                // characters.
                noteState.value = note
                textState.value = note.text.take(60)
                NoteEditor.refresh(controller, textState, noteState, flagState)
                return Unit
            }
            10 -> {
                val onLink = first as (ResolvedLink) -> Unit
                val scope = second as CoroutineScope
                val loadingIds = third as MutableState<Set<String>>
                val errorState = fourth as MutableState<Any?>
                val card = arg as StudioCard
                val id = card.vibeId
                // A card id that parses as a deep link goes to the link callback, and nothing is
                // installed.
                val target = DeepLinks.parse(id)
                if (target != null) {
                    onLink(target)
                } else if (card.installed) {
                    // An installed card skips installation and goes straight to a permission
                    // request with no parameters.
                    AppStateHolders.setPermissionRequest(BridgeRequest(id, emptyMap()))
                } else if (!loadingIds.value.contains(id)) {
                    // The id is marked as loading before the launch, so further taps on the same
                    // card are ignored while it installs.
                    loadingIds.value = loadingIds.value + id
                    errorState.value = null
                    // The permission request uses the id of the installed result. The loading mark
                    // is removed after both success and failure.
                    scope.launch { runCatching { installVibe(id) }.onSuccess { AppStateHolders.setPermissionRequest(BridgeRequest(it.id, emptyMap())) }.onFailure { errorState.value = it.message }; loadingIds.value = loadingIds.value - id }
                }
                return Unit
            }
            11 -> {
                val request = first as InviteRequest
                val pendingIds = second as MutableState<Set<String>>
                val doneIds = third as MutableState<Set<String>>
                val errorState = fourth as MutableState<String?>
                val result = arg as Result<*>
                val pending = pendingIds.value
                val id = request.id
                // The pending mark is removed first, whatever the outcome.
                pendingIds.value = pending - id
                result.onSuccess {
                    // Only successful requests are added to the done set; a failure leaves the id
                    // out of it and records the error message.
                    doneIds.value = doneIds.value + id
                }
                result.onFailure { error ->
                    errorState.value = error.message
                }
                return Unit
            }
            12 -> {
                val panelState = first as MutableState<Boolean>
                val secondState = second as MutableState<Any?>
                val thirdState = third as MutableState<Any?>
                val targetState = fourth as MutableState<Any?>
                val link = arg as ResolvedLink
                // Closes the panel and clears two other states before setting the target link.
                panelState.value = false
                secondState.value = null
                thirdState.value = null
                targetState.value = link
                return Unit
            }
            13 -> {
                val busyState = first as MutableState<Boolean>
                val onDone = second as () -> Unit
                val inputState = third as MutableState<String>
                val errorState = fourth as MutableState<Any?>
                val result = arg as Result<Unit>
                // Cleared first, so the busy flag resets on both outcomes.
                busyState.value = false
                result.onSuccess {
                    // On success, the input is emptied and then the completion callback runs.
                    inputState.value = ""
                    onDone()
                }
                result.onFailure { error ->
                    if (error !is SilentFailureException) {
                        errorState.value = VaultManager.userMessage(error)
                    }
                }
                return Unit
            }
            14 -> {
                val item = first as VaultItem
                val credentialsState = second as MutableState<Credentials?>
                val errorState = fourth as MutableState<Any?>
                val result = arg as Result<Credentials>
                result.onSuccess { credentials ->
                    credentialsState.value = credentials
                    // After the credentials are stored, a further async call for the item id
                    // writes its result into the third state.
                    VaultManager.runAsync({ (third as MutableState<Any?>).value = it }, item.id)
                }
                result.onFailure { error ->
                    if (error !is SilentFailureException) {
                        errorState.value = VaultManager.userMessage(error)
                    }
                }
                return Unit
            }
            15 -> {
                // All four captures and the boolean argument are passed on as they are.
                PermissionFlow.handle(
                    first as MutableState<Boolean>,
                    second as Context,
                    third as ActivityResultLauncher<String>,
                    fourth as MutableState<Boolean>,
                    arg as Boolean
                )
                return Unit
            }
            16 -> {
                val onError = first as (String) -> Unit
                val title = third as String
                val link = second as String
                val result = arg as Result<*>
                // The share prompt appears only on success with an access token present; otherwise
                // control falls through to the error path.
                if (result.isSuccess) {
                    if (DalnetorSession.getAccessToken() != null) {
                        MessageBus.show(title, link, "link", ActionHandler(15, fourth as (Any?) -> Any?, title) as (app.studio.Listing) -> Unit)
                        return Unit
                    }
                }
                val error = result.exceptionOrNull()
                // A success without a token has no exception, so its message is null and the
                // sign-in message is shown. Only a failure whose message is exactly "cancelled"
                // shows nothing.
                if (error?.message != "cancelled") {
                    onError("\u0427\u0442\u043e\u0431\u044b \u0434\u0435\u043b\u0438\u0442\u044c\u0441\u044f \u0441\u0441\u044b\u043b\u043a\u043e\u0439, \u0432\u043e\u0439\u0434\u0438\u0442\u0435 \u0432 Orbit ID.")
                }
                return Unit
            }
            else -> return SozvAgentVoiceSession.onPrerollResponse(
                first as SozvAgentVoiceSession,
                second as AtomicBoolean,
                third as Runnable,
                fourth as SozvAgentVoicePrerollOutbox.Item,
                arg as JSONObject
            )
        }
    }
}
