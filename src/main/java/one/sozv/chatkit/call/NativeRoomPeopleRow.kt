/*
 * Draws a horizontal row of tappable circles, an "all" entry first and then one per person, each
 * with an initial or icon above a name caption. bind rebuilds the views and stores the list and
 * selection, which applySpeaking reads to paint each circle's fill and border from the current
 * voice levels. Taps report the peer id, or null for "all", through onSelect.
 */
package one.sozv.chatkit.call

import android.view.View
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import one.messaging.chatkit.R
import androidx.core.graphics.ColorUtils

internal class NativeRoomPeopleRow(context: Context, private val onSelect: (String?) -> Unit) : LinearLayout(context) {
    private var people: List<NativeRoomPerson> = emptyList()
    private var selected: String? = null

    // Circle views keyed "all" or "p:<peerId>".
    private val circles = linkedMapOf<String, TextView>()

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_HORIZONTAL
    }

    fun bind(next: List<NativeRoomPerson>, selected: String?, allLabel: String) {
        // The rebuild is skipped only when the list, the selection and existing views all match;
        // childCount > 0 forces the first bind to build, even with an empty list.
        if (next == people && selected == this.selected && childCount > 0) return
        people = next
        this.selected = selected
        removeAllViews()
        circles.clear()
        // The "all" circle is added first, so it stays leftmost and its key comes first in
        // circles.
        addPerson(null, allLabel, Color.parseColor("#9DB9FF"), isAll = true)
        next.forEach { addPerson(it.peerId, it.name, it.color, isAll = false) }
        // Paints the fresh circles as if no one were speaking, so the selection shows before any
        // level arrives.
        applySpeaking(emptyMap())
    }

    fun applySpeaking(levels: Map<String, Double>) {
        val hot = 0.3
        circles.forEach { (key, view) ->
            val peerId = if (key.startsWith("p:")) key.drop(2) else null
            val color = people.firstOrNull { it.peerId == peerId }?.color ?: Color.parseColor("#9DB9FF")
            val isSelected = selected == peerId
            // A level must exceed 0.3: at 0.31 the border takes the person's color, while exactly
            // 0.3 or a missing entry leaves it clear.
            val isSpeaking = peerId != null && (levels[peerId] ?: 0.0) > hot
            val ring = if (peerId == null && isSelected) Color.WHITE else ColorUtils.blendARGB(Color.parseColor("#1D2A48"), color, 0.3f)
            // Selection wins over speaking, so a selected speaker keeps a white border.
            val border = when {
                isSelected -> Color.WHITE
                isSpeaking -> color
                else -> Color.TRANSPARENT
            }
            view.background = oval(ring, border, dpf(context, 2.0f))
            // Only the "all" circle carries an icon; it is tinted dark when that circle's fill
            // turns white, and white otherwise.
            if (peerId == null) view.compoundDrawables.firstOrNull { it != null }?.setTint(if (isSelected) Color.parseColor("#1B2B55") else Color.WHITE)
        }
    }

    private fun addPerson(peerId: String?, name: String, color: Int, isAll: Boolean) {
        val column = LinearLayout(context).apply {
            orientation = VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            isClickable = true
            setOnClickListener { onSelect(peerId) }
            contentDescription = name
        }
        val person = TextView(context).apply {
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            textSize = 15.0f
            setTypeface(typeface, Typeface.BOLD)
            if (isAll) {
                setCompoundDrawables(context.getDrawable(R.drawable.ic_native_people_fill)?.mutate()?.apply {
                    setBounds(0, 0, dpf(context, 18.0f), dpf(context, 18.0f))
                }, null, null, null)
                setPadding(dpf(context, 11.0f), 0, 0, 0)
                gravity = Gravity.CENTER_VERTICAL
            } else {
                text = nativeRoomInitial(name)
            }
        }
        column.addView(person, LayoutParams(dpf(context, 40.0f), dpf(context, 40.0f)))
        column.addView(TextView(context).apply {
            text = name
            textSize = 10.5f
            setTextColor(Color.parseColor("#E6ECFF"))
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            gravity = Gravity.CENTER
        }, LayoutParams(dpf(context, 52.0f), LayoutParams.WRAP_CONTENT).apply { topMargin = dpf(context, 4.0f) })
        circles[peerId?.let { "p:$it" } ?: "all"] = person
        addView(column, LayoutParams(dpf(context, 52.0f), LayoutParams.WRAP_CONTENT).apply {
            // childCount is read before addView, so only the first column gets no left margin.
            if (childCount > 0) leftMargin = dpf(context, 8.0f)
        })
        if (isAll) person.tag = color
    }

    companion object {
        /** A circle was tapped: its peer id, or "" for "all". */
        @JvmStatic fun onPersonClick(row: NativeRoomPeopleRow, peerId: String, view: View) = row.onSelect(peerId.ifEmpty { null })
    }
}
