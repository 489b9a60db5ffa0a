package app.home

import app.tour.TourManager
import app.ui.AppUtils

class ClampAndSelectSuspend(
    private val viewModel: G.J_2,
    private val items: List<Any?>
) {
    suspend fun invoke() {
        val value = TourManager.progressState.value as Int?
        if (value != null) {
            val c = AppUtils.coerceIn(value, 0, items.size)
            G.J_2.g(viewModel, c)
            // Clearing the progress value means each pending value is applied only once.
            TourManager.progressState.value = null
        }
    }
}
