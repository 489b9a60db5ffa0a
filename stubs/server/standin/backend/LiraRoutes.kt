// Stand-in for the Lira service's live voice and errand questions (the real service cannot be had),
// beside BackendServer: the voice session's websocket (no speech model here: it answers each typed
// line or context it is sent with the same words, as a transcript line) and the questions an errand
// call asks the user, created for an account and answered by the app.
package standin.backend

import io.netty.bootstrap.ServerBootstrap
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.ChannelInitializer
import io.netty.channel.SimpleChannelInboundHandler
import io.netty.channel.nio.NioEventLoopGroup
import io.netty.channel.socket.SocketChannel
import io.netty.channel.socket.nio.NioServerSocketChannel
import io.netty.handler.codec.http.HttpObjectAggregator
import io.netty.handler.codec.http.HttpServerCodec
import io.netty.handler.codec.http.websocketx.CloseWebSocketFrame
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame
import io.netty.handler.codec.http.websocketx.WebSocketFrame
import io.netty.handler.codec.http.websocketx.WebSocketServerProtocolHandler
import io.netty.util.concurrent.DefaultThreadFactory
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONArray
import org.json.JSONObject

class LiraRoutes private constructor() {
    companion object {
        private val all = ConcurrentHashMap<BackendServer, LiraRoutes>()

        /** The Lira routes of [server] (one set a server). */
        fun of(server: BackendServer): LiraRoutes = all.getOrPut(server) { LiraRoutes() }
    }

    private val ids = AtomicInteger()
    /** Open errand questions by account; the answers given, by question id. */
    private val open = ConcurrentHashMap<String, MutableList<JSONObject>>()
    val answers = ConcurrentHashMap<String, JSONObject>()
    /** The lines each voice session was sent, by purpose, in order. */
    val voiceHeard = ConcurrentHashMap<String, MutableList<String>>()
    /** What the user says next into a voice session's microphone (no speech recognition here: a test puts the words). */
    val spoken = java.util.concurrent.ConcurrentLinkedQueue<String>()

    private val voicePort: Int by lazy {
        val group = NioEventLoopGroup(1, DefaultThreadFactory("standin-voice", true))
        val channel = ServerBootstrap().group(group).channel(NioServerSocketChannel::class.java)
            .childHandler(object : ChannelInitializer<SocketChannel>() {
                override fun initChannel(ch: SocketChannel) {
                    ch.pipeline().addLast(HttpServerCodec(), HttpObjectAggregator(65536),
                        WebSocketServerProtocolHandler("/api/lira/voice/live", null, true, 65536, false, true), VoiceSession())
                }
            })
            .bind(InetSocketAddress("127.0.0.1", 0)).sync().channel()
        (channel.localAddress() as InetSocketAddress).port
    }

    /** Where the voice ticket points: this stand-in's voice socket. */
    fun voiceUrl(purpose: String) = "ws://127.0.0.1:$voicePort/api/lira/voice/live?purpose=$purpose"

    /** One voice session: "ready" once the socket is up; each "text" or answered "context" comes back as Lira's line. */
    private inner class VoiceSession : SimpleChannelInboundHandler<WebSocketFrame>() {
        private var purpose = ""

        override fun userEventTriggered(ctx: ChannelHandlerContext, evt: Any) {
            if (evt is WebSocketServerProtocolHandler.HandshakeComplete) {
                purpose = evt.requestUri().substringAfter("purpose=", "").substringBefore('&')
                ctx.writeAndFlush(TextWebSocketFrame(JSONObject().put("type", "ready").toString()))
            } else {
                super.userEventTriggered(ctx, evt)
            }
        }

        override fun channelRead0(ctx: ChannelHandlerContext, frame: WebSocketFrame) {
            // Binary frames are the microphone: no speech recognition here, so they are heard as the words put in [spoken], if any.
            if (frame !is TextWebSocketFrame) {
                spoken.poll()?.let { ctx.writeAndFlush(TextWebSocketFrame(JSONObject().put("type", "transcript").put("role", "user").put("text", it).put("final", true).toString())) }
                return
            }
            val message = runCatching { JSONObject(frame.text()) }.getOrNull() ?: return
            val text = message.optString("text")
            voiceHeard.getOrPut(purpose) { java.util.Collections.synchronizedList(ArrayList()) }.add(message.optString("type") + ": " + text)
            when (message.optString("type")) {
                "text", "context" -> if (message.optString("type") == "text" || message.optBoolean("respond")) {
                    ctx.write(TextWebSocketFrame(JSONObject().put("type", "thinking").toString()))
                    ctx.write(TextWebSocketFrame(JSONObject().put("type", "transcript").put("role", "assistant").put("text", text).put("final", true).toString()))
                    ctx.writeAndFlush(TextWebSocketFrame(JSONObject().put("type", "done").toString()))
                }
                "end" -> ctx.writeAndFlush(CloseWebSocketFrame(1000, "end"))
            }
        }
    }

