package j1

import android.app.Dialog
import android.content.Context

/** compose-ui's DialogWrapper (internal): a Dialog whose composition [t] is disposed ([Composed.d]) with it. */
abstract class p_2(context: Context) : Dialog(context) {
    abstract val t: Composed

    fun interface Composed {
        fun d()
    }
}
