/*
 * Turns a click into one of six actions, chosen by which constructor built the object: checking an
 * SMS code, running a remote call, sending a request, picking a place, opening a ride flow, or
 * linking a provider account. Each constructor fixes `kind` and stores its arguments in the shared
 * untyped fields, and `invoke` casts them back according to `kind`. What a field means therefore
 * depends on `kind`, and a mismatched cast throws ClassCastException. Kinds 0, 2 and 4 do their
 * work in coroutines launched on the stored scope; the other kinds call into other functions
 * directly.
 */
package app.call

import app.ui.LocalizedStrings
import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.account.runRequest
import app.account.sendAccountAction
import app.actions.RemoteCall
import app.common.LinkCallback
import app.common.LinkHandler
import app.common.ResultHandler
import app.common.findActivity
import app.common.runAsync
import app.flows.StateSetter
import app.places.Place
import app.places.PlaceSelection
import app.places.selectPlace
import app.rides.RideAction
import app.rides.RideInfo
import app.rides.RideProvider
import app.rides.StateAction
import app.session.SignInCallback
import app.session.currentSession
import app.ui.openRideFlow
import it.dalnetor.app.DalnetorAccount
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Click handler shared by several screens; `kind` picks the behaviour and the
// untyped fields hold that behaviour's inputs.
class RideSetupTask : () -> Unit {
    /**
     * Set only by the constructors: 0, 1, 2, 3 and 4 have their own branches in `invoke`, and 5
     * falls through to the `else` branch.
     */
    val kind: Int
    /**
     * Holds a CoroutineScope for kinds 0, 2, 4 and 5, a Context for kind 1, and a Place for kind
     * 3.
     */
    val scope: Any?
    val subject: Any?
    val valueState: MutableState<Any?>
    /**
     * Kind 0 reads this as the typed code text, kinds 2 and 3 write to it before starting their
     * work, and the other kinds hand it on.
     */
    val flagState: MutableState<Any?>
    /**
     * Holds a callback for kinds 0 and 1, a MutableState for kinds 2 and 4, the RideProvider for
     * kind 3, and the code string for kind 5.
     */
    val extra: Any?
    val messageState: Any?
    val target: Any?

    constructor(
        place: Place,
        key: String,
        valueState: MutableState<Any?>,
        flagState: MutableState<Any?>,
        provider: RideProvider,
        messageState: MutableState<Any?>,
        target: MutableState<Any?>,
    ) {
        // Kind 3 stores the place in `scope` and the provider in `extra`, so it does not follow
        // the field names.
        kind = 3
        scope = place
        subject = key
        this.valueState = valueState
        this.flagState = flagState
        extra = provider
        this.messageState = messageState
        this.target = target
    }

    constructor(
        ride: RideInfo,
        valueState: MutableState<Any?>,
        scope: CoroutineScope,
        flagState: MutableState<Any?>,
        messageState: MutableState<Any?>,
        target: MutableState<Any?>,
        extra: MutableState<Any?>,
    ) {
        // Kind 4 keeps the ride in `subject`, and `invoke` wraps it in a RideAction.
        kind = 4
        subject = ride
        this.valueState = valueState
        this.scope = scope
        this.flagState = flagState
        this.messageState = messageState
        this.target = target
        this.extra = extra
    }

    constructor(
        provider: RideProvider,
        valueState: MutableState<Any?>,
        unusedState: MutableState<Any?>,
        flagState: MutableState<Any?>,
        messageState: MutableState<Any?>,
        context: Context,
        code: String,
        scope: CoroutineScope,
    ) {
        // Kind 5 stores the Context in `target` and the code in `extra`; `invoke` reads them back
        // from those fields.
        kind = 5
        target = context
        subject = provider
        this.scope = scope
        this.valueState = valueState
        this.flagState = flagState
        extra = code
        this.messageState = messageState
    }

    constructor(
        context: Context,
        first: String,
        second: String,
        onSuccess: () -> Unit,
        onFailure: () -> Unit,
        valueState: MutableState<Any?>,
        flagState: MutableState<Any?>,
    ) {
        // Kind 1 reuses the state-typed fields for plain values: both strings go into
        // `messageState` and `target`, and the failure callback goes into `subject`.
        kind = 1
        scope = context
        messageState = first
        target = second
        extra = onSuccess
        subject = onFailure
        this.valueState = valueState
        this.flagState = flagState
    }

