/*
 * Runs a single call to AppContext.loadCardState as a resumable state machine. invoke builds a
 * fresh copy through create and runs invokeSuspend. That method sets label to 1 before the call,
 * so if the call suspends, the resumed invokeSuspend takes the second branch and finishes instead
 * of loading again.
 */
package app.call

import O3.j4_2
import android.content.Context

/**
 * Coroutine that runs [AppContext.loadCardState] once with the captured context and states.
 */
class CardLoadCoroutine(
    @JvmField val isLoaded: Boolean,
    @JvmField val context: Context,
    @JvmField val zoomScale: MutableState,
    @JvmField val cur: MutableState,
    @JvmField val range: MutableState,
    @JvmField val downloadProgress: MutableState,
    @JvmField val items: MutableState,
    continuation: Y5.d_2
) : a6.i_2(2, continuation), h6.e_2 {
    /**
     * Holds 0 before the load call and 1 once the call has been made; invokeSuspend throws on any
     * other value.
     */
    @JvmField
    var label: Int = 0

    override fun create(value: Any?, completion: Y5.d_2): Y5.d_2 {
        return CardLoadCoroutine(isLoaded, context, zoomScale, cur, range, downloadProgress, items, completion)
    }

    override fun invoke(scope: Any?, completion: Any?): Any? {
        return (create(scope, completion as Y5.d_2) as CardLoadCoroutine).invokeSuspend(T5.o_2.a)
    }

    override fun invokeSuspend(result: Any?): Any? {
        val suspended = Z5.a_2.COROUTINE_SUSPENDED
        val state = label
        if (state != 0) {
            if (state != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            j4_2.g(result)
        } else {
            j4_2.g(result)
            label = 1
            if (AppContext.loadCardState(context, zoomScale, cur, range, downloadProgress, items, isLoaded, this) == suspended) {
                return suspended
            }
        }
        return T5.o_2.a
    }
}
