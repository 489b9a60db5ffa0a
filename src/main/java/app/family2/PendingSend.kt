package app.family2

import androidx.compose.runtime.MutableState
import app.connect.ReplyTarget
import app.connect.TeamRepository
import app.family.FactsUpdateAction

/**
 * Sends the trimmed text of [text] and clears the field. Kind 0 hands the message to [sink];
 * kind 1 posts it through [TeamRepository], replying to the message held in [target], if any.
 */
class PendingSend private constructor(
    private val kind: Int,
    private val sink: (Any?) -> Unit,
    private val text: MutableState<String>,
    private val roomId: String,
    private val target: MutableState<ReplyTarget?>,
) : () -> Unit {
    /**
     * Argument order alone picks the kind: this constructor gives kind 0, and the roomId-first one
     * below gives kind 1.
     */
    constructor(sink: (Any?) -> Unit, text: MutableState<String>, roomId: String, target: MutableState<ReplyTarget?>) :
        this(0, sink, text, roomId, target)

    constructor(roomId: String, sink: (Any?) -> Unit, text: MutableState<String>, target: MutableState<ReplyTarget?>) :
        this(1, sink, text, roomId, target)

    override fun invoke() {
        when (kind) {
            0 -> {
                // Text made only of whitespace sends nothing and leaves the field as it is.
                val v = text.value.trim()
                if (v.length != 0) {
                    text.value = ""
                    // Passes the reply holder itself, not its value, and leaves it set.
                    sink.invoke(FactsUpdateAction(roomId, v, target))
                }
            }
            else -> {
                val v = text.value.trim()
                if (v.length > 0) {
                    // Read the reply id before the target is cleared on the next lines, or it
                    // would always be null.
                    val replyToId = target.value?.message?.id
                    text.value = ""
                    target.value = null
                    TeamRepository.submit(TeamCall(2, roomId, v, replyToId), ActionHandler(2, sink, roomId))
                }
            }
        }
    }
}
