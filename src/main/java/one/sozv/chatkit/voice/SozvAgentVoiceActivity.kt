package one.sozv.chatkit.voice

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.media.AudioManager
import android.media.ToneGenerator
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import one.messaging.chatkit.R
import one.messaging.chatkit.SozvAgentSnippetEvent
import one.messaging.chatkit.SozvSnippetAction
import one.messaging.chatkit.SozvSnippetActionListener
import one.messaging.chatkit.SozvSnippetListView

/**
 * The full agent voice window of a [SozvAgentVoiceSession]: orb, state word, the user's line and
 * the agent's answer, hints, a typed line, a snippet card, and the mute / end / chat / collapse /
 * car controls. [SozvAgentVoice.launch] starts it; closing it collapses the session to the strip.
 */
class SozvAgentVoiceActivity : Activity() {

	internal var session: SozvAgentVoiceSession? = null
	private val observer: () -> Unit = { onSessionChanged(this) }
	private lateinit var orb: SozvAgentVoiceOrbView
	private lateinit var nameView: TextView
	private lateinit var wordView: TextView
	private lateinit var titleView: TextView
	private lateinit var lineView: TextView
	private lateinit var hintsRow: LinearLayout
	private lateinit var snippetView: SozvSnippetListView
	private lateinit var retryButton: TextView
	private lateinit var typedRow: LinearLayout
	private lateinit var typedField: EditText
	private lateinit var muteButton: ImageView
	private lateinit var carButton: ImageView
	private var shownHints: List<String>? = null
	private var shownSnippet: String? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		val bound = SozvAgentVoice.sessionFor(intent)
		if (bound == null) {
			finish()
			return
		}
		setContentView(buildViews())
		bind(bound)
	}

	override fun onNewIntent(intent: Intent) {
		super.onNewIntent(intent)
		setIntent(intent)
		val next = SozvAgentVoice.sessionFor(intent) ?: return
		if (next !== session) bind(next)
	}

	private fun bind(next: SozvAgentVoiceSession) {
		session?.let { old ->
			old.removeObserver(observer)
			old.onScreenClosed(this)
		}
		session = next
		next.addObserver(observer)
		next.onScreenShown(this)
		shownHints = null
		shownSnippet = null
		if (SozvAgentVoiceSurface.claimEarcon(next)) {
			handleTone(this, runCatching { ToneGenerator(AudioManager.STREAM_MUSIC, 60) }.getOrNull())
		}
		// Without the mic permission the preroll waits for the answer.
		if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(arrayOf(Manifest.permission.RECORD_AUDIO), REQUEST_MIC)
		}
		render()
	}

	override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults)
		if (requestCode != REQUEST_MIC) return
		session?.onMicPermissionResult(grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED)
	}

	override fun onDestroy() {
		session?.let { current ->
			current.removeObserver(observer)
			current.onScreenClosed(this)
		}
		session = null
		super.onDestroy()
	}

	private fun dp(value: Int): Int = (value * resources.displayMetrics.density + 0.5f).toInt()

	private fun buildViews(): View {
		val root = LinearLayout(this)
		root.orientation = LinearLayout.VERTICAL
		root.gravity = Gravity.CENTER_HORIZONTAL
		root.setPadding(dp(16), dp(16), dp(16), dp(16))

		val top = LinearLayout(this)
		top.orientation = LinearLayout.HORIZONTAL
		top.gravity = Gravity.CENTER_VERTICAL
		top.addView(iconButton(R.drawable.ic_sozv_voice_down, ActivityValueSupplier(this, 1)), LinearLayout.LayoutParams(dp(44), dp(44)))
		top.addView(View(this), LinearLayout.LayoutParams(0, 1, 1f))
		carButton = iconButton(R.drawable.ic_sozv_voice_car, ActivityValueSupplier(this, 2))
		top.addView(carButton, LinearLayout.LayoutParams(dp(44), dp(44)))
		top.addView(iconButton(R.drawable.ic_sozv_voice_chat, ActivityValueSupplier(this, 3)), LinearLayout.LayoutParams(dp(44), dp(44)))
		root.addView(top, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))

		nameView = text(22f)
		root.addView(nameView)
		wordView = text(14f)
		root.addView(wordView)
		orb = SozvAgentVoiceOrbView(this, false)
		orb.setLevels(ActivityValueSupplier(this, 7))
		root.addView(orb, LinearLayout.LayoutParams(dp(180), dp(180)).apply { topMargin = dp(24); bottomMargin = dp(24) })
		titleView = text(18f)
		root.addView(titleView)
		lineView = text(16f)
		root.addView(lineView)
		retryButton = pill("", ActivityValueSupplier(this, 8))
		root.addView(retryButton)
		snippetView = SozvSnippetListView(this)
		root.addView(snippetView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
		hintsRow = LinearLayout(this)
		hintsRow.orientation = LinearLayout.VERTICAL
		hintsRow.gravity = Gravity.CENTER_HORIZONTAL
		root.addView(hintsRow)
		root.addView(View(this), LinearLayout.LayoutParams(1, 0, 1f))

		typedRow = LinearLayout(this)
		typedRow.orientation = LinearLayout.HORIZONTAL
		typedRow.visibility = View.GONE
		typedField = EditText(this)
		typedField.isSingleLine = true
		typedField.imeOptions = EditorInfo.IME_ACTION_SEND
		typedField.setTextColor(Color.WHITE)
		typedField.setOnEditorActionListener { _, actionId, _ ->
			if (actionId == EditorInfo.IME_ACTION_SEND) sendTyped()
			actionId == EditorInfo.IME_ACTION_SEND
		}
		typedRow.addView(typedField, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
		val send: () -> Unit = { sendTyped() }
		typedRow.addView(iconButton(R.drawable.ic_native_paperplane_fill, send), LinearLayout.LayoutParams(dp(44), dp(44)))
		root.addView(typedRow, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))

		val bottom = LinearLayout(this)
		bottom.orientation = LinearLayout.HORIZONTAL
		bottom.gravity = Gravity.CENTER
		muteButton = squareButton(R.drawable.ic_sozv_voice_mic, Color.DKGRAY, ActivityValueSupplier(this, 4))
		bottom.addView(muteButton, LinearLayout.LayoutParams(dp(64), dp(64)))
		bottom.addView(pill("", ActivityValueSupplier(this, 0)).also { it.tag = TAG_WRITE },
			LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, dp(64)).apply { marginStart = dp(16); marginEnd = dp(16) })
		bottom.addView(squareButton(R.drawable.ic_sozv_voice_close, Color.rgb(235, 68, 68), ActivityValueSupplier(this, 5)),
			LinearLayout.LayoutParams(dp(64), dp(64)))
		root.addView(bottom, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
		return root
	}

	private fun text(size: Float): TextView = TextView(this).apply {
		textSize = size
		gravity = Gravity.CENTER
	}

	private fun iconButton(icon: Int, action: Function0<*>): ImageView = ImageView(this).apply {
		setImageResource(icon)
		scaleType = ImageView.ScaleType.CENTER_INSIDE
		setOnClickListener(VoiceClickListener(1, action))
	}

	private fun pill(label: String, action: Function0<*>): TextView = text(15f).apply {
		text = label
		setPadding(dp(18), dp(10), dp(18), dp(10))
		setOnClickListener(VoiceClickListener(2, action))
	}

	private fun squareButton(icon: Int, color: Int, action: Function0<*>): ImageView = ImageView(this).apply {
		setImageResource(icon)
		scaleType = ImageView.ScaleType.CENTER_INSIDE
		background = GradientDrawable().apply { cornerRadius = dp(20).toFloat(); setColor(color) }
		setOnClickListener(VoiceClickListener(3, action))
	}

	private fun sendTyped() {
		val current = session ?: return
		val typed = typedField.text.toString()
		if (typed.isBlank()) return
		handleText(current, typed)
		typedField.setText("")
	}

	/** Paints the window from the session's screen state. */
	private fun render() {
		val current = session ?: return
		val screen = current.screenState()
		val locale = current.locale
		val dark = current.isDarkTheme
		val primary = if (dark) Color.WHITE else Color.rgb(24, 32, 51)
		val secondary = ColorUtils.setAlphaComponent(primary, 150)
		window.decorView.setBackgroundColor(if (dark) Color.rgb(14, 13, 21) else Color.rgb(242, 245, 250))
		orb.setAccent(current.accent)
		orb.setPhase(screen.phase)
		nameView.text = current.displayName
		nameView.setTextColor(primary)
		wordView.text = SozvAgentVoiceScreen.word(locale, screen.phase, screen.connectingHint)
		wordView.setTextColor(secondary)
		val t = { key: String -> SozvAgentVoiceStrings.t(locale, key) }
		val (title, line) = when {
			screen.failure != null -> screen.failure to t("off_sub")
			screen.phase == SozvAgentVoiceMachine.Phase.MUTE -> t("muted_title") to t("muted_sub")
			screen.phase == SozvAgentVoiceMachine.Phase.OFF -> t("off_title") to t("off_sub")
			screen.answer != null -> null to screen.answer
			screen.phase == SozvAgentVoiceMachine.Phase.THINK -> t("think") to (screen.filler ?: screen.userLine)
			screen.phase == SozvAgentVoiceMachine.Phase.HEAR ->
				(if (screen.ready) null else t("hear_connecting")) to screen.userLine
			else -> t("listen_title") to t(if (screen.ready) "listen_sub_ready" else "listen_sub_connecting")
		}
		titleView.text = title
		titleView.visibility = if (title == null) View.GONE else View.VISIBLE
		titleView.setTextColor(primary)
		lineView.setTextColor(primary)
		typedField.setTextColor(primary)
		val answer = screen.answer
		if (line != null && line == answer && screen.answerSpoken in 0 until answer.length) {
			// The part not spoken yet stays faint.
			val spanned = SpannableString(answer)
			spanned.setSpan(ForegroundColorSpan(ColorUtils.setAlphaComponent(primary, 70)), screen.answerSpoken, answer.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
			lineView.text = spanned
		} else {
			lineView.text = line
		}
		retryButton.text = t("retry")
		retryButton.setTextColor(current.accent)
		retryButton.visibility = if (screen.failure != null || screen.phase == SozvAgentVoiceMachine.Phase.OFF) View.VISIBLE else View.GONE
		carButton.visibility = if (screen.carConnected) View.VISIBLE else View.GONE
		muteButton.contentDescription = t(if (screen.muted) "a11y_unmute" else "a11y_mute")
		muteButton.setImageResource(if (screen.muted) R.drawable.ic_sozv_voice_mic_off else R.drawable.ic_sozv_voice_mic)
		window.decorView.findViewWithTag<TextView>(TAG_WRITE)?.apply {
			text = t("write")
			setTextColor(primary)
		}
		renderHints(current, if (screen.exchanged || screen.failure != null) emptyList() else current.hints, secondary)
		renderSnippet(current, screen.snippet)
	}

	private fun renderHints(current: SozvAgentVoiceSession, hints: List<String>, color: Int) {
		if (hints == shownHints) return
		shownHints = hints
		hintsRow.removeAllViews()
		if (hints.isEmpty()) return
		hintsRow.addView(text(13f).apply { text = SozvAgentVoiceStrings.t(current.locale, "hints"); setTextColor(color) })
		for (hint in hints) {
			val say: () -> Unit = { handleText(current, hint) }
			hintsRow.addView(text(15f).apply {
				text = hint
				setTextColor(current.accent)
				setPadding(dp(12), dp(6), dp(12), dp(6))
				setOnClickListener(VoiceClickListener(0, say))
			})
		}
	}

	private fun renderSnippet(current: SozvAgentVoiceSession, event: SozvAgentSnippetEvent?) {
		val key = event?.messageKey
		if (key == shownSnippet) return
		shownSnippet = key
		if (event == null) {
			snippetView.setSnippets(emptyList())
			return
		}
		snippetView.isDarkTheme = current.isDarkTheme
		snippetView.setSnippets(listOf(event.snippet), current.accent, listener = SozvSnippetActionListener { action ->
			onSnippetAction(current, event, action)
		})
	}

	companion object {
		private const val REQUEST_MIC = 4101
		private const val TAG_WRITE = "write"

		// Click bodies (VoiceClickListener): a light tap, then the button's action.
		@JvmStatic
		fun onChipClicked(action: Function0<*>, view: View) {
			view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
			action.invoke()
		}

		@JvmStatic
		fun runIconClick(action: Function0<*>, view: View) {
			view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
			action.invoke()
		}

		@JvmStatic
		fun onPillClick(action: Function0<*>, view: View) {
			view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
			action.invoke()
		}

		@JvmStatic
		fun onSquareButtonClick(action: Function0<*>, view: View) {
			view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
			action.invoke()
		}

		// Actions (ActivityValueSupplier); each returns Unit to the supplier's invoke().
		/** The "write" pill: opens the typed line under the orb. */
		@JvmStatic
		fun onLabelChatClicked(activity: SozvAgentVoiceActivity): Any {
			activity.typedRow.visibility = View.VISIBLE
			activity.typedField.requestFocus()
			return Unit
		}

		@JvmStatic
		fun collapse(activity: SozvAgentVoiceActivity): Any {
			activity.session?.collapse() ?: activity.finish()
			return Unit
		}

		@JvmStatic
		fun openCar(activity: SozvAgentVoiceActivity): Any {
			activity.session?.openCar()
			return Unit
		}

		/** The chat icon: the agent's dialog takes over and the voice collapses to the strip. */
		@JvmStatic
		fun onTopChatClicked(activity: SozvAgentVoiceActivity): Any {
			activity.session?.openChat(activity)
			return Unit
		}

		@JvmStatic
		fun toggleMute(activity: SozvAgentVoiceActivity): Any {
			activity.session?.let { it.isMuted = !it.isMuted }
			return Unit
		}

		@JvmStatic
		fun endSession(activity: SozvAgentVoiceActivity): Any {
			activity.session?.end() ?: activity.finish()
			return Unit
		}

		@JvmStatic
		fun onSessionChanged(activity: SozvAgentVoiceActivity): Any {
			if (!activity.isFinishing) activity.render()
			return Unit
		}

		/** The (me, them) talk levels the orb follows. */
		@JvmStatic
		fun currentLevels(activity: SozvAgentVoiceActivity): Any {
			val current = activity.session ?: return Pair(0.0, 0.0)
			return Pair(current.levelMe, current.levelThem)
		}

		@JvmStatic
		fun retry(activity: SozvAgentVoiceActivity): Any {
			activity.session?.let { SozvAgentVoiceSurface.retry(it) }
			return Unit
		}

		/** Plays the short earcon that tells the user the agent listens, then frees the generator. */
		@JvmStatic
		fun handleTone(activity: SozvAgentVoiceActivity, tone: ToneGenerator?) {
			if (tone == null) return
			runCatching { tone.startTone(ToneGenerator.TONE_PROP_ACK, 150) }
			activity.window.decorView.postDelayed({ tone.release() }, 300L)
		}

		/** A typed line or a tapped hint goes to the agent as the user's turn. */
		@JvmStatic
		fun handleText(session: SozvAgentVoiceSession, text: String) {
			session.send(text)
		}

		@JvmStatic
		fun onSnippetAction(session: SozvAgentVoiceSession, event: SozvAgentSnippetEvent, action: SozvSnippetAction) {
			session.onSnippetAction(event, action)
		}
	}
}
