// Stand-in server (test side, not the product): app calls and open rooms. HTTP keeps the calls (open, group start,
// lookup, native bootstrap, runtime claim and heartbeat, end, invite, chat context, promotion to a group, a group with
// the members that joined its chat; a group made, its members added, a member's role or removal, a setting, the group
// deleted) and serves
// the ICE list; socket.io rooms keyed by callId relay join_call peers, webrtc_* signals, media and hold state, and
// apply room moderation to a per-call state.
package standin.kits

import com.corundumstudio.socketio.SocketIOClient
import java.time.Instant
import java.util.UUID
import java.util.concurrent.atomic.AtomicLong

class CallRooms internal constructor(private val server: KitsStandIn) {

	class Call(val id: Long, val publicId: String, val callerId: Long, var receiverId: Long, var groupId: Long?, val callType: String) {
		var status = "active"
		var autoAccept = false
		val control = LinkedHashMap<String, Any?>()
		val invited = LinkedHashSet<Long>()
		val peers = LinkedHashMap<UUID, Map<String, Any?>>()
		val muted = LinkedHashMap<String, Map<String, Any?>>()
		val hands = LinkedHashMap<String, Map<String, Any?>>()
		val createdAt: String = Instant.now().toString()
		val isPublicRoom: Boolean get() = callerId == receiverId

		fun json(): Map<String, Any?> = linkedMapOf(
			"id" to id, "public_id" to publicId, "caller_id" to callerId, "receiver_id" to receiverId,
			"status" to status, "call_type" to callType, "group_id" to groupId, "open_room_auto_accept" to autoAccept,
			"created_at" to createdAt,
		)
	}

	private val nextId = AtomicLong(1000)
	private val calls = LinkedHashMap<Long, Call>()
	private val groups = LinkedHashMap<Long, String>()
	/** By group: members added or given a role (null: removed), settings by key, and the deleted groups. */
	private val roles = HashMap<Long, LinkedHashMap<Long, String?>>()
	private val settings = HashMap<Long, LinkedHashMap<String, Any?>>()
	private val deleted = HashSet<Long>()

	/** ICE servers handed to every client; the stand-in WebRTC gathers none itself. */
	var iceServers: List<Map<String, Any?>> = listOf(mapOf("urls" to listOf("stun:127.0.0.1:3478")))

	fun call(id: Long): Call? = synchronized(calls) { calls[id] }

	private fun newCall(callerId: Long, receiverId: Long, groupId: Long?, callType: String): Call = synchronized(calls) {
		val id = nextId.getAndIncrement()
		val code = UUID.randomUUID().toString().replace("-", "").take(10)
		Call(id, code, callerId, receiverId, groupId, callType).also { calls[id] = it }
	}

	init {
		server.router.add { http -> route(http) }
		server.on("join_call") { client, data, _ -> join(client, data) }
		for (event in listOf("webrtc_offer", "webrtc_answer", "webrtc_ice", "peer_media_state", "call_hold_state")) {
			server.on(event) { client, data, _ -> relay(client, event, data) }
		}
		server.on("leave_call") { client, data, _ -> call(data)?.let { leave(client, it) } }
		server.on("room_moderation") { client, data, _ -> moderate(client, data) }
		server.on("room_moderation_sync") { client, data, _ ->
			val call = call(data) ?: return@on
			client.sendEvent("room_moderation_state", moderationState(call))
		}
		server.io.addDisconnectListener { client ->
			synchronized(calls) { calls.values.filter { client.sessionId in it.peers } }.forEach { leave(client, it) }
		}
	}

	private fun call(data: Payload): Call? = data.long("callId")?.let { call(it) }

	private fun ioRoom(call: Call) = "call:${call.id}"

	// ----- HTTP -----

