// Stand-in for the app's backend (the real service cannot be had): a small HTTP server on 127.0.0.1
// that keeps what the app sends and answers from it. Accounts sign in with an e-mail code (the
// codes it "mails" are kept in `outbox`); every other call carries the account's token. Documents
// are kept per account and path: PUT stores a body, GET returns it, POST to a collection adds an
// item with an id, DELETE removes. The endpoints the app reads with their own shapes are below.
package standin.backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.security.SecureRandom
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.json.JSONArray
import org.json.JSONObject

class BackendServer(port: Int = 0) {
    class Account(val sub: String, val email: String, var name: String, val hue: Int)
    private class Challenge(val email: String, val code: String, var attemptsLeft: Int)
    class Reply(val status: Int, val body: String)
    private class Event(val name: String, val data: String)

    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    private val random = SecureRandom()
    val accounts = ConcurrentHashMap<String, Account>()
    private val tokens = ConcurrentHashMap<String, String>()
    private val challenges = ConcurrentHashMap<String, Challenge>()
    /** The last code sent to each e-mail address. */
    val outbox = ConcurrentHashMap<String, String>()
    private val documents = ConcurrentHashMap<String, JSONObject>()
    private val collections = ConcurrentHashMap<String, JSONArray>()
    private val events = ConcurrentHashMap<String, LinkedBlockingQueue<Event>>()
    private val streaming = ConcurrentHashMap.newKeySet<String>()
    /** What /api/host/config answers; PUT /api/host/config replaces it. */
    @Volatile var hostConfig: JSONObject = JSONObject().put("lira_voice", "system").put("voice", JSONObject().put("live", true))

    val url: String get() = "http://127.0.0.1:" + http.address.port

    fun start(): BackendServer {
        http.executor = Executors.newCachedThreadPool { r -> Thread(r, "standin-backend").apply { isDaemon = true } }
        http.createContext("/") { exchange -> serve(exchange) }
        http.start()
        return this
    }

    fun stop() = http.stop(0)

    /** Creates an account with a token, as a finished e-mail sign-in does. */
    fun signUp(email: String, name: String): Pair<Account, String> {
        val account = accounts.values.firstOrNull { it.email == email }
            ?: Account("u" + (accounts.size + 1), email, name, random.nextInt(360)).also { accounts[it.sub] = it }
        val token = newToken()
        tokens[token] = account.sub
        return account to token
    }

    /** Queues an event for the account's event stream. */
    fun emit(sub: String, name: String, data: JSONObject) {
        events.getOrPut(sub) { LinkedBlockingQueue() }.add(Event(name, data.toString()))
    }

    /** The items POSTed to a collection path of one account (an empty array when none). */
    fun items(sub: String, path: String): JSONArray = collections[sub + " " + path] ?: JSONArray()

    private fun newToken() = (1..32).map { "0123456789abcdef"[random.nextInt(16)] }.joinToString("")

    private fun serve(exchange: HttpExchange) {
        try {
            val path = exchange.requestURI.path.trimEnd('/')
            val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim()
            val account = token?.let { tokens[it] }?.let { accounts[it] }
            if (exchange.requestMethod == "GET" && path == "/api/comm/events") {
                if (account == null) return send(exchange, Reply(401, detail("relogin")))
                return stream(exchange, account)
            }
            send(exchange, route(exchange.requestMethod, path, account, body))
        } catch (e: Exception) {
            send(exchange, Reply(500, detail(e.toString())))
        }
    }

    private fun json(o: Any) = Reply(200, o.toString())

    private fun detail(code: String) = JSONObject().put("detail", code).toString()

