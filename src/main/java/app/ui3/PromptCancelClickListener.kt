package app.ui3

import android.content.DialogInterface
import kotlin.jvm.internal.Ref

/** The prompt's cancel button (kind 0): answers [callback] once with no text, which cancels. */
internal class PromptCancelClickListener(
    private val kind: Int,
    private val guard: Ref.BooleanRef,
    private val callback: ResultCallback,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        if (!guard.element) {
            guard.element = true
            callback.invoke(null)
        }
    }
}
