/*
 * Packs the arguments of one of six deferred UI actions into five untyped slots plus a flag, and
 * mode picks the action that invoke runs. Each typed constructor fixes mode and decides which slot
 * holds which argument. The all-strings constructor takes mode from the caller and is the only way
 * to reach modes 0 and 2. invoke casts the slots back to the types its branch expects, so a slot
 * of the wrong type throws ClassCastException when the action runs, not when it is built. Every
 * branch returns Unit except the last, which returns what refreshTextView returns.
 */
package app.family.ui

import android.widget.TextView
import org.json.JSONObject
import androidx.compose.runtime.MutableState
import app.connect.MyVibe
import app.family2.DalnetorApi as ApiClient
import kotlin.jvm.internal.Ref
import app.requests.PendingRequest
import app.rides.onRideStatus
import one.messaging.chatkit.NativeDirectChatActivity
import app.family.ui.BuilderViewModel as ChatViewModel

class ActionRunner2 : () -> Any? {
    /**
     * Selects the branch in invoke, and any value other than 0 to 4 falls into the text view
     * refresh branch.
     */
    val mode: Int
    val third: Any?
    val first: Any?
    val second: Any?
    val flag: Boolean
    val target: Any?

    constructor(ride: Brain, first: String, second: String, flag: Boolean, chat: ChatViewModel) {
        mode = 1
        third = ride
        this.first = first
        this.second = second
        this.flag = flag
        target = chat
    }

    constructor(
        textView: TextView,
        activity: NativeDirectChatActivity,
        flag: Boolean,
        items: LinkedHashSet<Any?>,
        ref: Ref.ObjectRef<Any?>
    ) {
        mode = 5
        first = textView
        second = activity
        this.flag = flag
        third = items
        target = ref
    }

    constructor(callback: (PendingRequest) -> Unit, first: String, second: String, body: JSONObject, flag: Boolean) {
        mode = 3
        third = callback
        this.first = first
        this.second = second
        target = body
        this.flag = flag
    }

    /**
     * This is the only constructor for modes 0 and 2; with any other mode its String slots fail
     * the casts those branches make.
     */
    constructor(first: String, second: String, third: String, flag: Boolean, target: Any?, mode: Int) {
        this.mode = mode
        this.first = first
        this.second = second
        this.third = third
        this.flag = flag
        this.target = target
    }

    constructor(flag: Boolean, vibe: MyVibe, selected: MutableState<Any?>, chosen: MutableState<Any?>, chosenId: MutableState<Any?>) {
        mode = 4
        this.flag = flag
        first = vibe
        second = selected
        third = chosen
        target = chosenId
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        when (mode) {
            0 -> {
                // The slots are passed out of order: second and third go first, and first goes
                // last.
                onRideStatus(second as String, third as String, flag, target as ChatViewModel, first as String)
                return Unit
            }
            1 -> {
                val ride = third as Brain
                // Passes the Brain's id as brainId where mode 0 passes a string slot.
                onRideStatus(first as String, second as String, flag, target as ChatViewModel, brainId = ride.id)
                return Unit
            }
            2 -> {
                val teamId = first as String
                val eventId = second as String
                val title = third as String
                val tabState = target as MutableState<String>
                // For teamId "t1" and eventId "e2" the path is "/api/teams/t1/events/e2/items".
                val path = "/api/teams/" + teamId + "/events/" + eventId + "/items"
                val body = JSONObject()
                body.put("title", title)
                // When flag is false the tab is always "bring" and the tab state is not read.
                val value: String = if (flag) tabState.value else "bring"
                body.put("tab", value)
                ApiClient.request("POST", body, path)
                return Unit
            }
            3 -> {
                val callback = third as (PendingRequest) -> Unit
                callback(PendingRequest(first as String, second as String, target as JSONObject, flag, 5))
                return Unit
            }
            4 -> {
                val vibe = first as MyVibe
                val selected = second as MutableState<Any?>
                val chosen = third as MutableState<Any?>
                val chosenId = target as MutableState<Any?>
                // When flag is true, selected is cleared and chosen gets the vibe object; when it
                // is false, only chosenId gets the vibe's id.
                if (flag) {
                    selected.value = null
                    chosen.value = vibe
                } else {
                    chosenId.value = vibe.id
                }
                return Unit
            }
            else -> return NativeDirectChatActivity.refreshTextView(
                first as TextView,
                second as NativeDirectChatActivity,
                flag,
                third as LinkedHashSet<Any?>,
                target as Ref.ObjectRef<Any?>
            )
        }
    }
}
