// Stand-in server (test side, not the product): the chat kit's socket events. Keeps each conversation's messages
// (a user pair, a group by groupId, or a tenant room when the payload names roomToken + participantToken) and relays to its peers;
// whoever joins a group's chat is one of its members (the others get group_updated), named by the join or its session;
// a message keeps its reactions, pin and task status (direct_chat_react, direct_chat_pin, direct_chat_task_status); a chat's mute is kept by its chatId (/api/chats/mute), a report on a chat or a person with its reason (direct_chat_report, /api/chats/report);
// a room ended (direct_chat_end_room) tells its other side room_ended (then, or when it joins later) and refuses sends; a user's contacts are the users of their direct chats (/api/contacts).
package standin.kits

import com.corundumstudio.socketio.SocketIOClient
import java.time.Instant
import java.util.concurrent.atomic.AtomicLong

class ChatRooms internal constructor(private val server: KitsStandIn) {

	private val nextId = AtomicLong(1)
	/** Messages by conversation key, oldest first. */
	private val conversations = HashMap<String, MutableList<MutableMap<String, Any?>>>()

	/** The stored messages of the conversation of a user pair (or a room token), oldest first. */
	fun messages(userId: Long, contactUserId: Long): List<Map<String, Any?>> = snapshot(pairKey(userId, contactUserId))

	fun roomMessages(roomToken: String): List<Map<String, Any?>> = snapshot("room:$roomToken")

	fun groupMessages(groupId: Long): List<Map<String, Any?>> = snapshot("group:$groupId")

	/**
	 * The members that joined a group's chat, in join order: userId, and name when the join named one (displayName) or
	 * its socket's user room session is one that [KitsStandIn.sessionNames] names (the chat kit's join sends no name).
	 */
	private val members = HashMap<Long, LinkedHashMap<Long, Map<String, Any?>>>()

	fun groupMembers(groupId: Long): List<Map<String, Any?>> = synchronized(members) { members[groupId]?.values?.toList().orEmpty() }

	private fun snapshot(key: String): List<Map<String, Any?>> = synchronized(conversations) {
		conversations[key].orEmpty().map { HashMap(it) }
	}

	/** Reports made on chats (direct_chat_report: the conversation key) or on persons (POST /api/chats/report: contactUserId, comment), with the reason. */
	private val reports = ArrayList<Map<String, Any?>>()

	private fun report(http: HttpCall): HttpReply? {
		if (http.method != "POST" || http.segments != listOf("api", "chats", "report")) return null
		val report = listOf("contactUserId", "comment").mapNotNull { k -> http.body.text(k)?.let { k to it } }.toMap() + ("reason" to (http.body.text("reason") ?: "other"))
		synchronized(reports) { reports.add(report) }
		return ok(mapOf("ok" to true))
	}

	/** The conversation keys of the rooms ended with direct_chat_end_room. */
	private val ended = HashSet<String>()

	/** The muted chats by chatId: POST /api/chats/mute {chatId, muted} sets it, GET /api/chats/mute?chatId= reads it. */
	private val muted = HashSet<String>()

	private fun mute(http: HttpCall): HttpReply? {
		if (http.segments != listOf("api", "chats", "mute")) return null
		val chatId = (if (http.method == "POST") http.body.text("chatId") else http.query["chatId"]) ?: return fail(400, "chat_required")
		return synchronized(muted) {
			if (http.method == "POST") { if (http.body["muted"] == true) muted.add(chatId) else muted.remove(chatId) }
			ok(mapOf("chatId" to chatId, "muted" to (chatId in muted)))
		}
	}

	/** Users named by their user room join's session, and each direct chat's chatId (by its pair key) as its join sent it. */
	private val names = HashMap<Long, String>()
	private val chatIds = HashMap<String, String>()

