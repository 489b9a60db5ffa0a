// Stand-in server (test side, not the product): the chat kit's translation and voice-message transcription, whose
// engines cannot be had here. Translation is allowed for every language (GET /api/chats/translation), a chat's target
// is taken (direct_chat_translation_target), and a translation (direct_chat_translate) hands each message of the chat
// back as it is under its target; a transcription (direct_chat_transcribe) answers an empty transcript.
package standin.kits

class TextEngines internal constructor(private val server: KitsStandIn) {
	init {
		server.router.add { http ->
			if (http.method != "GET" || http.segments != listOf("api", "chats", "translation")) null
			else ok(mapOf("lang" to http.query["lang"], "allowed" to true).filterValues { it != null })
		}
		server.on("direct_chat_translation_target") { _, data, ack ->
			if (ack.isAckRequested) ack.sendAckData(mapOf("ok" to true, "target" to data.text("target")).filterValues { it != null })
		}
		server.on("direct_chat_translate") { _, data, ack ->
			val chat = data.text("roomToken")?.takeIf { data.text("participantToken") != null }?.let { server.chat.roomMessages(it) }
				?: data.long("groupId")?.takeIf { it > 0 }?.let { server.chat.groupMessages(it) }
				?: server.chat.messages(data.long("userId") ?: 0, data.long("contactUserId") ?: 0)
			val translations = chat.associate { it["id"].toString() to it["content"] }
			if (ack.isAckRequested) ack.sendAckData(mapOf("ok" to true, "target" to data.text("target"), "translations" to translations).filterValues { it != null })
		}
		server.on("direct_chat_transcribe") { _, data, ack ->
			if (ack.isAckRequested) ack.sendAckData(mapOf("ok" to true, "messageId" to data["messageId"], "attachmentId" to data["attachmentId"], "text" to "").filterValues { it != null })
		}
	}
}
