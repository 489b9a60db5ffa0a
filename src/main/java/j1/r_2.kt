package j1

import android.content.Context
import android.view.WindowManager
import android.widget.FrameLayout

/** compose-ui's PopupLayout (internal): a view in its own window ([A]) whose composition [d] disposes. */
abstract class r_2(context: Context) : FrameLayout(context) {
    abstract val A: WindowManager

    abstract fun d()
}
