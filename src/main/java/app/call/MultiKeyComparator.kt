/*
 * Sorts several unrelated element types through one Comparator: kind chooses the rule, and payload
 * supplies what that rule needs. Kinds 2 and 3 are chained; each asks an inner comparator first
 * and only breaks its ties, by Compose layout order or by semantics id. The suppressions let the
 * file reach internal Compose members such as LayoutNode.ZComparator and cast the untyped payload.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.call

import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.semantics.SemanticsNode
import app.lira.LiraDayItem
import app.lira.LiraDayStore
import app.onboarding.LifeMapAnalysis
import app.onboarding.SphereResult
import com.google.android.material.button.MaterialButton
import com.google.android.material.button.MaterialButtonToggleGroup

class MultiKeyComparator(val kind: Int, val payload: Any?) : Comparator<Any?> {
    /**
     * Wraps any comparator as kind 2, so its ties fall back to layout order.
     */
    constructor(comparator: Comparator<*>) : this(2, comparator)

    override fun compare(first: Any?, second: Any?): Int {
        return when (kind) {
            4 -> {
                // The arguments are swapped, so a higher computePriority sorts first.
                val item1 = second as SphereResult
                val approved = payload as Set<String>
                compareValues(LifeMapAnalysis.computePriority(approved, item1), LifeMapAnalysis.computePriority(approved, first as SphereResult))
            }
            3 -> {
                val comp1 = payload as MultiKeyComparator
                val c1 = comp1.compare(first, second)
                // Ties from the inner comparator are broken by ascending semantics id.
                if (c1 == 0) compareValues((first as SemanticsNode).id, (second as SemanticsNode).id) else c1
            }
            2 -> {
                @Suppress("UNCHECKED_CAST")
                val comp1 = payload as Comparator<Any?>
                val c1 = comp1.compare(first, second)
                if (c1 == 0) {
                    LayoutNode.ZComparator.compare((first as SemanticsNode).layoutNode, (second as SemanticsNode).layoutNode)
                } else c1
            }
            1 -> {
                val item1 = second as LiraDayItem
                val store = payload as LiraDayStore
                // Sorts ascending by the key the store builds for each item.
                compareValues(store.buildItemKey(first as LiraDayItem), store.buildItemKey(item1))
            }
            // An entry whose id equals byId maps to 0 and sorts before all others. With byId "a",
            // ids [b, a, c] become [a, b, c], and the rest keep their order under a stable sort.
            0 -> {
                val byId = payload as String
                compareValues(
                    if ((first as ErrandQuestion).id != byId) 1 else 0,
                    if ((second as ErrandQuestion).id != byId) 1 else 0
                )
            }
            else -> {
                val button1 = first as MaterialButton
                val button2 = second as MaterialButton
                val group = payload as MaterialButtonToggleGroup
                // false sorts before true, so unchecked buttons come first, then unpressed ones;
                // any remaining ties fall to child position in the group.
                var order = compareValues(button1.isChecked, button2.isChecked)
                if (order == 0) order = compareValues(button1.isPressed, button2.isPressed)
                if (order == 0) order = compareValues(group.indexOfChild(button1), group.indexOfChild(button2))
                order
            }
        }
    }
}
