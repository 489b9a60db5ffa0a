package one.messaging.chatkit

import functions.Callback
import java.util.ArrayList
import java.util.LinkedHashMap
import kotlin.jvm.internal.x_2

/**
 * Holds the profile state so that a later index result can be handed to onProfileIndex.
 */
class ChatIndexCallback(
    val list: ArrayList<*>,
    val list2: ArrayList<*>,
    val map: LinkedHashMap<*, *>,
    val items: List<*>,
    val state: x_2,
    val state2: x_2,
    val palette: NativeDirectChatActivity.ChatPalette,
    val activity: NativeDirectChatActivity,
    val snapshot: NativeDirectChatScreenSnapshot,
    val layout: ProfileSwipeLayout
) : Callback {
    override fun invoke(index: Any?): Any? {
        // The value must be an Int. A null or any other type fails here.
        val index = index as Int
        // The arguments are passed in onProfileIndex's order, not the order they are stored.
        return NativeDirectChatActivity.onProfileIndex(
            items, state, map, layout, activity, list, state2, snapshot, list2, palette, index
        )
    }
}