    constructor(
        scope: CoroutineScope,
        valueState: MutableState<Any?>,
        flagState: MutableState<Any?>,
        messageState: MutableState<Any?>,
        key: String,
        target: MutableState<Any?>,
        extra: MutableState<Any?>,
    ) {
        // Kind 2 sends `valueState` together with `subject` as the request key.
        kind = 2
        this.scope = scope
        this.valueState = valueState
        this.flagState = flagState
        this.messageState = messageState
        subject = key
        this.target = target
        this.extra = extra
    }

    constructor(
        scope: CoroutineScope,
        valueState: MutableState<Any?>,
        flagState: MutableState<Any?>,
        codeLength: MutableIntState,
        messageState: MutableState<Any?>,
        target: MutableState<Any?>,
        onVerified: () -> Unit,
    ) {
        // Kind 0 keeps the MutableIntState code length in `subject`.
        kind = 0
        this.scope = scope
        this.valueState = valueState
        this.flagState = flagState
        subject = codeLength
        this.messageState = messageState
        this.target = target
        extra = onVerified
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            0 -> {
                val taskScope = scope as CoroutineScope
                val codeLength = subject as MutableIntState
                val message = messageState as MutableState<Any?>
                val codeTarget = target as MutableState<Any?>
                val onVerified = extra as () -> Unit
                val value = valueState.value as String?
                // only check the code once it has the expected length
                if (value != null && (flagState.value as String).length >= codeLength.intValue) {
                    taskScope.launch { verifySmsCode(value, codeTarget, message, flagState, onVerified, valueState) }
                    // The return skips the prompt below, so the message is set only when the code
                    // is too short or missing.
                    return
                }
                // Passes a fixed text through LocalizedStrings and shows the result in the message
                // state.
                message.value = LocalizedStrings.getLocalizedString("\u0412\u0432\u0435\u0434\u0438\u0442\u0435 \u043a\u043e\u0434 \u0438\u0437 SMS")
            }
            1 -> {
                val context = scope as Context
                val first = messageState as String
                val second = target as String
                val onSuccess = extra as () -> Unit
                val onFailure = subject as () -> Unit
                val activity = findActivity(context)
                // The activity is looked up from the context before the call, and ResultHandler is
                // given both callbacks and both states to report the outcome.
                runAsync(RemoteCall(first, second, activity, 12), ResultHandler(onSuccess, onFailure, valueState, flagState))
            }
            2 -> {
                val taskScope = scope as CoroutineScope
                val message = messageState as MutableState<Any?>
                val key = subject as String
                val resultTarget = target as MutableState<Any?>
                val resultExtra = extra as MutableState<Any?>
                val value = valueState.value as String?
                if (value != null) {
                    // The flag is set and the old message is cleared before the request is
                    // launched, so nothing from a previous attempt stays on screen while this one
                    // runs.
                    flagState.value = true
                    message.value = null
                    taskScope.launch { runRequest(key, value, resultTarget, flagState, resultExtra, message) }
                }
            }
            3 -> {
                val place = scope as Place
                val key = subject as String
                val provider = extra as RideProvider
                val message = messageState as MutableState<Any?>
                val selectionTarget = target as MutableState<Any?>
                val id = place.id
                // The chosen place id is stored and the flag is reset to null before `selectPlace`
                // runs; both states are passed into PlaceSelection.
                valueState.value = id
                flagState.value = null
                selectPlace(PlaceSelection(valueState, place, provider, message, selectionTarget, flagState, 0), id, key)
            }
            4 -> {
                val ride = subject as RideInfo
                val taskScope = scope as CoroutineScope
                val message = messageState as MutableState<Any?>
                val flowTarget = target as MutableState<Any?>
                val flowExtra = extra as MutableState<Any?>
                val rideAction = RideAction(ride, 1)
                val stateAction = StateAction(valueState, 2)
                // The ride and the value state are wrapped in action objects, and all states plus
                // the scope are handed to `openRideFlow`.
                openRideFlow(flagState, message, flowTarget, flowExtra, rideAction, stateAction, taskScope)
            }
            else -> {
                val context = target as Context
                val provider = subject as RideProvider
                val code = extra as String
                val status = messageState as MutableState<Any?>
                // The value state is set to false before linking starts, whichever path follows.
                valueState.value = false
                val id = provider.id
                val onSignedIn = StateSetter(flagState, 8)
                val name = provider.name
                val onLinked = LinkHandler(context, code, status, 2)
                // link right away when a session exists, otherwise sign in first
                if (currentSession() != null) {
                    sendAccountAction(id, name, "link", LinkCallback(15, onLinked, id))
                } else {
                    DalnetorAccount.signIn(context, SignInCallback(onSignedIn, id, name, onLinked, 16, false))
                }
            }
        }
    }
}
