/*
 * A single function object that dispatches on caseIndex to one of many unrelated handlers. The
 * three captures and the argument p0 are cast to types that depend on the branch. Most branches
 * return Unit. Case 10 returns the onDispose result, case 18 returns an h0.c_2, case 19 returns an
 * updated ProfileSettings, and the final branch returns the voice session's handleResponse result.
 * The two secondary constructors only reorder arguments into the primary one.
 */
package app.call

import app.chat.ChatSession
import app.family2.FamilyMember
import app.family2.FamilyPrefs
import app.family2.DalnetorApi
import app.home.BackgroundLauncher
import app.home.HomeActions
import app.home.HomeFilter
import app.home.HomeSection
import app.home.InviteStore
import app.home.LaunchRegistry
import app.home.LaunchRequest
import app.home.LaunchRules
import app.home.PendingInvite
import app.home.PermissionGroup
import app.home.PermissionStatus
import app.home.VibeSelection
import app.home.WidgetKind
import app.lifecycle.VibeLifecycleObserver
import app.permissions.PermissionRequests
import app.profile.ProfileSettings
import app.profile.ProfileTask
import app.session.AgentReply
import app.session.LazyColumnKeyIndexMap
import app.session.SessionStore
import app.sync.SyncState
import app.tasks.MemberUpdate
import app.tasks.OpenCallback
import app.ui.ErrorFormatter
import app.ui.RequestFollowUp
import app.ui.VibeLinks
import app.vibes.Vibe
import app.widgets.WidgetCallback
import app.home.WidgetStore
import it.dalnetor.app.PermissionHelper
import it.dalnetor.app.RustWebChromeClient
import one.sozv.chatkit.voice.SozvAgentVoiceSession

import android.app.Activity
import android.content.Context
import android.os.Build
import android.webkit.GeolocationPermissions

import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.focus.FocusState
import androidx.lifecycle.LifecycleOwner

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import java.util.concurrent.atomic.AtomicBoolean

/**
 * The meaning of capture1–3 is set entirely by caseIndex. If the captures do not match the chosen
 * branch, nothing fails at construction; the ClassCastException comes only when invoke runs.
 */
