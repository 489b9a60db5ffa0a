package app.ui3

// kind 0: apply the CSS color in [script] to the pull-refresh color state;
// otherwise pass [script] to the page's window.__dalnetorResolve.
internal class ResolveTask(
	private val host: JsBridge,
	private val script: String,
	private val kind: Int,
) : Runnable {

	override fun run() {
		when (kind) {
			0 -> {
				// Without a pull-refresh or a parseable color, nothing happens.
				val pr = host.pullRefresh ?: return
				val color = desktopParseCssColor(script) ?: return
				val state = pr.color
				// The state is set only when the color changes, so observers aren't notified again
				// for the same color.
				if (state.value?.value != color.value) {
					state.value = color
				}
			}
			else -> host.webView?.evaluateJavascript(
				"window.__dalnetorResolve&&window.__dalnetorResolve($script)",
				null,
			)
		}
	}

}
