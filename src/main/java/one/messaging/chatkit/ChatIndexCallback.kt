/*
 * Forwards an index callback to NativeDirectChatActivity.onProfileIndex, carrying the lists, map,
 * reference holders, palette, snapshot and swipe layout captured at construction.
 */
package one.messaging.chatkit


import java.util.ArrayList
import java.util.LinkedHashMap
import kotlin.jvm.internal.Ref

class ChatIndexCallback(
    val list: ArrayList<*>,
    val list2: ArrayList<*>,
    val map: LinkedHashMap<*, *>,
    val items: List<*>,
    val state: Ref.ObjectRef<Any?>,
    val state2: Ref.ObjectRef<Any?>,
    val palette: NativeDirectChatActivity.ChatPalette,
    val activity: NativeDirectChatActivity,
    val snapshot: NativeDirectChatScreenSnapshot,
    val layout: ProfileSwipeLayout
) : (Any?) -> Any? {
    override fun invoke(index: Any?): Any? {
        // The incoming value must be an Int, because null or any other type throws here before the
        // handler runs.
        val index = index as Int
        return NativeDirectChatActivity.onProfileIndex(
            items, state, map, layout, activity, list, state2, snapshot, list2, palette, index
        )
    }
}
