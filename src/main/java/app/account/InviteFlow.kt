package app.account

import android.content.Context
import app.invite.BridgeTask
import app.invite.ContinuationHandler
import app.ui3.ResultCallback
import org.json.JSONObject

/**
 * The bridge's `comm.invite` after the sign-in step (kind 0): a failed sign-in answers [reply]
 * with that failure; otherwise "contacts" first lets the host pick a contact ([contactPicker] gets
 * the step that receives it) and "share" goes on at once; both end in [BridgeTask] kind 0 with the
 * cached invite [args], off the main thread.
 */
class InviteFlow(
    private val reply: ResultCallback,
    private val args: JSONObject,
    private val via: String,
    private val contactPicker: ((Any?) -> Unit)?,
    private val context: Context,
    private val kind: Int,
) : (Result<*>) -> Unit {
    override fun invoke(signIn: Result<*>) {
        if (kind != 0) return
        val error = signIn.exceptionOrNull()
        if (error != null) {
            reply.owner.postResult(reply.requestId, Result.failure(error))
            return
        }
        val picker = contactPicker
        if (via == "contacts" && picker != null) {
            picker(ContinuationHandler(reply, context, via, args, 0))
        } else {
            Thread(BridgeTask(args, reply, via, null, context, 0)).start()
        }
    }
}
