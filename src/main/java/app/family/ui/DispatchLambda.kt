/*
 * Packs up to four captured values and an integer tag into one zero-argument function object, so a
 * single class can serve as many different UI callbacks. Each constructor stores its arguments in
 * the slots first to fourth in its own order. Tags 21, 28 and 25 are fixed by their constructors,
 * and the other constructors take the tag as a parameter. invoke switches on the tag, casts the
 * slots back to the types that branch expects, and then updates Compose state, launches coroutines
 * or background tasks, or sends requests. A slot holding the wrong type for its tag fails with
 * ClassCastException when invoke runs, not at construction.
 */
package app.family.ui

import android.app.Activity
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import org.json.JSONArray
import org.json.JSONObject
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import it.dalnetor.app.DalnetorAccount
import app.call.deleteLinkAction
import androidx.core.app.ActivityCompat
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.family.ui.AgentToken as DraftManager
import app.connect.Member
import app.connect.SharedVibe
import app.connect.Team
import app.connect.TeamRepository
import app.family.FamilyUtils
import app.family.NullableStringSetter
import app.family.TeamRequest
import app.family.StringSetter as ValueCallback
import app.family2.ProposalScreens
import app.family2.DalnetorApi
import app.home.AppStateHolders
import app.home.DraftKey
import app.home.ItemKind
import app.home.KeyedItem
import app.home.RestoreSupport
import app.home.SearchComponents
import app.family.auth.AuthTask as StateUpdateCallback
import app.home.UiActionRunner
import app.home.ViewKeyedItem
import app.invite.ActionCallback
import app.invite.ContinuationHandler
import app.invite.runAsync
import app.invite.Kit
import app.invite.Person
import app.invite.ResultHandler
import app.invite.ResultStateHandler
import app.invite.ResultStateUpdater
import app.invite.VibeStore
import app.invite.DalnetorSession
import app.lira.LiraManager
import app.lira.LiraPlanCard
import app.lira.VoiceSession
import app.onboarding.ChainStatus
import app.onboarding.SpeechController
import app.onboarding.StepFollowupScheduler
import app.paywall.TaskRunnable
import app.family2.ChoiceOption as Option
import app.shop.ShopApi
import app.shop.ShopOrder
import app.ui.sendTypedText
import app.family2.FamilyVibeComponents
import app.ui.LocalizedStrings
import app.vault.AccessLinkCallback
import app.vault.VaultItem
import app.vault.VaultManager
import java.time.ZonedDateTime
import kotlin.jvm.internal.Ref

/**
 * The tag never changes after construction, so an instance runs the same branch each time it is
 * invoked.
 */
class DispatchLambda : () -> Any? {
    /**
     * Tags 0 to 27 have their own branches. Every other value runs the passkey sign-in branch,
     * including the 28 set by the Activity constructor.
     */
    val tag: Int
    /**
     * The slots are untyped. Only the branch for the tag decides what each slot must hold.
     */
    val first: Any?
    val second: Any?
    val third: Any?
    val fourth: Any?

    constructor(first: MutableState<Any?>?, second: MutableState<Any?>?, third: ((Any?) -> Any?)?, fourth: MutableState<Any?>?) {
        // Tag 21 is the invite-code confirmation branch, which reads first and second as states,
        // third as the callback and fourth as the status state.
        tag = 21
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
    }

    constructor(activity: Activity?, scope: CoroutineScope?, first: MutableState<Any?>?, second: MutableState<Any?>?) {
        // Tag 28 has no branch of its own, so invoke reaches the else branch, which reads exactly
        // these slots: fourth as Activity and third as CoroutineScope.
        tag = 28
        this.fourth = activity
        this.third = scope
        this.first = first
        this.second = second
    }

    constructor(flag: Boolean?, context: Context?, scope: CoroutineScope?, first: MutableState<Any?>?) {
        // Tag 25 is the passkey enrollment branch. It does anything only when the Boolean in
        // fourth is false.
        tag = 25
        this.fourth = flag
        this.second = context
        this.third = scope
        this.first = first
    }