	/** GET /api/contacts?userId=: the users who share a direct chat with that user ({contacts: [{userId, name, online, chatId}]}). */
	private fun contacts(http: HttpCall): HttpReply? {
		if (http.method != "GET" || http.segments != listOf("api", "contacts")) return null
		val userId = http.query["userId"]?.toLongOrNull() ?: return fail(400, "user_required")
		val keys = synchronized(conversations) { conversations.keys.toSet() } + synchronized(chatIds) { chatIds.keys.toSet() }
		val contacts = keys.mapNotNull { key ->
			val pair = key.removePrefix("pair:").split(":").mapNotNull { it.toLongOrNull() }.takeIf { key.startsWith("pair:") && it.size == 2 && userId in it }
			val other = pair?.firstOrNull { it != userId } ?: return@mapNotNull null
			linkedMapOf<String, Any?>("userId" to other, "online" to server.io.getRoomOperations(userRoom(other)).clients.isNotEmpty()).apply {
				synchronized(names) { names[other] }?.let { put("name", it) }
				synchronized(chatIds) { chatIds[key] }?.let { put("chatId", it) }
			}
		}
		return ok(mapOf("contacts" to contacts))
	}

	init {
		server.router.add { http -> mute(http) }
		server.router.add { http -> contacts(http) }
		server.router.add { http -> report(http) }
		server.on("join_user_room") { client, data, ack ->
			val userId = data.long("userId")
			val token = data.text("sessionToken") ?: (client.handshakeData.authToken as? Map<*, *>)?.get("sessionToken")?.toString()
			if (userId == null || userId <= 0 || token.isNullOrBlank()) {
				client.sendEvent("user_room_error", mapOf("error" to "session_required"))
				if (ack.isAckRequested) ack.sendAckData(mapOf("ok" to false, "error" to "session_required"))
				return@on
			}
			client.joinRoom(userRoom(userId))
			client.set("sessionToken", token)
			server.sessionNames(token)?.let { synchronized(names) { names[userId] = it } }
			client.sendEvent("user_profile", mapOf("userId" to userId))
			if (ack.isAckRequested) ack.sendAckData(mapOf("ok" to true, "userId" to userId))
		}
		server.on("direct_chat_join") { client, data, ack ->
			val key = key(data) ?: return@on error(client, ack, "conversation_required")
			client.joinRoom(chatRoom(key))
			data.text("participantToken")?.takeIf { key.startsWith("room:") }?.let { synchronized(roomPeople) { roomPeople.getOrPut(key) { LinkedHashSet() }.add(it) } }
			data.text("chatId")?.takeIf { key.startsWith("pair:") }?.let { synchronized(chatIds) { chatIds[key] = it } }
			val groupId = data.long("groupId")?.takeIf { key.startsWith("group:") }
			val userId = data.long("userId")
			if (groupId != null && userId != null) {
				val member = linkedMapOf<String, Any?>("userId" to userId)
				(data.text("displayName") ?: client.get<String?>("sessionToken")?.let(server.sessionNames))?.let { member["name"] = it }
				synchronized(members) { members.getOrPut(groupId) { LinkedHashMap() }[userId] = member }
				server.toRoom(chatRoom(key), "group_updated", mapOf("groupId" to groupId), except = client)
			}
			val limit = (data.long("limit") ?: 0L).toInt().takeIf { it > 0 } ?: 50
			val history = snapshot(key).takeLast(limit)
			val reply = mapOf("messages" to history) + conversationFields(data)
			client.sendEvent("direct_chat_history", reply)
			if (ack.isAckRequested) ack.sendAckData(reply + ("ok" to true))
			if (synchronized(ended) { key in ended }) client.sendEvent("direct_chat_error", mapOf("error" to "room_ended") + conversationFields(data))
		}
		server.on("direct_chat_send") { client, data, ack -> send(client, data, ack) }
		for (event in listOf("direct_chat_typing", "direct_chat_read", "direct_chat_live_location")) {
			server.on(event) { client, data, _ ->
				// A live location with no room token goes to the chat its socket joined (a room's share names only its users).
				val joined = client.allRooms.firstOrNull { it.startsWith("chat:") }?.takeIf { event == "direct_chat_live_location" && data.text("roomToken") == null }
				server.toRoom(joined ?: chatRoom(key(data) ?: return@on), event, data, except = client)
			}
		}
		server.on("direct_chat_delete") { client, data, ack ->
			val key = key(data) ?: return@on error(client, ack, "conversation_required")
			val id = data.long("messageId")
			val removed = synchronized(conversations) { conversations[key]?.removeIf { (it["id"] as Long) == id } ?: false }
			if (!removed) return@on error(client, ack, "message_not_found")
			if (ack.isAckRequested) ack.sendAckData(mapOf("ok" to true))
			server.toRoom(chatRoom(key), "direct_chat_deleted", mapOf("messageId" to id) + conversationFields(data), except = client)
		}
		server.on("direct_chat_edit") { client, data, ack ->
			val key = key(data) ?: return@on error(client, ack, "conversation_required")
			val id = data.long("messageId")
			val content = data.text("content")?.trim().orEmpty()
			if (content.isEmpty()) return@on error(client, ack, "content_required")
			edit(client, ack, key, id) {
				it["content"] = content
				it["editedAt"] = Instant.now().toString()
			}
		}
		// A reaction (messageId, emoji, active) is kept on its message as {emoji: [userIds]}; the chat gets the message again.
		// A room's reaction names no user: its per-person token stands for the id that person's chat uses for itself.
		server.on("direct_chat_react") { client, data, ack ->
			val key = key(data) ?: return@on error(client, ack, "conversation_required")
			val emoji = data.text("emoji") ?: return@on error(client, ack, "emoji_required")
			val user = data.long("userId") ?: data.text("participantToken")?.let { roomSelfId(key, it) } ?: 0L
			edit(client, ack, key, data.long("messageId")) {
				@Suppress("UNCHECKED_CAST")
				val reactions = LinkedHashMap((it["reactions"] as? Map<String, List<Long>>).orEmpty())
				val users = reactions[emoji].orEmpty() - user + (if (data["active"] == false) emptyList() else listOf(user))
				if (users.isEmpty()) reactions.remove(emoji) else reactions[emoji] = users
				it["reactions"] = reactions
			}
		}
		// A pin (messageId, pinned) is kept on its message as pinnedAt; the chat gets the message again.
		server.on("direct_chat_pin") { client, data, ack ->
			val key = key(data) ?: return@on error(client, ack, "conversation_required")
			edit(client, ack, key, data.long("messageId")) { it["pinnedAt"] = if (data["pinned"] == false) null else Instant.now().toString() }
		}
		// A task's status (messageId, status) is kept on its message as metadata.task_status; the chat gets the message again.
		server.on("direct_chat_task_status") { client, data, ack ->
			val key = key(data) ?: return@on error(client, ack, "conversation_required")
			val status = data.text("status") ?: return@on error(client, ack, "status_required")
			edit(client, ack, key, data.long("messageId")) { it["metadata"] = (it["metadata"] as? Map<*, *>).orEmpty() + ("task_status" to status) }
		}
		// A room ended is closed: its other side is told room_ended (a later join too), and a send to it is refused.
		server.on("direct_chat_end_room") { client, data, ack ->
			val key = key(data) ?: return@on error(client, ack, "conversation_required")
			synchronized(ended) { ended.add(key) }
			if (ack.isAckRequested) ack.sendAckData(mapOf("ok" to true))
			server.toRoom(chatRoom(key), "direct_chat_error", mapOf("error" to "room_ended") + conversationFields(data), except = client)
		}
		// A report on a chat is kept with its conversation and reason; the reporter is told it arrived.
		server.on("direct_chat_report") { client, data, ack ->
			val key = key(data) ?: return@on error(client, ack, "conversation_required")
			synchronized(reports) { reports.add(mapOf("conversation" to key, "reason" to (data.text("reason") ?: "other"))) }
			if (ack.isAckRequested) ack.sendAckData(mapOf("ok" to true))
		}
		server.on("direct_chat_leave") { client, _, _ ->
			client.allRooms.filter { it.startsWith("chat:") }.forEach { client.leaveRoom(it) }
		}
	}

