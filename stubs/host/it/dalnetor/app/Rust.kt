// Stand-in for the Tauri host's native side (Rust code that cannot run here): it receives the IPC
// messages posted by web views and the results of evaluated scripts, and hands them to whoever
// listens.
package it.dalnetor.app

import java.util.concurrent.CopyOnWriteArrayList

object Rust {
    class Message(val webViewId: Int, val page: String, val body: String)

    /** Messages received so far, oldest first. */
    val messages = CopyOnWriteArrayList<Message>()

    /** Script results by callback id. */
    val evalResults = HashMap<Int, String?>()

    var listener: ((Message) -> Unit)? = null

    @JvmStatic
    fun ipc(webViewId: Int, page: String, body: String) {
        val message = Message(webViewId, page, body)
        messages.add(message)
        listener?.invoke(message)
    }

    @JvmStatic
    @Synchronized
    fun onEval(callbackId: Int, result: String?) {
        evalResults[callbackId] = result
    }
}
