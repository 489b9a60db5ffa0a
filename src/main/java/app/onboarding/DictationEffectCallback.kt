/*
 * Adapts the controller to Compose effect lambdas. With which 0 it starts dictation; any other
 * value registers a dispose action that stops recording and destroys the recognizer.
 */
package app.onboarding

import androidx.compose.runtime.DisposableEffectScope

class DictationEffectCallback(
    private val controller: DictationController,
    private val which: Int,
) : (Any?) -> Any {
    override fun invoke(p1: Any?): Any = when (which) {
        0 -> {
            controller.start()
            Unit
        }
        else -> (p1 as DisposableEffectScope).onDispose {
            controller.stopRecording()
            controller.destroyRecognizer()
        }
    }
}
