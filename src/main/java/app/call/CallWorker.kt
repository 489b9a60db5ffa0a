package app.call

import app.home.AppStateHolders

/** Reports from the call work running in the background (ActionHandler 18 hands them on). */
object CallWorker {
    /** Shows [message] on the app's message line. */
    @JvmStatic
    fun onMessage(message: String) {
        AppStateHolders.setMessage(message)
    }
}
