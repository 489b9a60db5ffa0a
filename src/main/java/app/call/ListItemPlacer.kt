/*
 * Acts as a one-argument function whose behaviour is fixed by the constructor kind. Kinds 0 and 3
 * treat the argument as an index into items and return null. Kind 1 casts the argument to U_2,
 * walks every k item and places each of its placeables at a position unpacked from its k array.
 * Two adjustments can change that position: an optional flip inside the item's extent m, and a
 * mirror against scope.c() for horizontal items. Every other kind passes each element, cast to
 * V_2, to one U_2 call with zero offsets and returns Unit.
 */
package app.call

import B.a_2
import G.k
import G0.U_2
import G0.V_2
import G0.W_2
import ui.unit.j
import ui.unit.m_2

class ListItemPlacer(private val kind: Int, private val items: ArrayList<Any?>) : (Any?) -> Any? {
    override operator fun invoke(value: Any?): Any? = when (kind) {
        0 -> {
            // The element read is discarded; its only effect is that an index outside items throws
            // IndexOutOfBoundsException.
            items[(value as Number).toInt()]
            null
        }
        1 -> {
            val scope = value as U_2
            val s0 = items.size
            for (i in 0..<s0) {
                val item = item(i)
                val placeables = item.b
                val isVertical = item.i
                // Int.MIN_VALUE in m marks an item that has not been positioned; m is later used
                // as the extent when flipping.
                if (item.m == Int.MIN_VALUE) {
                    a_2.a("position() should be called first")
                }
                val s1 = placeables.size
                for (index in 0..<s1) {
                    val placeable = placeables[index] as V_2
                    // k stores two ints per placeable, with the even slot in the high word and the
                    // odd slot in the low word. The mask keeps a negative low value from
                    // sign-extending, so k = [3, -1] packs to 0x00000003_FFFFFFFF.
                    var offset = (item.k[2 * index + 1].toLong() and 0xFFFFFFFFL) or (item.k[2 * index].toLong() shl 32)
                    // h: flip the offset along the main axis
                    if (item.h) {
                        // Only one word is flipped. Vertical items keep the high word and replace
                        // the low word with m - low - o. Horizontal items replace the high word
                        // with m - high - n, so m=100, high=10, n=20 gives 70.
                        val mainAxisOffset = if (isVertical) (offset shr 32).toInt() else item.m - (offset shr 32).toInt() - (if (isVertical) placeable.o else placeable.n)
                        val crossAxisOffset =
                            if (isVertical) item.m - offset.toInt() - (if (isVertical) placeable.o else placeable.n) else offset.toInt()
                        offset = (crossAxisOffset.toLong() and 0xFFFFFFFFL) or (mainAxisOffset.toLong() shl 32)
                    }
                    val position = j.c(offset, item.c)
                    if (isVertical) {
                        U_2.j(scope, placeable, position)
                    } else {
                        val layer = W_2.o
                        // For a direction other than m_2.Ltr and a nonzero scope.c(), the high
                        // word is mirrored: width 300, n=50, x=20 gives 230, and the low word is
                        // unchanged.
                        if (scope.b() != m_2.Ltr && scope.c() != 0) {
                            val mirroredX = scope.c() - placeable.n
                            U_2.a(scope, placeable)
                            placeable.m0(
                                j.c(
                                    (position.toInt().toLong() and 0xFFFFFFFFL) or ((mirroredX - (position shr 32).toInt()).toLong() shl 32),
                                    placeable.r
                                ),
                                0.0f,
                                layer
                            )
                        } else {
                            U_2.a(scope, placeable)
                            placeable.m0(j.c(position, placeable.r), 0.0f, layer)
                        }
                    }
                }
            }
            Unit
        }
        // Kind 2 uses U_2.h; kinds 4, 6 and 7 use U_2.g; kind 5 and any unlisted kind use U_2.e.
        2 -> {
            val scope = value as U_2
            val s2 = items.size
            for (i in 0..<s2) {
                U_2.h(scope, items[i] as V_2, 0, 0)
            }
            Unit
        }
        3 -> {
            items[(value as Number).toInt()]
            null
        }
        4 -> {
            val scope = value as U_2
            val s3 = items.size
            for (i in 0..<s3) {
                U_2.g(scope, items[i] as V_2, 0, 0)
            }
            Unit
        }
        5 -> {
            val scope = value as U_2
            val s4 = items.size
            for (i in 0..<s4) {
                U_2.e(scope, items[i] as V_2, 0, 0)
            }
            Unit
        }
        6 -> {
            val scope = value as U_2
            val s5 = items.size
            for (i in 0..<s5) {
                U_2.g(scope, items[i] as V_2, 0, 0)
            }
            Unit
        }
        7 -> {
            val scope = value as U_2
            val last = items.lastIndex
            // lastIndex is -1 for an empty list, so the guard skips the loop; otherwise indices 0
            // through last are visited, matching the for loops.
            if (0 <= last) {
                var i = 0
                while (true) {
                    U_2.g(scope, items[i] as V_2, 0, 0)
                    if (i == last) break
                    i++
                }
            }
            Unit
        }
        else -> {
            val scope = value as U_2
            for (i in 0..<items.size) {
                U_2.e(scope, items[i] as V_2, 0, 0)
            }
            Unit
        }
    }

    /**
     * An element that is not a k throws ClassCastException here.
     */
    private fun item(index: Int): k = items[index] as k
}
