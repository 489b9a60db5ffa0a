// Stand-in server (test side, not the product): the HTTP half of the kits' stand-in. A small router served on the
// same port as socket.io (a Netty handler ahead of netty-socketio's), since the call kit uses one base URL for both.
package standin.kits

import com.fasterxml.jackson.databind.ObjectMapper
import io.netty.buffer.Unpooled
import io.netty.channel.ChannelFutureListener
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.ChannelInboundHandlerAdapter
import io.netty.handler.codec.http.DefaultFullHttpResponse
import io.netty.handler.codec.http.FullHttpRequest
import io.netty.handler.codec.http.HttpHeaderNames
import io.netty.handler.codec.http.HttpResponseStatus
import io.netty.handler.codec.http.HttpVersion
import io.netty.handler.codec.http.QueryStringDecoder
import java.nio.charset.StandardCharsets

internal val json = ObjectMapper()

/** One HTTP request: method, path segments, query and the JSON body (an empty map when there is none). */
class HttpCall(
	val method: String,
	val path: String,
	val query: Map<String, String>,
	val body: Map<String, Any?>,
) {
	val segments: List<String> = path.trim('/').split('/').filter { it.isNotEmpty() }
}

/** A reply: status and a JSON-encodable value. */
class HttpReply(val status: Int, val body: Any?)

fun ok(body: Any?) = HttpReply(200, body)
fun fail(status: Int, error: String, extra: Map<String, Any?> = emptyMap()) = HttpReply(status, mapOf("ok" to false, "error" to error) + extra)

/** Routes are tried in order; the first that answers non-null wins, else 404. */
class HttpRouter {
	private val routes = ArrayList<(HttpCall) -> HttpReply?>()

	fun add(route: (HttpCall) -> HttpReply?) {
		synchronized(routes) { routes.add(route) }
	}

	fun handle(call: HttpCall): HttpReply {
		val all = synchronized(routes) { routes.toList() }
		for (route in all) {
			val reply = runCatching { route(call) }.getOrElse { fail(500, it.message ?: it.javaClass.simpleName) }
			if (reply != null) return reply
		}
		return fail(404, "not_found", mapOf("path" to call.path))
	}
}

/** Serves every request outside the socket.io path from [router]; socket.io requests pass on. */
internal class HttpApiHandler(private val router: HttpRouter, private val socketPath: String) : ChannelInboundHandlerAdapter() {
	override fun channelRead(ctx: ChannelHandlerContext, msg: Any) {
		if (msg !is FullHttpRequest || msg.uri().startsWith(socketPath)) {
			ctx.fireChannelRead(msg)
			return
		}
		val reply = try {
			val decoder = QueryStringDecoder(msg.uri())
			val text = msg.content().toString(StandardCharsets.UTF_8)
			@Suppress("UNCHECKED_CAST")
			val body = if (text.isBlank()) emptyMap() else (json.readValue(text, Map::class.java) as Map<String, Any?>)
			router.handle(
				HttpCall(
					msg.method().name(),
					decoder.path(),
					decoder.parameters().mapValues { it.value.firstOrNull().orEmpty() },
					body,
				),
			)
		} catch (e: Exception) {
			fail(400, "bad_request", mapOf("detail" to (e.message ?: "")))
		} finally {
			msg.release()
		}
		val bytes = json.writeValueAsBytes(reply.body)
		val response = DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.valueOf(reply.status), Unpooled.wrappedBuffer(bytes))
		response.headers().set(HttpHeaderNames.CONTENT_TYPE, "application/json; charset=utf-8")
		response.headers().setInt(HttpHeaderNames.CONTENT_LENGTH, bytes.size)
		response.headers().set(HttpHeaderNames.CONNECTION, "close")
		ctx.writeAndFlush(response).addListener(ChannelFutureListener.CLOSE)
	}
}
