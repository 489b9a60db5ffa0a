/*
 * Packs seven captured values and a case number into one callback object whose invoke casts the
 * slots back and runs the branch picked by caseIndex. Each public constructor fixes a case, except
 * the last, where the caller passes it, and moves its parameters into positional slots that invoke
 * reads by position. Branches take a Result, String, Boolean or E.i_2 value, then write Compose
 * MutableState values, launch coroutine blocks on a captured scope, or submit work to the vault
 * worker. Any caseIndex without its own branch goes to the fallback, which expects the slot layout
 * of the first constructor.
 */
package app.family.ui

import app.ui.toObjectList
import app.call.CallSyncCoroutine
import app.call.CharacterCardContent
import app.call.ChatMessageItem
import app.call.ConfirmPlanTask
import app.call.ListItemPlacer
import app.call.LocationRequestTask
import app.call.RidePlan
import app.connect.Team
import app.family.CallbackTable
import app.family2.ComposeWidgets
import app.invite.DalnetorSession
import app.invite.ContinuationHandler
import app.lira.LiraManager
import app.lira.OnboardingContent
import app.onboarding.OnbState
import app.studio.FetchStudioJob
import app.studio.MessageBus
import app.ui.FamilyVibeComponents
import app.ui.LocalizedStrings
import app.ui.TeamScreens
import app.ui2.ColorPalette
import app.ui3.VibeApi
import app.ui3.VibeManifest
import app.ui3.VibeSync
import app.vault.ApiTask
import app.vault.SilentFailureException
import app.vault.VaultForm
import app.vault.VaultManager
import app.vault.setFlag
import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.ArrayList

