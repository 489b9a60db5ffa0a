package one.sozv.chatkit.call

import androidx.core.graphics.ColorUtils
import java.util.WeakHashMap

/**
 * Chrome du groupe sur l'écran d'appel.
 *
 * Une rangée insérée juste après l'ancre, dans le même conteneur. Affichée
 * tant que la session porte un résumé, un texte de mise en attente ou un
 * transfert en cours.
 *
 * Entièrement data-driven depuis la [SozvGroupSession] : la page n'en sait
 * rien, elle passe juste l'identifiant d'appel.
 *
 * Cycle de vie : (ré)ancré sur l'Activity d'appel ([bind]) puis branché à la
 * session, qui redessine la rangée à chaque mise à jour.
 */
object SozvGroupScreen {

    class Row(
        val view: android.widget.LinearLayout,
        val session: SozvGroupSession,
        val listener: () -> Unit,
    )

    // Une rangée par Activity ; elle disparaît avec l'Activity.
    private val rows = WeakHashMap<android.app.Activity, Row>()

    private fun render(activity: android.app.Activity, row: Row) {
        val s = row.session
        val badge = s.badge
        val px = activity.resources.displayMetrics.density
        /**
         * Truncates toward zero; with a density of 2.625, dp(5) gives 13 px (13.125).
         */
        fun dp(v: Int) = (v * px).toInt()
        /**
         * Each update rebuilds the row from scratch, so children never accumulate across redraws.
         */
        row.view.removeAllViews()
        val summary = badge?.summary
        // A ringing outbound desk transfer gets its own row even when there is
        // no summary. Absent for non-desk sessions (`desk` null).
        val transfer = s.desk?.transfer
        /**
         * The row is hidden instead of removed, so it keeps its position after the anchor for
         * later updates.
         */
        if (summary == null && badge?.holdText == null && transfer == null) {
            row.view.visibility = android.view.View.GONE; return
        }
        row.view.visibility = android.view.View.VISIBLE
        /**
         * `summary` is only non-null when `badge` is, so the `badge!!` below cannot throw.
         */
        if (summary != null) {
            val pill = android.widget.LinearLayout(activity).apply {
                orientation = android.widget.LinearLayout.HORIZONTAL
                gravity = android.view.Gravity.CENTER_VERTICAL
                setPadding(dp(6), dp(5), dp(12), dp(5))
                background = android.graphics.drawable.GradientDrawable().apply {
                    // An alpha of 36/255 gives about 14% white.
                    setColor(ColorUtils.setAlphaComponent(0xFFFFFFFF.toInt(), 36))
                    // A radius much larger than half the height rounds the ends fully into a pill.
                    cornerRadius = dp(999).toFloat()
                }
                isClickable = true
                contentDescription = summary
                // The session is looked up again at click time; if it has ended by then, nothing
                // opens.
                setOnClickListener(CallRowClickListener(0, activity, row))
            }
            // Overlapping initials (−8dp) followed by the summary label; the
            // full text is the pill's contentDescription.
            for ((i, initial) in badge!!.initials.withIndex()) {
                pill.addView(android.widget.TextView(activity).apply {
                    text = initial; gravity = android.view.Gravity.CENTER
                    setTextColor(0xFFFFFFFF.toInt()); textSize = 9.5f; typeface = android.graphics.Typeface.DEFAULT_BOLD
                    background = android.graphics.drawable.GradientDrawable().apply {
                        shape = android.graphics.drawable.GradientDrawable.OVAL
                        setColor(ColorUtils.setAlphaComponent(0xFFFFFFFF.toInt(), 56))
                        setStroke(dp(2), android.graphics.Color.parseColor("#59000000"))
                    }
                    importantForAccessibility = android.view.View.IMPORTANT_FOR_ACCESSIBILITY_NO
                }, android.widget.LinearLayout.LayoutParams(dp(24), dp(24)).apply {
                    // Only the first initial keeps its place; each later one is pulled 8dp over
                    // the previous 24dp circle.
                    if (i > 0) marginStart = -dp(8) // recouvrement
                })
            }
            pill.addView(android.widget.TextView(activity).apply {
                text = "$summary  ›"; setTextColor(0xFFFFFFFF.toInt())
                textSize = 14f; typeface = android.graphics.Typeface.DEFAULT_BOLD
            }, android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
            ).apply { marginStart = dp(8) })
            row.view.addView(pill, android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
            ))
        }
        if (transfer != null) {
            val t = SozvDeskTransferText
            val loc = s.locale
            val tBar = android.widget.LinearLayout(activity).apply {
                orientation = android.widget.LinearLayout.HORIZONTAL
                gravity = android.view.Gravity.CENTER_VERTICAL
                setPadding(dp(12), dp(4), dp(4), dp(4))
                background = android.graphics.drawable.GradientDrawable().apply {
                    setColor(ColorUtils.setAlphaComponent(android.graphics.Color.parseColor("#FFB84D"), 46))
                    cornerRadius = dp(999).toFloat()
                }
            }
            tBar.addView(android.widget.TextView(activity).apply {
                text = t.ringing(transfer.targetLabel, loc)
                setTextColor(0xFFFFFFFF.toInt()); textSize = 14f
                typeface = android.graphics.Typeface.DEFAULT_BOLD
                maxLines = 1; ellipsize = android.text.TextUtils.TruncateAt.END
            }, android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
            ).apply { marginEnd = dp(8) })
            tBar.addView(android.widget.TextView(activity).apply {
                text = t.cancel(loc); gravity = android.view.Gravity.CENTER
                setTextColor(0xFFFFFFFF.toInt()); textSize = 13f
                typeface = android.graphics.Typeface.DEFAULT_BOLD
                setPadding(dp(12), 0, dp(12), 0)
                background = android.graphics.drawable.GradientDrawable().apply {
                    setColor(ColorUtils.setAlphaComponent(0xFFFFFFFF.toInt(), 46))
                    cornerRadius = dp(999).toFloat()
                }
                isClickable = true
                // The cancel button is announced together with the ringing text, so it is not read
                // out as a bare "cancel".
                contentDescription = "${t.cancel(loc)}: ${t.ringing(transfer.targetLabel, loc)}"
                // `desk` is read at click time; if the transfer session has gone, the tap does
                // nothing.
                setOnClickListener(CallActionClickListener(0, row))
            }, android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, dp(30),
            ))
            row.view.addView(tBar, android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
            ).apply { if (summary != null) topMargin = dp(6) })
        }
        if (badge?.holdText != null) row.view.addView(android.widget.TextView(activity).apply {
            text = "⏸  ${badge.holdText}"; setTextColor(android.graphics.Color.parseColor("#FFB84D"))
            textSize = 14f; typeface = android.graphics.Typeface.DEFAULT_BOLD; gravity = android.view.Gravity.CENTER
        }, android.widget.LinearLayout.LayoutParams(
            android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
            android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
        ).apply { topMargin = dp(6) })
    }

    /** The group row was tapped: open the people panel. */
    @JvmStatic
    fun onRowClick(activity: android.app.Activity, row: Row, view: android.view.View) = open(activity, row.session.callId)

    /** The desk transfer under way is cancelled from the row. */
    @JvmStatic
    fun onCancelClick(row: Row, view: android.view.View) {
        row.session.desk?.cancel()
    }

    /** Redraws the row held by [row] (a Ref.ObjectRef of [Row]) on [activity]. */
    @JvmStatic
    fun runOnActivity(activity: android.app.Activity, row: kotlin.jvm.internal.Ref.ObjectRef<*>): Any {
        (row.element as? Row)?.let { render(activity, it) }
        return Unit
    }

    fun bind(activity: android.app.Activity, anchor: android.view.View, callId: String) {
        val session = SozvGroupCalls.get(callId)
        var row = rows[activity]
        // Sessions are compared by identity, so a null session or a new session object for the
        // same call both count as a change: the old listener is detached and the old row leaves
        // the layout before anything new is attached.
        if (row != null && row.session !== session) {
            row.session.removeListener(row.listener)
            (row.view.parent as? android.view.ViewGroup)?.removeView(row.view)
            rows.remove(activity); row = null
        }

        // With no session, any previous row for this Activity is already gone, so nothing stays on
        // screen.
        val s = session ?: return

        if (row == null) {
            // The row is only inserted into a LinearLayout parent; with any other parent the call
            // silently does nothing.
            val parent = anchor.parent as? android.widget.LinearLayout ?: return
            val layout = android.widget.LinearLayout(activity).apply {
                orientation = android.widget.LinearLayout.VERTICAL
                gravity = android.view.Gravity.CENTER_HORIZONTAL
            }
            val px = activity.resources.displayMetrics.density
            parent.addView(
                layout,
                parent.indexOfChild(anchor) + 1, // juste après l'ancre
                android.widget.LinearLayout.LayoutParams(
                    android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                    android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
                ).apply { topMargin = (10 * px).toInt() },
            )
            // The listener refers back to the row once it is created.
            lateinit var created: Row
            val listener = { render(activity, created) }
            created = Row(layout, s, listener)
            // The session only feeds the row while it is in a window; it is detached when the
            // Activity's views go away and attached again if the row comes back.
            layout.addOnAttachStateChangeListener(object : android.view.View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: android.view.View) {
                    s.addListener(listener)
                    render(activity, created)
                }

                override fun onViewDetachedFromWindow(v: android.view.View) {
                    s.removeListener(listener)
                }
            })
            if (layout.isAttachedToWindow) s.addListener(listener)
            rows[activity] = created
            row = created
        }
        // Rebinding with the same session reuses the existing row and only redraws it.
        render(activity, row)
    }

    /** Libellé du bouton d'entrée du groupe, ou null sans session ni badge. */
    fun entryLabel(callId: String?): String? =
        SozvGroupCalls.get(callId)?.badge?.buttonLabel

    /** Ouvre le panneau des personnes du groupe. */
    fun open(activity: android.app.Activity, callId: String?) {
        val session = SozvGroupCalls.get(callId) ?: return
        SozvGroupPanel(activity, session, session.callId).show()
    }

    fun openTransfer(activity: android.app.Activity, callId: String?) {
        val session = SozvGroupCalls.get(callId) ?: return
        // Opens the same panel directly in transfer mode instead of the people list.
        SozvGroupPanel(activity, session, session.callId).show(SozvGroupDirectoryMode.TRANSFER)
    }

    fun transferEntry(callId: String?): String? {
        val session = SozvGroupCalls.get(callId) ?: return null
        // Returns null when there is no session or it cannot transfer anywhere; null means no
        // entry is shown.
        return if (session.canTransferAnywhere) SozvDeskTransferText.entry(session.locale) else null
    }

}
