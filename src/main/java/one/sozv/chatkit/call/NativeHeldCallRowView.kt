/*
 * Builds one row for a held call: a circular icon badge, the name with a "waiting" note, Switch
 * and Merge pill buttons, and in strip mode a round end button. The inStrip flag is fixed at
 * construction and chooses the layout: strip mode has no row background, puts a phone icon, the
 * name and the note on one line, and adds the end button. Callers set the onSwitch, onMerge and
 * onEnd callbacks and call bind with a NativeHeldCallState to fill the texts, the accessibility
 * descriptions and the Merge pill's state. The buttons look up the callbacks only when clicked, so
 * the callbacks can be set or replaced at any time.
 */
package one.sozv.chatkit.call

import android.view.View
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import one.messaging.chatkit.R

class NativeHeldCallRowView(
    context: Context,
    private val inStrip: Boolean = false,
) : LinearLayout(context) {
    var onSwitch: (() -> Unit)? = null
    var onMerge: (() -> Unit)? = null
    /**
     * Outside strip mode endView is null, so this callback is stored but no button can trigger it
     * from the row itself.
     */
    var onEnd: (() -> Unit)? = null
        set(value) {
            field = value
            // The end button is only shown while an end action is set.
            endView?.visibility = if (value != null) VISIBLE else GONE
        }

    private val nameView: TextView
    private val waitingView: TextView
    private val switchView: LinearLayout
    private val switchLabel: TextView
    private val mergeView: LinearLayout
    private val mergeLabel: TextView
    /**
     * This is non-null only in strip mode; the init block leaves it null otherwise.
     */
    private val endView: FrameLayout?

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        if (inStrip) {
            // Strip mode keeps only small vertical padding and no background, so the row can sit
            // inside another container.
            setPadding(0, context.px(6f), 0, context.px(2f))
        } else {
            setPadding(context.px(12f), context.px(8f), context.px(10f), context.px(8f))
            background = pill(Color.parseColor("#F2172956"), context.px(18f).toFloat())
        }

        if (inStrip) {
            addView(
                FrameLayout(context).apply {
                    background = circle(Color.parseColor("#1CFFFFFF"))
                    addView(
                        ImageView(context).apply {
                            setImageResource(R.drawable.ic_native_pause_fill)
                            setColorFilter(android.graphics.Color.WHITE)
                        },
                        FrameLayout.LayoutParams(context.px(15f), context.px(15f), Gravity.CENTER),
                    )
                },
                LayoutParams(context.px(34f), context.px(34f)),
            )
        } else {
            addView(
                FrameLayout(context).apply {
                    background = circle(HoldPalette.heldTintBg)
                    addView(
                        ImageView(context).apply {
                            setImageResource(R.drawable.ic_native_pause_fill)
                            setColorFilter(HoldPalette.heldTint)
                        },
                        FrameLayout.LayoutParams(context.px(13f), context.px(13f), Gravity.CENTER),
                    )
                },
                LayoutParams(context.px(26f), context.px(26f)),
            )
        }

        // In both modes this column holds the name and the note, and later gets the leftover width
        // between the badge and the buttons.
        val textColumn = LinearLayout(context).apply {
            // Strip mode runs name and "waiting" on a single line; otherwise they are stacked.
            orientation = if (inStrip) HORIZONTAL else VERTICAL
            gravity = Gravity.CENTER_VERTICAL
        }
        if (inStrip) {
            // Phone icon before the name.
            textColumn.addView(
                ImageView(context).apply {
                    setImageResource(R.drawable.ic_native_phone_fill)
                    setColorFilter(HoldPalette.secondary)
                },
                LayoutParams(context.px(14f), context.px(14f)).apply {
                    rightMargin = context.px(5f)
                },
            )
        }
        nameView = TextView(context).apply {
            textSize = if (inStrip) 12.5f else 13f
            setTypeface(typeface, Typeface.BOLD)
            setTextColor(0xFFFFFFFF.toInt())
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
        }
        waitingView = TextView(context).apply {
            textSize = if (inStrip) 10.5f else 11f
            setTextColor(HoldPalette.heldTint)
            maxLines = 1
        }
        if (inStrip) {
            // Single-line variant uses larger text.
            nameView.textSize = 14f
            waitingView.textSize = 14f
            waitingView.setTypeface(waitingView.typeface, Typeface.BOLD)
            textColumn.addView(nameView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
            textColumn.addView(waitingView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))

            // Limit the name's maxWidth to the column's width minus the "waiting" text,
            // so the waiting text stays visible.
            textColumn.addOnLayoutChangeListener { v, _, _, _, _, _, _, _, _ ->
                val waitingWidth = waitingView.paint.measureText(waitingView.text?.toString().orEmpty()).toInt() +
                    context.px(2f)
                // The 19 subtracted here covers the 14-wide phone icon plus its 5 right margin.
                // For example, with a column width of 300, px values of 19 and 2, and a note
                // measuring 80, the limit is 300 - 19 - 82 = 199.
                val available = v.width - context.px(19f) - waitingWidth
                // The floor of px(40f) keeps part of the name visible even when the column is
                // narrower than the note.
                val safeAvailable = available.coerceAtLeast(context.px(40f))
                // This listener runs on every layout of the column, so maxWidth is set only when
                // it changes. Without the check, each requested layout would start another round.
                if (nameView.maxWidth != safeAvailable) {
                    nameView.maxWidth = safeAvailable
                    // Re-layout the name on the next frame.
                    v.post { nameView.requestLayout() }
                }
            }
        } else {
            textColumn.addView(nameView)
            textColumn.addView(waitingView)
        }
        // A width of 0 with weight 1 makes the text column take whatever space the fixed-size
        // badge and buttons leave.
        addView(textColumn, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply {
            leftMargin = context.px(8f)
        })

        // pillButton returns the pill and its label. The label is kept so bind can change its text
        // later, and the lambda reads onSwitch at click time.
        val switchButton = pillButton(R.drawable.ic_native_phone_fill, merge = false) { this.onSwitch?.invoke() }
        switchView = switchButton.first
        switchLabel = switchButton.second
        val mergeButton = pillButton(R.drawable.ic_native_people_fill, merge = true) { this.onMerge?.invoke() }
        mergeView = mergeButton.first
        mergeLabel = mergeButton.second
        addView(switchView, LayoutParams(LayoutParams.WRAP_CONTENT, context.px(30f)).apply {
            leftMargin = context.px(6f)
        })
        addView(mergeView, LayoutParams(LayoutParams.WRAP_CONTENT, context.px(30f)).apply {
            leftMargin = context.px(6f)
        })

        // The end button starts GONE. The onEnd setter makes it visible once a callback is
        // assigned.
        endView = if (inStrip) {
            FrameLayout(context).apply {
                background = circle(HoldPalette.decline)
                contentDescription = NativeCallL10n.t("End")
                visibility = GONE
                isClickable = true
                isFocusable = true
                setOnClickListener { this@NativeHeldCallRowView.onEnd?.invoke() }
                addView(
                    ImageView(context).apply {
                        setImageResource(R.drawable.ic_native_phone_down_fill)
                        setColorFilter(0xFFFFFFFF.toInt())
                    },
                    FrameLayout.LayoutParams(context.px(16f), context.px(16f), Gravity.CENTER),
                )
            }.also {
                addView(it, LayoutParams(context.px(34f), context.px(34f)).apply { leftMargin = context.px(6f) })
            }
        } else {
            null
        }
    }

    /**
     * Call this after construction and again whenever the held call or the merge state changes. It
     * rewrites the texts, descriptions, Merge visibility and Merge alpha each time.
     */
    fun bind(
        held: NativeHeldCallState,
        accentColor: String?,
        mergeEnabled: Boolean,
        mergeVisible: Boolean = true,
    ) {
        // In strip mode the Merge pill is hidden unless merging is enabled; otherwise it
        // stays visible and is dimmed when disabled.
        mergeView.visibility = if (mergeVisible && (!inStrip || mergeEnabled)) VISIBLE else GONE
        nameView.text = held.name
        // In strip mode the note follows the name on the same line, so it gets a " · " separator.
        waitingView.text = if (inStrip) " · ${NativeCallL10n.t("waiting", accentColor)}" else NativeCallL10n.t("waiting", accentColor)
        switchLabel.text = NativeCallL10n.t("Switch", accentColor)
        mergeLabel.text = NativeCallL10n.t("Merge", accentColor)
        // The description combines the translated label and the call's name, for example "Switch:
        // <name>", so a screen reader names the call being switched to.
        switchView.contentDescription = "${switchLabel.text}: ${held.name}"
        mergeView.contentDescription = mergeLabel.text
        // Lowering the alpha dims the pill but does not stop clicks; a click still calls onMerge.
        mergeView.alpha = if (mergeEnabled) 1f else 0.45f
        // The whole row also gets a description of the held call's name plus the translated "On
        // hold".
        contentDescription = "${held.name} · ${NativeCallL10n.t("On hold", accentColor)}"
    }

    /**
     * Builds a 30-high rounded pill containing an icon and a bold label, and returns both. When
     * merge is true the pill gets the solid merge fill; otherwise it gets the pill background with
     * a 1-px stroke.
     */
    private fun pillButton(iconRes: Int, merge: Boolean, action: () -> Unit): Pair<LinearLayout, TextView> {
        val label = TextView(context).apply {
            textSize = 12f
            setTypeface(typeface, Typeface.BOLD)
            setTextColor(0xFFFFFFFF.toInt())
            maxLines = 1
            // Turning off the font padding keeps the label vertically centred in the short pill.
            includeFontPadding = false
        }
        return LinearLayout(context).apply {
            orientation = HORIZONTAL
            gravity = Gravity.CENTER
            setPadding(context.px(10f), 0, context.px(11f), 0)
            background = if (merge) {
                pill(HoldPalette.merge, context.px(15f).toFloat())
            } else {
                pill(HoldPalette.pillBg, context.px(15f).toFloat(), HoldPalette.pillStroke, context.px(1f))
            }
            isClickable = true
            isFocusable = true
            setOnClickListener { action() }
            addView(
                ImageView(context).apply {
                    setImageResource(iconRes)
                    setColorFilter(0xFFFFFFFF.toInt())
                },
                LayoutParams(context.px(13f), context.px(13f)),
            )
            addView(label, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                leftMargin = context.px(5f)
            })
        } to label
    }

    /**
     * JvmStatic entry points that run a row's callbacks or an action from outside the class. Each
     * one does nothing if the callback is null.
     */
    companion object {
        @JvmStatic fun onRowClick(action: () -> Unit, view: View) = action()
        /**
         * The companion object can read the private nameView, so this requests a new layout of the
         * name from outside the row.
         */
        @JvmStatic fun relayoutName(row: NativeHeldCallRowView) = row.nameView.requestLayout()
        @JvmStatic fun invokeOnEnd(row: NativeHeldCallRowView, view: View) { row.onEnd?.invoke() }
        /**
         * This runs onSwitch if it is set, then returns Unit typed as Any.
         */
        @JvmStatic fun invokeOnSwitch(row: NativeHeldCallRowView): Any = Unit.also { row.onSwitch?.invoke() }
        @JvmStatic fun invokeOnMerge(row: NativeHeldCallRowView): Any = Unit.also { row.onMerge?.invoke() }
    }
}
