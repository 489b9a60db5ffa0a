/*
 * A click handler that, by kind, sets a shared tri-state flag to null, false or true. Kinds 19 and
 * 21 also touch the tour state: 19 ends the tour, and 21 wipes the stored tip flags and turns tips
 * back on. Any kind not listed sets false.
 */
package app.connect

import app.tour.TourManager
import androidx.compose.runtime.MutableState

class ResetTipsAction(
    val state: MutableState<Boolean?>,
    val kind: Int
) : () -> Unit {
  override fun invoke() {
    // The value for each kind is fixed. For example, kind 3 writes true and kind 0 writes null;
    // unlisted kinds such as 29 or −1 fall to else and write false.
    when (kind) {
      0 -> state.value = null
      1 -> state.value = false
      2 -> state.value = null
      3 -> state.value = true
      4 -> state.value = null
      5 -> state.value = true
      6 -> state.value = null
      7 -> state.value = null
      8 -> state.value = null
      9 -> state.value = null
      10 -> state.value = true
      11 -> state.value = null
      12 -> state.value = true
      13 -> state.value = true
      14 -> state.value = true
      15 -> state.value = false
      16 -> state.value = false
      17 -> state.value = null
      18 -> state.value = null
      19 -> {
        state.value = false
        // The flag is set to false before finishTour runs.
        TourManager.finishTour()
      }
      20 -> state.value = false
      21 ->
        // Forget every stored "tip." flag and switch tips back on.
        TourManager.preferences.edit().also { editor ->
          TourManager.preferences.all.keys
            .filter { key -> key.startsWith("tip.") }
            .forEach(editor::remove)
          // apply commits the removals and the tips-off reset as a single batch and writes them in
          // the background.
          editor.putBoolean("tips-off", false).apply()
          // The in-memory switch is set right away rather than waiting for the preference write to
          // land.
          TourManager.tipsEnabled.value = true
          state.value = true
        }
      22 -> state.value = false
      23 -> state.value = true
      24 -> state.value = false
      25 -> state.value = false
      26 -> state.value = false
      27 -> state.value = false
      28 -> state.value = false
      else -> state.value = false
    }
  }
}
