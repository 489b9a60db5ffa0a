/*
 * A one-argument function object that holds fifteen captured views, collections and shared
 * references, and on invoke passes them with the argument to one of four static
 * NativeDirectChatActivity functions picked by kind. Kinds 0 and 3 cast the argument to String,
 * while kinds 1 and 2 cast it to NativeDirectChatActivity.GroupDetails, so a caller must pair each
 * kind with the matching argument type. Both constructors build the same object. The primary one
 * takes the values in field order, which is the order kinds 1 and 2 pass them on. The secondary
 * one takes them in the order kinds 0 and 3 use.
 */
package one.messaging.chatkit

import android.widget.FrameLayout
import android.widget.TextView


import kotlin.jvm.internal.Ref

internal class ChatEventCallback(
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
    private val itemMap: LinkedHashMap<*, *>,
    private val sheet: ProfileSwipeLayout,
    private val itemList: ArrayList<*>,
    private val idx: Ref.ObjectRef<Any?>,
    private val snapshot: NativeDirectChatScreenSnapshot,
    private val kind: Int
) : (Any?) -> Any? {
    /**
     * This constructor takes the same values in a different order and forwards them to the primary
     * one. Several parameters share the types Ref.ObjectRef<Any?> and TextView, so swapping two of them still
     * compiles.
     */
    constructor(
        nameRef: Ref.ObjectRef<Any?>,
        itemMap: LinkedHashMap<*, *>,
        sheet: ProfileSwipeLayout,
        sectionContainer: NativeDirectChatActivity,
        itemList: ArrayList<*>,
        dataRef: Ref.ObjectRef<Any?>,
        xRef: Ref.ObjectRef<Any?>,
        snapshot: NativeDirectChatScreenSnapshot,
        refItem: TextView,
        widgetContainer: TextView,
        viewContainer: TextView,
        viewHolder: Pair<*, *>,
        badgeView: TextView,
        idx: Ref.ObjectRef<Any?>,
        buttonContainer: FrameLayout,
        kind: Int
    ) : this(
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
        kind
    )

    /**
     * The argument is cast only inside the chosen branch, so a wrongly typed argument throws when
     * the callback runs, not when it is built. A null argument also makes the cast throw, because
     * every target type is non-null.
     */
    override fun invoke(value: Any?): Any? {
        // Only 0, 1 and 2 are matched explicitly; every other value, negative included, reaches
        // showGroupProfileCreateAction2.
        return when (kind) {
            // These arguments follow the secondary constructor's order rather than the field
            // order, and the else branch uses the same order. Because several parameters share a
            // type, keep this list and that constructor aligned whenever either changes.
            0 -> NativeDirectChatActivity.showGroupProfileCreateAction(
                nameRef,
                itemMap,
                sheet,
                sectionContainer,
                itemList,
                dataRef,
                xRef,
                snapshot,
                refItem,
                widgetContainer,
                viewContainer,
                viewHolder,
                badgeView,
                idx,
                buttonContainer,
                value as String
            )
            // Kinds 1 and 2 differ only in the function they call. Both receive the fields in
            // declaration order, with the argument cast to GroupDetails last.
            1 -> NativeDirectChatActivity.bindGroupProfile(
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
                value as NativeDirectChatActivity.GroupDetails
            )
            2 -> NativeDirectChatActivity.bindGroupProfile2(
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
                value as NativeDirectChatActivity.GroupDetails
            )
            else -> NativeDirectChatActivity.showGroupProfileCreateAction2(
                nameRef,
                itemMap,
                sheet,
                sectionContainer,
                itemList,
                dataRef,
                xRef,
                snapshot,
                refItem,
                widgetContainer,
                viewContainer,
                viewHolder,
                badgeView,
                idx,
                buttonContainer,
                value as String
            )
        }
    }
}
