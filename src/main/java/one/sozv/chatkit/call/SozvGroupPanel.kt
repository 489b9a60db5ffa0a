package one.sozv.chatkit.call

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.google.android.material.bottomsheet.BottomSheetDialog
import one.messaging.chatkit.R

/**
 * The people panel of a group call, in a bottom sheet: who is in the call (hold or remove them
 * when this side moderates), mute, hold all, add someone or transfer the call (a directory search,
 * or another desk device), and end the call for this side or for everyone.
 */
class SozvGroupPanel(
    private val activity: Activity,
    private val session: SozvGroupSession,
    private val callId: String,
) {
    private val dialog = BottomSheetDialog(activity, R.style.ThemeOverlay_App_BottomSheetDialog)
    private val locale: String? = session.locale
    private val root = LinearLayout(activity).apply {
        orientation = LinearLayout.VERTICAL
        setBackgroundColor(Color.parseColor("#1C1F2A"))
        val pad = dpf(activity, 16f)
        setPadding(pad, pad, pad, pad)
    }
    private val body = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
    private var mode: SozvGroupDirectoryMode? = null
    private var query: String = ""
    private var sections: List<SozvGroupDirectorySection> = emptyList()
    private val listener: () -> Unit = { activity.runOnUiThread(CallTaskRunnable(6, this)) }

    init {
        root.addView(ScrollView(activity).apply { addView(body) })
        dialog.setContentView(root)
        dialog.setOnDismissListener { session.removeListener(listener) }
        ViewCompat.setOnApplyWindowInsetsListener(root, SideSheetListener(0, this))
    }

    @JvmOverloads
    fun show(mode: SozvGroupDirectoryMode? = null) {
        this.mode = mode
        session.addListener(listener)
        if (mode != null) load("")
        render()
        dialog.show()
    }

    private fun text(value: String, size: Float = 15f, color: Int = Color.WHITE): TextView = TextView(activity).apply {
        this.text = value
        textSize = size
        setTextColor(color)
        val pad = dpf(activity, 8f)
        setPadding(0, pad, 0, pad)
    }

    private fun button(label: String, kind: Int, action: () -> Unit): TextView = text(label, 15f, Color.parseColor("#9DB9FF")).apply {
        setOnClickListener(CallActionClickListener2(kind, action))
    }

    private fun render() {
        body.removeAllViews()
        val ru = SozvGroupText.ru(locale)
        session.notice?.let { notice ->
            body.addView(text(notice, 14f, Color.parseColor("#FFB84D")).apply {
                setOnClickListener(CallActionClickListener(6, this@SozvGroupPanel))
            })
        }
        session.desk?.transfer?.takeIf { it.isRinging }?.let { transfer ->
            body.addView(text(SozvDeskTransferText.ringing(transfer.targetLabel, locale)))
            body.addView(button(SozvDeskTransferText.cancel(locale), 10) { GroupPanelSupplier(0, this).invoke() })
        }
        when (mode) {
            null -> renderPeople(ru)
            else -> renderDirectory(ru)
        }
    }

    private fun renderPeople(ru: Boolean) {
        session.badge?.summary?.let { summary -> body.addView(text(summary, 17f)) }
        for (participant in SozvGroupPlan.visible(session.state ?: return renderActions(ru), session.me)) {
            val row = LinearLayout(activity).apply { orientation = LinearLayout.HORIZONTAL }
            val status = if (participant.hold) (if (ru) " · на удержании" else " · on hold") else ""
            row.addView(text(participant.name + status), LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            if (session.canModerate && participant.peer != session.me) {
                row.addView(button(if (participant.hold) (if (ru) "Вернуть" else "Resume") else (if (ru) "Удержать" else "Hold"), 11) {
                    GroupParticipantSupplier(this, participant, 1).invoke()
                })
                row.addView(button(if (ru) "Убрать" else "Remove", 11) { GroupParticipantSupplier(this, participant, 0).invoke() })
            }
            body.addView(row)
        }
        session.consult?.let {
            body.addView(button(if (ru) "Завершить перевод" else "Complete transfer", 10) { GroupPanelSupplier(9, this).invoke() })
            body.addView(button(if (ru) "Отменить перевод" else "Cancel transfer", 10) { GroupPanelSupplier(8, this).invoke() })
        }
        renderActions(ru)
    }

    private fun renderActions(ru: Boolean) {
        val muted = NativeCallScreenStore.current()?.takeIf { it.callId == callId }?.isMuted == true
        body.addView(button(NativeCallL10n.t(if (muted) "Unmute microphone" else "Mute microphone", locale), 11) { GroupPanelSupplier(2, this).invoke() })
        if (session.canAdd) body.addView(button(if (ru) "Добавить" else "Add", 10) { GroupPanelSupplier(3, this).invoke() })
        if (session.canTransferAnywhere) body.addView(button(SozvDeskTransferText.entry(locale), 10) { GroupPanelSupplier(4, this).invoke() })
        if (session.canModerate) {
            body.addView(button(if (ru) "Удержать всех" else "Hold everyone", 11) { GroupPanelSupplier(5, this).invoke() })
            body.addView(button(if (ru) "Завершить для всех" else "End for everyone", 12) { GroupPanelSupplier(10, this).invoke() })
        }
        body.addView(button(NativeCallL10n.t("End call", locale), 12) { GroupPanelSupplier(6, this).invoke() })
    }

    private fun renderDirectory(ru: Boolean) {
        body.addView(button(if (ru) "← Участники" else "← People", 12) { GroupPanelSupplier(1, this).invoke() })
        val search = EditText(activity).apply {
            setText(query)
            setTextColor(Color.WHITE)
            hint = if (ru) "Поиск" else "Search"
            setOnEditorActionListener { view, _, _ -> GroupStringFunction(1, this@SozvGroupPanel).invoke(view.text.toString()); true }
        }
        body.addView(search)
        if (mode == SozvGroupDirectoryMode.TRANSFER) {
            val desk = session.desk
            if (desk != null && desk.targets.isNotEmpty()) {
                body.addView(text(SozvDeskTransferText.section(locale), 13f, Color.parseColor("#99FFFFFF")))
                for (target in desk.targets) {
                    body.addView(text(target.label + " · " + SozvDeskTransferText.subtitle(target, locale)).apply {
                        setOnClickListener { CallResultSupplier(8, this@SozvGroupPanel, target).invoke() }
                    })
                }
            }
        }
        for (section in sections) {
            body.addView(text(section.title, 13f, Color.parseColor("#99FFFFFF")))
            for (item in section.items) {
                body.addView(text(listOfNotNull(item.name, item.subtitle).joinToString(" · ")).apply {
                    isEnabled = !item.disabled
                    setOnClickListener { CallResultSupplier(7, this@SozvGroupPanel, item).invoke() }
                })
            }
        }
    }

    private fun load(nextQuery: String) {
        query = nextQuery
        val currentMode = mode ?: return
        session.directory(nextQuery, currentMode) { result -> CallResultFunction(7, nextQuery, this).invoke(result) }
    }

    private fun done(error: String?) {
        if (error != null) {
            session.notice = error
            render()
        } else {
            mode = null
            render()
        }
    }

    companion object {
        @JvmStatic fun refresh(panel: SozvGroupPanel) = panel.render()

        @JvmStatic fun onDirectoryLoaded(query: String, panel: SozvGroupPanel, sections: List<*>): Any {
            // A reply for an older search is dropped.
            if (query == panel.query) {
                panel.sections = sections.filterIsInstance<SozvGroupDirectorySection>()
                panel.render()
            }
            return Unit
        }

        @JvmStatic fun cancelDeskRinging(panel: SozvGroupPanel): Any = Unit.also { panel.session.desk?.cancel() }
        @JvmStatic fun onBackToPeople(panel: SozvGroupPanel): Any = Unit.also {
            panel.mode = null
            panel.render()
        }
        @JvmStatic fun onToggleMute(panel: SozvGroupPanel): Any = Unit.also {
            SozvCallKit.host.onControlAction(panel.activity, "toggle-mute", panel.callId)
            panel.render()
        }
        @JvmStatic fun onOpenAdd(panel: SozvGroupPanel): Any = Unit.also {
            panel.mode = SozvGroupDirectoryMode.ADD
            panel.load("")
            panel.render()
        }
        @JvmStatic fun onOpenTransfer(panel: SozvGroupPanel): Any = Unit.also {
            panel.mode = SozvGroupDirectoryMode.TRANSFER
            panel.session.desk?.load()
            panel.load("")
            panel.render()
        }
        @JvmStatic fun onToggleHoldAll(panel: SozvGroupPanel): Any = Unit.also { panel.session.toggleHoldAll() }
        @JvmStatic fun onEndCall(panel: SozvGroupPanel): Any = Unit.also {
            panel.dialog.dismiss()
            SozvCallKit.host.onControlAction(panel.activity, "end", panel.callId)
        }
        @JvmStatic fun onSessionChanged(panel: SozvGroupPanel): Any = Unit.also { panel.render() }
        @JvmStatic fun cancelTransferAction(panel: SozvGroupPanel): Any = Unit.also { panel.session.cancelTransfer() }
        @JvmStatic fun onCompleteTransfer(panel: SozvGroupPanel): Any = Unit.also { panel.session.completeTransfer() }
        @JvmStatic fun endForEveryone(panel: SozvGroupPanel): Any = Unit.also {
            panel.session.endForAll()
            panel.dialog.dismiss()
        }
        @JvmStatic fun onRemoveParticipant(panel: SozvGroupPanel, participant: SozvGroupParticipant): Any =
            Unit.also { panel.session.remove(participant.peer) }
        @JvmStatic fun onToggleHold(panel: SozvGroupPanel, participant: SozvGroupParticipant): Any =
            Unit.also { panel.session.hold(participant.peer, !participant.hold) }
        /** A desk device was picked (by id) in transfer mode. */
        @JvmStatic fun onDevicePickResult(panel: SozvGroupPanel, targetId: String): Any {
            panel.session.desk?.targets?.firstOrNull { it.id == targetId }?.let { onTransferTargetSelected(panel, it) }
            return Unit
        }
        /** A directory search posted for later (DispatchRunnable kind 5): runs the query the panel holds. */
        @JvmStatic fun search(token: Int, panel: SozvGroupPanel): Any = Unit.also { panel.load(panel.query) }
        /** A search was entered. */
        @JvmStatic fun onPickResult(panel: SozvGroupPanel, query: String): Any = Unit.also { panel.load(query.trim()) }
        @JvmStatic fun onApplyInsets(panel: SozvGroupPanel, index: Int, view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            val pad = dpf(panel.activity, 16f)
            view.setPadding(pad, pad, pad, pad + bars.bottom)
            return insets
        }
        @JvmStatic fun onGroupSelected(panel: SozvGroupPanel, item: SozvGroupDirectoryItem): Any {
            when (panel.mode) {
                SozvGroupDirectoryMode.TRANSFER -> panel.session.transfer(item, false) { error -> panel.done(error) }
                else -> panel.session.invite(item) { error -> panel.done(error) }
            }
            return Unit
        }
        @JvmStatic fun onTransferTargetSelected(panel: SozvGroupPanel, target: SozvDeskTransferTarget): Any {
            panel.session.desk?.start(target) { error -> panel.done(error) }
            return Unit
        }
        @JvmStatic fun onAddClick(action: () -> Unit, view: View) = action()
        @JvmStatic fun onToggleClick(action: () -> Unit, view: View) = action()
        @JvmStatic fun onCloseClick(action: () -> Unit, view: View) = action()
        @JvmStatic fun onNoticeDismiss(panel: SozvGroupPanel, view: View) {
            panel.session.notice = null
            panel.render()
        }
    }
}