	private fun route(http: HttpCall): HttpReply? {
		val s = http.segments
		if (s == listOf("api", "webrtc", "ice")) return ok(mapOf("iceServers" to iceServers))
		if (s.size >= 2 && s[0] == "api" && s[1] == "groups") return groupRoute(http, s)
		if (s.size < 3 || s[0] != "api" || s[1] != "calls") return null
		if (s.size == 3 && s[2] == "open" && http.method == "POST") {
			val caller = http.body.long("caller_id") ?: return fail(400, "caller_required")
			val call = newCall(caller, caller, null, http.body.text("callType") ?: "video")
			synchronized(calls) { call.autoAccept = http.body["auto_accept_participants"] == true }
			return ok(mapOf("call" to call.json()))
		}
		if (s.size == 4 && s[2] == "by-public") {
			val call = synchronized(calls) { calls.values.firstOrNull { it.publicId == s[3] } } ?: return fail(404, "room_not_found")
			return ok(mapOf("call" to call.json()))
		}
		val call = s[2].toLongOrNull()?.let { call(it) } ?: return fail(404, "call_not_found")
		val publicId = http.query["publicId"]
		if (!publicId.isNullOrEmpty() && publicId != call.publicId) return fail(404, "call_not_found")
		val rest = s.drop(3)
		return when {
			rest.isEmpty() -> ok(mapOf("call" to call.json()))
			rest == listOf("native", "bootstrap") -> ok(
				mapOf("call" to call.json(), "websocketUrl" to server.url, "iceServers" to iceServers),
			)
			rest == listOf("control", "claim-runtime") || rest == listOf("control", "heartbeat-runtime") -> {
				if (call.status != "active") return HttpReply(409, mapOf("error" to "call already ended", "status" to call.status))
				val control = synchronized(calls) {
					call.control.putAll(http.body)
					call.control[if (rest[1] == "claim-runtime") "claimedAt" else "heartbeatAt"] = Instant.now().toString()
					HashMap(call.control)
				}
				ok(mapOf("control" to control))
			}
			rest == listOf("end") -> {
				synchronized(calls) { call.status = "ended" }
				server.toRoom(ioRoom(call), "call_ended", mapOf("callId" to call.id, "userId" to http.query["userId"]))
				ok(mapOf("call" to call.json()))
			}
			rest == listOf("invite") -> {
				val target = http.body.long("targetUserId") ?: return fail(400, "target_required")
				synchronized(calls) { call.invited.add(target) }
				server.toRoom(ChatRooms.userRoom(target), "call_invite", mapOf("call" to call.json(), "fromUserId" to http.body["currentUserId"]))
				ok(mapOf("ok" to true, "invited" to synchronized(calls) { call.invited.toList() }))
			}
			rest == listOf("chat", "context") -> {
				val type = when {
					call.groupId != null -> "group"
					call.isPublicRoom -> "public_room"
					else -> "direct"
				}
				val userId = http.query["userId"]?.toLongOrNull()
				val contact = if (userId == call.callerId) call.receiverId else call.callerId
				val chat = linkedMapOf<String, Any?>("contextType" to type, "callId" to call.id.toString(), "groupId" to call.groupId)
				if (type == "direct") chat["contactUserId"] = contact
				call.groupId?.let { g -> chat["roomTitle"] = synchronized(calls) { groups[g] } }
				ok(mapOf("chat" to chat))
			}
			rest == listOf("public-room", "promote-to-group") -> {
				val name = http.body.text("name") ?: return fail(400, "name_required")
				val groupId = synchronized(calls) {
					val id = nextId.getAndIncrement()
					groups[id] = name
					call.groupId = id
					id
				}
				ok(mapOf("group" to mapOf("id" to groupId, "name" to name, "roomToken" to "group_$groupId")))
			}
			else -> null
		}
	}

