package app.text

import android.util.LongSparseArray

/** What paywall TaskRunnable 20 hands the translated spans of its virtual views to, on the main thread. */
fun interface EmojiTarget {
    fun applySpans(offsets: LongSparseArray<*>)
}
