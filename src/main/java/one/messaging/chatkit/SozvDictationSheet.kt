package one.messaging.chatkit

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlin.jvm.internal.Ref

/**
 * The dictation sheet: listens through [SozvDictationEngine], shows the recognized words as chips
 * (a tap on a chip edits that word), pause / resume, retry after a problem, cancel and done. Done
 * hands the text to the [SozvDictationListener]; cancel, a swipe down or back report onCancel.
 */
class SozvDictationSheet private constructor(
    val activity: Activity,
    private val options: SozvDictationOptions,
    private val listener: SozvDictationListener,
    script: List<String>?,
) {
    val dialog = BottomSheetDialog(activity, R.style.ThemeOverlay_App_BottomSheetDialog)
    val transcript = SozvDictationTranscript()
    private val engine = SozvDictationEngine(activity, options.locale, script,
        { _, text, isFinal -> transcript.result(text, isFinal); render() }, { render() })
    private val main = Handler(Looper.getMainLooper())
    private val lang = options.locale
    private val accent = options.accentColor ?: SozvAgentMascotMetrics.DEFAULT_ACCENT
    private val ink = if (options.isDarkTheme) Color.WHITE else Color.parseColor("#111418")
    private val status = TextView(activity).apply { textSize = 15f; setTextColor(ink) }
    private val timer = TextView(activity).apply { textSize = 13f; setTextColor(Color.GRAY) }
    private val words = WordFlowLayout(activity, dp(6), dp(6))
    private val scroll = ScrollView(activity)
    private val editor = EditText(activity).apply {
        visibility = View.GONE
        imeOptions = EditorInfo.IME_ACTION_DONE
        isSingleLine = true
        setOnEditorActionListener(EditorActionDispatcher(1, this@SozvDictationSheet))
    }
    private val mic = footerButton()
    private val retry = footerButton()
    private var editing: Int? = null
    private var done = false
    private val permission = arrayOfNulls<ActivityResultLauncher<String>>(1)
    private val tick = object : Runnable {
        override fun run() {
            render()
            if (engine.state == SozvDictationEngine.State.LISTENING) main.postDelayed(this, 500L)
        }
    }

    init {
        val column = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp(18), dp(16), dp(18), dp(16))
            setBackgroundColor(if (options.isDarkTheme) Color.parseColor("#1C1B26") else Color.WHITE)
        }
        val head = LinearLayout(activity).apply { orientation = LinearLayout.HORIZONTAL; gravity = Gravity.CENTER_VERTICAL }
        head.addView(status, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        head.addView(timer)
        column.addView(head)
        options.prompt?.let { column.addView(TextView(activity).apply { text = it; setTextColor(Color.GRAY) }) }
        scroll.addView(words)
        column.addView(scroll, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(160)))
        column.addView(editor)
        val footer = LinearLayout(activity).apply { orientation = LinearLayout.HORIZONTAL; gravity = Gravity.CENTER }
        footer.addView(footerButton().apply { text = "✕"; contentDescription = SozvAgentStrings.t(lang, "dict_close"); setOnClickListener(DictationClickListener(this@SozvDictationSheet, 1)) })
        footer.addView(mic.apply { setOnClickListener(DictationClickListener(this@SozvDictationSheet, 0)) })
        footer.addView(retry.apply { text = "↻"; setOnClickListener(DictationClickListener(this@SozvDictationSheet, 3)) })
        footer.addView(footerButton().apply {
            text = SozvAgentStrings.t(lang, "dict_done")
            setTextColor(accent)
            setOnClickListener(ClickDispatcher(21, DictationSupplier(this@SozvDictationSheet, 1)))
        })
        column.addView(footer)
        column.setOnTouchListener(ChatTouchHandler(Ref.FloatRef(), Ref.BooleanRef(), this, 1))
        ViewCompat.setOnApplyWindowInsetsListener(column, SnippetActionBinder(0, this))
        dialog.setContentView(column)
        dialog.setOnShowListener(DialogShowListener(2, this))
        dialog.setOnCancelListener(DialogCancelListener(1, this))
        column.viewTreeObserver.addOnWindowFocusChangeListener(WindowFocusListener(1, this))
        render()
    }

    private fun footerButton() = TextView(activity).apply {
        textSize = 20f
        gravity = Gravity.CENTER
        setTextColor(ink)
        setPadding(dp(18), dp(10), dp(18), dp(10))
    }

    private fun dp(v: Int) = SozvSnippetView.dp(activity, v)

    private fun begin() {
        if (activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            engine.start()
            main.post(tick)
            return
        }
        val registry = (activity as? ComponentActivity)?.activityResultRegistry
        if (registry == null) {
            engine.start()
            main.post(tick)
            return
        }
        @Suppress("UNCHECKED_CAST")
        permission[0] = registry.register("sozv_dictation_mic", ActivityResultContracts.RequestPermission(),
            SheetBindings(permission, this) as androidx.activity.result.ActivityResultCallback<Boolean>)
        permission[0]?.launch(Manifest.permission.RECORD_AUDIO)
    }

    private fun render() {
        val key = if (engine.state == SozvDictationEngine.State.PROBLEM) engine.problem ?: "dict_failed"
        else SozvDictationHeader.statusKey(engine.state, engine.lastGenerationStartedWithNoSpeech)
        status.text = SozvAgentStrings.t(lang, key)
        timer.visibility = if (SozvDictationHeader.showsTimer(engine.state, engine.hasTimedSegments)) View.VISIBLE else View.GONE
        timer.text = SozvDictationTranscript.clock(engine.elapsedMs)
        mic.text = if (engine.state == SozvDictationEngine.State.LISTENING) "❚❚" else "●"
        mic.contentDescription = SozvAgentStrings.t(lang, if (engine.state == SozvDictationEngine.State.LISTENING) "dict_pause" else "dict_resume")
        retry.visibility = if (engine.state == SozvDictationEngine.State.PROBLEM) View.VISIBLE else View.GONE
        words.removeAllViews()
        val all = transcript.all
        if (all.isEmpty()) {
            words.addView(TextView(activity).apply { text = SozvAgentStrings.t(lang, "dict_placeholder"); setTextColor(Color.GRAY) })
        }
        all.forEachIndexed { index, word ->
            words.addView(TextView(activity).apply {
                text = word
                textSize = 16f
                setTextColor(if (index < transcript.confirmed.size) ink else Color.GRAY)
                setPadding(dp(6), dp(2), dp(6), dp(2))
                if (index < transcript.confirmed.size) setOnClickListener(ClickDispatcher(22, { startEdit(index) }))
            })
        }
        main.post(SheetRunnable(this, 0))
    }

    private fun startEdit(index: Int): Any {
        editing = index
        editor.visibility = View.VISIBLE
        editor.setText(transcript.confirmed.getOrNull(index).orEmpty())
        editor.requestFocus()
        return Unit
    }

    private fun close(result: SozvDictationResult?) {
        if (done) return
        done = true
        main.removeCallbacksAndMessages(null)
        engine.finish()
        permission[0]?.unregister()
        if (current === this) current = null
        runCatching { dialog.dismiss() }
        if (result != null) listener.onDone(result) else listener.onCancel()
    }

    companion object {
        private var current: SozvDictationSheet? = null

        @JvmStatic
        fun present(activity: Activity, options: SozvDictationOptions, listener: SozvDictationListener, script: List<String>?) {
            dismissCurrent()
            val sheet = SozvDictationSheet(activity, options, listener, script)
            current = sheet
            sheet.dialog.show()
        }

        @JvmStatic
        fun dismissCurrent() {
            current?.close(null)
        }

        @JvmStatic fun onMicClick(sheet: SozvDictationSheet, view: View) {
            when (sheet.engine.state) {
                SozvDictationEngine.State.LISTENING -> sheet.engine.pause()
                else -> { sheet.engine.resume(); sheet.main.post(sheet.tick) }
            }
        }

        @JvmStatic fun onCancelClick(sheet: SozvDictationSheet, view: View) = sheet.close(null)

        @JvmStatic fun onDoneClick(sheet: SozvDictationSheet, view: View) {
            onResultRequested(sheet)
        }

        @JvmStatic fun onRetryClick(sheet: SozvDictationSheet, view: View) {
            sheet.begin()
        }

        @JvmStatic fun onFooterButtonClick(action: () -> Any?, view: View) {
            action()
        }

        @JvmStatic fun onWordChipClick(action: () -> Any?, view: View) {
            action()
        }

        @JvmStatic fun onDismissRequested(sheet: SozvDictationSheet): Any {
            sheet.close(null)
            return Unit
        }

        /** Done: the confirmed and pending words become the result. */
        @JvmStatic fun onResultRequested(sheet: SozvDictationSheet): Any {
            val elapsed = sheet.engine.elapsedMs
            sheet.transcript.commit()
            sheet.close(SozvDictationResult(sheet.transcript.text, elapsed))
            return Unit
        }

        @JvmStatic fun onDialogShown(sheet: SozvDictationSheet, dialog: DialogInterface) {
            sheet.dialog.behavior.state = com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED
            sheet.begin()
        }

        @JvmStatic fun onDialogCancel(sheet: SozvDictationSheet, dialog: DialogInterface) = sheet.close(null)

        @JvmStatic fun onSwipeClosed(sheet: SozvDictationSheet) = sheet.close(null)

        /** The word being edited takes the editor's text; an empty text removes the word. */
        @JvmStatic fun onEditorAction(sheet: SozvDictationSheet, view: TextView, actionId: Int, event: KeyEvent?): Boolean {
            if (actionId != EditorInfo.IME_ACTION_DONE && event?.keyCode != KeyEvent.KEYCODE_ENTER) return false
            applyToInput(sheet, sheet.editor)
            return true
        }

        @JvmStatic fun applyToInput(sheet: SozvDictationSheet, input: EditText) {
            val index = sheet.editing ?: return
            sheet.transcript.replace(index, input.text.toString())
            sheet.editing = null
            input.visibility = View.GONE
            sheet.render()
        }

        @JvmStatic fun onMicPermissionResult(holder: Array<ActivityResultLauncher<*>?>, sheet: SozvDictationSheet, granted: Boolean) {
            holder[0]?.unregister()
            holder[0] = null
            if (granted) {
                sheet.engine.start()
                sheet.main.post(sheet.tick)
            } else {
                sheet.transcript.commit()
                sheet.status.text = SozvAgentStrings.t(sheet.lang, "dict_denied")
            }
        }

        @JvmStatic fun scrollWordsToEnd(sheet: SozvDictationSheet) {
            sheet.scroll.fullScroll(View.FOCUS_DOWN)
        }

        /** A downward drag of more than 96dp on the sheet closes it. */
        @JvmStatic fun onSheetTouch(startY: Ref.FloatRef, dragging: Ref.BooleanRef, sheet: SozvDictationSheet, view: View, event: MotionEvent): Boolean {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> { startY.element = event.rawY; dragging.element = true }
                MotionEvent.ACTION_UP -> {
                    if (dragging.element && event.rawY - startY.element > sheet.dp(96)) sheet.main.post(SheetRunnable(sheet, 1))
                    dragging.element = false
                }
                MotionEvent.ACTION_CANCEL -> dragging.element = false
            }
            return true
        }

        /** Listening pauses while the sheet's window loses focus (e.g. a system dialog on top). */
        @JvmStatic fun onSheetWindowFocusChanged(sheet: SozvDictationSheet, hasFocus: Boolean) {
            if (!hasFocus && sheet.engine.state == SozvDictationEngine.State.LISTENING) sheet.engine.pause()
        }

        @JvmStatic fun applyWindowInsets(sheet: SozvDictationSheet, view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.ime())
            view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, sheet.dp(16) + bars.bottom)
            return insets
        }
    }
}
