package app.ui

import android.util.Log

/** Reports failures that the app swallows, so they show in the log. */
object ErrorReporter {
    @JvmStatic
    fun report(e: Throwable) {
        Log.w("Dalnetor", "ignored failure", e)
    }
}
