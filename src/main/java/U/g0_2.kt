package U

import android.app.Dialog
import android.content.Context

/** material3's dialog wrapper (internal): a Dialog whose composition [t] is disposed ([Composed.d]) with it. */
abstract class g0_2(context: Context) : Dialog(context) {
    abstract val t: Composed

    fun interface Composed {
        fun d()
    }
}