	private fun send(client: SocketIOClient, data: Payload, ack: com.corundumstudio.socketio.AckRequest) {
		val key = key(data) ?: return error(client, ack, "conversation_required")
		val content = data.text("content") ?: data.text("text") ?: ""
		val attachments = data["attachments"] as? List<*> ?: emptyList<Any?>()
		if (content.isBlank() && attachments.isEmpty()) return error(client, ack, "content_required")
		if (synchronized(ended) { key in ended }) return error(client, ack, "room_ended")
		@Suppress("UNCHECKED_CAST")
		val metadata = (data["metadata"] as? Map<String, Any?>) ?: emptyMap()
		val clientMessageId = metadata["client_message_id"]?.toString() ?: data.text("client_message_id")
		val (message, duplicate) = synchronized(conversations) {
			val list = conversations.getOrPut(key) { ArrayList() }
			val stored = clientMessageId?.let { id ->
				list.firstOrNull { (it["metadata"] as? Map<*, *>)?.get("client_message_id")?.toString() == id }
			}
			if (stored != null) return@synchronized HashMap(stored) to true
			val created = LinkedHashMap<String, Any?>()
			created["id"] = nextId.getAndIncrement()
			created["senderId"] = data.long("userId") ?: data.text("participantToken")
			if (key.startsWith("group:")) created["groupId"] = data.long("groupId") else created["recipientId"] = data.long("contactUserId")
			created["content"] = content
			created["metadata"] = if (clientMessageId != null) metadata + ("client_message_id" to clientMessageId) else metadata
			created["createdAt"] = Instant.now().toString()
			created["attachments"] = attachments
			data.text("roomToken")?.let { created["roomToken"] = it; created["participantToken"] = data.text("participantToken") }
			list.add(created)
			HashMap(created) to false
		}
		if (ack.isAckRequested) ack.sendAckData(mapOf("ok" to true, "duplicate" to duplicate, "message" to message))
		if (duplicate) return
		val event = mapOf("message" to message)
		server.toRoom(chatRoom(key), "direct_chat_message", event, except = client)
		if (!key.startsWith("group:")) data.long("contactUserId")?.let { server.toRoom(userRoom(it), "direct_chat_message", event, except = client) }
	}

