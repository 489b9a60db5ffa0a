/*
 * Runs one request from a web page bridge, chosen by kind. Kind 0 passes the JSON argument to the
 * shop dispatcher and posts the outcome. Kind 1 shows a multi-line text prompt over the web view.
 * Any other kind starts the invite flow, first making sure the user is signed in. Each branch
 * answers the request named by requestId through the JsBridge, either directly or through a
 * ResultCallback built for that id.
 */
package app.ui3

import android.app.AlertDialog
import android.text.InputType
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import app.account.InviteFlow
import app.invite.DalnetorSession
import app.shop.ShopApi
import app.ui.LocalizedStrings
import org.json.JSONObject
import it.dalnetor.app.DalnetorAccount
import kotlin.jvm.internal.Ref

class BridgeAction(
    private val view: JsBridge,
    private val requestId: Int,
    private val argument: JSONObject,
    private val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                // runCatching turns any exception from dispatch into a failed Result, so the page
                // gets an error instead of the runnable throwing.
                val result = runCatching { ShopApi.dispatch(argument) }
                view.postResult(requestId, result)
            }
            1 -> {
                // Диалог ввода текста показываем только над видимой вебвью.
                val owner = view.webView
                    ?.takeIf { it.alpha > 0f && it.isShown }
                    ?.context
                // A missing, fully transparent or hidden web view rejects the request with
                // "unavailable" before any views are built.
                if (owner == null) {
                    view.resolvePromise(requestId, Result.failure(Exception("unavailable")))
                    return
                }

                // The title is trimmed and capped at 60 characters. A blank value, such as "   ",
                // falls back to the manifest name. The send label below follows the same pattern
                // with a 24-character cap and a localized default.
                val title = argument.optString("title", "").trim().take(60).ifEmpty { view.manifest.name }
                val send = argument.optString("send", "").trim().take(24)
                    .ifEmpty { LocalizedStrings.getLocalizedString("Отправить") }
                // The hint and prefilled text are capped at 120 and 8000 characters and are not
                // trimmed.
                val hint = argument.optString("placeholder", "").take(120)
                val prefill = argument.optString("text", "").take(8000)
                val reply = ResultCallback(view, requestId, 4)
                // One flag and one reply are handed to the send, cancel, cancel-listener and
                // dismiss-listener objects, so all four work on shared state.
                val handled = Ref.BooleanRef()
                // Density converts dp to pixels. At density 2.0 the wrapper gets 40 px side
                // padding and 16 px top padding.
                val dp = owner.resources.displayMetrics.density
                val input = EditText(owner).apply {
                    inputType =
                        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                    minLines = 3
                    maxLines = 8
                    this.hint = hint
                    setText(prefill)
                    // Puts the cursor after the prefilled text.
                    setSelection(text.length)
                }
                val wrapper = FrameLayout(owner).apply {
                    val p = (20 * dp).toInt()
                    setPadding(p, (8 * dp).toInt(), p, 0)
                    addView(input)
                }

                val dialog = AlertDialog.Builder(owner)
                    .setTitle(title)
                    .setView(wrapper)
                    .setPositiveButton(send, PromptSendListener(input, handled, reply))
                    .setNegativeButton(LocalizedStrings.getLocalizedString("Отмена"), PromptCancelClickListener(0, handled, reply))
                    .setOnCancelListener(OnCancelOnce(handled, reply))
                    .setOnDismissListener(OnDismissOnce(handled, reply))
                    .create()
                // Asks for the soft keyboard to be visible as soon as the dialog opens.
                dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
                // The show listener needs the built dialog, so it is attached after create() and
                // before show().
                dialog.setOnShowListener(EnableOnTextNonEmpty(dialog, input))
                dialog.show()
            }
            else -> {
                val context = view.webView?.context
                if (context == null) {
                    // Unlike kind 1, a missing view here is reported through postResult.
                    view.postResult(requestId, Result.failure(IllegalStateException("no view")))
                    return
                }
                val reply = ResultCallback(view, requestId, 1)
                // Only the exact value "contacts" selects contacts; a missing or any other value
                // becomes "share".
                val via = if (argument.optString("via", "") != "contacts") "share" else "contacts"
                val proceed = InviteFlow(reply, argument, via, view.contactPicker, context, 0)
                // Без входа в аккаунт сначала просим войти.
                if (DalnetorSession.isLoggedIn()) {
                    // An existing session runs the flow at once with a success result.
                    proceed(Result.success(Unit))
                    return
                }
                // Without a session, the flow runs only when whenSignedIn delivers its result,
                // which is forwarded unchanged.
                DalnetorAccount.whenSignedIn(context) { proceed(it) }
            }
        }
    }
}
