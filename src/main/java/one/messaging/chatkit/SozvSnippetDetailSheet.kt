package one.messaging.chatkit

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.DialogInterface
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * A snippet opened full-size in a bottom sheet: the whole card, its actions in a footer (a route
 * or place also offers "open in a maps app"), and a close button. Sheets belong to the activity
 * that opened them and close when it goes away; opening a new one closes the others of that
 * activity.
 */
object SozvSnippetDetailSheet {
    private val open = ArrayList<SheetUi>()

    @JvmStatic
    fun show(context: Context, snippet: SozvSnippet, accent: Int, onAccent: Int, dark: Boolean?,
             listener: SozvSnippetActionListener?) {
        val activity = unwrap(context) ?: return
        if (activity.isFinishing || activity.isDestroyed) return
        open.filter { isOwnedOrDestroyed(activity, it) }.forEach { SheetUi.dismissDialog(it) }
        open.removeAll { isOwnerDestroyed(it) }
        val ui = SheetUi(activity, snippet, accent, onAccent, dark, listener)
        open.add(ui)
        ui.dialog.show()
    }

    /** Sheets currently open. */
    @JvmStatic
    fun openSheets(): List<SheetUi> = open.toList()

    @JvmStatic
    fun isOwnedOrDestroyed(activity: Activity, ui: SheetUi): Boolean = ui.activity === activity || isOwnerDestroyed(ui)

    @JvmStatic
    fun isOwnerDestroyed(ui: SheetUi): Boolean = ui.activity.isDestroyed || ui.activity.isFinishing

    private fun unwrap(context: Context): Activity? {
        var c: Context? = context
        while (c is ContextWrapper) {
            if (c is Activity) return c
            c = c.baseContext
        }
        return null
    }

    class SheetUi(
        val activity: Activity,
        val snippet: SozvSnippet,
        private val accent: Int,
        private val onAccent: Int,
        dark: Boolean?,
        private val listener: SozvSnippetActionListener?,
    ) {
        val dialog = BottomSheetDialog(activity, R.style.ThemeOverlay_App_BottomSheetDialog)
        private val palette = SnippetPalette.of(SozvSnippetView.resolveDark(activity, dark))

        init {
            val column = LinearLayout(activity).apply {
                orientation = LinearLayout.VERTICAL
                setBackgroundColor(palette.sheetFill)
            }
            val bar = FrameLayout(activity)
            bar.addView(TextView(activity).apply {
                text = SozvSnippetStrings.t("details")
                setTextColor(palette.primary)
                textSize = 16f
            }, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
            bar.addView(TextView(activity).apply {
                text = SozvSnippetStrings.t("close")
                setTextColor(accent)
                textSize = 15f
                setOnClickListener(SheetClickDispatcher(0, this@SheetUi))
            }, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.CENTER_VERTICAL))
            bar.setPadding(dp(16), dp(12), dp(16), dp(12))
            column.addView(bar)
            val card = SozvSnippetView(activity).apply {
                setDarkTheme(palette.isDark)
                bind(snippet.copy(actions = emptyList()), accent, onAccent, true, false, false, SnippetActionBinder(0, this@SheetUi))
            }
            column.addView(ScrollView(activity).apply {
                addView(card)
                setPadding(dp(16), 0, dp(16), dp(8))
            }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
            val footer = LinearLayout(activity).apply {
                orientation = LinearLayout.HORIZONTAL
                setPadding(dp(16), dp(8), dp(16), dp(16))
            }
            val actions = snippet.actions.toMutableList()
            if ((snippet.route?.to?.hasCoordinates == true || snippet.map != null) && actions.none { it.id == ROUTE_ACTION }) {
                actions.add(SozvSnippet.Action(ROUTE_ACTION, SozvSnippetStrings.t("map"), SozvSnippet.Style.SECONDARY, "nav", null))
            }
            actions.forEachIndexed { index, action ->
                val primary = action.style == SozvSnippet.Style.PRIMARY
                footer.addView(TextView(activity).apply {
                    text = action.title
                    gravity = Gravity.CENTER
                    textSize = 15f
                    setTextColor(if (primary) onAccent else palette.primary)
                    setPadding(dp(12), dp(10), dp(12), dp(10))
                    background = if (primary) SozvSnippetView.rounded(accent, dp(14)) else SozvSnippetView.rounded(palette.buttonFill, dp(14), palette.buttonStroke)
                    setOnClickListener(DownloadAllClick(3, this@SheetUi, action))
                }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f).apply { if (index > 0) marginStart = dp(8) })
            }
            if (actions.isNotEmpty()) column.addView(footer)
            ViewCompat.setOnApplyWindowInsetsListener(column, SheetInsetsListener(this, dp(16)))
            dialog.setContentView(column)
            dialog.setOnShowListener(DialogShowListener(1, dialog))
            dialog.setOnDismissListener(MediaViewerDismissListener(2, this))
        }

        private fun dp(value: Int) = SozvSnippetView.dp(activity, value)

        private fun report(id: String, payload: org.json.JSONObject?) {
            listener?.onAction(SozvSnippetAction(id, payload, snippet.id))
        }

        companion object {
            private const val ROUTE_ACTION = "open_route"

            @JvmStatic
            fun invokeOnClick(action: () -> Any?, view: View) {
                action()
            }

            @JvmStatic
            fun dismissDialog(ui: SheetUi): Any {
                runCatching { ui.dialog.dismiss() }
                return Unit
            }

            @JvmStatic
            fun dismissOnClose(ui: SheetUi, view: View) {
                dismissDialog(ui)
            }

            /** Closes every sheet of the same activity, or of a gone one. */
            @JvmStatic
            fun dismissOwnedSheets(ui: SheetUi): Any {
                open.filter { isOwnedOrDestroyed(ui.activity, it) }.forEach { dismissDialog(it) }
                return Unit
            }

            @JvmStatic
            fun expandBottomSheet(dialog: BottomSheetDialog, shown: DialogInterface) {
                dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
                dialog.behavior.skipCollapsed = true
            }

            @JvmStatic
            fun removeOnDismiss(ui: SheetUi, dialog: DialogInterface) {
                open.remove(ui)
            }

            /** An action reported by the card inside the sheet goes on to the host listener. */
            @JvmStatic
            fun onHostAction(ui: SheetUi, action: SozvSnippetAction) {
                ui.listener?.onAction(action)
            }

            @JvmStatic
            fun performFooterAction(ui: SheetUi, action: SozvSnippet.Action, view: View) {
                if (action.id == ROUTE_ACTION) {
                    val point = ui.snippet.route?.to?.takeIf { it.hasCoordinates }
                        ?: ui.snippet.map?.let { SozvSnippet.Point(ui.snippet.title, it.lat, it.lon) } ?: return
                    SozvRouteAppsSheet.show(ui.activity, ui.snippet, point, ui.listener)
                    return
                }
                ui.report(action.id, action.payload)
                dismissDialog(ui)
            }

            @JvmStatic
            fun applySheetInsets(ui: SheetUi, extra: Int, view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
                val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, bars.bottom)
                return insets
            }

            @JvmStatic
            fun applyFullScreenInsets(column: LinearLayout, ui: SheetUi, view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
                val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                column.setPadding(column.paddingLeft, bars.top, column.paddingRight, bars.bottom)
                return insets
            }
        }
    }
}
