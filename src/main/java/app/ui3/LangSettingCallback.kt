package app.ui3

import android.content.Context
import org.json.JSONObject

/**
 * The answer to the record-audio permission for the bridge's speech.start [requestId]: when granted
 * it starts dictation in the language of [args] ("lang", empty = app language), whose text reaches
 * the page as 'speech' events.
 */
class LangSettingCallback(
    private val bridge: JsBridge,
    private val requestId: Int,
    private val context: Context,
    private val args: JSONObject,
) : (Any?) -> Unit {
    override fun invoke(granted: Any?) {
        if (granted != true) {
            bridge.postResult(requestId, Result.failure(SecurityException("denied")))
            return
        }
        val result = runCatching {
            val helper = bridge.recognizerHelper
                ?: SpeechRecognizerHelper(context, BridgePostCallback(bridge, 0)).also { bridge.recognizerHelper = it }
            helper.start(args.optString("lang", ""))
            true as Any?
        }
        bridge.postResult(requestId, result)
    }
}
