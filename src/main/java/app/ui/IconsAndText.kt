/*
 * Provides a bar-chart vector icon that is built on first read and then cached. It also has two
 * helpers that measure where an ellipsized line's visible text sits relative to a Layout's edges,
 * and a word splitter. The left helper handles left-to-right lines that start before x 0, and the
 * right helper handles right-to-left lines that end past the layout width. Each helper returns 0
 * in every other case, and none of the three functions shares state.
 */
package app.ui

import android.graphics.Paint
import android.text.Layout
import androidx.compose.material.icons.materialIcon
import androidx.compose.material.icons.materialPath
import androidx.compose.ui.graphics.vector.ImageVector
import kotlin.math.abs

object IconsAndText {

    /**
     * Holds the icon once the BarChart getter has built it; it stays null until the first read,
     * and every later read returns this same instance.
     */
    private var _barChart: ImageVector? = null

    val BarChart: ImageVector
        get() {
            if (_barChart != null) return _barChart!!
            // Three bars, each 4 units wide with bottoms at y 20: the left spans y 9 to 20, the
            // right 13 to 20, and the middle 4 to 20, making it the tallest.
            _barChart = materialIcon(name = "Outlined.BarChart") {
                materialPath {
                    moveTo(4.0f, 9.0f)
                    horizontalLineToRelative(4.0f)
                    verticalLineToRelative(11.0f)
                    horizontalLineToRelative(-4.0f)
                    close()
                }
                materialPath {
                    moveTo(16.0f, 13.0f)
                    horizontalLineToRelative(4.0f)
                    verticalLineToRelative(7.0f)
                    horizontalLineToRelative(-4.0f)
                    close()
                }
                materialPath {
                    moveTo(10.0f, 4.0f)
                    horizontalLineToRelative(4.0f)
                    verticalLineToRelative(16.0f)
                    horizontalLineToRelative(-4.0f)
                    close()
                }
            }
            return _barChart!!
        }

    fun ellipsisLeftOffsetExt(layout: Layout, line: Int, paint: Paint): Float {
        val lineLeft = layout.getLineLeft(line)
        val ellipsisCount = layout.getEllipsisCount(line)
        // Only ellipsized left-to-right lines pushed left of x 0 qualify. Example: lineLeft -10,
        // layout width 100, ellipsis start at x 70, ellipsis width 8 gives 80 + 8 = 88 of content;
        // centered returns 10 + (100 - 88) / 2 = 16, otherwise 10 + 12 = 22.
        if (ellipsisCount > 0 && layout.getParagraphDirection(line) == 1 && lineLeft < 0) {
            val lineStart = layout.getLineStart(line)
            val ellipsisStart = layout.getEllipsisStart(line)
            val primaryHorizontal = layout.getPrimaryHorizontal(lineStart + ellipsisStart)
            // Distance from the line's own left edge to the point where the ellipsis begins.
            val leftStart = primaryHorizontal - lineLeft
            val width = paint.measureText("…")
            val totalList = leftStart + width
            return if (layout.getParagraphAlignment(line) == Layout.Alignment.ALIGN_CENTER) {
                abs(lineLeft) + (layout.width.toFloat() - totalList) / 2f
            } else {
                abs(lineLeft) + (layout.width.toFloat() - totalList)
            }
        }
        return 0f
    }

    fun ellipsisRightOffsetExt(layout: Layout, line: Int, paint: Paint): Float {
        val ellipsisCount = layout.getEllipsisCount(line)
        if (ellipsisCount > 0 && layout.getParagraphDirection(line) == -1) {
            // Mirror case for right-to-left lines ending past the layout width. Example: width
            // 100, lineRight 110, ellipsis start at x 30, ellipsis width 8 gives 80 + 8 = 88;
            // right is -10, so centered returns -10 - 6 = -16 and otherwise -10 - 12 = -22.
            if (layout.width < layout.getLineRight(line)) {
                val lineStart = layout.getLineStart(line)
                val ellipsisStart = layout.getEllipsisStart(line)
                val primaryHorizontal = layout.getPrimaryHorizontal(lineStart + ellipsisStart)
                val leftStart2 = layout.getLineRight(line) - primaryHorizontal
                val width2 = paint.measureText("…")
                val totalList2 = leftStart2 + width2
                return if (layout.getParagraphAlignment(line) == Layout.Alignment.ALIGN_CENTER) {
                    val right = layout.width.toFloat() - layout.getLineRight(line)
                    val left2 = (layout.width.toFloat() - totalList2) / 2f
                    right - left2
                } else {
                    val right = layout.width.toFloat() - layout.getLineRight(line)
                    right - (layout.width.toFloat() - totalList2)
                }
            }
        }
        return 0f
    }

    fun splitWordsLocked(s: String): ArrayList<String> {
        val list = ArrayList<String>()
        val word = StringBuilder()
        val lower = s.lowercase()
        // Letters, hyphens and apostrophes build a word, and any other character, digits included,
        // ends it. Runs of separators add nothing because an empty buffer is never added. Example:
        // "Don't stop-now! 42" gives [don't, stop-now]; an empty string gives an empty list.
        for (c in lower.indices) {
            val ch = lower[c]
            if (ch.isLetter() || ch == '-' || ch == '\'') {
                word.append(ch)
            } else if (word.isNotEmpty()) {
                list.add(word.toString())
                word.setLength(0)
            }
        }
        // Adds a word that runs to the end of the string, since no separator followed it.
        if (word.isNotEmpty()) list.add(word.toString())
        return list
    }

}