class EndRoomCallback(
    @JvmField val capture1: Any?,
    @JvmField val capture2: Any?,
    @JvmField val capture3: Any?,
    @JvmField val caseIndex: Int,
) : (Any?) -> Any? {

    /**
     * Takes caseIndex first and requires capture3 to be a String, then forwards with caseIndex
     * moved to the last position.
     */
    constructor(caseIndex: Int, capture1: Any?, capture2: Any?, capture3: String) : this(capture1, capture2, capture3, caseIndex)

    /**
     * Always builds case 20. The parameter order differs from the capture order: the callback goes
     * to capture1, the client to capture2 and serverUrl to capture3, which is how case 20 reads
     * them back.
     */
    constructor(callback: GeolocationPermissions.Callback, serverUrl: String, target: RustWebChromeClient) : this(callback, target, serverUrl, 20)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p0: Any?): Any? = when (caseIndex) {
        0 -> {
            val creds = capture1 as CallErrand
            val clientSecret = capture2 as ChatSession
            val serverUrl = capture3 as String
            val element = p0 as LazyListScope
            val arg = creds
            val credentials = arg.steps
            // An empty plan adds one placeholder item. The items call below still runs with a
            // count of 0, so in that case the list holds only the placeholder.
            if (credentials.isEmpty()) {
                // Single placeholder item while the plan has no steps.
                val clientId = CallPlanContent(arg, clientSecret, 2)
                element.item(
                    content = composableLambdaInstance(-619205314, true, clientId)
                        as @Composable LazyItemScope.() -> Unit
                )
            }
            // Each step's lazy-list key comes from applying LazyColumnKeyIndexMap(7) to the step
            // itself, and the content type is null for every index.
            val factory = LazyColumnKeyIndexMap(7)
            val countState = credentials.size
            val invoke = { index: Int -> factory.invoke(credentials[index]) }
            val invoke2 = { _: Int -> null }
            val invoke3 = StepItemContent(credentials, arg, clientSecret, serverUrl)
            val element2 = composableLambdaInstance(-1091073711, true, invoke3)
            // The item count is taken once from steps.size. Each index is resolved against that
            // same list, so for 3 steps the indices are 0, 1 and 2.
            element.items(countState, invoke, invoke2, element2 as @Composable LazyItemScope.(Int) -> Unit)
            Unit
        }

        1 -> {
            val onResult = capture1 as (Boolean) -> Unit
            val fileUri = capture2 as CoroutineScope
            val filePathCallback = capture3 as BringIntoViewRequester
            val bitmap = p0 as FocusState
            // onResult sees every focus change, both gain and loss. Only a gain launches
            // AgentStartTask, which waits 350 ms and then brings the requester into view.
            onResult(bitmap.isFocused)
            if (bitmap.isFocused) {
                fileUri.launch { AgentStartTask(filePathCallback).run() }
            }
            Unit
        }

        2 -> {
            val validPermissions = capture1 as Array<String>
            val configs = capture2 as (String?, R6.c_2?) -> Unit
            val secret = capture3 as String
            val pairResult = p0 as Result<R6.c_2>
            // Only one of the two configs calls below runs, because a Result is either a success
            // or a failure. On success every requested key is registered before configs(null,
            // data).
            if (pairResult.isSuccess) {
                val secretData = pairResult.getOrThrow()
                for (actionKey in validPermissions) {
                    when (actionKey) {
                        "home" -> WidgetStore.addHome(secret)
                        "map" -> WidgetStore.addMap(secret)
                        "step" -> WidgetStore.addStep(secret)
                        "contour" -> WidgetStore.addContour(secret)
                        "goals" -> WidgetStore.addGoals(secret)
                        "settings" -> WidgetStore.addSettings(secret)
                        else -> if (actionKey.startsWith("goal:")) {
                            // A key such as "goal:42" becomes addGoal(secret, "42"). Any other
                            // unknown key without that prefix is ignored silently.
                            val goalId = actionKey.removePrefix("goal:")
                            WidgetStore.addGoal(secret, goalId)
                        }
                    }
                }
                configs(null, secretData)
            }
            val error = pairResult.exceptionOrNull()
            if (error != null) {
                // On failure the callback receives the message produced by
                // WidgetStore.errorMessage and a null payload.
                val stateName = WidgetStore.errorMessage(error)
                configs(stateName, null)
            }
            Unit
        }

        3 -> {
            val secret = capture3 as String
            val navigateToHome = capture1 as () -> Unit
            val configs = capture2 as MutableState<String?>
            val key = p0 as Result<*>
            if (key.isSuccess) {
                // The order is reset, then load, then save, then navigate, so navigation happens
                // only after the secret is loaded and persisted.
                SyncState.reset()
                SyncState.load(ProfileTask(6), secret)
                FamilyPrefs.save(secret)
                navigateToHome.invoke()
            }
            val jsonObject = key.exceptionOrNull()
            if (jsonObject != null) {
                // The error state takes the exception message directly, which can be null if the
                // exception has none.
                configs.value = jsonObject.message
            }
            Unit
        }

        4 -> {
            val secret = capture3 as String
            val key = capture1 as FamilyMember
            val secretDataKey = capture2 as MutableState<String?>
            val secretData = p0 as R6.c_2
            // The completion of this request is handled by WidgetCallback case 2, which gets the
            // same secret and the same error state.
            DalnetorApi.request(MemberUpdate(secret, key, secretData, 15), WidgetCallback(secret, secretDataKey, 2))
            Unit
        }

        5 -> {
            val updateState = capture1 as (HomeFilter) -> Unit
            val key = capture2 as HomeFilter
            val configs = capture3 as HomeSection
            val target = p0 as Boolean
            // The boolean selects the helper: U5.G_2.c when checked and U5.G_2.d when unchecked.
            // Either one is applied to the current sections with this section. copy keeps every
            // other HomeFilter field as it was.
            updateState(key.copy(sections = if (target) U5.G_2.c(key.sections, configs) else U5.G_2.d(key.sections, configs)))
            Unit
        }

        6 -> {
            val updateState = capture1 as (HomeFilter) -> Unit
            val key = capture2 as HomeFilter
            val configs = capture3 as WidgetKind
            val target = p0 as Boolean
            // This mirrors case 5 but acts on the widgets collection with a WidgetKind.
            updateState(key.copy(widgets = if (target) U5.G_2.c(key.widgets, configs) else U5.G_2.d(key.widgets, configs)))
            Unit
        }

        7 -> {
            val key = capture1
            val secretState = capture2 as MutableState<Any?>
            val configs = capture3 as Y.c0_2
            // The argument p0 is ignored here. The captured value is published unchanged, and then
            // O3.B3_2.j is called with 0.0f.
            secretState.value = key
            O3.B3_2.j(configs, 0.0f)
            Unit
        }

        8 -> {
            val updateState = capture1 as (Vibe) -> Unit
            val key = capture2 as J0.e1_2
            val secretState = capture3 as () -> Unit
            val pairResult = p0 as Vibe
            VibeSelection.select(updateState, key, secretState, pairResult)
            Unit
        }

        9 -> {
            val actionKeys = capture1 as List<*>
            val secretState = capture2 as Context
            val configs = capture3 as MutableState<Any?>
            // The argument p0 is ignored, and all the work is delegated using the three captures.
            RequestFollowUp.proceed(actionKeys, secretState, configs)
            Unit
        }

        10 -> {
            val activity = capture1 as LifecycleOwner
            val callbacks = capture2 as Activity
            val key = capture3 as Vibe
            val scope = p0 as DisposableEffectScope
            // The observer is added when the effect starts and removed in onDispose, so it lives
            // only as long as the effect. The onDispose result is this branch's return value.
            val emitResult = VibeLifecycleObserver(1, callbacks, key)
            val activityState = activity
            activityState.lifecycle.addObserver(emitResult)
            scope.onDispose { activityState.lifecycle.removeObserver(emitResult) }
        }

        11 -> {
            val configs = capture1 as PermissionGroup
            val context = capture2 as Context
            val launcher = capture3 as ActivityResultLauncher<Array<String>>
            // GRANTED does nothing. BLOCKED always goes to the app settings. REQUESTABLE either
            // requests the permissions or falls back to settings.
            when (configs.status(context)) {
                PermissionStatus.GRANTED -> {}

                PermissionStatus.BLOCKED -> PermissionGroup.openSettings(context)
                PermissionStatus.REQUESTABLE -> {
                    // An empty permission list cannot be launched as a request, so settings are
                    // opened instead.
                    if (configs.permissions().isEmpty()) {
                        PermissionGroup.openSettings(context)
                    } else {
                        // The "asked:<key>" flag is written before the launcher fires, so it is
                        // set even if the user dismisses the dialog.
                        context.getSharedPreferences("dalnetor.home", Context.MODE_PRIVATE).edit().putBoolean(
                            "asked:" + configs.key,
                            true
                        ).apply()
                        launcher.launch(configs.permissions())
                    }
                }
            }
            Unit
        }

        12 -> {
            val configs = capture1 as Activity?
            val context = capture2 as Vibe
            val configKey = capture3 as HomeActions
            val secretState = p0 as LaunchRequest
            val send = configKey.open
            val cb = secretState.token
            // There are three paths. With no token, or when the vibe id is already pending, it
            // opens right away. Otherwise the token is stored first and the vibe is either
            // deferred or opened.
            if (cb != null) {
                val value = LaunchRegistry.pending.value
                val cc = value as Set<*>
                if (!cc.contains(context.id)) {
                    val map = LaunchRegistry.tokens
                    // Writes go through a lock on the tokens map. The token is stored even when
                    // the open below happens immediately.
                    synchronized(map) { map.put(context.id, cb) }
                    val sourcePers = secretState.mode
                    // Background launches are deferred instead of opening right away.
                    if (sourcePers == "background" && LaunchRules.canRunInBackground(context) && configs != null) {
                        val oldState = LaunchRegistry.pending
                        val oldValue = oldState.value as Set<*>
                        // The id is added to the pending set before the launcher runs, so a second
                        // request for the same vibe takes the already-pending path.
                        val newSet = U5.G_2.c(oldValue, context.id)
                        oldState.value = newSet
                        // The launcher gets 10000L, and completion goes through OpenCallback case
                        // 11 with the same open action.
                        BackgroundLauncher.launch(10000L, context, configs, OpenCallback(11, context, send))
                    } else {
                        send.invoke(context)
                    }
                } else {
                    send.invoke(context)
                }
            } else {
                send.invoke(context)
            }
            Unit
        }

        13 -> {
            val secretState = capture1 as MutableState<Boolean>
            val arg = capture2 as PendingInvite
            val configs = capture3 as MutableState<String?>
            val jValue = p0 as Result<*>
            // The in-progress flag is cleared first, whatever the outcome.
            secretState.value = false
            if (jValue.isSuccess) {
                val configValue = InviteStore.current.value
                // The current invite is cleared only if it still equals the one that finished, so
                // a newer invite set in the meantime is kept.
                if (configValue == arg) {
                    InviteStore.current.value = null
                }
            }
            val error = jValue.exceptionOrNull()
            if (error != null) {
                val parsed = InviteStore.errorMessage(error)
                configs.value = parsed
            }
            Unit
        }

        14 -> {
            val serverUrl = capture1 as Context
            val target = capture2 as MutableState<Any?>
            val clientSecret = capture3 as ActivityResultLauncher<Array<String>>
            val isEnabled = p0 as Boolean
            // A false value does nothing, so disabling never revokes or resets anything.
            if (isEnabled) {
                PermissionRequests.request(serverUrl, target, clientSecret)
            }
            Unit
        }

        15 -> {
            val secret = capture3 as String
            val secretData = capture1 as String
            val function = capture2 as (Any?) -> Unit
            val pairResult = p0 as Result<*>
            val accessToken = SessionStore.current()
            // The captured secret is compared with the current session id, and a null session
            // never matches. On a match the entries are recomputed and refreshed with (null,
            // true). Otherwise the refresh gets (secretData, false).
            if (secret == (accessToken?.id)) {
                val currentHostname = U5.A_2.h(secretData, SyncState.current())
                SyncState.entries.value = currentHostname
                SyncState.refresh(null, true)
            } else {
                SyncState.refresh(secretData, false)
            }
            // The original Result is passed on unchanged in both paths.
            function.invoke(pairResult)
            Unit
        }

        16 -> {
            val secret = capture3 as String
            val loadingState = capture1 as MutableState<Set<String>>
            val errorState = capture2 as MutableState<String?>
            val key = p0 as Result<*>
            if (key.isSuccess) {
                // Only a success replaces the loading set, using U5.G_2.d applied to it and the
                // secret. A failure leaves the loading set as it was and sets the formatted error.
                loadingState.value = U5.G_2.d(loadingState.value, secret)
            }
            val error = key.exceptionOrNull()
            if (error != null) {
                val errorKey = errorState
                val parsed = ErrorFormatter.format(error)
                errorKey.value = parsed
            }
            Unit
        }

        17 -> {
            val serverUrl = capture1 as Context
            val target = capture2 as MutableState<Any?>
            val clientSecret = capture3 as MutableState<String?>
            val credentials = p0 as Vibe
            // The target state is cleared before the selected id is stored and the link is opened.
            target.value = null
            val uri = credentials.id
            clientSecret.value = uri
            VibeLinks.open(serverUrl, uri)
            Unit
        }

        18 -> {
            val key = capture1 as h0.d_2
            val otherKey = capture2
            val element = capture3 as h0.i_2
            val factory = key.o
            // The check runs before anything is changed, so a duplicate key throws and leaves
            // key.n and the factory untouched.
            if (factory.b(otherKey)) {
                throw IllegalArgumentException("Key " + otherKey + " was used multiple times ")
            }
            key.n.remove(otherKey)
            factory.m(otherKey, element)
            h0.c_2(key, otherKey, element, 0)
        }

        19 -> {
            val definitionKey = capture1 as String
            val clientSecret = capture2 as R6.c_2
            var secretValue = capture3 as String?
            val key = p0 as ProfileSettings
            var node = key.speed
            // A null capture3 keeps the existing name. An empty definitionKey turns instructions
            // into null, and a non-empty one replaces them.
            if (secretValue == null) {
                secretValue = key.name
            }
            val railUrl = definitionKey.ifEmpty { null }
            // Each optString falls back to the current profile value, so a field missing from the
            // JSON keeps its old value.
            val otherKey = clientSecret.optString("character", key.character)
            val element = clientSecret.optString("custom_character", key.customCharacter)
            val modifier = clientSecret.optString("voice", key.voice)
            if (clientSecret.has("speed")) {
                // Speed changes only when "speed" is present and reads as an int. For example,
                // "fast" makes getInt throw, and the old speed stays.
                try { node = clientSecret.getInt("speed") } catch (e: Exception) {}
            }
            key.copy(
                name = secretValue,
                character = otherKey,
                customCharacter = element,
                voice = modifier,
                speed = node,
                instructions = railUrl,
            )
        }

        20 -> {
            val callback = capture1 as GeolocationPermissions.Callback
            val serverUrl = capture3 as String
            val target = capture2 as RustWebChromeClient
            val hasAccess = p0 as Boolean?
            if (hasAccess == true) {
                // The third argument, false, means the WebView does not retain the decision, so
                // the origin is asked again next time.
                callback.invoke(serverUrl, true, false)
            } else {
                // On API 31+ an approximate location grant is enough.
                val validPermissions = arrayOf("android.permission.ACCESS_COARSE_LOCATION")
                val os = Build.VERSION.SDK_INT
                // Below API 31 the coarse check is skipped, so a non-true answer always denies.
                if (os >= 31 && PermissionHelper.hasPermissions(target.activity, validPermissions)) {
                    callback.invoke(serverUrl, true, false)
                } else {
                    callback.invoke(serverUrl, false, false)
                }
            }
            Unit
        }

        else -> {
            // This is the fallback for every caseIndex outside 0–20, negatives included. It
            // returns whatever handleResponse yields for p0 cast to R6.c_2.
            val functionLambda = capture1 as SozvAgentVoiceSession
            val secretState = capture2 as AtomicBoolean
            val configs = capture3 as AgentReply
            val originAgent = SozvAgentVoiceSession.handleResponse(functionLambda, secretState, configs, p0 as R6.c_2)
            originAgent
        }
    }
}
