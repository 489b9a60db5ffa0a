/*
 * Bundles the profile screen's state so that a single callback can hand a String or a List back to
 * one of three NativeDirectChatActivity profile handlers. The primary constructor accepts any
 * kind, while the secondary one fixes kind 2 for list results.
 */
package one.messaging.chatkit


import java.util.ArrayList
import java.util.LinkedHashMap
import kotlin.jvm.internal.Ref

class ChatPaletteCallback(
    val state: Ref.ObjectRef<Any?>,
    val map: LinkedHashMap<*, *>,
    val layout: ProfileSwipeLayout,
    val activity: NativeDirectChatActivity,
    val list: ArrayList<*>,
    val state2: Ref.ObjectRef<Any?>,
    val snapshot: NativeDirectChatScreenSnapshot,
    val list2: ArrayList<*>,
    val palette: NativeDirectChatActivity.ChatPalette,
    val kind: Int
) : (Any?) -> Any? {
    /**
     * This constructor takes state2 second but stores it after list, matching the primary
     * constructor's order.
     */
    constructor(
        state: Ref.ObjectRef<Any?>,
        state2: Ref.ObjectRef<Any?>,
        map: LinkedHashMap<*, *>,
        layout: ProfileSwipeLayout,
        activity: NativeDirectChatActivity,
        list: ArrayList<*>,
        snapshot: NativeDirectChatScreenSnapshot,
        list2: ArrayList<*>,
        palette: NativeDirectChatActivity.ChatPalette
    ) : this(state, map, layout, activity, list, state2, snapshot, list2, palette, 2)

    /**
     * Kinds 0 and 1 cast value to String, and any other kind casts it to List, so a mismatched
     * value throws before any handler runs.
     */
    override fun invoke(value: Any?): Any? {
        return when (kind) {
            0 -> NativeDirectChatActivity.onProfileTextPrimary(
                state, map, layout, activity, list, state2, snapshot, list2, palette, value as String
            )

            1 -> NativeDirectChatActivity.onProfileTextSecondary(
                state, map, layout, activity, list, state2, snapshot, list2, palette, value as String
            )

            else -> NativeDirectChatActivity.onProfileList(
                list, list2, map, value as List<*>, state, state2, palette, activity, snapshot, layout
            )
        }
    }
}
