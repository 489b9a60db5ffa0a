package one.sozv.chatkit

import android.view.View
import android.widget.AdapterView
import kotlin.jvm.internal.Ref

/** Stores the chosen reason in [Ref.ObjectRef] when the report spinner selection changes. */
class ReportReasonSelectionListener(
    private val selectedReason: Ref.ObjectRef<String>,
    private val reasons: Array<String>,
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // A position outside reasons falls back to "other" instead of throwing.
        selectedReason.element = reasons.getOrElse(position) { "other" }
    }

    /**
     * Clearing the selection keeps the last stored reason.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) = Unit
}