/** One function object for several callbacks; [caseIndex] picks the behaviour. */
@Suppress("UNCHECKED_CAST")
class VibeTaskLambda private constructor(
    val firstArg: Any?,
    val secondArg: Any?,
    val thirdArg: Any?,
    val fourthArg: Any?,
    val fifthArg: Any?,
    val sixthArg: Any?,
    val seventhArg: Any?,
    val caseIndex: Int
) : (Any?) -> Any? {

    /**
     * Keeps the arguments in declared order for the fallback branch, which also receives any
     * caseIndex that invoke does not match.
     */
    constructor(
        handler: ContinuationHandler,
        first: String,
        second: String,
        third: String,
        host: androidx.fragment.app.u_2,
        items: List<*>,
        form: VaultForm
    ) : this(handler, first, second, third, host, items, form, 8)

    /**
     * Case 7 reorders its states: memberState goes first, team second, manifest third, draftState
     * fourth, errorState fifth, busyState sixth and valuesState seventh. invoke reads them back by
     * these positions, so a change on either side needs the same change on the other.
     */
    constructor(
        busyState: MutableState<*>,
        team: Team,
        manifest: VibeManifest,
        valuesState: MutableState<*>,
        draftState: MutableState<*>,
        memberState: MutableState<*>,
        errorState: MutableState<*>
    ) : this(memberState, team, manifest, draftState, errorState, busyState, valuesState, 7)

    /**
     * Case 4 stores selectedState, vibesState, errorState, pendingIdState, openState, ownerState
     * and ruleState in slots one to seven, in that order.
     */
    constructor(
        ownerState: MutableState<*>,
        ruleState: MutableState<*>,
        vibesState: MutableState<*>,
        errorState: MutableState<*>,
        pendingIdState: MutableState<*>,
        selectedState: MutableState<*>,
        openState: MutableState<*>
    ) : this(selectedState, vibesState, errorState, pendingIdState, openState, ownerState, ruleState, 4)

    /**
     * Case 0 stores scope first, then the three strings and callback, with pendingState sixth and
     * messageState seventh.
     */
    constructor(
        pendingState: MutableState<*>,
        messageState: MutableState<*>,
        callback: Function1<*, *>,
        first: String,
        second: String,
        third: String,
        scope: CoroutineScope
    ) : this(scope, first, second, third, callback, pendingState, messageState, 0)

    /**
     * Case 6 puts current in the second slot, so invoke can compare the picked value with it;
     * busyState goes fifth, errorState sixth and resultState seventh.
     */
    constructor(
        current: String,
        first: String,
        second: String,
        scope: CoroutineScope,
        errorState: MutableState<*>,
        resultState: MutableState<*>,
        busyState: MutableState<*>
    ) : this(scope, current, first, second, busyState, errorState, resultState, 6)

    /**
     * Case 5 stores palette, text, items, rows, callback, action and state in slots one to seven.
     */
    constructor(
        items: List<*>,
        rows: ArrayList<*>,
        palette: ColorPalette,
        callback: Function1<*, *>,
        text: String,
        action: Function0<*>,
        state: OnbState
    ) : this(palette, text, items, rows, callback, action, state, 5)

    /**
     * Case 3 moves messageState, fourthState and fifthState to slots three to five and firstState
     * and secondState to slots six and seven.
     */
    constructor(
        scope: CoroutineScope,
        context: Context,
        firstState: MutableState<*>,
        secondState: MutableState<*>,
        messageState: MutableState<*>,
        fourthState: MutableState<*>,
        fifthState: MutableState<*>
    ) : this(scope, context, messageState, fourthState, fifthState, firstState, secondState, 3)

    /**
     * Serves cases 1 and 2, where the caller picks caseIndex; timer goes fourth, statusState
     * fifth, inputState sixth and outputState seventh.
     */
    constructor(
        scope: CoroutineScope,
        key: String,
        target: Any?,
        inputState: MutableState<*>,
        outputState: MutableState<*>,
        timer: Y.d0_2,
        statusState: MutableState<*>,
        caseIndex: Int
    ) : this(scope, key, target, timer, statusState, inputState, outputState, caseIndex)

    override operator fun invoke(value: Any?): Any? {
        when (caseIndex) {
            0 -> {
                val s1 = secondArg as String
                val s2 = thirdArg as String
                val s3 = fourthArg as String
                val scope = firstArg as CoroutineScope
                val callback = fifthArg as Function1<*, *>
                val y = sixthArg as MutableState<String?>
                val y1 = seventhArg as MutableState<String?>
                val k1 = value as Result<*>
                // A success without an access token is also treated as a failure. In that case e
                // is null, so its message is not "cancelled" and the sign-in text is shown.
                if (k1.isFailure || DalnetorSession.getAccessToken() == null) {
                    val e = k1.exceptionOrNull()
                    // Only a failure whose message is exactly "cancelled" leaves messageState
                    // unchanged.
                    if ((e?.message ?: null) != "cancelled") {
                        y1.value = LocalizedStrings.getLocalizedString("Чтобы делиться вайбом, войдите в Vibe do ID.")
                    }
                } else {
                    // The strings reach handleAction as the constructor's second, third and then
                    // first string.
                    BuilderScreens.handleAction(y, y1, callback, s2, s3, s1, scope)
                }
                return Unit
            }
            1 -> {
                val scope = firstArg as CoroutineScope
                val s1 = secondArg as String
                val h = thirdArg as Pair<*, *>
                val y = sixthArg as MutableState<String?>
                val y1 = seventhArg as MutableState<String?>
                val d0 = fourthArg as Y.d0_2
                val y2 = fifthArg as MutableState<String?>
                val s2 = value as String?
                if (s2 != null) {
                    scope.launch(block = CallSyncCoroutine(s1, h, s2, y, y1, d0, y2, null))
                }
                return Unit
            }
            2 -> {
                val scope = firstArg as CoroutineScope
                val s1 = secondArg as String
                val b0 = thirdArg as RidePlan
                val y = sixthArg as MutableState<String?>
                val y1 = seventhArg as MutableState<String?>
                val d0 = fourthArg as Y.d0_2
                val y2 = fifthArg as MutableState<String?>
                val s2 = value as String?
                if (s2 != null) {
                    scope.launch(block = ConfirmPlanTask(s1, b0, s2, y, y1, d0, y2, null))
                }
                return Unit
            }
            3 -> {
                val scope = firstArg as CoroutineScope
                val context = secondArg as Context
                val y = sixthArg as MutableState<Boolean?>
                val y1 = seventhArg as MutableState<Boolean?>
                val y2 = thirdArg as MutableState<String?>
                val y3 = fourthArg as MutableState<String?>
                val y4 = fifthArg as MutableState<String?>
                // The value must be a non-null Boolean. False writes the fallback prompt into the
                // third-slot state instead of launching the location request.
                if (value as Boolean) {
                    scope.launch(block = LocationRequestTask(context, y, y1, y2, y3, y4, null))
                } else {
                    y2.value = LocalizedStrings.getLocalizedString("Без доступа к месту — введите адрес")
                }
                return Unit
            }
            4 -> {
                val y = sixthArg as MutableState<Any?>
                val y1 = seventhArg as MutableState<Any?>
                val y2 = secondArg as MutableState<Any?>
                val y3 = thirdArg as MutableState<Any?>
                val y4 = fourthArg as MutableState<String?>
                val y5 = firstArg as MutableState<Any?>
                val y6 = fifthArg as MutableState<Boolean?>
                val n1 = value as Result<*>
                // On success the value must be a Pair. Its first element goes to ownerState; its
                // second fills rule and vibes and clears the error.
                if (n1.isSuccess) {
                    val h = n1.getOrNull() as Pair<*, *>
                    val n2 = h.first
                    val o4 = h.second as R6.c_2
                    y.value = n2
                    // A missing "rule" key yields "all_adults".
                    y1.value = o4.optString("rule", "all_adults")
                    y2.value = o4.optJSONArray("vibes").toObjectList()
                    y3.value = null
                    val v = y4.value as String?
                    if (v != null) {
                        y4.value = null
                        val list = y2.value as List<*>?
                        if (list != null) {
                            var found: Any? = null
                            // The scan is linear and the first vibe whose "id" equals the pending
                            // id wins; a vibe without "id" compares as an empty string.
                            for (o5 in list) {
                                if ((o5 as R6.c_2).optString("id", "") == v) {
                                    found = o5
                                    break
                                }
                            }
                            val c = found as R6.c_2?
                            if (c != null) {
                                y5.value = c
                                y6.value = true
                            }
                        }
                    }
                }
                // A failure only writes its message into errorState; the other states keep their
                // earlier values.
                val e = n1.exceptionOrNull()
                if (e != null) {
                    val message = e.message
                    y3.value = message
                }
                return Unit
            }
            5 -> {
                val list = thirdArg as List<*>
                val list1 = fourthArg as ArrayList<*>
                val a0 = firstArg as ColorPalette
                val callback = fifthArg as Function1<*, *>
                val s1 = secondArg as String
                val action = sixthArg as Function0<*>
                val m1 = seventhArg as OnbState
                val i = value as E.i_2
                // The "hint" call happens only when items and LiraManager.tools are both empty and
                // nothing is being sent.
                if (list.isEmpty() && (LiraManager.tools.value as List<*>).isEmpty() && !LiraManager.isSending()) {
                    E.i_2.k(i, "hint",
                        androidx.compose.runtime.internal.composableLambdaInstance(-550127602, true,
                            OnboardingScreens(a0, 18)), 2)
                }
                val f0 = CallbackTable(29)
                val size = list1.size
                val e0 = C.E0_2(7, f0, list1)
                val g0 = ListItemPlacer(3, list1)
                val h0 = ChatMessageItem(list1, callback, s1, action)
                val d = androidx.compose.runtime.internal.composableLambdaInstance(-632812321, true, h0)
                // e0 and g0 capture rows, and h0 captures rows, callback, text and action. All
                // three feed this one call, whose count is rows.size at this moment.
                i.b.a(size, E.f_2(e0, g0, d))
                // The calls are made in the order hint, rows, "thinking", "problem". The
                // "thinking" call depends on isSending at this point, and the "problem" call on a
                // non-null statusText.
                if (LiraManager.isSending()) {
                    val f = OnboardingContent(a0, m1, 0)
                    E.i_2.k(i, "thinking",
                        androidx.compose.runtime.internal.composableLambdaInstance(-1570429819, true, f), 2)
                }
                val v = LiraManager.statusText.value as String?
                if (v != null) {
                    val c0 = CharacterCardContent(a0, v, 3)
                    E.i_2.k(i, "problem",
                        androidx.compose.runtime.internal.composableLambdaInstance(-1985484397, true, c0), 2)
                }
                return Unit
            }
            6 -> {
                val s1 = secondArg as String
                val s2 = thirdArg as String
                val s3 = fourthArg as String
                val scope = firstArg as CoroutineScope
                val y = sixthArg as MutableState<String?>
                val y1 = seventhArg as MutableState<String?>
                val y2 = fifthArg as MutableState<Boolean?>
                val s4 = value as String
                // Picking the current value again does nothing; any other pick clears the error
                // first.
                if (s4 != s1) {
                    y.value = null
                    // Non-private picks go through MessageBus.show with a LambdaAction holding
                    // scope and resultState. "private" sets busy to true and launches
                    // FetchStudioJob directly.
                    if (s4 != "private") {
                        MessageBus.show(s2, s3, s4, LambdaAction(20, scope, y1))
                    } else {
                        y2.value = true
                        scope.launch(block = FetchStudioJob(s2, s4, y1, y, y2, null))
                    }
                }
                return Unit
            }
            7 -> {
                val y = sixthArg as MutableState<String?>
                val c = secondArg as Team
                val o0 = thirdArg as VibeManifest
                val y1 = seventhArg as MutableState<Map<String, Any?>>
                val y2 = fourthArg as MutableState<Any?>
                val y3 = firstArg as MutableState<Any?>
                val y4 = fifthArg as MutableState<Any?>
                val k1 = value as Result<*>
                // Busy is cleared before the outcome is checked, so it is reset on both success
                // and failure.
                y.value = null
                if (k1.isSuccess) {
                    val s1 = k1.getOrNull() as String
                    // Adds or replaces the entry for this team's id. For example, {a→x} with team
                    // id "b" and value "y" becomes {a→x, b→y}, while team id "a" would give {a→y}.
                    y1.value = y1.value + Pair(c.id, s1)
                    y2.value = null
                    // The manifest id is removed from VibeApi.pending before the member is cached
                    // and a sync starts.
                    VibeApi.pending.remove(o0.id)
                    TeamScreens.cacheMember(o0, y3, c)
                    VibeSync.startSync()
                }
                val e = k1.exceptionOrNull()
                if (e != null) {
                    y4.value = FamilyVibeComponents.toErrorMessage(e)
                }
                return Unit
            }
            else -> {
                val x = firstArg as ContinuationHandler
                val s1 = secondArg as String
                val s2 = thirdArg as String
                val s3 = fourthArg as String
                val u = fifthArg as androidx.fragment.app.u_2
                val list = sixthArg as List<*>
                val j1 = seventhArg as VaultForm
                val n1 = value as Result<*>
                val e = n1.exceptionOrNull()
                // On success the value must be a non-null String. It goes with the captured
                // strings, host, items, form and handler into an ApiTask run on the vault worker.
                if (e == null) {
                    val s4 = n1.getOrNull() as String
                    VaultManager.worker.execute(ApiTask(s1, s2, s3, s4, u, list, j1, x))
                } else {
                    // The failure is wrapped again and read back, so e1 is the same exception as
                    // e.
                    val j2 = Result.failure<Unit>(e)
                    val o4 = x.capturedO as MutableState<Boolean>
                    val r1 = x.capturedR as MutableState<Any?>
                    // The handler's capturedO flag is reset first; a SilentFailureException then
                    // skips the user message.
                    setFlag(o4, false)
                    val e1 = j2.exceptionOrNull()
                    if (e1 != null && e1 !is SilentFailureException) {
                        r1.value = VaultManager.userMessage(e1)
                    }
                }
                return Unit
            }
        }
    }
}