	/** A group: whoever joined its chat and whoever was added, less the removed, each with the role given; its settings over its fields. */
	private fun group(groupId: Long): Map<String, Any?> = synchronized(calls) {
		val roles = roles[groupId].orEmpty()
		val joined = server.chat.groupMembers(groupId).associateBy { it["userId"] as Long }
		val members = (joined.keys + roles.keys).filter { it !in roles || roles[it] != null }
			.map { id -> (joined[id] ?: mapOf("userId" to id)) + listOfNotNull(roles[id]?.let { "role" to it }) }
		(mapOf("id" to groupId, "name" to groups[groupId], "members" to members) + settings[groupId].orEmpty()).filterValues { it != null }
	}

	private fun groupRoute(http: HttpCall, s: List<String>): HttpReply? {
		if (s.size == 2 && http.method == "POST") {
			val name = http.body.text("name") ?: return fail(400, "name_required")
			val id = synchronized(calls) {
				nextId.getAndIncrement().also { id -> groups[id] = name; http.body.long("currentUserId")?.let { roles[id] = linkedMapOf<Long, String?>(it to "owner") } }
			}
			return ok(mapOf("group" to group(id)))
		}
		val groupId = s.getOrNull(2)?.toLongOrNull() ?: return null
		if (synchronized(calls) { groupId in deleted }) return fail(404, "group_not_found")
		val active = synchronized(calls) { calls.values.lastOrNull { it.groupId == groupId && it.status == "active" } }
		val group = group(groupId)
		return when (s.drop(3)) {
			emptyList<String>() -> when (http.method) {
				"GET" -> ok(mapOf("group" to group))
				"DELETE" -> {
					synchronized(calls) { groups.remove(groupId); roles.remove(groupId); settings.remove(groupId); deleted.add(groupId) }
					ok(mapOf("ok" to true))
				}
				else -> null
			}
			listOf("members") -> {
				if (http.method != "POST") return null
				val ids = (http.body["userIds"] as? List<*>).orEmpty().mapNotNull { it.toString().toLongOrNull() }
				synchronized(calls) { roles.getOrPut(groupId) { LinkedHashMap() }.let { r -> ids.forEach { r[it] = r[it] ?: "member" } } }
				ok(mapOf("group" to group(groupId)))
			}
			listOf("calls", "active") ->
				if (active == null) fail(404, "group_call_unavailable") else ok(mapOf("call" to active.json(), "group" to group))
			listOf("calls", "start") -> {
				if (http.method != "POST") return null
				val user = http.body.long("currentUserId") ?: return fail(400, "user_required")
				val call = active ?: newCall(user, user, groupId, http.body.text("callType") ?: "audio")
				ok(mapOf("call" to call.json(), "group" to group, "created" to (active == null)))
			}
			else -> {
				if (http.method != "POST") return null
				val member = s.getOrNull(4)?.toLongOrNull()
				synchronized(calls) {
					when {
						s.size == 5 && s[3] == "members" && member != null ->
							roles.getOrPut(groupId) { LinkedHashMap() }[member] = http.body.text("action")?.takeIf { it != "remove" }
						s.size == 4 -> settings.getOrPut(groupId) { LinkedHashMap() }[s[3]] = http.body["value"]
						else -> return null
					}
				}
				ok(mapOf("group" to group(groupId)))
			}
		}
	}

	// ----- socket -----

	private fun join(client: SocketIOClient, data: Payload) {
		val call = call(data) ?: return client.sendEvent("call_forbidden", mapOf("callId" to data["callId"], "error" to "call_not_found"))
		if (call.status != "active") return client.sendEvent("call_ended", mapOf("callId" to call.id))
		val peerId = data.text("peerId") ?: client.sessionId.toString()
		val peer = linkedMapOf<String, Any?>("peerId" to peerId, "userId" to data.long("userId"))
		data.text("displayName")?.let { peer["displayName"] = it }
		val others = synchronized(calls) {
			call.peers[client.sessionId] = peer
			call.peers.filterKeys { it != client.sessionId }.values.toList()
		}
		client.joinRoom(ioRoom(call))
		client.sendEvent("joined_call", mapOf("callId" to call.id, "peerId" to peerId))
		if (call.isPublicRoom) {
			client.sendEvent("open_room_participants", mapOf("callId" to call.id, "participants" to others))
			server.toRoom(ioRoom(call), "participant_joined", mapOf("callId" to call.id, "peerId" to peerId, "participant" to peer), except = client)
		} else {
			server.toRoom(ioRoom(call), "peer_joined", mapOf("callId" to call.id, "peerId" to peerId), except = client)
		}
	}