    private fun route(method: String, path: String, account: Account?, body: String): Reply {
        val input = if (body.isBlank()) JSONObject() else runCatching { JSONObject(body) }.getOrElse { JSONObject() }
        when ("$method $path") {
            "POST /api/auth/code" -> {
                val email = input.optString("email", "").trim().lowercase()
                if (!email.contains("@")) return Reply(400, JSONObject().put("detail", JSONObject().put("code", "bad_email")).toString())
                val code = String.format("%06d", random.nextInt(1_000_000))
                val challenge = newToken()
                challenges[challenge] = Challenge(email, code, 5)
                outbox[email] = code
                return json(JSONObject().put("challenge", challenge).put("resend_after", 60))
            }
            "POST /api/auth/login" -> {
                val challenge = challenges[input.optString("challenge", "")]
                    ?: return Reply(400, JSONObject().put("detail", JSONObject().put("code", "challenge_expired")).toString())
                if (challenge.code != input.optString("code", "")) {
                    challenge.attemptsLeft -= 1
                    if (challenge.attemptsLeft <= 0) challenges.remove(input.optString("challenge"))
                    val error = JSONObject().put("code", "wrong_code").put("attempts_left", challenge.attemptsLeft)
                    return Reply(400, JSONObject().put("detail", error).toString())
                }
                challenges.remove(input.optString("challenge"))
                val name = input.optString("name", "").ifBlank { challenge.email.substringBefore('@') }
                val (user, token) = signUp(challenge.email, name)
                return json(JSONObject().put("token", token).put("sub", user.sub).put("name", user.name).put("email", user.email))
            }
            "GET /api/host/config" -> return json(hostConfig)
            "PUT /api/host/config" -> { hostConfig = input; return json(hostConfig) }
        }
        if (account == null) return Reply(401, detail("relogin"))
        val sub = account.sub
        return when ("$method $path") {
            "GET /api/auth/passkeys" -> json(JSONObject().put("passkeys", items(sub, "/api/auth/passkeys")))
            "GET /api/comm/me" -> json(person(account))
            "GET /api/comm/people" -> json(JSONObject().put("people", JSONArray(people(account).map { person(it) })))
            "GET /api/comm/rooms" -> json(JSONObject().put("rooms", items(sub, "/api/comm/rooms")))
            "GET /api/vault/pending" -> json(JSONObject().put("forms", items(sub, "/api/vault/forms")).put("requests", items(sub, "/api/vault/requests")))
            "GET /api/lira/calls/questions/open" -> json(JSONObject().put("questions", items(sub, "/api/lira/calls/questions")))
            "GET /api/vibes/mine" -> json(JSONObject().put("owner", "sub:$sub").put("vibes", items(sub, "/api/vibes")))
            "GET /api/teams/vibes" -> json(JSONObject().put("owner", "team:$sub").put("vibes", items(sub, "/api/teams/vibes")))
            else -> stored(method, path, sub, input)
        }
    }

    /** Documents and collections of one account: PUT/GET/DELETE a document, POST adds to a collection. */
    private fun stored(method: String, path: String, sub: String, input: JSONObject): Reply {
        val key = "$sub $path"
        return when (method) {
            "PUT", "PATCH" -> {
                val doc = if (method == "PATCH") documents[key] ?: JSONObject() else JSONObject()
                for (name in input.keys()) doc.put(name, input.get(name))
                documents[key] = doc
                json(doc)
            }
            "POST" -> {
                val item = JSONObject(input.toString())
                if (!item.has("id")) item.put("id", newToken().take(12))
                collections.getOrPut(key) { JSONArray() }.put(item)
                json(item)
            }
            "DELETE" -> {
                val parent = path.substringBeforeLast('/')
                val id = path.substringAfterLast('/')
                val list = collections["$sub $parent"]
                val index = list?.let { (0 until it.length()).firstOrNull { i -> it.optJSONObject(i)?.optString("id") == id } }
                if (index != null) list.remove(index)
                documents.remove(key)
                json(JSONObject().put("ok", true))
            }
            else -> documents[key]?.let { json(it) }
                ?: collections[key]?.let { json(JSONObject().put(path.substringAfterLast('/'), it)) }
                ?: Reply(404, detail("not found"))
        }
    }

    /** Everyone who was added to the account's people collection, and who added it. */
    private fun people(account: Account): List<Account> {
        val known = HashSet<String>()
        for ((key, list) in collections) {
            if (!key.endsWith(" /api/comm/people")) continue
            val owner = key.substringBefore(' ')
            for (i in 0 until list.length()) {
                val other = list.optJSONObject(i)?.optString("sub") ?: continue
                if (owner == account.sub) known.add(other)
                if (other == account.sub) known.add(owner)
            }
        }
        return known.mapNotNull { accounts[it] }
    }

    private fun person(account: Account) = JSONObject()
        .put("sub", account.sub).put("name", account.name).put("hue", account.hue)
        .put("online", streaming.contains(account.sub)).put("favorite", true)

    private fun stream(exchange: HttpExchange, account: Account) {
        exchange.responseHeaders.add("Content-Type", "text/event-stream")
        exchange.sendResponseHeaders(200, 0)
        val queue = events.getOrPut(account.sub) { LinkedBlockingQueue() }
        streaming.add(account.sub)
        try {
            exchange.responseBody.use { out ->
                while (true) {
                    val event = queue.poll(50, TimeUnit.SECONDS) ?: break
                    out.write("event: ${event.name}\ndata: ${event.data}\n\n".toByteArray(Charsets.UTF_8))
                    out.flush()
                }
            }
        } finally {
            streaming.remove(account.sub)
        }
    }

    private fun send(exchange: HttpExchange, reply: Reply) {
        val bytes = reply.body.toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(reply.status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}
