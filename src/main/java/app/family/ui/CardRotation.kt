/*
 * Rotates a shuffled deck of card strings into shared state every seven seconds, reshuffling when
 * the deck empties and calling onRotate after each change.
 */
package app.family.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

private suspend fun cardRotation(cards: List<String>, onRotate: () -> Unit, current: MutableState<String>) {
    var bag = cards.shuffled().toMutableList()
    if (current.value.isEmpty()) {
        current.value = bag.removeAt(0)
    }
    while (true) {
        delay(7000L)
        if (bag.isEmpty()) {
            bag = cards.shuffled().toMutableList()
        }
        // Avoid showing the same card twice in a row
        if (bag.size > 1 && bag[0] == current.value) {
            // The repeat moves to the back rather than being dropped.
            bag.add(bag.removeAt(0))
        }
        val next = bag.removeAt(0)
        current.value = next
        onRotate()
    }
}
