package one.messaging.chatkit

import android.widget.ScrollView

/**
 * Keeps the content at the viewport bottom in place when the scroller is resized, by
 * shifting the scroll offset by the height change, clamped to the valid scroll range.
 */
fun ScrollView.keepBottomOnResize() {
    addOnLayoutChangeListener { v, _, top, _, bottom, _, oldTop, _, oldBottom ->
        val oldHeight = oldBottom - oldTop
        val newHeight = bottom - top
        // Skips the first layout, where the old height is 0, and layouts that do not change the
        // height.
        if (oldHeight <= 0 || newHeight <= 0 || oldHeight == newHeight) return@addOnLayoutChangeListener
        val view = v as ScrollView
        val content = view.getChildAt(0) ?: return@addOnLayoutChangeListener
        val contentHeight = content.height + view.paddingTop + view.paddingBottom
        val maxScroll = (contentHeight - newHeight).coerceAtLeast(0)
        // E.g. the viewport shrinks 800 → 500 at scrollY 1000: the offset moves to 1300, so the
        // same bottom edge stays visible.
        val anchored = (view.scrollY + oldHeight - newHeight).coerceIn(0, maxScroll)
        if (anchored != view.scrollY) view.scrollTo(view.scrollX, anchored)
    }
}
