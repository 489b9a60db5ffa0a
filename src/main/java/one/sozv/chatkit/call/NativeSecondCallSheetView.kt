package one.sozv.chatkit.call

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import one.messaging.chatkit.R

/**
 * A dimmed overlay with a bottom-anchored card holding either the add-or-separate prompt or an incoming
 * second call. Swallows taps; tapping the scrim calls [onDismiss].
 */
class NativeSecondCallSheetView(context: Context) : FrameLayout(context) {

    /** The state key currently being shown; showing the same key again doesn't rebuild the card. */
    var shownKey: String? = null
        private set
    private var onDismiss: (() -> Unit)? = null

    private val card = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        setPadding(px(context, 18f), px(context, 10f), px(context, 18f), px(context, 18f))
        background = pill(HoldPalette.sheetBg, px(context, 24f).toFloat())
        // A clickable card consumes its own taps, so only taps on the scrim reach the dismiss
        // listener.
        isClickable = true
    }

    init {
        setBackgroundColor(HoldPalette.scrim)
        // Clickable so touches never fall through to the call screen underneath.
        isClickable = true
        setOnClickListener { onDismiss?.invoke() } // tap outside the card dismisses
        val lp = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM).apply {
            leftMargin = px(context, 10f); rightMargin = px(context, 10f); bottomMargin = px(context, 10f)
        }
        addView(card, lp)
        visibility = GONE
    }

    /** An incoming second call ringing while another is active. Rebuilds only when the incoming call changes. */
    fun showIncoming(offer: NativeSecondIncomingState, currentName: String, lang: String?, onAnswerHold: () -> Unit, onDecline: () -> Unit) {
        // The "incoming:" prefix keeps call ids apart from prompt ids, so neither kind of sheet is
        // mistaken for the other.
        val key = "incoming:${offer.callId}"
        // A repeat call for the same incoming call while visible keeps the existing views, so the
        // callbacks passed the first time stay bound.
        if (shownKey == key && visibility == VISIBLE) return
        // No dismiss action here, so tapping the scrim does nothing while a second call rings, but
        // the tap is still swallowed.
        reset(key, onDismiss = null)
        // Caller header: initial avatar + name + "Incoming … call…".
        card.addView(LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL; gravity = Gravity.CENTER_VERTICAL
            addView(TextView(context).apply {
                text = nativeRoomInitial(offer.name); gravity = Gravity.CENTER; textSize = 16f
                setTypeface(typeface, Typeface.BOLD); setTextColor(Color.WHITE)
                background = circle(Color.parseColor("#4B8BDE"))
            }, LinearLayout.LayoutParams(px(context, 44f), px(context, 44f)))
            addView(LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                addView(TextView(context).apply { text = offer.name; textSize = 17f; setTypeface(typeface, Typeface.BOLD); setTextColor(Color.WHITE); maxLines = 1; ellipsize = TextUtils.TruncateAt.END })
                addView(TextView(context).apply {
                    text = NativeCallL10n.t(if (offer.isVideo) "Incoming video call…" else "Incoming audio call…", lang)
                    textSize = 13f; setTextColor(HoldPalette.secondary)
                })
            }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f).also { it.leftMargin = px(context, 12f) })
        })
        // Tells the user the current call will be put on hold.
        card.addView(TextView(context).apply {
            // The placeholder is replaced after translation, so every translation must keep the
            // "{current}" token.
            text = NativeCallL10n.t("{current} will wait on hold", lang).replace("{current}", currentName)
            textSize = 13f; setTextColor(HoldPalette.heldTint)
            setPadding(0, px(context, 12f), 0, px(context, 14f))
        })
        // Decline · Answer & hold
        card.addView(LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL; gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
            addView(NativeCallRoundButton(context).bind(R.drawable.ic_native_phone_down_fill, NativeCallL10n.t("Decline", lang), HoldPalette.decline).also { b -> b.setOnClickListener { onDecline() } },
                LinearLayout.LayoutParams(px(context, NativeSecondCallSheetView.SHEET_ACTION_CELL_DP), ViewGroup.LayoutParams.WRAP_CONTENT))
            addView(NativeCallRoundButton(context).bind(R.drawable.ic_native_phone_fill, NativeCallL10n.t("Answer & hold", lang), HoldPalette.merge).also { b -> b.setOnClickListener { onAnswerHold() } },
                LinearLayout.LayoutParams(px(context, NativeSecondCallSheetView.SHEET_ACTION_CELL_DP), ViewGroup.LayoutParams.WRAP_CONTENT).also { it.leftMargin = px(context, 24f) })
        })
    }

    /** Show the add-or-separate prompt. Rebuilds only when [NativeSecondCallPromptState.promptId] changes. */
    fun showPrompt(prompt: NativeSecondCallPromptState, onAdd: () -> Unit, onSeparate: () -> Unit, onCancel: () -> Unit) {
        val key = "prompt:${prompt.promptId}"
        // Same prompt id while visible keeps the current views and the first set of callbacks.
        if (shownKey == key && visibility == VISIBLE) return
        reset(key, onDismiss = onCancel)
        card.addView(TextView(context).apply {
            text = prompt.title; textSize = 18f; setTypeface(typeface, Typeface.BOLD); setTextColor(Color.WHITE)
        })
        if (prompt.message.isNotBlank()) {
            card.addView(TextView(context).apply {
                text = boldMarkdown(prompt.message); textSize = 14f; setTextColor(HoldPalette.secondary)
                setPadding(0, px(context, 6f), 0, px(context, 12f))
            })
        }
        card.addView(option(R.drawable.ic_native_people_fill, prompt.addTitle, prompt.addDescription, prompt.canAddToCall, onAdd))
        // Keeping the calls separate is always offered, unlike adding to the call.
        card.addView(option(R.drawable.ic_native_pause_fill, prompt.separateTitle, prompt.separateDescription, true, onSeparate))
        card.addView(TextView(context).apply {
            text = prompt.cancelTitle; textSize = 15f; setTypeface(typeface, Typeface.BOLD); setTextColor(Color.WHITE)
            gravity = Gravity.CENTER; background = pill(HoldPalette.pillBg, px(context, 22f).toFloat())
            setOnClickListener { onCancel() }
        }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, px(context, 46f)).also { it.topMargin = px(context, 6f) })
    }

    private fun reset(key: String, onDismiss: (() -> Unit)?) {
        if (shownKey == key && visibility == VISIBLE) return
        shownKey = key
        this.onDismiss = onDismiss
        // Clears the previous sheet, then puts the drag handle back as the first child.
        card.removeAllViews()
        card.addView(View(context).apply { background = pill(Color.parseColor("#40FFFFFF"), px(context, 2f).toFloat()) },
            LinearLayout.LayoutParams(px(context, 36f), px(context, 4f)).also { it.gravity = Gravity.CENTER_HORIZONTAL; it.bottomMargin = px(context, 14f) })
        // Raises the overlay above siblings added after it.
        visibility = VISIBLE; bringToFront()
    }

    fun hide() {
        // Clearing the key makes the next show of the same id rebuild instead of returning early.
        shownKey = null
        onDismiss = null
        visibility = GONE
    }

    /** Lifts the card by [px] above its default bottom margin. */
    fun setBottomInset(px: Int) {
        // Returns without change if the card lacks FrameLayout params.
        val lp = card.layoutParams as? LayoutParams ?: return
        // Recomputed from the 10dp base each time, so insets don't accumulate; at density 2 with
        // px = 48 the margin is 20 + 48 = 68.
        lp.bottomMargin = px(context, 10f) + px
        card.layoutParams = lp
    }

    private fun option(iconRes: Int, title: String, description: String, enabled: Boolean, action: () -> Unit): LinearLayout {
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL; gravity = Gravity.CENTER_VERTICAL
            setPadding(px(context, 12f), px(context, 12f), px(context, 12f), px(context, 12f))
            background = pill(HoldPalette.optionBg, px(context, 20f).toFloat())
            // A disabled row is dimmed and gets no listener, so the clickable card swallows its
            // taps without dismissing.
            alpha = if (enabled) 1f else 0.45f
            isEnabled = enabled
            if (enabled) setOnClickListener { action() }
        }
        // Icon centred in a soft circle.
        row.addView(FrameLayout(context).apply {
            background = circle(HoldPalette.optionIconBg)
            addView(ImageView(context).apply { setImageResource(iconRes); setColorFilter(HoldPalette.optionIcon) },
                FrameLayout.LayoutParams(px(context, 20f), px(context, 20f), Gravity.CENTER))
        }, LinearLayout.LayoutParams(px(context, 42f), px(context, 42f)))
        row.addView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply { text = title; textSize = 15f; setTypeface(typeface, Typeface.BOLD); setTextColor(Color.WHITE) })
            if (description.isNotBlank()) addView(TextView(context).apply { text = boldMarkdown(description); textSize = 12f; setTextColor(HoldPalette.secondary) })
        }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f).also { it.leftMargin = px(context, 12f) })
        // Set here so the caller's plain addView keeps the full width and the 8dp gap.
        row.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).also { it.bottomMargin = px(context, 8f) }
        return row
    }

    companion object {
        @JvmStatic fun onPrimaryClick(action: () -> Unit, view: View) = action()
        @JvmStatic fun onSecondaryClick(action: () -> Unit, view: View) = action()
        @JvmStatic fun onDismissClick(action: () -> Unit, view: View) = action()
        @JvmStatic fun onCloseClick(action: () -> Unit, view: View) = action()
        @JvmStatic fun dismissOnClick(sheet: NativeSecondCallSheetView, view: View) { sheet.onDismiss?.invoke() }
        /** Per-button cell width in the incoming-call action row. */
        const val SHEET_ACTION_CELL_DP = 104f
    }
}