    /**
     * The same argument position goes to a different slot in each of the last four constructors.
     * The overload the compiler picks therefore decides where each value lands.
     */
    constructor(third: Any?, first: MutableState<Any?>?, second: MutableState<Any?>?, fourth: MutableState<Any?>?, tag: Int) {
        this.tag = tag
        this.third = third
        this.first = first
        this.second = second
        this.fourth = fourth
    }

    /**
     * Here the third argument goes to fourth and the fourth argument goes to second, unlike in the
     * previous constructor.
     */
    constructor(third: Any?, first: MutableState<Any?>?, fourth: (() -> Any?)?, second: MutableState<Any?>?, tag: Int) {
        this.tag = tag
        this.third = third
        this.first = first
        this.fourth = fourth
        this.second = second
    }

    /**
     * Here the second argument goes to fourth and the fourth argument goes to first.
     */
    constructor(third: Any?, fourth: Any?, second: Any?, first: MutableState<Any?>?, tag: Int) {
        this.tag = tag
        this.third = third
        this.fourth = fourth
        this.second = second
        this.first = first
    }

    /**
     * This constructor has the widest types, so it is picked only when no more specific overload
     * fits.
     */
    constructor(third: Any?, fourth: Any?, first: Any?, second: Any?, tag: Int) {
        this.tag = tag
        this.third = third
        this.fourth = fourth
        this.first = first
        this.second = second
    }

