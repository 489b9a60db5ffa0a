/*
 * Callbacks the chat raises toward the host app for new chats, ratings, complaints, session
 * rejection, custom actions and send errors; every method has an empty default body, so
 * implementations override only what they handle.
 */
package one.messaging.chatkit

import org.json.JSONObject

/**
 * Колбэки приложению из чата.
 */
interface SozvChatDelegate {
    fun onChatStartNew(chatId: String, previousChatId: String, previousMessages: List<SozvChatPreviousMessage>) {}

    fun onChatRate(chatId: String, rating: Int, comment: String?) {}

    fun onChatComplain(chatId: String, text: String) {}

    fun onSessionRejected(error: String, welcome: String?) {}

    fun onChatAction(action: String, payload: JSONObject) {}

    /** Ошибка отправки сообщения. */
    fun onChatSendError(chatId: String, code: String, message: String) {}
}
