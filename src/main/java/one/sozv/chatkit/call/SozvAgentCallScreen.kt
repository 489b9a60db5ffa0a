/*
 * Builds pieces of the agent call screen: a one-line header, a two-colour subtitle, and an avatar
 * background. It also inserts transcript cards into the layout. Avatars come from a cache or an
 * async load; until a bitmap arrives, a tinted mascot drawable is shown. The avatarUrls map
 * remembers the URL each view last asked for, so a late load for an older URL is dropped.
 * Transcript cards go either over the bottom of the dock's FrameLayout parent or into the parent's
 * child list next to a dock or anchor.
 */
package one.sozv.chatkit.call

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import one.messaging.chatkit.SozvAgentAvatarLoader
import one.messaging.chatkit.SozvAgentMascotDrawable
import one.messaging.chatkit.SozvAgentStrings
import one.messaging.chatkit.SozvChatAgent
import java.util.WeakHashMap
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.RoundedBitmapDrawable
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory

internal object SozvAgentCallScreen {
	private const val CARD_MARGIN_PX = 16
	private const val CARD_TOP_MARGIN_PX = 18

	/**
	 * Weak keys let discarded views be collected. The value is the latest requested URL, or null
	 * when the view shows the mascot.
	 */
	private val avatarUrls = WeakHashMap<TextView, String?>()

	fun decorateHeader(title: TextView) {
			title.maxLines = 1
			title.ellipsize = TextUtils.TruncateAt.END
	}

	fun subtitle(state: NativeCallScreenSnapshot, agent: SozvChatAgent, level: Double): CharSequence {
		val locale = state.callMeta?.locale
		// The accent comes from the presentation first, then the agent, then a fixed blue.
		val accent = state.presentation.accentColor ?: agent.accentColor ?: Color.parseColor("#5A82EA")
		val role = agent.subtitle ?: SozvAgentStrings.t(locale, "call_agent_status")
		val status = SozvAgentStrings.t(locale, statusKey(state.isConnected, level))
		val separator = " · "
		return SpannableStringBuilder().apply {
			append(role + separator)
			// The role and separator are drawn white at alpha 0xb8 (about 72%).
			setSpan(ForegroundColorSpan(ColorUtils.setAlphaComponent(Color.WHITE, 0xb8)), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
			val start = length
			append(status)
			// When connected, the status uses the accent blended 65% toward white; otherwise it
			// uses white at alpha 0xa6. In both cases the status is bold.
			setSpan(ForegroundColorSpan(if (state.isConnected) ColorUtils.blendARGB(accent, Color.WHITE, 0.65f) else ColorUtils.setAlphaComponent(Color.WHITE, 0xa6)), start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
			setSpan(StyleSpan(Typeface.BOLD), start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
		}
	}

	/** Shows a loaded avatar unless the view moved on to another URL. */
	@JvmStatic
	fun onAvatarLoaded(avatar: TextView, url: String?, bitmap: Bitmap?): Any {
		// Compares against the URL most recently requested for this view, so results from
		// superseded loads are ignored.
		if (bitmap != null && avatarUrls[avatar] == url) {
			showAvatar(avatar, bitmap)
		}
		return Unit
	}

	@JvmStatic
	fun syncCard(card: SozvCallTranscriptCardView) = card.syncToDock()

	@JvmStatic
	fun syncCardOnLayout(card: SozvCallTranscriptCardView, view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) =
		card.syncToDock()

	fun statusKey(connected: Boolean, level: Double): String = when {
			!connected -> "call_status_connecting"
			// Only a level strictly above 0.1 counts as speaking, so exactly 0.1 shows as
			// listening.
			level > 0.1 -> "call_status_speaking"
			else -> "call_status_listening"
		}

	fun applyMascot(avatar: TextView, accentColor: Int, avatarUrl: String? = null) {
		avatar.text = ""
		avatar.contentDescription = null
		val url = avatarUrl?.trim()?.takeIf { it.isNotEmpty() }
		// Recorded before the cache check, so any load still pending for an earlier URL no longer
		// matches. A null URL clears the match entirely.
		avatarUrls[avatar] = url
		if (url != null) {
			val cached = SozvAgentAvatarLoader.cached(url)
			if (cached != null) {
				showAvatar(avatar, cached)
				return
			}
			SozvAgentAvatarLoader.load(avatar.context, url) { bitmap ->
					// Ignore results for a URL the view no longer shows.
					onAvatarLoaded(avatar, url, bitmap)
				}
		}
		// Falls through after starting a load, so the mascot stays as a placeholder. An existing
		// mascot is re-tinted rather than replaced.
		val mascot = avatar.background as? SozvAgentMascotDrawable
		if (mascot != null) {
			mascot.accent = accentColor
		} else {
			avatar.background = SozvAgentMascotDrawable(avatar.context, accentColor, 0)
		}
	}

	fun attachTranscriptCard(dock: View): SozvCallTranscriptCardView? {
		// Returns null when the dock has no ViewGroup parent.
		val parent = dock.parent as? ViewGroup ?: return null
		val context = dock.context
		val card = SozvCallTranscriptCardView(context)
		card.dockAnchor = dock
		when (parent) {
			is FrameLayout -> {
				// In a FrameLayout, the card overlays the parent's bottom edge rather than taking
				// a slot in the layout flow.
				parent.addView(card, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM
				))
				dock.addOnLayoutChangeListener(CallLayoutChangeListener(1, card))
				card.post(CallTaskRunnable(2, card))
			}

			else -> {
				// Inserting at the dock's index puts the card just above the dock; an index of -1
				// would become 0.
				val index = parent.indexOfChild(dock).coerceAtLeast(0)
				val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
				params.bottomMargin = dp(context, 12.0f)
				parent.addView(card, index, params)
			}
		}
		return card
	}

	fun attachTranscriptCardBelow(anchor: View): SozvCallTranscriptCardView? {
		val parent = anchor.parent as? LinearLayout ?: return null
		val context = anchor.context
		val card = SozvCallTranscriptCardView(context)
		// The card is placed immediately after the anchor.
		val index = parent.indexOfChild(anchor) + 1
		val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
		params.topMargin = dp(context, CARD_TOP_MARGIN_PX.toFloat())
		params.leftMargin = dp(context, CARD_MARGIN_PX.toFloat())
		params.rightMargin = dp(context, CARD_MARGIN_PX.toFloat())
		parent.addView(card, index, params)
		return card
	}

	private fun showAvatar(avatar: TextView, bitmap: Bitmap) {
		val existing = avatar.background as? RoundedBitmapDrawable
		// An identity check skips rebuilding the drawable when the same bitmap is already shown.
		if (existing?.bitmap === bitmap) {
			return
		}
		avatar.background = RoundedBitmapDrawableFactory.create(avatar.resources, bitmap).also {
			it.isCircular = true
		}
	}

	/**
	 * Rounds to the nearest pixel; for example, 16dp at density 2.75 gives 44.5, which truncates
	 * to 44.
	 */
	private fun dp(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