    /** Asks the account a question on an errand call, as the calling agent would; answers its id. */
    fun askQuestion(sub: String, errandId: String, errandTitle: String, text: String, options: List<String>, freeText: Boolean = false): String {
        val id = "q" + ids.incrementAndGet()
        val choices = JSONArray(options.mapIndexed { i, label -> JSONObject().put("id", "o${i + 1}").put("label", label) })
        open.getOrPut(sub) { java.util.Collections.synchronizedList(ArrayList()) }.add(JSONObject().put("id", id).put("errand_id", errandId)
            .put("errand_title", errandTitle).put("text", text).put("options", choices).put("free_text", freeText))
        return id
    }

    fun questions(sub: String): JSONArray = JSONArray(open[sub].orEmpty().toList())

    /** What each question's answer does, by question id. */
    private val onAnswer = ConcurrentHashMap<String, (String) -> Unit>()
    /** The length in seconds of each finished call's recording, by "<call>/<attempt>". */
    private val recordings = ConcurrentHashMap<String, Int>()

    /**
     * A confirmed errand call. No phone here: the call is made of its card. Lira says the opening
     * and the steps; a question on the card ("ask": {text, options}) is put to the user first, and
     * the call waits for the answer; then it is done ("done", or "booked" for an appointment), with its lines, summary and a recording.
     */
    fun dial(sub: String, plan: JSONObject) {
        val card = plan.optJSONObject("card") ?: JSONObject()
        val lines = JSONArray()
        fun say(speaker: String, text: String) {
            if (text.isNotBlank()) lines.put(JSONObject().put("attempt_no", 1).put("speaker", speaker).put("text", text).put("t", lines.length() * 4.0))
        }
        say("lira", card.optString("opening"))
        val steps = card.optJSONArray("steps") ?: JSONArray()
        for (i in 0 until steps.length()) say("lira", steps.optJSONObject(i)?.optString("text").orEmpty())
        val ask = card.optJSONObject("ask")
        val appointment = card.optJSONObject("appointment")
        fun finish(answer: String?) {
            if (ask != null && answer != null) { say("callee", ask.optString("text")); say("lira", answer) }
            val seconds = lines.length() * 4
            recordings[plan.optString("id") + "/1"] = seconds
            plan.remove("question")
            plan.put("status", "DONE").put("lines", lines).put("live", JSONObject().put("state", "done"))
                .put("result", JSONObject().put("outcome", if (appointment != null) "booked" else "done").put("summary", answer ?: card.optString("goal", card.optString("title")))
                    .put("attempts", JSONArray().put(JSONObject().put("attempt_no", 1).put("outcome", "answered").put("seconds", seconds).put("recording", true))))
                .apply { if (ask != null) optJSONObject("result")!!.put("callee_said", ask.optString("text")) }
            // A card that asks for an appointment ("appointment": {start, specialist, doctor}) gets it booked, with its calendar event.
            if (appointment != null) plan.getJSONObject("result").put("appointment", appointment)
                .apply { if (appointment.has("start")) put("calendar_event", JSONObject().put("title", card.optString("title")).put("start", appointment.getString("start"))) }
        }
        if (ask == null) return finish(null)
        val options = ask.optJSONArray("options") ?: JSONArray()
        val id = askQuestion(sub, plan.optString("id"), card.optString("title"), ask.optString("text"), (0 until options.length()).map { options.getString(it) })
        plan.put("status", "ASKING").put("lines", lines).put("live", JSONObject().put("state", "asking")).put("question", JSONObject().put("id", id).put("text", ask.optString("text")))
        onAnswer[id] = { answer -> finish(answer) }
    }