	/** Signals go to their targetPeerId when one is named, else to every other peer; the sender is stamped on. */
	private fun relay(client: SocketIOClient, event: String, data: Payload) {
		val call = call(data) ?: return
		val (sender, target) = synchronized(calls) {
			val me = call.peers[client.sessionId]?.get("peerId")
			val to = data.text("targetPeerId")?.let { id -> call.peers.entries.firstOrNull { it.value["peerId"] == id }?.key }
			me to to
		}
		if (sender == null) return
		val out = if (data.containsKey("senderPeerId")) data else data + ("senderPeerId" to sender)
		if (target != null) server.io.getClient(target)?.sendEvent(event, out)
		else server.toRoom(ioRoom(call), event, out, except = client)
	}

	private fun leave(client: SocketIOClient, call: Call) {
		val peer = synchronized(calls) { call.peers.remove(client.sessionId) } ?: return
		client.leaveRoom(ioRoom(call))
		val gone = mapOf("callId" to call.id, "peerId" to peer["peerId"])
		server.toRoom(ioRoom(call), if (call.isPublicRoom) "participant_left" else "peer_left", gone)
	}

	/** The caller owns the room: mute, allow, remove and give_floor are theirs; anyone raises or lowers a hand. */
	private fun moderate(client: SocketIOClient, data: Payload) {
		val call = call(data) ?: return
		val action = data.text("action") ?: return
		val result = synchronized(calls) {
			val me = call.peers[client.sessionId] ?: return@synchronized "not_joined"
			val owner = (me["userId"] as? Long) == call.callerId
			val targetPeer = data.text("targetPeerId")
			val target = targetPeer?.let { id -> call.peers.values.firstOrNull { it["peerId"] == id } }
			val entry = mapOf("peerId" to (target?.get("peerId") ?: targetPeer), "userId" to (target?.get("userId") ?: data.long("targetUserId")))
			when (action) {
				"raise_hand" -> { call.hands[me["peerId"].toString()] = me; null }
				"lower_hand" -> { call.hands.remove(me["peerId"].toString()); null }
				"mute", "allow", "remove", "give_floor" -> when {
					!owner -> "forbidden"
					entry["peerId"] == null -> "target_required"
					action == "mute" -> { call.muted[entry["peerId"].toString()] = entry; null }
					action == "allow" -> { call.muted.remove(entry["peerId"].toString()); null }
					action == "give_floor" -> {
						call.muted.remove(entry["peerId"].toString()); call.hands.remove(entry["peerId"].toString()); null
					}
					else -> "remove"
				}
				else -> "unknown_action"
			}
		}
		when (result) {
			null -> server.toRoom(ioRoom(call), "room_moderation_state", moderationState(call))
			"remove" -> {
				val id = data.text("targetPeerId")
				val target = synchronized(calls) { call.peers.entries.firstOrNull { it.value["peerId"] == id }?.key }
				target?.let { server.io.getClient(it) }?.let { removed ->
					removed.sendEvent("room_moderation_removed", mapOf("callId" to call.id))
					leave(removed, call)
				}
				server.toRoom(ioRoom(call), "room_moderation_state", moderationState(call))
			}
			else -> client.sendEvent("room_moderation_error", mapOf("callId" to call.id, "error" to result))
		}
	}

	private fun moderationState(call: Call): Map<String, Any?> = synchronized(calls) {
		mapOf(
			"callId" to call.id,
			"ownerUserId" to call.callerId,
			"muted" to call.muted.values.toList(),
			"hands" to call.hands.values.toList(),
		)
	}
}
