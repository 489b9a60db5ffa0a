/*
 * Runnable that applies the Result of a background request, choosing the follow-up by kind. Kind 0
 * clears the in-progress flag and starts the call. Kind 1 posts BackgroundTask2(4). Kind 2 reports
 * any error and refreshes the session. Every other kind loads chat history and the thread id into
 * LiraManager.
 */
package app.invite

import app.invite.BrainCatalog as CallManager
import org.json.JSONObject
import app.lira.LiraDayStore
import app.lira.LiraManager
import app.lira.TicketException
import app.ui.LocalizedStrings
import app.ui.MessageParser

class ResponseTask(private val kind: Int, private val result: Result<*>) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                // Cleared first, so the flag drops on both success and failure.
                CallManager.setCallInProgress(false)
                if (result.isSuccess) {
                    // A success value is cast to JSONObject; a missing call or peer still reaches
                    // startOutgoingCall, with null or an empty sub.
                    val callObject = (result.getOrNull() as JSONObject).optJSONObject("call")
                    val peer = callObject?.optJSONObject("peer")
                    CallManager.startOutgoingCall(callObject, peer?.optString("sub", "") ?: "")
                }

                result.exceptionOrNull()?.let {
                    // A ReloginException logs the user out instead of showing an error.
                    if (it is ReloginException) {
                        DalnetorSession.logout()
                    } else {
                        DalnetorSession.showError(LocalizedStrings.getLocalizedString("Не получилось ответить: {0}", it.message ?: ""))
                    }
                }
            }
            // The result is ignored and the work is handed on to the main handler.
            1 -> DalnetorSession.mainHandler.post(BackgroundTask2(4))
            2 -> {
                result.exceptionOrNull()?.let {
                    DalnetorSession.showError(LocalizedStrings.getLocalizedString("Не получилось: {0}", it.message ?: ""))
                }

                // The refresh runs whether or not the request failed.
                DalnetorSession.refresh()
            }
            else -> {
                if (result.isSuccess) {
                    val json = result.getOrNull() as JSONObject
                    val messages = json.optJSONArray("messages")
                    LiraManager.setMessages(
                        if (messages == null) {
                            emptyList()
                        } else {
                            (0 until messages.length()).mapNotNull { index ->
                                messages.optJSONObject(index)?.let { MessageParser.parseMessage(it) }
                            }
                        }
                    )
                    LiraManager.historyLoaded = true
                    json.optJSONObject("thread")?.let { thread ->
                        val id = try {
                            thread.getInt("id")
                        } catch (e: Exception) {
                            0
                        }
                        id.takeIf { it > 0 }?.let { LiraManager.setThreadId(it) }
                    }
                    // Day items are refreshed only when LiraManager holds a context.
                    LiraManager.appContext?.let { LiraDayStore.refreshItems(it, false) }
                }

                result.exceptionOrNull()?.let {
                    // A THREAD_NOT_FOUND ticket drops the stored thread and reloads the chat from
                    // scratch; any other error becomes the status text.
                    if ((it as? TicketException)?.ticket == "THREAD_NOT_FOUND") {
                        LiraManager.setThreadId(null)
                        LiraManager.historyLoaded = false
                        LiraManager.refreshChat(false)
                    } else {
                        LiraManager.setStatus(LiraManager.errorMessage(it))
                    }
                }
            }
        }
    }
}
