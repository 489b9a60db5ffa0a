/*
 * Applies one touch event to pull-refresh progress: "move" sets progress to py, "end" refreshes at
 * py 72 or more, and any other case resets progress to 0.
 */
package app.ui3

internal class TouchDispatch(private val host: JsBridge, private val py: Float, private val action: String) : Runnable {

	override fun run() {
		val pr = host.pullRefresh ?: return
		if (pr.isLoading()) return

		when (action) {
			"move" -> pr.setProgress(py)
			"end" -> {
				// Pulled far enough: refresh, otherwise snap back.
				if (py >= 72f) {
					host.startRefresh()
				} else {
					pr.setProgress(0f)
				}
			}
			else -> pr.setProgress(0f)
		}
	}

}
