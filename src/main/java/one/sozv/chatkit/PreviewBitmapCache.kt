/*
 * Holds preview bitmaps by string key. Once more than 48 are stored, it evicts the one accessed
 * least recently.
 */
package one.sozv.chatkit

import android.graphics.Bitmap
import one.messaging.chatkit.NativeDirectChatActivity

/** Access-ordered [LinkedHashMap] for [NativeDirectChatActivity.previewBitmapCache], capped at 48 entries. */
class PreviewBitmapCache : LinkedHashMap<String, Bitmap>(48, 0.75f, true) {
    /**
     * This is checked after each insert, so adding a 49th entry drops the eldest in access order.
     */
    public override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, Bitmap>?): Boolean =
        size > 48
}
