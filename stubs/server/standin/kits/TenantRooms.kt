// Stand-in server (test side, not the product): tenant call rooms (external_*) and the agent side of agent calls
// (agent_*). Rooms are keyed by roomToken; offers, answers, ICE and media state go to the other members. The agent
// itself (an AI service) is not rebuilt: a room gets an agent when a client attaches one, and a started agent call
// reports the agent ready. A room's people form its group state (invite, hold, remove, transfer, end for all; the
// directory lists people seen in rooms), and a call moves to another device of the same participant that watches
// the room (desk transfer).
package standin.kits

import com.corundumstudio.socketio.AckRequest
import com.corundumstudio.socketio.SocketIOClient
import java.util.UUID

class TenantRooms internal constructor(private val server: KitsStandIn) {

	/**
	 * One joined socket of a room. [self] is its group address: "caller" / "callee" for the two sides of the call,
	 * "g<n>" for a guest (a group join with explicit:true).
	 */
	class Member(val sessionId: UUID, val participantToken: String, val label: String?, var watch: Boolean, val guest: Boolean, val self: String)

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
		/** The group state's people by peer ("caller", "callee", "g<n>"): external_user_id, display_name, kind, status, hold. */
		val people = LinkedHashMap<String, MutableMap<String, Any?>>()
		var transfer: MutableMap<String, Any?>? = null
		var desk: MutableMap<String, Any?>? = null
		var deskOrigin: UUID? = null
	}

	/** Seats of participants by participantToken ("desk", "person", "worker"), as the service knows its operators. */
	val seats = HashMap<String, String>()
	/** Everyone who joined a room, by participantToken: the name they joined with. */
	private val seen = LinkedHashMap<String, String>()
	private var nextTransfer = 1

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
		server.on("external_group_action") { client, data, ack ->
			val room = joinedRoom(client) ?: return@on ackError(ack, "not_joined")
			if (data["action"] == "directory") {
				val sections = listOf(mapOf("title" to "People", "items" to directory(room, data.text("query").orEmpty())))
				if (ack.isAckRequested) ack.sendAckData(mapOf("success" to true, "sections" to sections))
				return@on
			}
			val error = synchronized(rooms) { groupAction(client, room, data) }
			if (error != null) return@on ackError(ack, error)
			if (ack.isAckRequested) ack.sendAckData(mapOf("success" to true, "group" to groupState(room)))
			broadcastGroup(room)
		}
		server.on("external_desk_transfer") { client, data, ack ->
			val room = roomOf(data) ?: joinedRoom(client) ?: return@on ackError(ack, "room_required")
			val reply = synchronized(rooms) { deskAction(client, room, data) }
			if (ack.isAckRequested) ack.sendAckData(reply)
		}
		server.io.addDisconnectListener { client -> joinedRoom(client)?.let { leave(client, it) } }
	}

	/** The group state the kit reads (external_group_state, and the group of an action's ack). */
	private fun groupState(room: Room): Map<String, Any?> = synchronized(rooms) {
		val active = room.people.values.count { it["status"] == "joined" || it["status"] == "invited" }
		mapOf(
			"room_token" to room.token, "limit" to 4, "active" to (active > 2 || room.guests > 0), "organizer" to "caller",
			"participants" to room.people.map { (peer, p) -> (p + mapOf("peer" to peer, "organizer" to (peer == "caller"))).filterValues { it != null } },
			"transfer" to room.transfer,
		).filterValues { it != null }
	}

	private fun broadcastGroup(room: Room) = server.toRoom(ioRoom(room.token), "external_group_state", groupState(room))

	/** People seen in rooms who are not in [room], whose name holds [query]. */
	private fun directory(room: Room, query: String): List<Map<String, Any?>> = synchronized(rooms) {
		val present = room.people.values.map { it["external_user_id"] }
		seen.filter { (token, name) -> token !in present && name.contains(query, ignoreCase = true) }
			.map { (token, name) -> mapOf("id" to token, "name" to name, "kind" to seats[token]) }
	}

	/** One group action of [client]; null when done, else the error code. Runs under the rooms lock. */
	private fun groupAction(client: SocketIOClient, room: Room, data: Payload): String? {
		val me = room.members[client.sessionId]?.self ?: return "not_joined"
		val peer = data.text("participant")
		@Suppress("UNCHECKED_CAST")
		val target = data["target"] as? Map<String, Any?>
		when (data.text("action")) {
			"invite", "transfer" -> {
				target ?: return "target_required"
				if (room.people.values.count { it["status"] == "joined" || it["status"] == "invited" } >= 4) return "group_full"
				val invited = "g${++room.guests}"
				room.people[invited] = mutableMapOf("external_user_id" to target["external_user_id"], "display_name" to target["display_name"],
					"kind" to target["kind"], "status" to "invited", "hold" to false)
				if (data["action"] == "transfer") {
					room.transfer = mutableMapOf("id" to nextTransfer++, "mode" to (data.text("mode") ?: "blind"), "from" to me, "to" to invited,
						"status" to "ringing", "held" to room.people.keys.filter { it != me && it != invited })
				}
			}
			"hold", "unhold" -> room.people[peer ?: return "participant_required"]?.put("hold", data["action"] == "hold") ?: return "participant_not_found"
			"remove" -> {
				val gone = room.people[peer ?: return "participant_required"] ?: return "participant_not_found"
				gone["status"] = "left"
				gone["end_reason"] = "removed"
				room.members.values.firstOrNull { it.self == peer }?.let { server.io.getClient(it.sessionId)?.sendEvent("external_room_ended", mapOf("reason" to "removed")) }
			}
			"transfer_complete" -> {
				room.people[room.transfer?.get("from") ?: return "no_transfer"]?.put("status", "left")
				room.transfer = null
			}
			"transfer_cancel" -> {
				room.people[room.transfer?.get("to") ?: return "no_transfer"]?.put("status", "left")
				room.transfer = null
			}
			"end_for_all" -> {
				room.ended = true
				server.toRoom(ioRoom(room.token), "external_room_ended", mapOf("reason" to "ended_for_all"))
			}
			else -> return "unknown_action"
		}
		return null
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
				// A guest takes the seat of the first person invited and not yet joined.
				guest -> room.people.entries.firstOrNull { it.value["status"] == "invited" }?.key ?: "g${++room.guests}"
				data.text("role") == "callee" || "caller" in sides -> "callee"
				else -> "caller"
			}
			val member = Member(client.sessionId, token, data.text("label"), watch, guest, self)
			room.members[client.sessionId] = member
			if (!watch) seat(room, member, data.text("label"))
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
		seats[token]?.let { success["group_seat"] = mapOf("kind" to it) }
		client.sendEvent("external_join_success", success)
		if (watch) return
		if (group) broadcastGroup(room)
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

	/**
	 * A joined member in the room's people. The two sides name each other (each joins with the other's name as its
	 * label); a guest keeps the name it was invited under, else its own label. A blind transfer ends for its sender
	 * once the person it went to joins.
	 */
	private fun seat(room: Room, member: Member, label: String?) {
		val person = room.people.getOrPut(member.self) { mutableMapOf("hold" to false) }
		person["external_user_id"] = member.participantToken
		person["status"] = "joined"
		person["kind"] = seats[member.participantToken]
		val other = mapOf("caller" to "callee", "callee" to "caller")[member.self]
		if (member.guest) person.putIfAbsent("display_name", label)
		else if (label != null && other != null) room.people.getOrPut(other) { mutableMapOf("hold" to false, "status" to "waiting") }["display_name"] = label
		room.people.values.forEach { p -> (p["display_name"] as? String)?.let { name -> (p["external_user_id"] as? String)?.let { seen[it] = name } } }
		val transfer = room.transfer
		if (transfer != null && transfer["to"] == member.self && transfer["mode"] == "blind") {
			room.people[transfer["from"]]?.put("status", "left")
			room.members.values.firstOrNull { it.self == transfer["from"] }
				?.let { server.io.getClient(it.sessionId)?.sendEvent("external_room_ended", mapOf("reason" to "transferred")) }
			room.transfer = null
		}
	}

	private fun leave(client: SocketIOClient, room: Room) {
		val member = synchronized(rooms) {
			room.members.remove(client.sessionId)?.also { if (!it.watch) room.people[it.self]?.put("status", "left") }
		} ?: return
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

	/**
	 * A desk transfer step: "targets" lists the other devices of the same participant that watch the room; "start"
	 * rings one of them; "cancel" stops it; "accept" (from the ringing device) moves the call there and tells the
	 * device it left that the call moved. Runs under the rooms lock.
	 */
	private fun deskAction(client: SocketIOClient, room: Room, data: Payload): Map<String, Any?> {
		val me = room.members[client.sessionId] ?: return mapOf("success" to false, "error" to "not_joined")
		val devices = room.members.values.filter { it.watch && it.participantToken == me.participantToken && it !== me }
		fun target(device: Member) = mapOf("id" to "desk:${device.sessionId}", "kind" to "web", "label" to (device.label ?: "web"))
		fun tell(id: UUID?, event: String, payload: Any?) = id?.let { server.io.getClient(it) }?.sendEvent(event, payload)
		when (data.text("action")) {
			"targets" -> return mapOf("success" to true, "targets" to devices.map { target(it) + ("online" to true) }, "transfer" to room.desk).filterValues { it != null }
			"start" -> {
				val device = devices.firstOrNull { target(it)["id"] == data.text("target") } ?: return mapOf("success" to false, "error" to "target_offline")
				room.desk = mutableMapOf("id" to "t${nextTransfer++}", "status" to "ringing", "target" to target(device), "from" to mapOf("channel" to "app"))
				room.deskOrigin = client.sessionId
				tell(device.sessionId, "external_desk_transfer_state", mapOf("transfer" to room.desk))
			}
			"cancel" -> {
				val transfer = room.desk ?: return mapOf("success" to false, "error" to "no_transfer")
				transfer["status"] = "cancelled"
				devices.forEach { tell(it.sessionId, "external_desk_transfer_state", mapOf("transfer" to transfer)) }
				room.desk = null
			}
			"accept" -> {
				val transfer = room.desk ?: return mapOf("success" to false, "error" to "no_transfer")
				val origin = room.members.remove(room.deskOrigin) ?: return mapOf("success" to false, "error" to "no_transfer")
				room.members[client.sessionId] = Member(client.sessionId, me.participantToken, me.label, false, origin.guest, origin.self)
				tell(origin.sessionId, "external_call_transferred", mapOf("to" to transfer["target"]))
				tell(origin.sessionId, "external_call_answered_elsewhere", mapOf("reason" to "transferred"))
				room.desk = null
			}
			else -> return mapOf("success" to false, "error" to "unknown_action")
		}
		return mapOf("success" to true, "transfer" to room.desk).filterValues { it != null }
	}

	private fun record(room: Room, event: String) {
		synchronized(rooms) { room.events.add(event) }
	}

	private fun ackError(ack: AckRequest, code: String) {
		if (ack.isAckRequested) ack.sendAckData(mapOf("ok" to false, "error" to code))
	}
}
