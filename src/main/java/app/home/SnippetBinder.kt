/*
 * Binds snippet data onto a SozvSnippetListView, or answers a file-chooser permission result, as
 * one function object whose body is picked by which secondary constructor built it. Each
 * constructor stores its arguments in the generic slots source, callback, extra and flag, and
 * invoke casts them back for its kind. Kind 0 uses the view's tag as a memo and rebinds only when
 * the key changes. Kind 1 rebinds on every call. Kind 2 reads its argument as the grant result.
 */
package app.home

import android.content.Context
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.toArgb

import it.dalnetor.app.Logger
import it.dalnetor.app.RustWebChromeClient

import one.messaging.chatkit.SozvSnippetListView

import search.SnippetResult
import app.ui2.ColorPalette

/**
 * Три тела в одном классе, [kind] выбирает: 0 — список сниппетов с ключом в теге,
 * 1 — карточка результата, 2 — ответ на запрос выбора файла.
 */
class SnippetBinder private constructor(
    private val kind: Int,
    private val source: Any?,
    private val callback: Any?,
    private val extra: Any?,
    private val flag: Boolean,
) : (Any?) -> Any? {
    /**
     * Stores the snippets in source, the palette in callback and the queue in extra, and
     * textOnlyStyle in flag, which invoke passes to setDarkTheme.
     */
    constructor(snippets: List<*>, textOnlyStyle: Boolean, textButtonStyle: ColorPalette, queue: MutableState<Any?>) :
        this(0, snippets, textButtonStyle, queue, textOnlyStyle)

    constructor(textOnlyStyle: Boolean, result: SnippetResult?, textButtonStyle: ColorPalette, c: Context?) :
        this(1, result, textButtonStyle, c, textOnlyStyle)

    /**
     * Stores isLight in flag, which is passed as the last argument to openFileChooser.
     */
    constructor(browser: RustWebChromeClient, callback: ValueCallback<Array<Uri>>?, params: WebChromeClient.FileChooserParams?, isLight: Boolean) :
        this(2, browser, callback, params, isLight)

    override fun invoke(r: Any?): Any? {
        when (kind) {
            0 -> run {
                val snippets = source as List<*>
                val textButtonStyle = callback as ColorPalette
                val queue = extra as MutableState<Any?>
                // Ключ — сниппеты, тема и оба цвета: без их изменения список не пересобирается.
                val key = listOf(
                    snippets, flag, textButtonStyle.primary.toArgb(), textButtonStyle.secondary.toArgb(),
                )
                // The comparison uses List equality element by element, so a new list with equal
                // snippets and the same theme and colours counts as unchanged and skips the
                // rebind.
                if ((r as SozvSnippetListView).getTag() != key) {
                    // The tag is written before binding, so the next invoke with an equal key
                    // returns without touching the view.
                    r.tag = key
                    r.setDarkTheme(flag)
                    r.setSnippets(
                        snippets, textButtonStyle.primary.toArgb(), textButtonStyle.secondary.toArgb(),
                        placeholder = true,
                        listener = StateActionListener(queue),
                    )
                }
            }
            // This kind has no tag check, so every invoke resets the theme and the snippets.
            1 -> run {
                val result = source as SnippetResult
                val textButtonStyle = callback as ColorPalette
                val c = extra as Context?
                (r as SozvSnippetListView).setDarkTheme(flag)
                r.setSnippets(
                    result.snippets, textButtonStyle.primary.toArgb(), textButtonStyle.secondary.toArgb(),
                    placeholder = false,
                    listener = SnippetDispatcher(1, c, result),
                )
            }
            else -> run {
                // The argument is read as a nullable Boolean, so both null and false take the
                // refusal branch.
                val browser = source as RustWebChromeClient
                val callback = callback as ValueCallback<Array<Uri>>?
                val params = extra as WebChromeClient.FileChooserParams?
                val granted = r as Boolean?
                if (granted == true) {
                    browser.openFileChooser(callback, params, flag)
                } else {
                    Logger.forTag("FileChooser")
                    // Answers the pending chooser with no selection, so the page's file request
                    // gets a reply instead of staying open.
                    callback!!.onReceiveValue(null)
                }
            }
        }
        // Every branch falls through to here, so callers always get Unit.
        return Unit
    }
}
