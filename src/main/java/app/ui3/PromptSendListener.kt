package app.ui3

import android.content.DialogInterface
import android.widget.EditText
import kotlin.jvm.internal.Ref

/** The prompt's send button: answers [callback] once with the typed text. */
internal class PromptSendListener(
    private val input: EditText,
    private val guard: Ref.BooleanRef,
    private val callback: ResultCallback,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        if (!guard.element) {
            guard.element = true
            callback.invoke(input.text.toString())
        }
    }
}
