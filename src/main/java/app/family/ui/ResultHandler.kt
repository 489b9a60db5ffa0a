/*
 * Routes results from many different callbacks into a pair of Compose MutableState holders, target
 * and status. ResultHandler is itself a one-argument function, so an instance can be passed
 * wherever such a callback is expected, and caseIndex, fixed at construction, decides which branch
 * runs on every invoke. Most branches unwrap a Kotlin Result, putting the success value in target
 * and the exception message in status. Case 20 chains to case 21 by passing a new handler built on
 * the same two states to ProfileSync.sync. Each branch casts result to the type it expects, so a
 * mismatched value throws ClassCastException.
 */
package app.family.ui

import android.app.Activity
import app.ui.LocalizedStrings
import org.json.JSONObject
import kotlin.NoWhenBranchMatchedException
import app.invite.Invite
import app.invite.Kit
import app.call.RidePlace
import app.family2.FamilyPeople
import app.onboarding.OnboardingStore
import app.ui2.AppComponents
import app.vault.SilentFailureException
import app.vault.VaultManager
import app.ui3.FixRequest
import app.ui3.FixRequestStore
import android.net.Uri
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInRoot
import android.webkit.ValueCallback
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.MutableState
import it.dalnetor.app.ProfileSync
import app.invite.DalnetorSession
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import java.io.File

/**
 * One callback class shared by several handlers that update a pair of states;
 * [caseIndex] selects which handler runs.
 */
