// Stand-in server (test side, not the product): tenant call rooms (external_*) and the agent side of agent calls
// (agent_*). Rooms are keyed by roomToken; offers, answers, ICE and media state go to the other members. The agent
// itself (an AI service) is not rebuilt: a room gets an agent when a client attaches one, and a started agent call
// reports the agent ready.
package standin.kits

import com.corundumstudio.socketio.AckRequest
import com.corundumstudio.socketio.SocketIOClient
import java.util.UUID

class TenantRooms internal constructor(private val server: KitsStandIn) {

	/**
	 * One joined socket of a room. [self] is its group address: "caller" / "callee" for the two sides of the call,
	 * "g<n>" for a guest (a group join with explicit:true).
	 */
	class Member(val sessionId: UUID, val participantToken: String, val label: String?, val watch: Boolean, val guest: Boolean, val self: String)

	class Room(val token: String) {
		val members = LinkedHashMap<UUID, Member>()
		var agentId: String? = null
		var agentCallStarted = false
		var prepared = false
		var held = false
		var ended = false
		var guests = 0
		val agentContexts = ArrayList<Map<String, Any?>>()
		val agentActions = ArrayList<Map<String, Any?>>()
		val events = ArrayList<String>()
	}

	private val rooms = HashMap<String, Room>()

	/** A copy-free view for tests: the room named [token], or null. */
	fun room(token: String): Room? = synchronized(rooms) { rooms[token] }

	private fun roomOf(data: Payload): Room? {
		val token = data.text("roomToken") ?: return null
		return synchronized(rooms) { rooms.getOrPut(token) { Room(token) } }
	}

	private fun ioRoom(token: String) = "tenant:$token"

	/** The room [client] joined, for events that carry no roomToken. */
	private fun joinedRoom(client: SocketIOClient): Room? = synchronized(rooms) {
		rooms.values.firstOrNull { client.sessionId in it.members }
	}

	init {
		server.on("external_join_room") { client, data, _ -> join(client, data) }
		for ((event, gone) in listOf("external_leave_room" to "waiting", "external_call_finish" to "ended")) {
			server.on(event) { client, data, _ ->
				val room = (data.text("roomToken")?.let { roomOf(data) }) ?: joinedRoom(client) ?: return@on
				record(room, event)
				if (gone == "ended") finish(client, room) else leave(client, room)
			}
		}
		for (event in listOf("external_webrtc_offer", "external_webrtc_answer", "external_webrtc_ice")) {
			server.on(event) { client, data, _ ->
				val room = roomOf(data) ?: joinedRoom(client) ?: return@on
				record(room, event)
				server.toRoom(ioRoom(room.token), event, data, except = client)
			}
		}
		server.on("external_media_state") { client, data, _ ->
			val room = roomOf(data) ?: joinedRoom(client) ?: return@on
			record(room, "external_media_state")
			server.toRoom(ioRoom(room.token), "external_peer_media_state", mapOf("microphone" to data["microphone"]), except = client)
		}
		server.on("external_group_signal") { client, data, _ ->
			val room = roomOf(data) ?: joinedRoom(client) ?: return@on
			val from = synchronized(rooms) { room.members[client.sessionId]?.self } ?: return@on
			val to = data.text("to") ?: return@on
			val target = synchronized(rooms) { room.members.values.firstOrNull { it.self == to } } ?: return@on
			server.io.getClient(target.sessionId)?.sendEvent("external_group_signal", data + ("from" to from))
		}
		server.on("agent_attach") { client, data, ack ->
			val room = roomOf(data) ?: return@on ackError(ack, "room_token_and_token_required")
			val agentId = data.text("agentId") ?: return@on ackError(ack, "agent_required")
			synchronized(rooms) {
				room.agentId = agentId
				@Suppress("UNCHECKED_CAST")
				(data["context"] as? Map<String, Any?>)?.let { room.agentContexts.add(it) }
			}
			record(room, "agent_attach")
			if (ack.isAckRequested) ack.sendAckData(mapOf("ok" to true, "agentId" to agentId))
		}
		server.on("agent_call_start") { client, data, ack ->
			val room = roomOf(data) ?: return@on ackError(ack, "room_token_and_token_required")
			val agentId = synchronized(rooms) { room.agentId }
			record(room, "agent_call_start")
			if (agentId == null) return@on ackError(ack, "agent_not_attached")
			synchronized(rooms) { room.agentCallStarted = true }
			client.joinRoom(ioRoom(room.token))
			if (ack.isAckRequested) {
				ack.sendAckData(mapOf("ok" to true, "agent" to mapOf("id" to agentId, "voice_ui" to "voice", "call_text" to true)))
			}
			// The agent reports the call ready to the room, the caller included.
			server.toRoom(
				ioRoom(room.token),
				"agent_call_state",
				mapOf("roomToken" to room.token, "call" to mapOf("id" to room.token, "state" to "ready")),
			)
		}
		server.on("agent_call_prepare") { _, data, _ ->
			val room = roomOf(data) ?: return@on
			synchronized(rooms) { room.prepared = true }
			record(room, "agent_call_prepare")
		}
		server.on("agent_call_hold") { client, data, _ ->
			val room = roomOf(data) ?: joinedRoom(client) ?: return@on
			synchronized(rooms) { room.held = data["held"] == true || data["hold"] == true }
			record(room, "agent_call_hold")
		}
		server.on("agent_context") { _, data, _ ->
			val room = roomOf(data) ?: return@on
			synchronized(rooms) { room.agentContexts.add(data) }
			record(room, "agent_context")
		}
		server.on("agent_action") { client, data, _ ->
			val room = roomOf(data) ?: joinedRoom(client) ?: return@on
			synchronized(rooms) { room.agentActions.add(data) }
			record(room, "agent_action")
		}
		server.io.addDisconnectListener { client -> joinedRoom(client)?.let { leave(client, it) } }
	}

