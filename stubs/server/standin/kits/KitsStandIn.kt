// Stand-in server (test side, not the product): what the chat kit and the call kit talk to when the real
// service cannot be had. One port on 127.0.0.1 serves socket.io (netty-socketio, Engine.IO 4) and the HTTP API;
// chat, tenant-call and app-call rooms keep what peers send and relay it to the others. Start: start(), or main().
package standin.kits

import com.corundumstudio.socketio.AckRequest
import com.corundumstudio.socketio.Configuration
import com.corundumstudio.socketio.SocketIOChannelInitializer
import com.corundumstudio.socketio.SocketIOClient
import com.corundumstudio.socketio.SocketIOServer
import com.corundumstudio.socketio.scheduler.CancelableScheduler
import io.netty.channel.ChannelPipeline
import java.net.ServerSocket

typealias Payload = Map<String, Any?>

class KitsStandIn private constructor(
	val port: Int,
	internal val io: SocketIOServer,
	val router: HttpRouter,
) {
	/** Base URL for every kit setting: tenant apiBaseUrl, chat apiBaseUrl/socketUrl, room-call apiBaseUrl. */
	val url: String get() = "http://127.0.0.1:$port"

	/**
	 * The name of the user whose session token a user room join carries: the app's account of that token where this
	 * server runs beside the app's backend (`BackendServer.nameOfSession`; the start and the start tests set it), else none.
	 */
	@Volatile var sessionNames: (String) -> String? = { null }

	val chat = ChatRooms(this)
	val tenant = TenantRooms(this)
	val calls = CallRooms(this)
	val engines = TextEngines(this)

	/** Registers a socket event; the payload is the first argument as a map (empty when absent). */
	internal fun on(event: String, handler: (SocketIOClient, Payload, AckRequest) -> Unit) {
		io.addEventListener(event, Any::class.java) { client, data, ack ->
			@Suppress("UNCHECKED_CAST")
			handler(client, (data as? Map<String, Any?>) ?: emptyMap(), ack)
		}
	}

	/** Sends [event] to everyone in [room] but [except]. */
	internal fun toRoom(room: String, event: String, payload: Any?, except: SocketIOClient? = null) {
		val ops = io.getRoomOperations(room)
		if (except == null) ops.sendEvent(event, payload) else ops.sendEvent(event, except, payload)
	}

	fun stop() {
		io.stop()
	}

	companion object {
		private const val SOCKET_PATH = "/socket.io"

		/** Starts on 127.0.0.1; port 0 takes a free one. */
		@JvmStatic
		@JvmOverloads
		fun start(port: Int = 0): KitsStandIn {
			var last: Exception? = null
			repeat(5) {
				val chosen = if (port != 0) port else ServerSocket(0).use { it.localPort }
				val config = Configuration()
				config.hostname = "127.0.0.1"
				config.port = chosen
				config.context = SOCKET_PATH
				val io = SocketIOServer(config)
				val router = HttpRouter()
				stopDefaultScheduler(io)
				io.setPipelineFactory(object : SocketIOChannelInitializer() {
					override fun addSocketioHandlers(pipeline: ChannelPipeline) {
						super.addSocketioHandlers(pipeline)
						pipeline.addBefore(AUTHORIZE_HANDLER, "standinApi", HttpApiHandler(router, SOCKET_PATH))
					}
				})
				val server = KitsStandIn(chosen, io, router)
				try {
					io.start()
					return server
				} catch (e: Exception) {
					// Another process took the port between the probe and the bind: try another.
					last = e
					runCatching { io.stop() }
					if (port != 0) throw e
				}
			}
			throw IllegalStateException("stand-in server did not start", last)
		}

		/**
		 * SocketIOServer builds a default channel initializer, whose timer thread starts at once; ours replaces it
		 * before start, so that timer is stopped here or it would outlive the server.
		 */
		private fun stopDefaultScheduler(io: SocketIOServer) {
			val factory = SocketIOServer::class.java.getDeclaredField("pipelineFactory").apply { isAccessible = true }.get(io)
			val scheduler = SocketIOChannelInitializer::class.java.getDeclaredField("scheduler").apply { isAccessible = true }
			(scheduler.get(factory) as CancelableScheduler).shutdown()
		}

		/** `main [port]`: runs until killed and prints the base URL. */
		@JvmStatic
		fun main(args: Array<String>) {
			val server = start(args.firstOrNull()?.toIntOrNull() ?: 0)
			println("stand-in kits server ${server.url}")
			Runtime.getRuntime().addShutdownHook(Thread { server.stop() })
			Thread.currentThread().join()
		}
	}
}
