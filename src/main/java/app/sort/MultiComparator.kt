/*
 * Compares two values in one of several ways chosen by kind, casting both arguments to the type
 * that kind expects. It handles byte arrays, objects compared by a single field, layout nodes and
 * integer pairs, and kinds other than 0 to 3 compare M_2 values. Passing values of another type
 * throws ClassCastException.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.sort

import E.t_2
import androidx.compose.ui.node.LayoutNode
import Y.M_2

class MultiComparator(val kind: Int) : Comparator<Any> {
    override fun compare(left: Any, right: Any): Int {
        if (kind == 0) {
            var a = left as ByteArray
            var b = right as ByteArray
            // Length decides first, so any shorter array sorts before a longer one. Equal lengths
            // compare the first differing bytes as signed values, so [1, -1] sorts before [1, 2]
            // because -1 - 2 is -3.
            if (a.size != b.size) {
                return a.size - b.size
            }
            for (i in a.indices) {
                val x = a[i]
                val y = b[i]
                if (x != y) return x.toInt() - y.toInt()
            }
            return 0
        }
        if (kind == 1) {
            var a = left as t_2
            var b = right as t_2
            // compareValues orders null before any non-null value.
            return compareValues(a.a, b.a)
        }
        if (kind == 2) {
            val a = left as LayoutNode
            val b = right as LayoutNode
            val sa = a.zIndex
            val sb = b.zIndex
            // Groups by zIndex and orders by placeOrder only within equal groups.
            return if (sa == sb) compareValues(a.placeOrder, b.placeOrder) else sa.compareTo(sb)
        }
        if (kind == 3) {
            // (2, 5) against (1, 10) gives 3 - 9 = -6, so the pair with the smaller span sorts
            // first.
            var a = left as Pair<Int, Int>
            var b = right as Pair<Int, Int>
            // orders by the distance from first to second
            return a.second - a.first - (b.second - b.first)
        }
        // Every kind except 0 to 4 reaches this branch, and it orders the same way as kind 4.
        if (kind != 4) {
            var a = left as M_2
            var b = right as M_2
            return compareValues(a.b, b.b)
        }
        var a = left as M_2
        var b = right as M_2
        return compareValues(a.b, b.b)
    }
}
