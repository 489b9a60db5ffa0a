/*
 * Implements three callbacks in one Function1, each tagged by a constructor that places its
 * arguments in shared slots. Tag 0 switches the publish target, going through sign-in first when
 * there is no access token. Tag 1 is the sign-in result: it publishes the draft or sets a message.
 * Tag 2 saves a team's enabled flag through TeamRepository and reports back through ResultHandler.
 */
package app.family.ui

import app.ui.LocalizedStrings
import android.content.Context
import androidx.compose.runtime.MutableState
import app.connect.ResultHandler
import app.connect.Team
import app.connect.TeamRepository
import app.invite.DalnetorSession
import app.ui3.VibeManifest
import it.dalnetor.app.DalnetorAccount
import kotlinx.coroutines.CoroutineScope

// Callbacks for picking a publish target, publishing after sign-in and saving team settings.
class SubmitHandler private constructor(
    val type: Int,
    val subject: Any?,
    val resultState: MutableState<Any?>,
    val label: Any?,
    val messageState: MutableState<Any?>,
    val extra: Any?,
    val source: Any?,
    val scope: Any?,
    val callback: Any?
) : Function1<Any?, Any?> {

    /**
     * Tag 2 stores team in subject and manifest in label.
     */
    constructor(
        team: Team,
        manifest: VibeManifest,
        resultState: MutableState<Any?>,
        messageState: MutableState<Any?>,
        extra: MutableState<Any?>,
        source: MutableState<Any?>,
        scope: MutableState<Any?>,
        callback: MutableState<Any?>
    ) : this(2, team, resultState, manifest, messageState, extra, source, scope, callback)

    /**
     * Tag 0 stores title in label, text in extra and context in source.
     */
    constructor(
        currentId: String,
        context: Context,
        title: String,
        text: String,
        scope: CoroutineScope,
        callback: Function1<*, *>,
        resultState: MutableState<Any?>,
        messageState: MutableState<Any?>
    ) : this(0, currentId, resultState, title, messageState, text, context, scope, callback)

    /**
     * Tag 1 stores the possibly null index in label.
     */
    constructor(
        draftId: String,
        index: Int?,
        scope: CoroutineScope,
        resultState: MutableState<Any?>,
        messageState: MutableState<Any?>,
        extra: MutableState<Any?>,
        callback: Function1<*, *>,
        source: MutableState<Any?>
    ) : this(1, draftId, resultState, index, messageState, extra, source, scope, callback)

    override fun invoke(arg: Any?): Any? {
        when (type) {
            0 -> {
                val currentId = subject as String
                val context = source as Context
                val title = label as String
                val text = extra as String
                val coroutineScope = scope as CoroutineScope
                val onResult = callback as Function1<*, *>
                val id = arg as String
                // Choosing the target that is already current does nothing.
                if (id != currentId) {
                    if (DalnetorSession.getAccessToken() != null) {
                        switchTarget(resultState, messageState, onResult, title, text, id, coroutineScope)
                    } else {
                        // Without a token, SignInCallback carries the same arguments so the switch
                        // can go ahead after sign-in.
                        DalnetorAccount.signIn(context, SignInCallback(resultState, messageState, onResult, id, title, text, coroutineScope))
                    }
                }
                return Unit
            }
            1 -> {
                val draftId = subject as String
                val index = label as Int?
                val coroutineScope = scope as CoroutineScope
                val extraState = extra as MutableState<Any?>
                val onResult = callback as Function1<*, *>
                val sourceState = source as MutableState<Any?>
                val result = arg as Result<*>
                // A failed sign-in, or a success that still leaves no token, shows the sign-in
                // message. The message is skipped only when the error message is exactly
                // "cancelled".
                if (result.isFailure || DalnetorSession.getAccessToken() == null) {
                    val error = result.exceptionOrNull()
                    if ((if (error != null) error.message else null) != "cancelled") {
                        messageState.value =
                            LocalizedStrings.getLocalizedString("Чтобы публиковать в Telegram, войдите в Nimbus ID.")
                    }
                } else {
                    // SessionTask(1, index, draftId) is handed to publishDraft together with the
                    // shared states and the scope.
                    publishDraft(resultState, messageState, extraState, sourceState, SessionTask(1, index, draftId), onResult, coroutineScope)
                }
                return Unit
            }
            else -> {
                val team = subject as Team
                val manifest = label as VibeManifest
                val extraState = extra as MutableState<Any?>
                val sourceState = source as MutableState<Any?>
                val scopeState = scope as MutableState<Any?>
                val callbackState = callback as MutableState<Any?>
                val enabled = arg as Boolean
                // The result and extra states are cleared, and messageState holds the team id
                // rather than text until ResultHandler updates it.
                resultState.value = null
                val teamId = team.id
                messageState.value = teamId
                extraState.value = null
                // sourceState.value must be a String, or the cast throws before updateTeam runs;
                // ResultHandler tag 1 receives the states so it can report the outcome.
                TeamRepository.updateTeam(teamId, manifest.id, sourceState.value as String, enabled, null, null, ResultHandler(messageState, team, manifest, scopeState, callbackState, extraState, 1))
                return Unit
            }
        }
    }
}
