/*
 * Kind 0 handles a mic permission result, starting the session when granted or falling back when
 * denied. Other kinds return a DisposableEffectResult that releases the session.
 */
package app.lira

import androidx.compose.runtime.DisposableEffectResult

class MicCallback(private val value: VoiceSession, private val kind: Int) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> {
                if (p1 as Boolean) {
                    value.start()
                } else {
                    value.fallBack("mic denied", false)
                }
                Unit
            }
            else -> object : DisposableEffectResult { override fun dispose() = value.release() }
        }
    }
}
