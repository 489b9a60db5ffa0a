/*
 * Holds the process-wide host and opens the native call screen. The host lives in a volatile
 * field, so a value set on one thread is seen by the others. It starts as DefaultHost, which keeps
 * every default hook.
 */
package one.sozv.chatkit.call

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log

object SozvCallKit {
  @Volatile
  private var _host: SozvCallHost = DefaultHost
  @JvmStatic
  var host: SozvCallHost
    get() = _host
    set(value) { _host = value }

  fun isShowingCall(callId: String): Boolean = NativeCallActivity.isShowingCall(callId)

  private const val TAG = "SozvCallKit"

  /**
   * Открывает нативный экран звонка для [callId].
   */
  fun launchCallScreen(context: Context, callId: String) {
    val i = Intent(context, NativeCallActivity::class.java).apply { putExtra("callId", callId) }
    // Запуск не из Activity требует отдельной задачи.
    i.addFlags(
      if (context is Activity) Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
      else Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP,
    )
    // A failed start is only logged, so the caller gets no error.
    runCatching { context.startActivity(i) }
      .onFailure { Log.w(TAG, "launchCallScreen failed callId=$callId", it) }
  }

  object DefaultHost : SozvCallHost
}
