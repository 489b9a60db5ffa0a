/*
 * Lays out up to four call-room tiles in fixed cells inside its padding and keeps one
 * NativeRoomTileView per model key across rebinds. bind reconciles the tiles with the incoming
 * models and records their key order. onMeasure and onLayout both recompute the same cells from
 * that order and the current content size. release tears everything down, and updateSpeaking marks
 * tiles from audio levels.
 */
package one.sozv.chatkit.call

import android.content.Context
import android.graphics.Rect
import android.widget.FrameLayout

// Grid of up to four room tiles: one fills the view, two stack, three put one
// wide tile over two, four form a 2x2.
internal class NativeRoomGridView(context: Context, private val onMore: (String) -> Unit) : FrameLayout(context) {
    private val gap = dpf(context, 10f)
    private val tiles = LinkedHashMap<String, NativeRoomTileView>()
    /**
     * Keys of the visible tiles in display order; cell index i goes to the tile with key order[i].
     */
    private var order: List<String> = emptyList()

    fun bind(callId: String, models: List<NativeRoomTileModel>, myParticipantId: String?) {
        // Models beyond the fourth are ignored; tiles whose keys dropped out are released before
        // their views are removed.
        val visible = models.take(4)
        val keys = visible.map { it.key }
        tiles.keys.toList().forEach { key ->
            if (key !in keys) {
                tiles.remove(key)?.let {
                    it.release()
                    removeView(it)
                }
            }
        }
        visible.forEach { model ->
            val tile = tiles[model.key] ?: NativeRoomTileView(context, onMore).also {
                addView(it)
                tiles[model.key] = it
            }
            tile.bind(callId, model, myParticipantId)
        }
        // Relayout only when the tile order changes.
        if (keys != order) {
            order = keys
            requestLayout()
        }
    }

    private fun cells(count: Int, width: Int, height: Int): List<Rect> {
        // Integer halves: with width 400 and a 10 px gap, cellW is 195 and the right column starts
        // at 205. An odd leftover pixel goes to the right or bottom cell, because that cell
        // extends to the full size.
        val cellW = (width - gap) / 2
        val cellH = (height - gap) / 2
        return when (count) {
            0 -> emptyList()
            1 -> listOf(Rect(0, 0, width, height))
            2 -> listOf(Rect(0, 0, width, cellH), Rect(0, cellH + gap, width, height))
            3 -> listOf(
                Rect(0, 0, width, cellH),
                Rect(0, cellH + gap, cellW, height),
                Rect(cellW + gap, cellH + gap, width, height),
            )
            else -> listOf(
                Rect(0, 0, cellW, cellH),
                Rect(cellW + gap, 0, width, cellH),
                Rect(0, cellH + gap, cellW, height),
                Rect(cellW + gap, cellH + gap, width, height),
            )
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        // The view takes the spec sizes as given, whatever the mode, and forces each tile to its
        // cell size; maxOf keeps sizes from going negative when padding exceeds the view.
        setMeasuredDimension(width, height)
        val contentW = width - paddingLeft - paddingRight
        val contentH = height - paddingTop - paddingBottom
        cells(order.size, contentW, contentH).forEachIndexed { index, cell ->
            tiles[order[index]]?.measure(
                MeasureSpec.makeMeasureSpec(maxOf(0, cell.width()), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(maxOf(0, cell.height()), MeasureSpec.EXACTLY),
            )
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val contentW = width - paddingLeft - paddingRight
        val contentH = height - paddingTop - paddingBottom
        cells(order.size, contentW, contentH).forEachIndexed { index, cell ->
            tiles[order[index]]?.layout(
                paddingLeft + cell.left,
                paddingTop + cell.top,
                paddingLeft + cell.right,
                paddingTop + cell.bottom,
            )
        }
    }

    fun release() {
        tiles.values.forEach { it.release() }
        tiles.clear()
        removeAllViews()
        // With order reset, measure and layout place nothing until the next bind.
        order = emptyList()
    }

    fun updateSpeaking(levels: Map<String, Double>) {
        // A tile is speaking only when its level is strictly above 0.30; keys missing from levels
        // count as 0.0.
        tiles.forEach { (key, tile) -> tile.setSpeaking((levels[key] ?: 0.0) > 0.30) }
    }
}
