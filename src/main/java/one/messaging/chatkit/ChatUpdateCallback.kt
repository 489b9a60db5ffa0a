/*
 * A one-argument function object that carries fifteen captured views, collections and shared
 * references plus one kind-specific payload, and on invoke forwards them with the argument to one
 * of two static NativeDirectChatActivity functions. The private primary constructor is reached
 * only through the two public constructors, and each of them fixes both kind and what payload
 * holds. Kind 0 stores a List as payload and expects an Int argument. Kind 1 stores a TextView as
 * payload and expects a List argument. This pairing keeps the payload cast in invoke consistent;
 * the argument cast still depends on callers passing the right type.
 */
package one.messaging.chatkit

import android.widget.FrameLayout
import android.widget.TextView


import kotlin.jvm.internal.Ref

/**
 * kind and payload are fixed together here, and only the two constructors below set them. Any
 * other combination would make the payload cast in invoke throw.
 */
internal class ChatUpdateCallback private constructor(
    private val kind: Int,
    private val payload: Any?,
    private val nameRef: Ref.ObjectRef<Any?>,
    private val activity: NativeDirectChatActivity,
    private val titleView: TextView,
    private val dataRef: Ref.ObjectRef<Any?>,
    private val memberMap: LinkedHashMap<*, *>,
    private val swipeLayout: ProfileSwipeLayout,
    private val members: ArrayList<*>,
    private val flagRef: Ref.ObjectRef<Any?>,
    private val snapshot: NativeDirectChatScreenSnapshot,
    private val subtitleView: TextView,
    private val countView: TextView,
    private val badgeView: TextView,
    private val holder: Pair<*, *>,
    private val countRef: Ref.ObjectRef<Any?>,
    private val container: FrameLayout
) : (Any?) -> Any? {
    /**
     * Builds a kind 0 callback. list becomes payload, and invoke casts it back to List as the
     * first argument of buildGroupProfile; the other parameters are already in that function's
     * order.
     */
    constructor(
        list: List<*>,
        nameRef: Ref.ObjectRef<Any?>,
        memberMap: LinkedHashMap<*, *>,
        swipeLayout: ProfileSwipeLayout,
        activity: NativeDirectChatActivity,
        members: ArrayList<*>,
        dataRef: Ref.ObjectRef<Any?>,
        flagRef: Ref.ObjectRef<Any?>,
        snapshot: NativeDirectChatScreenSnapshot,
        titleView: TextView,
        subtitleView: TextView,
        countView: TextView,
        holder: Pair<*, *>,
        badgeView: TextView,
        countRef: Ref.ObjectRef<Any?>,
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
     * Builds a kind 1 callback. extraView becomes payload, and its position after holder matches
     * where buildGroupProfileList expects it.
     */
    constructor(
        nameRef: Ref.ObjectRef<Any?>,
        activity: NativeDirectChatActivity,
        titleView: TextView,
        dataRef: Ref.ObjectRef<Any?>,
        memberMap: LinkedHashMap<*, *>,
        swipeLayout: ProfileSwipeLayout,
        members: ArrayList<*>,
        flagRef: Ref.ObjectRef<Any?>,
        snapshot: NativeDirectChatScreenSnapshot,
        subtitleView: TextView,
        countView: TextView,
        badgeView: TextView,
        holder: Pair<*, *>,
        extraView: TextView,
        countRef: Ref.ObjectRef<Any?>,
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
     * The argument is cast to Int for kind 0 and to List for kind 1. A null or wrongly typed
     * argument makes the cast throw.
     */
    override fun invoke(value: Any?): Any? {
        // Every kind other than 0 takes the else branch, though the constructors only ever set 0
        // or 1.
        return when (kind) {
            // Each handler takes its own argument order, which differs from the field order. Since
            // several arguments share a type (Ref.ObjectRef<Any?>, TextView), a swap still compiles.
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