    /** A confirmed ride: no provider here to take it, so each leg is ordered and waits for a car (the willcall leg until called). */
    fun order(plan: JSONObject) {
        val steps = plan.optJSONObject("card")?.optJSONArray("steps") ?: JSONArray()
        val orders = JSONArray((0 until steps.length()).map { i ->
            val step = steps.getJSONObject(i)
            JSONObject().put("id", ids.incrementAndGet()).put("status", if (step.optBoolean("willcall")) "PREBOOK" else "FIND_WORKER")
                .put("is_active", true).put("is_willcall", step.optBoolean("willcall")).put("addresses", JSONArray().put(step.optString("from")).put(step.optString("to")))
                .apply { if (!step.isNull("class")) put("class", step.optString("class")) }
        })
        plan.put("status", "ORDERED").put("live", JSONObject().put("orders", orders))
    }

    /** A cancelled ride: its orders are cancelled with it and no longer active. */
    fun cancel(plan: JSONObject) {
        val orders = plan.optJSONObject("live")?.optJSONArray("orders") ?: return
        for (i in 0 until orders.length()) orders.getJSONObject(i).put("status", "CANCELLED").put("is_active", false)
    }

    /** A finished call's recording: silence as long as the call, 8 kHz 16-bit mono WAV. */
    private fun recording(seconds: Int): ByteArray {
        val data = seconds * 8000 * 2
        val header = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN)
            .put("RIFF".toByteArray()).putInt(36 + data).put("WAVEfmt ".toByteArray()).putInt(16).putShort(1).putShort(1)
            .putInt(8000).putInt(16000).putShort(2).putShort(16).put("data".toByteArray()).putInt(data)
        return header.array() + ByteArray(data)
    }

    /** Errand questions: created on an errand (POST .../calls/{id}/questions) and answered (POST .../questions/{q}/answer). Null for other paths. */
    fun route(method: String, path: String, sub: String, input: JSONObject): BackendServer.Reply? {
        val parts = path.trim('/').split('/')
        if (method == "GET" && parts.size == 6 && parts[1] == "lira" && parts[2] == "calls" && parts[4] == "recording") {
            val seconds = recordings[parts[3] + "/" + parts[5]] ?: return BackendServer.Reply(404, JSONObject().put("detail", JSONObject().put("code", "NO_RECORDING")).toString())
            return BackendServer.Reply(200, "", recording(seconds))
        }
        if (method != "POST" || parts.size < 5 || parts[0] != "api" || parts[1] != "lira" || parts[2] != "calls" || parts[4] != "questions") return null
        fun refused(status: Int, code: String) = BackendServer.Reply(status, JSONObject().put("detail", JSONObject().put("code", code)).toString())
        if (parts.size == 5) {
            val options = input.optJSONArray("options") ?: JSONArray()
            val id = askQuestion(sub, parts[3], input.optString("errand_title"), input.optString("text"),
                (0 until options.length()).map { options.getString(it) }, input.optBoolean("free_text", options.length() == 0))
            return BackendServer.Reply(200, JSONObject().put("id", id).toString())
        }
        if (parts.size != 7 || parts[6] != "answer") return null
        val list = open[sub].orEmpty()
        val question = synchronized(list) { list.firstOrNull { it.optString("id") == parts[5] && it.optString("errand_id") == parts[3] } }
            ?: return refused(409, "QUESTION_CLOSED")
        val options = question.getJSONArray("options")
        val option = input.optString("option_id")
        val chosen = (0 until options.length()).map { options.getJSONObject(it) }.firstOrNull { it.optString("id") == option }
        val text = input.optString("text")
        if (chosen == null && (text.isBlank() || !question.optBoolean("free_text"))) return refused(400, "ANSWER_INVALID")
        (open[sub] ?: return null).remove(question)
        answers[parts[5]] = JSONObject().put("text", chosen?.optString("label") ?: text).apply { if (chosen != null) put("option_id", chosen.optString("id")) }
        onAnswer.remove(parts[5])?.invoke(chosen?.optString("label") ?: text)
        return BackendServer.Reply(200, JSONObject().put("ok", true).toString())
    }
}
