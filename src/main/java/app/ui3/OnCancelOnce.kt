/*
 * Calls the callback with null on the first cancel only. Any other listener that holds the same
 * guard also counts toward that single call.
 */
package app.ui3

import android.content.DialogInterface
import kotlin.jvm.internal.Ref

internal class OnCancelOnce(
    private val guard: Ref.BooleanRef,
    private val callback: ResultCallback,
) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        if (!guard.element) {
            guard.element = true
            callback.invoke(null)
        }
    }
}
