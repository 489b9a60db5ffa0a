package app.home

import android.content.Context
import app.ui.SnippetActions
import one.messaging.chatkit.SozvSnippetAction

/**
 * Hands a snippet action to [SnippetActions.handleSnippetAction]; text produced by the
 * snippet is passed on through a [TextSubmitHandler].
 */
class SnippetActionHandler(
    private val context: Context,
    private val process: RetentionHintsEnforcer,
    private val sendMessage: () -> Unit
) : (List<LocationPath>, SozvSnippetAction) -> Unit {
    override fun invoke(
        args: List<LocationPath>,
        actionType: SozvSnippetAction
    ) {
        val process = process
        val context = context
        val sendMessage = sendMessage
        // A new handler is made per action, so text from the snippet goes out through
        // IntentSanitizer.sendText with the current process and sendMessage.
        val onSnippetAction = TextSubmitHandler(process, sendMessage)
        SnippetActions.handleSnippetAction(
            context,
            args,
            actionType,
            onSnippetAction
        )
    }
}