    /**
     * Tags 6 and 7 return the result of DalnetorApi.request. Every other branch returns Unit.
     */
    override fun invoke(): Any? {
        when (tag) {
            0 -> {
                val scope = third as CoroutineScope
                val action = fourth as DraftManager
                val draftState = first as MutableState<Any?>
                val deletedState = second as MutableState<Any?>
                // Cleanup runs in a coroutine on the given scope, so invoke returns at once. The
                // draft state is recast to hold FreshToken values.
                scope.launch { DraftCleanupCoroutine(action, draftState as MutableState<FreshToken?>, deletedState)(this) }
                return Unit
            }
            1 -> {
                val kit = third as Kit
                val loadingState = first as MutableState<Any?>
                val onDelete = fourth as () -> Any?
                val deletingState = second as MutableState<Any?>
                // The loading flag acts as a guard. It is set before the request starts, so a
                // repeat tap while it is true sends nothing.
                if (!(loadingState.value as Boolean)) {
                    loadingState.value = true
                    val state = VibeStore.listState
                    val kitCode = kit.code
                    val handler = ResultHandler(loadingState, onDelete, deletingState, 0)
                    // The kit code is the only input to the request. ResultHandler receives the
                    // loading state, the delete callback and the deleting state.
                    runAsync(ApiCall(kitCode, 4), ActionCallback(3, handler))
                }
                return Unit
            }
            2 -> {
                val scope = third as CoroutineScope
                val inviteCode = fourth as String
                val editingState = first as MutableState<Any?>
                val status = second as MutableState<Any?>
                // The states are recast to the String and map types that deleteLinkAction takes,
                // and the action runs in a coroutine on the given scope.
                scope.launch { deleteLinkAction(inviteCode, editingState as MutableState<String?>, status as MutableState<Map<String, String>>) }
                return Unit
            }
            3 -> {
                val requester = third as (Any?, Any?, Any?, Any?) -> Any?
                val importanceState = first as MutableState<Any?>
                val energyState = second as MutableState<Any?>
                val statusState = fourth as MutableState<Any?>
                val importance = importanceState.value as String?
                val energy = energyState.value as String?
                if (importance != null && energy != null) {
                    val body = JSONObject()
                    body.put("foundation", importance)
                    body.put("heart", energy)
                    // For example, importance "high" and energy "low" send
                    // {"foundation":"high","heart":"low"} as a POST to /contour.
                    requester("POST", "/contour", body, ValueCallback(statusState, 0))
                }
                return Unit
            }
            4 -> {
                val familyCode = third as String
                val showConfirmState = first as MutableState<Any?>
                val onDeleted = fourth as () -> Any?
                val deletingState = second as MutableState<Any?>
                // The confirmation closes before the request starts, so it is hidden whatever the
                // outcome of the delete.
                showConfirmState.value = false
                val state = FamilyUtils.sphereMapState
                // The two keys map and home go with the DELETE. The callback gets onDeleted and
                // the deleting state.
                FamilyUtils.runRequest(familyCode, "DELETE", "/map/answers", null, arrayOf("map", "home"), NullableStringSetter(onDeleted, deletingState, 1))
                return Unit
            }
            5 -> {
                val apiCall = third as (Any?, Any?, Any?) -> Any?
                val part = fourth as JSONObject
                val person = second as Person
                val pendingModeState = first as MutableState<Any?>
                // The pending mode is cleared before the offer is sent, so it is reset whatever
                // apiCall does.
                pendingModeState.value = null
                // For example, a part with id "p7" gives "/step/parts/p7/offer".
                val url = "/step/parts/" + part.optString("id", "") + "/offer"
                val body = JSONObject()
                body.put("to", person.sub)
                apiCall("POST", url, body)
                return Unit
            }
            6 -> {
                val method = third as String
                val teamId = fourth as String
                val url = first as String
                val body = second as JSONObject?
                val familyCode = FamilyUtils.sphereMapState
                val state = FamilyUtils.teamPath(teamId) + url
                // A null body becomes null for DELETE and an empty JSONObject for any other
                // method. For example, a POST with no body sends {}. The path is teamPath(teamId)
                // followed by url.
                return DalnetorApi.request(method, body ?: if (method == "DELETE") null else JSONObject(), state)
            }
            7 -> {
                val teamId = third as String
                val options = fourth as java.util.ArrayList<*>
                val date = second as Ref.ObjectRef<*>
                val questionState = first as MutableState<Any?>
                val executor = DalnetorApi.backgroundExecutor
                // For example, teamId "t1" posts to "/api/teams/t1/polls".
                val path = "/api/teams/" + teamId + "/polls"
                val body = JSONObject()
                // The question must be a non-null String, and surrounding whitespace is removed
                // before it is sent.
                val trimmed = (questionState.value as String).trim()
                body.put("question", trimmed)
                body.put("options", JSONArray(options))
                // The date is read from the shared Ref when invoke runs, so the most recently
                // stored ZonedDateTime is sent.
                val closesAt = date.element as ZonedDateTime
                val iso = DalnetorApi.toIsoString(closesAt)
                body.put("closes_at", iso)
                return DalnetorApi.request("POST", body, path)
            }
            8 -> {
                val onChecked = third as () -> Any?
                val result = first as MutableState<Any?>
                val pendingAgree = second as MutableState<Any?>
                val showAgreement = fourth as MutableIntState
                // The result is cleared first. Then either onChecked runs, or the counter goes up
                // by one (for example 0 to 1) so that observers of it can react.
                result.value = null
                if (pendingAgree.value as Boolean) {
                    onChecked()
                } else {
                    showAgreement.intValue += 1
                }
                return Unit
            }
            9 -> {
                val familyId = third as String
                val memberName = fourth as String
                val onReject = second as () -> Any?
                val status = first as MutableState<Any?>
                // The request and its ResultStateHandler both get their inputs here, and the
                // outcome reaches onReject and the status state through that handler.
                DalnetorApi.executeAsync(TeamRequest(familyId, memberName, 8), ResultStateHandler(onReject, status, 2))
                return Unit
            }
            10 -> {
                val session = third as String
                val creds = fourth as (Any?) -> Any?
                val wave = second as () -> Any?
                val status = first as MutableState<Any?>
                // The status value must be a JSONObject. If vibe_id is missing, the empty string
                // is passed on.
                val code = (status.value as JSONObject).optString("vibe_id", "")
                FamilyVibeComponents.openMatchingDraft(code, session, creds, wave)
                return Unit
            }
            11 -> {
                val sharedPost = third as JSONObject
                val session = fourth as String
                val creds = first as (Any?) -> Any?
                val onSaved = second as () -> Any?
                val code = sharedPost.optString("vibe_id", "")
                // This works like tag 10, but it reads vibe_id from a fixed JSONObject and not
                // from state.
                FamilyVibeComponents.openMatchingDraft(code, session, creds, onSaved)
                return Unit
            }
            12 -> {
                val option = third as Option
                val showJoinDialog = first as MutableState<Any?>
                val onSelected = fourth as (Any?) -> Any?
                val showLoading = second as MutableState<Any?>
                // The dialog state receives the chosen value, the loading flag is cleared, and
                // onSelected gets the same value, in that order.
                showJoinDialog.value = option.value
                showLoading.value = false
                onSelected(option.value)
                return Unit
            }
            13 -> {
                val session = third as Context
                val result = fourth as SharedPreferences
                val requestCode = first as Array<String>
                val callback = second as ActivityResultLauncher<Array<String>>
                var activity: Activity? = null
                var current: Context = session
                // Walks the wrapper chain through baseContext until it finds an Activity. A
                // Context that is not a ContextWrapper leaves activity null, so the settings path
                // is skipped.
                while (current is ContextWrapper) {
                    if (current is Activity) {
                        activity = current
                        break
                    }
                    current = current.baseContext
                }
                // Asked before and no rationale is to be shown: send the user to the app settings
                if (result.getBoolean("_loc_asked", false) && activity != null) {
                    // Only the first two entries of requestCode are checked, so it needs at least
                    // two here. If neither should show a rationale, i reaches 2 and the settings
                    // screen opens. Otherwise the loop breaks and the request is launched again.
                    var i = 0
                    while (true) {
                        if (i >= 2) {
                            // A failure to start the settings screen is swallowed. In that case no
                            // permission request follows and the flag is not rewritten.
                            runCatching {
                                session.startActivity(
                                    Intent(
                                        "android.settings.APPLICATION_DETAILS_SETTINGS",
                                        Uri.fromParts("package", session.packageName, null)
                                    ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                )
                            }
                            return Unit
                        }
                        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, requestCode[i])) {
                            break
                        }
                        i++
                    }
                }
                // The flag is written before launching, so the very first call always reaches the
                // system request, and later calls can take the settings path.
                result.edit().putBoolean("_loc_asked", true).apply()
                callback.launch(requestCode)
                return Unit
            }
            14 -> {
                val row = third as KeyedItem
                val onDismiss = fourth as (Any?) -> Any?
                val onClose = first as SoftwareKeyboardController?
                val focusField = second as () -> Any?
                if (row is ViewKeyedItem) {
                    onVibeSuggestionSelected(onDismiss, onClose, focusField, row.source)
                } else {
                    // A DraftKey stops speech listening, hides the keyboard if there is one, calls
                    // focusField and sets the subtitle from the draft prompt. Any other KeyedItem
                    // throws.
                    if (row !is DraftKey) {
                        throw NoWhenBranchMatchedException()
                    }
                    val partialText = SpeechController.partialText
                    SpeechController.resetListening()
                    if (onClose != null) {
                        onClose.hide()
                    }
                    focusField()
                    val titleState = AppStateHolders.titleState
                    AppStateHolders.setSubtitle(row.draft.prompt)
                }
                return Unit
            }
            15 -> {
                val row = third as Deleted
                val id = row.vibeId
                val dialogForm = first as MutableState<Any?>
                val showDialog = second as MutableState<Any?>
                val showAwaySheet = fourth as MutableState<Any?>
                // A non-null dialogForm means a restore is under way for that id, so further taps
                // do nothing while it stays set.
                if (dialogForm.value as String? == null) {
                    dialogForm.value = id
                    val executor = RestoreSupport.executor
                    // Only the kind "store" maps to STORE. Every other kind, including an unknown
                    // one, maps to OWN.
                    val kind = if (row.kind == "store") ItemKind.STORE else ItemKind.OWN
                    val handler = ContinuationHandler(dialogForm, showDialog, row, showAwaySheet, 7)
                    executor.execute(RunnableTask(kind, id, handler, 8))
                }
                return Unit
            }
            16 -> {
                val card = third as LiraPlanCard
                val loadingCardId = first as MutableState<Any?>
                val loadedCards = second as MutableState<Any?>
                val error = fourth as MutableState<Any?>
                val loadingState = LiraManager.loading
                // The loading card id must be a non-null String when this runs.
                val key = loadingCardId.value as String
                val handler = ResultStateUpdater(2, loadedCards, loadingCardId, error)
                val codePath = card.codePath
                // Without a code path, the handler gets a localized message at once and no
                // background task is queued.
                if (codePath == null) {
                    handler.invoke(LocalizedStrings.getLocalizedString("Нет пути кода"))
                } else {
                    LiraManager.backgroundExecutor.execute(RunnableTask(codePath, key, handler, 10))
                }
                return Unit
            }
            17 -> {
                val session = third as VoiceSession
                val familyId = fourth as SoftwareKeyboardController?
                val context = first as MutableState<Any?>
                val currentStepState = second as MutableState<Any?>
                // The input and flag states are recast to String and Boolean for sendTypedText.
                sendTypedText(session, familyId, context as MutableState<String>, currentStepState as MutableState<Boolean>)
                return Unit
            }
            18 -> {
                val session = third as Context
                val familyId = fourth as String
                val status = first as ChainStatus
                val onCancel = second as () -> Any?
                StepFollowupScheduler.recordStepAnswer(session, familyId, status, 24)
                onCancel()
                return Unit
            }
            19 -> {
                val statuses = third as java.util.ArrayList<*>
                val nickState = fourth as List<*>
                val saved = first as ShopOrder?
                val session = second as Map<*, *>
                // The lists and the map are cast without checking their elements. Loading is then
                // set to true and any earlier error is cleared.
                ShopApi.rulesState.value = statuses as List<app.shop.ShopRule>
                ShopApi.storesState.value = nickState as List<app.shop.ShopStoreInfo>
                ShopApi.lastOrderState.value = saved
                ShopApi.catalogState.value = session as Map<String, String>
                ShopApi.loading.value = true
                ShopApi.errorMessage.value = null
                return Unit
            }
            20 -> {
                val teamId = third as String
                val vibeId = fourth as String
                val category = first as String?
                val canEdit = second as Boolean?
                val root = JSONObject()
                // Only non-null fields enter the PATCH body, so two nulls send {}. For example,
                // team "t1" and vibe "v2" target /api/teams/t1/vibes/v2.
                if (category != null) {
                    root.put("category", category)
                }
                if (canEdit != null) {
                    root.put("can_edit", canEdit)
                }
                val team = TeamRepository.teams
                TeamRepository.buildPayload("PATCH", root, "/api/teams/" + teamId + "/vibes/" + vibeId)
                return Unit
            }
            21 -> {
                val loadingState = first as MutableState<Any?>
                val invite = second as MutableState<Any?>
                val onTeamCreated = third as (Any?) -> Any?
                val status = fourth as MutableState<Any?>
                // Loading is set before confirmCode runs, and the invite value must be a non-null
                // String.
                loadingState.value = true
                val team = TeamRepository.teams
                val code = invite.value as String
                val handler = StateUpdateCallback(onTeamCreated, loadingState, status, 2)
                TeamRepository.confirmCode(handler, code)
                return Unit
            }
            22 -> {
                val sharedPost = third as SharedVibe
                val session = fourth as String
                val creds = first as (Any?) -> Any?
                val onSaved = second as () -> Any?
                FamilyVibeComponents.openMatchingDraft(sharedPost.vibeId, session, creds, UiActionRunner(19, onSaved))
                return Unit
            }
            23 -> {
                val onSaved = third as () -> Any?
                val member = fourth as Member
                val enteredText = first as MutableState<Any?>
                val selectedMember = second as MutableState<Any?>
                // onSaved runs first. The text is then set to the member's name, or to "" when the
                // name is null, and the member is selected.
                onSaved()
                val displayName = member.person.name
                enteredText.value = displayName ?: ""
                selectedMember.value = member
                return Unit
            }
            24 -> {
                val team = third as Team
                val familyTeamState = first as MutableState<Any?>
                val setupState = second as MutableState<Any?>
                val godSetupState = fourth as MutableState<Any?>
                // Only the kind "family" clears familyTeamState and fills setupState. Every other
                // kind fills godSetupState and leaves the other two states unchanged.
                if (team.kind == "family") {
                    familyTeamState.value = null
                    setupState.value = team
                } else {
                    godSetupState.value = team
                }
                return Unit
            }
            25 -> {
                val loadingState = fourth as Boolean?
                val context = second as Context
                val scope = third as CoroutineScope
                val showSignInPrompt = first as MutableState<Any?>
                // Only false goes on. Null and true both return without any effect.
                if (loadingState == false) {
                    var call: Activity? = null
                    var current: Context = context
                    // This is the same baseContext walk as tag 13. With no Activity in the chain,
                    // the branch ends.
                    while (current is ContextWrapper) {
                        if (current is Activity) {
                            call = current
                            break
                        }
                        current = current.baseContext
                    }
                    if (call == null) {
                        return Unit
                    } else {
                        val apiClient = DalnetorSession.getAccessToken()
                        val api = DalnetorSession.getAccessToken()
                        // Enrollment starts only when an access token is present.
                        if (api == null) {
                            return Unit
                        } else {
                            // A failed enrollment is caught, and the prompt is hidden after the
                            // attempt whether it succeeded or not.
                            scope.launch { runCatching { DalnetorAccount.enrollPasskey(call, DalnetorAccount.session) }; showSignInPrompt.value = false }
                            return Unit
                        }
                    }
                } else {
                    return Unit
                }
            }
            26 -> {
                val inviteCode = third as VaultItem
                val showConfirmState = first as MutableState<Any?>
                val onViewed = fourth as () -> Any?
                val status = second as MutableState<Any?>
                // The first call only shows the confirmation. A call while it is shown queues the
                // vault task on VaultManager.worker.
                if (!(showConfirmState.value as Boolean)) {
                    showConfirmState.value = true
                } else {
                    val handler = ResultStateHandler(onViewed, status, 7)
                    VaultManager.worker.execute(TaskRunnable(6, inviteCode, handler))
                }
                return Unit
            }
            27 -> {
                val row = third as VaultItem
                val showConfirmState = first as MutableState<Any?>
                val familyCode = second as MutableState<Any?>
                val onSuccess = fourth as MutableState<Any?>
                // The confirmation state is cleared before the link request starts. The handler
                // receives the item and the three states.
                showConfirmState.value = null
                val state = VaultManager.formsState
                val handler = ContinuationHandler(row, familyCode, onSuccess, showConfirmState, 14)
                VaultManager.runAsync(AccessLinkCallback(handler, row, 0), row.id)
                return Unit
            }
            else -> {
                val result = fourth as Activity?
                val status = third as CoroutineScope
                val apiClient = first as MutableState<Any?>
                val familyCode = second as MutableState<Any?>
                // With no Activity, nothing runs and the states stay unchanged.
                if (result != null) {
                    // The busy flag is true during sign-in and false afterwards in both outcomes.
                    // On failure, the exception message, which may be null, goes to the second
                    // state.
                    status.launch { apiClient.value = true; runCatching { DalnetorAccount.signInWithPasskey(result) }.onFailure { familyCode.value = it.message }; apiClient.value = false }
                }
                return Unit
            }
        }
    }
}

/** A vibe row of the home search was picked: the search closes, then the vibe opens (SearchComponents.onSuggestionSelected for a person). */
private fun onVibeSuggestionSelected(open: (Any?) -> Any?, keyboard: SoftwareKeyboardController?, onClose: () -> Any?, vibe: app.ui3.VibeManifest) {
    // The search session closes and the keyboard hides before onClose and open run, so the vibe
    // opens after the search is already closed.
    app.home.SearchSession.close()
    keyboard?.hide()
    onClose()
    open(vibe)
}
