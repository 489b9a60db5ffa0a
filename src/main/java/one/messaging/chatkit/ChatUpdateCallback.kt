package one.messaging.chatkit

import android.widget.FrameLayout
import android.widget.TextView
import core.Pair2
import functions.Callback
import kotlin.jvm.internal.x_2

/**
 * The primary constructor is private, so kind and the payload type are set together only through
 * the two constructors below. This keeps the payload cast in invoke matched to kind.
 */
internal class ChatUpdateCallback private constructor(
    private val kind: Int,
    private val payload: Any?,
    private val nameRef: x_2,
    private val activity: NativeDirectChatActivity,
    private val titleView: TextView,
    private val dataRef: x_2,
    private val memberMap: LinkedHashMap<*, *>,
    private val swipeLayout: ProfileSwipeLayout,
    private val members: ArrayList<*>,
    private val flagRef: x_2,
    private val snapshot: NativeDirectChatScreenSnapshot,
    private val subtitleView: TextView,
    private val countView: TextView,
    private val badgeView: TextView,
    private val holder: Pair2,
    private val countRef: x_2,
    private val container: FrameLayout
) : Callback {
    /**
     * Kind 0 stores the list as payload. invoke then needs an Int value.
     */
    constructor(
        list: List<*>,
        nameRef: x_2,
        memberMap: LinkedHashMap<*, *>,
        swipeLayout: ProfileSwipeLayout,
        activity: NativeDirectChatActivity,
        members: ArrayList<*>,
        dataRef: x_2,
        flagRef: x_2,
        snapshot: NativeDirectChatScreenSnapshot,
        titleView: TextView,
        subtitleView: TextView,
        countView: TextView,
        holder: Pair2,
        badgeView: TextView,
        countRef: x_2,
        container: FrameLayout
    ) : this(
        0,
        list,
        nameRef,
        activity,
        titleView,
        dataRef,
        memberMap,
        swipeLayout,
        members,
        flagRef,
        snapshot,
        subtitleView,
        countView,
        badgeView,
        holder,
        countRef,
        container
    )

    /**
     * Kind 1 stores extraView as payload. invoke then needs a List value.
     */
    constructor(
        nameRef: x_2,
        activity: NativeDirectChatActivity,
        titleView: TextView,
        dataRef: x_2,
        memberMap: LinkedHashMap<*, *>,
        swipeLayout: ProfileSwipeLayout,
        members: ArrayList<*>,
        flagRef: x_2,
        snapshot: NativeDirectChatScreenSnapshot,
        subtitleView: TextView,
        countView: TextView,
        badgeView: TextView,
        holder: Pair2,
        extraView: TextView,
        countRef: x_2,
        container: FrameLayout
    ) : this(
        1,
        extraView,
        nameRef,
        activity,
        titleView,
        dataRef,
        memberMap,
        swipeLayout,
        members,
        flagRef,
        snapshot,
        subtitleView,
        countView,
        badgeView,
        holder,
        countRef,
        container
    )

    /**
     * The type of value depends on kind, and a mismatch or null throws.
     */
    override fun invoke(value: Any?): Any? {
        return when (kind) {
            // Each handler takes its own argument order, which differs from the field order. Since
            // several arguments share a type (x_2, TextView), a swap still compiles.
            0 -> NativeDirectChatActivity.buildGroupProfile(
                payload as List<*>,
                nameRef,
                memberMap,
                swipeLayout,
                activity,
                members,
                dataRef,
                flagRef,
                snapshot,
                titleView,
                subtitleView,
                countView,
                holder,
                badgeView,
                countRef,
                container,
                value as Int
            )
            else -> NativeDirectChatActivity.buildGroupProfileList(
                nameRef,
                activity,
                titleView,
                dataRef,
                memberMap,
                swipeLayout,
                members,
                flagRef,
                snapshot,
                subtitleView,
                countView,
                badgeView,
                holder,
                payload as TextView,
                countRef,
                container,
                value as List<*>
            )
        }
    }
}
