/*
 * A one-argument function object that casts its argument to NativeDirectChatActivity.GroupDetails
 * and passes it, after fifteen captured views, collections and shared references, to one of two
 * static render functions picked by kind. Unlike ChatEventCallback, it accepts read-only Map and
 * List for the collections. It has a single constructor whose parameter order matches both calls,
 * so no reordering happens.
 */
package one.messaging.chatkit

import android.widget.FrameLayout
import android.widget.TextView


import kotlin.jvm.internal.Ref

internal class GroupDetailsCallback(
    private val nameRef: Ref.ObjectRef<Any?>,
    private val dataRef: Ref.ObjectRef<Any?>,
    private val refItem: TextView,
    private val widgetContainer: TextView,
    private val sectionContainer: NativeDirectChatActivity,
    private val viewContainer: TextView,
    private val viewHolder: Pair<*, *>,
    private val badgeView: TextView,
    private val xRef: Ref.ObjectRef<Any?>,
    private val buttonContainer: FrameLayout,
    private val itemMap: Map<*, *>,
    private val sheet: ProfileSwipeLayout,
    private val itemList: List<*>,
    private val idx: Ref.ObjectRef<Any?>,
    private val snapshot: NativeDirectChatScreenSnapshot,
    private val kind: Int
) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        // The cast runs before kind is examined, so a null or non-GroupDetails argument throws for
        // every kind.
        val groupDetails = value as NativeDirectChatActivity.GroupDetails
        // Only kind 0 is matched explicitly; any other value, negative included, calls
        // renderGroupTab2.
        return when (kind) {
            0 -> NativeDirectChatActivity.renderGroupTab(
                nameRef,
                dataRef,
                refItem,
                widgetContainer,
                sectionContainer,
                viewContainer,
                viewHolder,
                badgeView,
                xRef,
                buttonContainer,
                itemMap,
                sheet,
                itemList,
                idx,
                snapshot,
                groupDetails
            )
            else -> NativeDirectChatActivity.renderGroupTab2(
                nameRef,
                dataRef,
                refItem,
                widgetContainer,
                sectionContainer,
                viewContainer,
                viewHolder,
                badgeView,
                xRef,
                buttonContainer,
                itemMap,
                sheet,
                itemList,
                idx,
                snapshot,
                groupDetails
            )
        }
    }
}