	/** Message [id] of conversation [key] changed by [change]: acked with it, and the chat's others get it as direct_chat_edited. */
	private fun edit(client: SocketIOClient, ack: com.corundumstudio.socketio.AckRequest, key: String, id: Long?, change: (MutableMap<String, Any?>) -> Unit) {
		val message = synchronized(conversations) {
			conversations[key]?.firstOrNull { (it["id"] as Long) == id }?.also(change)?.let { HashMap(it) }
		} ?: return error(client, ack, "message_not_found")
		if (ack.isAckRequested) ack.sendAckData(mapOf("ok" to true, "message" to message))
		server.toRoom(chatRoom(key), "direct_chat_edited", mapOf("message" to message), except = client)
	}

	private fun error(client: SocketIOClient, ack: com.corundumstudio.socketio.AckRequest, code: String) {
		if (ack.isAckRequested) ack.sendAckData(mapOf("ok" to false, "error" to code))
		else client.sendEvent("direct_chat_error", mapOf("error" to code))
	}

	private fun key(data: Payload): String? {
		val room = data.text("roomToken")
		if (room != null && data.text("participantToken") != null) return "room:$room"
		data.long("groupId")?.takeIf { it > 0 }?.let { return "group:$it" }
		val user = data.long("userId") ?: return null
		val contact = data.long("contactUserId") ?: return null
		return pairKey(user, contact)
	}

	private fun conversationFields(data: Payload): Map<String, Any?> =
		listOf("roomToken", "userId", "contactUserId", "groupId").mapNotNull { k -> data[k]?.let { k to it } }.toMap()

	/** Each room chat's per-person tokens, in the order they first joined it. */
	private val roomPeople = HashMap<String, LinkedHashSet<String>>()

	/** The id a room's chat uses for itself (SozvChatArgs.room): 2 for the room's opener (its first token to join), 1 for the other. */
	private fun roomSelfId(key: String, token: String) = if (synchronized(roomPeople) { roomPeople[key]?.firstOrNull() } == token) 2L else 1L

	private fun pairKey(a: Long, b: Long) = "pair:${minOf(a, b)}:${maxOf(a, b)}"
	private fun chatRoom(key: String) = "chat:$key"

	companion object {
		fun userRoom(userId: Long) = "user:$userId"
	}
}

internal fun Payload.text(key: String): String? = this[key]?.toString()?.trim()?.takeIf { it.isNotEmpty() && it != "null" }

internal fun Payload.long(key: String): Long? = when (val v = this[key]) {
	is Number -> v.toLong()
	is String -> v.trim().toLongOrNull()
	else -> null
}
