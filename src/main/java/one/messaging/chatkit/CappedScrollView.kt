/*
 * A ScrollView whose height is measured against a fixed pixel cap rather than the limit the parent
 * offers.
 */
package one.messaging.chatkit

import android.content.Context
import android.view.View
import android.widget.ScrollView

class CappedScrollView(context: Context, private val maxHeightPx: Int) : ScrollView(context) {
    // Высота не больше maxHeightPx.
    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The parent's height spec is discarded entirely; only the cap applies.
        val capped = View.MeasureSpec.makeMeasureSpec(maxHeightPx, View.MeasureSpec.AT_MOST)
        super.onMeasure(widthMeasureSpec, capped)
    }
}
