/*
 * Wraps three callbacks in one Function1, where each constructor fixes the type tag and stores its
 * arguments in the generic subject, detail, option and extra slots. invoke casts those slots back
 * by tag. Tag 0 takes a Context and returns a configured result WebView. Tag 1 takes the
 * microphone permission answer for an incoming call. Tag 2 binds a SozvSnippetView from its
 * current inputs.
 */
package app.family.ui

import app.ui.LocalizedStrings
import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.toArgb
import app.family.ui.ZeroArgDispatcher
import app.home.SnippetActionHandler
import app.invite.CallActionTask
import app.invite.BrainCatalog as CallManager
import app.invite.IncomingCallTask
import app.invite.DalnetorSession
import org.json.JSONObject
import app.ui.VibeWebSupport as ResultContent
import app.ui2.ColorPalette
import app.ui3.JsBridge
import app.ui3.VibeManifest
import app.webview.js.WebViewSupport
import one.messaging.chatkit.SozvSnippet
import one.messaging.chatkit.SozvSnippetView
import one.sozv.chatkit.call.SozvTenantCall
import one.sozv.chatkit.call.SozvTenantCallArgs

// Creates the result web view, answers the microphone permission for an incoming call, or binds a snippet view.
class BindHandler private constructor(
    val type: Int,
    val subject: Any?,
    val darkTheme: Boolean,
    val detail: Any?,
    val option: Any?,
    val extra: Any?
) : Function1<Any?, Any?> {

    /**
     * Tag 0 stores the bridge in subject, manifest in detail, palette in option and onMessage in
     * extra.
     */
    constructor(
        bridge: JsBridge,
        darkTheme: Boolean,
        manifest: VibeManifest,
        palette: ColorPalette,
        onMessage: Function<*>
    ) : this(0, bridge, darkTheme, manifest, palette, onMessage)

    /**
     * Tag 1 stores args in detail and chatId in option, which is not the parameter order, so
     * invoke must read them back the same way.
     */
    constructor(
        callId: String,
        args: SozvTenantCallArgs,
        chatId: String,
        payload: JSONObject,
        darkTheme: Boolean
    ) : this(1, callId, darkTheme, args, chatId, payload)

    /**
     * Tag 2 stores items in detail and palette in option.
     */
    constructor(
        snippet: SozvSnippet,
        darkTheme: Boolean,
        palette: ColorPalette,
        items: List<*>,
        state: MutableState<*>
    ) : this(2, snippet, darkTheme, items, palette, state)

    override fun invoke(arg: Any?): Any? {
        when (type) {
            0 -> {
                val bridge = subject as JsBridge
                val manifest = detail as VibeManifest
                val palette = option as ColorPalette
                val onMessage = extra as Function<*>
                val x = arg as Context
                // The bridge takes the theme before the web view is created, and it keeps the new
                // view as its webView once the view exists.
                bridge.darkTheme = darkTheme
                val webView = ResultContent.createWebView(x, manifest, bridge)
                webView.setBackgroundColor(palette.background.toArgb())
                bridge.webView = webView
                val forwarder = MessageForwarder(0, onMessage)
                // Touch handling forwards messages through MessageForwarder, which wraps the
                // caller's onMessage.
                WebViewSupport.configureTouchListener(
                    webView, false, PageCallback(0), ZeroArgDispatcher(13), forwarder
                )
                return webView
            }
            1 -> {
                val callId = subject as String
                val args = detail as SozvTenantCallArgs
                val chatId = option as String
                val payload = extra as JSONObject
                val x = arg as Boolean
                // The answer counts only while this call is still the active one, so an answer for
                // a call that is no longer active is dropped.
                if (CallManager.activeCallId == callId) {
                    // If the permission is denied, an error is shown and the call is hung up
                    // rather than shown as incoming.
                    if (!x) {
                        DalnetorSession.showError(
                            LocalizedStrings.getLocalizedString("Нужен доступ к микрофону")
                        )
                        CallManager.hangUp(callId)
                    } else {
                        val c = CallManager.appContext
                        SozvTenantCall.showIncoming(
                            c,
                            args,
                            if (chatId.length != 0) CallActionTask(chatId, 4) else null,
                            CallActionTask(callId, 11),
                            CallActionTask(callId, 0),
                            IncomingCallTask(callId, chatId, payload, darkTheme)
                        )
                    }
                }
                return Unit
            }
            else -> {
                val snippet = subject as SozvSnippet
                val palette = option as ColorPalette
                val items = detail as List<*>
                val state = extra as MutableState<*>
                val it = arg as SozvSnippetView
                // The tag list is compared element-wise with the previous one, so bind runs only
                // when the snippet, theme or either colour changes. Changes to items or state
                // alone do not trigger a rebind.
                val arr = listOf(snippet, darkTheme, palette.surface.toArgb(), palette.ink.toArgb())
                if (it.getTag() != arr) {
                    it.setTag(arr)
                    it.setDarkTheme(darkTheme)
                    it.bind(snippet, palette.surface.toArgb(), palette.ink.toArgb(), true, true, true, SnippetActionHandler(0, items, state))
                }
                return Unit
            }
        }
    }
}