	private fun join(client: SocketIOClient, data: Payload) {
		val room = roomOf(data) ?: return client.sendEvent("external_error", mapOf("error" to "room_token_and_token_required"))
		val token = data.text("participantToken")
			?: return client.sendEvent("external_error", mapOf("error" to "room_token_and_token_required"))
		val watch = data["watch"] == true
		val group = data["group"] == true
		val guest = group && data["explicit"] == true
		val (member, others) = synchronized(rooms) {
			val sides = room.members.values.filter { !it.guest && !it.watch }.map { it.self }
			val self = when {
				guest -> "g${++room.guests}"
				data.text("role") == "callee" || "caller" in sides -> "callee"
				else -> "caller"
			}
			val member = Member(client.sessionId, token, data.text("label"), watch, guest, self)
			room.members[client.sessionId] = member
			room.ended = false
			room.events.add("external_join_room")
			member to room.members.values.filter { it.sessionId != client.sessionId && !it.watch }.toList()
		}
		client.joinRoom(ioRoom(room.token))
		val success = LinkedHashMap<String, Any?>()
		success["roomToken"] = room.token
		success["standby"] = data["standby"]
		success["watch"] = data["watch"]
		if (group) {
			success["group"] = true
			success["self"] = member.self
		}
		client.sendEvent("external_join_success", success)
		if (watch) return
		if (guest) {
			// A guest links to everyone already in the call; they answer its offers.
			client.sendEvent("external_group_peers", mapOf("self" to member.self, "peers" to others.map { it.self }))
			return
		}
		val sides = others.filter { !it.guest }
		if (sides.isEmpty()) {
			client.sendEvent("external_room_status", mapOf("status" to "waiting"))
			return
		}
		// Two members: both hear that the peer is there; the caller side makes the offer.
		for (id in sides.map { it.sessionId } + client.sessionId) {
			val peer = server.io.getClient(id) ?: continue
			peer.sendEvent("external_peer_ready", mapOf("shouldOffer" to true))
			peer.sendEvent("external_room_status", mapOf("status" to "connected"))
		}
	}

	private fun leave(client: SocketIOClient, room: Room) {
		val member = synchronized(rooms) { room.members.remove(client.sessionId) } ?: return
		client.leaveRoom(ioRoom(room.token))
		if (member.watch) return
		server.toRoom(ioRoom(room.token), "external_group_peer_gone", mapOf("peer" to member.self))
		if (!member.guest) server.toRoom(ioRoom(room.token), "external_room_status", mapOf("status" to "waiting"))
	}

	/** One side finished the call: the others hear it ended, and the room empties for a later call. */
	private fun finish(client: SocketIOClient, room: Room) {
		synchronized(rooms) {
			room.members.clear()
			room.ended = true
		}
		client.leaveRoom(ioRoom(room.token))
		server.toRoom(ioRoom(room.token), "external_room_ended", mapOf("reason" to "ended"))
		server.io.getRoomOperations(ioRoom(room.token)).clients.forEach { it.leaveRoom(ioRoom(room.token)) }
	}

	private fun record(room: Room, event: String) {
		synchronized(rooms) { room.events.add(event) }
	}

	private fun ackError(ack: AckRequest, code: String) {
		if (ack.isAckRequested) ack.sendAckData(mapOf("ok" to false, "error" to code))
	}
}
