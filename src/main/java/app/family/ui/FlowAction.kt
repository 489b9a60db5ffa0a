/*
 * Packs the inputs of four UI actions into one no-argument function object, so a single class can
 * be passed wherever a () -> Unit callback is expected. Each public constructor fixes caseId to
 * 0–3 and stores its arguments in the shared generic slots, and invoke casts them back by caseId.
 * Case 0 sends a request, or hands it to an account hook when no access token exists. Case 1
 * submits a fix in one of three modes, case 2 launches SyncStatusJob, and case 3 forwards to
 * AuthChatScreens.submitCode.
 */
package app.family.ui

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.MutableState
import app.invite.DalnetorSession
import app.ui.AuthChatScreens
import app.ui.FixScreensKt
import app.ui3.FixMark
import app.ui3.FixRequestAction
import app.ui3.FixSheetCallback
import app.ui3.FixStatus
import app.ui3.FixTarget
import app.ui3.SyncStatusJob
import app.ui3.VibeManifest
import it.dalnetor.app.DalnetorAccount
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Action shared by several UI callbacks; [caseId] selects the body that [invoke] executes,
 * the other fields carry that body's inputs.
 */
class FlowAction private constructor(
    @JvmField val caseId: Int,
    @JvmField val context: Any?,
    @JvmField val extra: Any?,
    @JvmField val label: Any?,
    @JvmField val scope: CoroutineScope,
    @JvmField val stateA: MutableState<Any?>,
    @JvmField val stateB: MutableState<Any?>,
    @JvmField val stateC: MutableState<Any?>,
    @JvmField val onResult: Any?,
    @JvmField val stateD: MutableState<Any?>
) : () -> Unit {

    /**
     * Builds case 3: the activity goes in context, and three MutableStates go in extra, label and
     * onResult, which the else branch casts back.
     */
    constructor(
        stateA: MutableState<Any?>,
        stateB: MutableState<Any?>,
        stateC: MutableState<Any?>,
        stateD: MutableState<Any?>,
        activity: Activity,
        extra: MutableState<Any?>,
        label: MutableState<Any?>,
        scope: CoroutineScope,
        onResult: MutableState<Any?>
    ) : this(3, activity, extra, label, scope, stateA, stateB, stateC, onResult, stateD)

    /**
     * Builds case 0, with sessionId in context, the Context in extra and the callback in onResult.
     */
    constructor(
        sessionId: Int?,
        extra: Context,
        label: String,
        scope: CoroutineScope,
        stateA: MutableState<Any?>,
        stateB: MutableState<Any?>,
        stateC: MutableState<Any?>,
        onResult: (Any?) -> Unit,
        stateD: MutableState<Any?>
    ) : this(0, sessionId, extra, label, scope, stateA, stateB, stateC, onResult, stateD)

    /**
     * Builds case 1; label carries the mode string that invoke compares against "own" and "agent".
     */
    constructor(
        label: String,
        stateA: MutableState<Any?>,
        fixTarget: FixTarget,
        stateB: MutableState<Any?>,
        scope: CoroutineScope,
        stateC: MutableState<Any?>,
        stateD: MutableState<Any?>,
        extra: MutableState<Any?>,
        onResult: MutableState<Any?>
    ) : this(1, fixTarget, extra, label, scope, stateA, stateB, stateC, onResult, stateD)

    /**
     * Builds case 2: manifest, mark and status go in context, extra and label.
     */
    constructor(
        scope: CoroutineScope,
        stateA: MutableState<Any?>,
        stateB: MutableState<Any?>,
        manifest: VibeManifest,
        mark: FixMark,
        stateC: MutableState<Any?>,
        onResult: (Any?) -> Unit,
        status: FixStatus,
        stateD: MutableState<Any?>
    ) : this(2, manifest, mark, status, scope, stateA, stateB, stateC, onResult, stateD)

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (caseId) {
            0 -> {
                val sessionId = context as Int?
                val ctx = extra as Context
                val content = label as String
                val callback = onResult as (Any?) -> Unit
                val openSubed = stateA
                val loading = stateB
                val lastContacts = scope
                val attachments = stateC
                val error = stateD
                // With an access token present, the request is sent at once; otherwise the same
                // inputs, wrapped in a SubmitHandler, go to DalnetorAccount.whenSignedIn together
                // with the context.
                if (DalnetorSession.getAccessToken() != null) {
                    FixRequest.send(
                        openSubed, loading, attachments, error,
                        LazyRequestCall(0, sessionId, content), callback, lastContacts
                    )
                } else {
                    val action = SubmitHandler(
                        content, sessionId, lastContacts, openSubed, loading, attachments, callback, error
                    )
                    DalnetorAccount.whenSignedIn(ctx, action)
                }
            }
            1 -> {
                val mode = label as String
                val fixTarget = context as FixTarget
                val extraState = extra as MutableState<Any?>
                val resultState = onResult as MutableState<Any?>
                // The draft is read from stateA and trimmed, so "  fix it " becomes "fix it";
                // stateA must hold a String, or the cast throws.
                val text = (stateA.value as String).trim()
                // The mode picks the FixRequestAction code and the callback. "own" gives code 0
                // with FixSheetCallback(stateB, 0), and "agent" gives code 1 with an AccessHolder
                // that also gets resultState. Any other string gives code 2 with
                // FixSheetCallback(stateB, 1).
                if (mode == "own") {
                    FixScreensKt.submitFix(
                        stateC, stateD, extraState, stateA,
                        FixRequestAction(fixTarget, text, 0), FixSheetCallback(stateB, 0), scope
                    )
                } else if (mode == "agent") {
                    FixScreensKt.submitFix(
                        stateC, stateD, extraState, stateA,
                        FixRequestAction(fixTarget, text, 1), AccessHolder(stateB, resultState, 28), scope
                    )
                } else {
                    FixScreensKt.submitFix(
                        stateC, stateD, extraState, stateA,
                        FixRequestAction(fixTarget, text, 2), FixSheetCallback(stateB, 1), scope
                    )
                }
            }
            2 -> {
                val manifest = context as VibeManifest
                val mark = extra as FixMark
                val callback = onResult as (Any?) -> Unit
                val status = label as FixStatus
                // Both states are written on the calling thread before launch is called, so stateA
                // is true and stateB null before SyncStatusJob can run.
                stateA.value = true
                stateB.value = null
                scope.launch(
                    block = SyncStatusJob(
                        manifest, mark, stateC, stateA, callback, status, stateD, stateB
                    )
                )
            }
            else -> {
                // Reached for caseId 3, the only other value a constructor sets.
                AuthChatScreens.submitCode(
                    stateA, stateB, stateC, stateD, context as Activity,
                    extra as MutableState<Any?>, label as MutableState<Any?>, scope,
                    onResult as MutableState<Any?>
                )
            }
        }
    }
}