class ResultHandler(
    @JvmField val target: MutableState<Any?>,
    @JvmField val status: MutableState<Any?>,
    val caseIndex: Int,
) : (Any?) -> Unit {

    /**
     * The unchecked casts to generic types, such as the ValueCallback of a Uri array, cannot be
     * verified at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(result: Any?) {
        // Any caseIndex not listed falls to the else branch, which keeps the first 40 characters
        // of a String result: a 50-character string becomes its first 40, a 10-character one is
        // kept whole.
        when (caseIndex) {
            // List results are stored as-is, and status always becomes false.
            0 -> { target.value = (result as List<*>); status.value = false }
            1 -> {
                val rawResult = result as Result<*>
                // A success does not touch status here, unlike cases 8, 10, 16 and 17, so a
                // message from an earlier failure stays in status.
                if (rawResult.isSuccess) target.value = (rawResult.getOrNull() as Invite)
                val it1 = rawResult.exceptionOrNull()
                if (it1 != null) status.value = it1.message
            }
            2 -> {
                val rawResult = result as Result<*>
                if (rawResult.isSuccess) target.value = (rawResult.getOrNull() as Kit)
                val it1 = rawResult.exceptionOrNull()
                if (it1 != null) {
                    val message = it1.message
                    // The message test is case-sensitive because ignoreCase is false, and a null
                    // message always selects the second localized string.
                    val localizedString = if (message != null && message.contains("\u0443\u0441\u0442\u0430\u0440\u0435\u043b\u043e", false)) LocalizedStrings.getLocalizedString("\u0421\u0441\u044b\u043b\u043a\u0430 \u0443\u0441\u0442\u0430\u0440\u0435\u043b\u0430. \u041f\u043e\u043f\u0440\u043e\u0441\u0438\u0442\u0435 \u043f\u0440\u0438\u0441\u043b\u0430\u0442\u044c \u043d\u043e\u0432\u0443\u044e.") else LocalizedStrings.getLocalizedString("\u042d\u0442\u043e\u0442 \u043d\u0430\u0431\u043e\u0440 \u0443\u0436\u0435 \u0432\u0437\u044f\u043b \u0434\u0440\u0443\u0433\u043e\u0439 \u0447\u0435\u043b\u043e\u0432\u0435\u043a \u0438\u043b\u0438 \u043d\u0435\u0442 \u0441\u0432\u044f\u0437\u0438.")
                    status.value = localizedString
                }
            }
            // An empty string is still stored in target, but status is cleared only when the
            // string has at least one character.
            3 -> { target.value = (result as String); if (result.length > 0) status.value = null }
            // Status takes the string only while target is still null; once target holds a value,
            // later calls change nothing.
            4 -> if (target.value == null) status.value = result as String
            // Status holds a RidePlace and is cleared unless its text equals the new string
            // exactly, so "Main St" against a place texted "Main St." clears it.
            5 -> { target.value = (result as String); if ((status.value as RidePlace?)?.text != result) status.value = null }
            // Same rule as case 5, applied to a different pair of states.
            6 -> { target.value = (result as String); if ((status.value as RidePlace?)?.text != result) status.value = null }
            7 -> {
                val rawResult = result as Result<*>
                if (rawResult.isSuccess) target.value = (rawResult.getOrNull() as JSONObject)
                val it1 = rawResult.exceptionOrNull()
                // Unlike case 8, success here leaves status as it was.
                if (it1 != null) { val message = it1.message; status.value = message }
            }
            8 -> {
                val rawResult = result as Result<*>
                if (rawResult.isSuccess) { target.value = (rawResult.getOrNull() as JSONObject); status.value = null }
                val it1 = rawResult.exceptionOrNull()
                if (it1 != null) { val message = it1.message; status.value = message }
            }
            9 -> {
                val rawResult = result as Result<*>
                if (rawResult.isSuccess) target.value = (rawResult.getOrNull() as List<*>)
                val it1 = rawResult.exceptionOrNull()
                if (it1 != null) { val message = it1.message; status.value = message }
            }
            10 -> {
                val rawResult = result as Result<*>
                if (rawResult.isSuccess) { target.value = (rawResult.getOrNull() as JSONObject); status.value = null }
                val it1 = rawResult.exceptionOrNull()
                if (it1 != null) status.value = it1.message
            }
            11 -> {
                val rawResult = result as Result<*>
                // Success writes true whatever value the Result holds.
                if (rawResult.isSuccess) target.value = true
                val it1 = rawResult.exceptionOrNull()
                if (it1 != null) status.value = it1.message
            }
            12 -> {
                val rawResult = result as Result<*>
                if (rawResult.isSuccess) target.value = (rawResult.getOrNull() as List<*>)
                val it1 = rawResult.exceptionOrNull()
                if (it1 != null) status.value = it1.message
            }
            13 -> {
                val rawResult = result as Result<*>
                if (rawResult.isSuccess) target.value = (rawResult.getOrNull() as JSONObject)
                val it1 = rawResult.exceptionOrNull()
                if (it1 != null) status.value = it1.message
            }
            14 -> {
                val rawResult = result as Result<*>
                if (rawResult.isSuccess) target.value = (rawResult.getOrNull() as JSONObject)
                val it1 = rawResult.exceptionOrNull()
                if (it1 != null) status.value = it1.message
            }
            15 -> {
                val rawResult = result as Result<*>
                if (rawResult.isSuccess) target.value = (rawResult.getOrNull() as String)
                val it1 = rawResult.exceptionOrNull()
                if (it1 != null) status.value = it1.message
            }
            16 -> {
                val rawResult = result as Result<*>
                if (rawResult.isSuccess) { target.value = (rawResult.getOrNull() as FamilyPeople); status.value = null }
                val it1 = rawResult.exceptionOrNull()
                if (it1 != null) status.value = it1.message
            }
            17 -> {
                val rawResult = result as Result<*>
                if (rawResult.isSuccess) { target.value = (rawResult.getOrNull() as FamilyPeople); status.value = null }
                val it1 = rawResult.exceptionOrNull()
                if (it1 != null) status.value = it1.message
            }
            // Cases 18, 22, 24 and 25 all store a non-null String and set status to true; case 19
            // also accepts null and sets status to false.
            18 -> { target.value = (result as String); status.value = true }
            19 -> { target.value = (result as String?); status.value = false }
            20 -> {
                val rawResult = result as Result<*>
                val it1 = rawResult.exceptionOrNull()
                val message = it1?.message
                // When a failure's message is null, the test null != "cancelled" holds, so status
                // is set to null; only the exact message "cancelled" leaves status unchanged.
                if (rawResult.isFailure) {
                    target.value = false
                    if (message != "cancelled") status.value = message
                } else {
                    // Continue with the outcome handler (case 21) on the main thread once the comm
                    // session, which the profile is read with, has come after the sign-in (at most
                    // 15 s: without it the sync ends offline).
                    MainScope().launch {
                        // first { it } finishes at the first true value, at once if the session is
                        // already logged in; when the timeout expires, withTimeoutOrNull returns
                        // null and execution still moves on.
                        withTimeoutOrNull(15_000) { snapshotFlow { DalnetorSession.isLoggedIn() }.first { it } }
                        // The chained handler shares target and status, so the sync outcome lands
                        // in the same pair of states.
                        ProfileSync.sync(ResultHandler(target, status, 21))
                    }
                }
            }
            21 -> {
                val outcome = result as ProfileSync.Outcome
                // Target is reset to false before the outcome is examined, whichever outcome
                // arrives.
                target.value = false
                // Branching uses the enum ordinal, so reordering the Outcome constants changes
                // which message is shown; an ordinal above 2 throws.
                when (outcome.ordinal) {
                    0 -> status.value = LocalizedStrings.getLocalizedString("intro.have.none")
                    // Onboarding is saved as done only when it is not done already, and this
                    // outcome writes nothing to status.
                    1 -> if (!OnboardingStore.current().done) OnboardingStore.save(OnboardingStore.current().copy(done = true))
                    2 -> status.value = LocalizedStrings.getLocalizedString("intro.have.offline")
                    else -> throw NoWhenBranchMatchedException()
                }
            }
            22 -> { target.value = (result as String); status.value = true }
            23 -> {
                val event = (result as LayoutCoordinates)
                // The position is taken in the root layout's coordinate space.
                target.value = event.positionInRoot()
                // Lower 32 bits of the packed size value.
                var intBitsToFloat = event.size.height.toFloat()
                // Only the height, in pixels and converted to Float, goes into status; the width
                // is not kept.
                status.value = intBitsToFloat
            }
            24 -> { target.value = (result as String); status.value = true }
            25 -> { target.value = (result as String); status.value = true }
            26 -> {
                // Target becomes false on both success and failure; only a failure can change
                // status.
                val it1 = (result as Result<*>).exceptionOrNull()
                target.value = false
                // A SilentFailureException leaves status alone and skips the pending fetch.
                if (it1 != null && it1 !is SilentFailureException) {
                    status.value = VaultManager.userMessage(it1)
                    VaultManager.fetchPending(false)
                }
            }
            27 -> {
                val activityResult = (result as ActivityResult)
                val data = activityResult.data?.data
                // Target holds a Pair of File and Uri, and its Uri is used only when the file has
                // content: a missing or zero-length file has length 0, which gives null.
                val second = (target.value as Pair<*, *>?)?.let { if ((it.first as File).length() > 0) it else null }?.second as Uri?
                val valueCallback = (status.value as ValueCallback<Array<Uri>?>?)
                if (valueCallback != null) {
                    // Only Activity.RESULT_OK yields URIs:
                    // the returned data URI wins over the captured-file URI. Any other code, or no
                    // URI at all, still answers the callback, with null.
                    var arrayOf = if (activityResult.resultCode == Activity.RESULT_OK) {
                        if (data != null) arrayOf(data) else if (second != null) arrayOf(second) else null
                    } else null
                    // The callback is always answered, even with null, whenever one is present.
                    valueCallback.onReceiveValue(arrayOf)
                }
                // Status is cleared after answering, so a later result finds no callback and does
                // not answer it a second time.
                status.value = null
            }
            28 -> {
                val pair = (result as Pair<*, *>)
                // The second component can be any Number and is truncated to Int, so 0.7 becomes
                // 0.
                val i = (pair.component2() as Number).toInt()
                val fixRequest = pair.component1() as FixRequest?
                if (fixRequest != null) {
                    target.value = fixRequest
                    // The store is updated only for a non-null request, and target then holds that
                    // same request.
                    FixRequestStore.replaceRequest(fixRequest)
                }
                // Status becomes true exactly when the number is 0, whether or not a FixRequest
                // was present.
                status.value = i == 0
            }
            else -> { target.value = (result as String).take(40); status.value = null }
        }
    }
}
