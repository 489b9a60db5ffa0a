/*
 * A FlowCollector in which kind selects what each emitted value does: 0 emits Unit to another
 * collector, 1 writes a float state, and any other value starts stylus handwriting on a view.
 */
package app.home

import android.os.Build
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.compose.runtime.MutableFloatState
import kotlinx.coroutines.flow.FlowCollector

class SearchCallbackAdapter(val kind: Int, val target: Any) :
    FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (kind) {
            // Forwards every value downstream as Unit.
            0 -> {
                @Suppress("UNCHECKED_CAST")
                (target as FlowCollector<Unit>).emit(Unit)
            }

            // The value must be a Number, or the cast throws. For example, an Int 3 is stored as
            // 3.0f.
            1 -> {
                val floatValue = (value as Number).toFloat()
                (target as MutableFloatState).floatValue = floatValue
            }

            else -> {
                val holder = target as View
                // startStylusHandwriting exists only from API 34, so older devices do nothing
                // here.
                if (Build.VERSION.SDK_INT >= 34) {
                    holder.context.getSystemService(InputMethodManager::class.java)?.startStylusHandwriting(holder)
                }
            }
        }
    }
}
