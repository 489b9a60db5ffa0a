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

class BackendServer(port: Int = lastPort) {
    companion object {
        /** The last port a server of this process took: the app's clients keep the URL they first read, so a later server takes it again. */
        @Volatile private var lastPort = 0
    }
    class Account(val sub: String, val email: String, var name: String, val hue: Int)
    private class Challenge(val email: String, val code: String, var attemptsLeft: Int)
    class Reply(val status: Int, val body: String, val bytes: ByteArray? = null)
    private class Event(val name: String, val data: String)

    private val http = (runCatching { HttpServer.create(InetSocketAddress("127.0.0.1", port), 0) }.getOrNull()
        ?: HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)).also { lastPort = it.address.port }
    private val random = SecureRandom()
    val accounts = ConcurrentHashMap<String, Account>()
    internal val tokens = ConcurrentHashMap<String, String>()
    private val challenges = ConcurrentHashMap<String, Challenge>()
    /** The last code sent to each e-mail address. */
    val outbox = ConcurrentHashMap<String, String>()
    private val documents = ConcurrentHashMap<String, JSONObject>()
    private val collections = ConcurrentHashMap<String, JSONArray>()
    private val events = ConcurrentHashMap<String, LinkedBlockingQueue<Event>>()
    private val streaming = ConcurrentHashMap.newKeySet<String>()
    /** What /api/host/config answers; PUT /api/host/config replaces it. */
    @Volatile var hostConfig: JSONObject = JSONObject().put("lira_voice", "system").put("voice", JSONObject().put("live", true))
    /** Where the chat kit's rooms are served (the kits stand-in), named in the threads' "sozv"; this server until set. */
    @Volatile var sozvUrl: String? = null
    /** How long the comm session's trade (POST /api/comm/session) takes, as on a slow network; none unless set. */
    @Volatile var sessionDelay = 0L

    val url: String get() = "http://127.0.0.1:" + http.address.port
    /** The settings page's and the self-update's routes (SettingsRoutes.kt). */
    val settings = SettingsRoutes({ url }) { lifeMaps }
    /** The life map's devices, maps and keys (LifeMapRoutes.kt). */
    val lifeMaps = LifeMapRoutes(this)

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

    /** The name of the account a session token belongs to (the kits' stand-in names chat members by it). */
    fun nameOfSession(token: String): String? = tokens[token]?.let { accounts[it]?.name }

    /** Queues an event for the account's event stream. */
    fun emit(sub: String, name: String, data: JSONObject) {
        events.getOrPut(sub) { LinkedBlockingQueue() }.add(Event(name, data.toString()))
    }

    /** The list of the account's removed vibes, and of its own vibes. */
    internal fun deletedList(sub: String): JSONArray = collections.getOrPut("$sub /api/vibes/deleted") { JSONArray() }
    internal fun mineList(sub: String): JSONArray = collections.getOrPut("$sub /api/vibes") { JSONArray() }

    /** The items POSTed to a collection path of one account (an empty array when none). */
    fun items(sub: String, path: String): JSONArray = collections[sub + " " + path] ?: JSONArray()
    internal fun add(sub: String, path: String, item: JSONObject) { collections.getOrPut("$sub $path") { JSONArray() }.put(item) }

    internal fun newToken() = (1..32).map { "0123456789abcdef"[random.nextInt(16)] }.joinToString("")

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
            lifeMaps.route(exchange.requestMethod, path, account, exchange.requestHeaders.getFirst("X-Dalnetor-Device-Key"), body)?.let { return send(exchange, it) }
            send(exchange, route(exchange.requestMethod, path, account, body, exchange.requestURI.rawQuery))
        } catch (e: Exception) {
            send(exchange, Reply(500, detail(e.toString())))
        }
    }

    internal fun json(o: Any) = Reply(200, o.toString())

    internal fun detail(code: String) = JSONObject().put("detail", code).toString()

    private fun route(method: String, path: String, account: Account?, body: String, query: String? = null): Reply {
        val input = if (body.isBlank()) JSONObject() else runCatching { JSONObject(body) }.getOrElse { JSONObject() }
        settings.route(method, path, query, account?.sub, input)?.let { return it }
        PasskeyRoutes.of(this).route(method, path, account, input)?.let { return it }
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
            "POST /api/comm/session" -> return commSession(input)
            "GET /api/host/config" -> return json(hostConfig)
            // The spheres' advice, signed in or not (the device asks). No model here: a card a sphere sent, to build a
            // vibe for it from its first step (or its name).
            "POST /api/vibes/advice" -> {
                val spheres = input.optJSONArray("spheres") ?: JSONArray()
                val cards = JSONArray((0 until spheres.length()).map { spheres.getJSONObject(it) }.map { s ->
                    val step = s.optJSONArray("steps")?.optString(0).orEmpty().ifEmpty { "Помощник для сферы «" + s.optString("name") + "»" }
                    JSONObject().put("kind", "build").put("sphere", s.optString("id")).put("title", s.optString("name")).put("prompt", step)
                })
                return json(JSONObject().put("cards", cards))
            }
            "GET /api/comm/app" -> return family.commApp()
            "PUT /api/host/config" -> { hostConfig = input; return json(hostConfig) }
        }
        if (account == null) return Reply(401, detail("relogin"))
        val sub = account.sub
        LiraRoutes.of(this).route(method, path, sub, input)?.let { return it }
        return when ("$method $path") {
            "GET /api/comm/me" -> json(person(account))
            // With "q" (the home search's people outside the contacts): the other accounts whose name, folded as the app folds the query, holds it.
            // A person blocked (PATCH /api/comm/people/{sub}, kept as that path's document) says so.
            "GET /api/comm/people" -> json(JSONObject().put("people", JSONArray((query.orEmpty().split('&').firstOrNull { it.startsWith("q=") }?.let { java.net.URLDecoder.decode(it.substring(2), "UTF-8").trim() }
                ?.let { q -> accounts.values.filter { it.sub != sub && fold(it.name).contains(fold(q)) } } ?: people(account))
                .map { person(it).putOpt("blocked", documents["$sub /api/comm/people/" + it.sub]?.opt("blocked")) })))
            "GET /api/comm/rooms" -> json(JSONObject().put("rooms", items(sub, "/api/comm/rooms")))
            "GET /api/lira/calls/questions/open" -> json(JSONObject().put("questions", LiraRoutes.of(this).questions(sub)))
            "GET /api/vibes/mine" -> json(JSONObject().put("owner", "sub:$sub").put("vibes", items(sub, "/api/vibes")))
            "GET /api/teams/vibes" -> json(JSONObject().put("owner", "team:$sub").put("vibes", items(sub, "/api/teams/vibes")))
            else -> family.route(method, path, account, input) ?: vibes(method, path, account, input) ?: commThread(method, path, account) ?: lira(method, path, query, account, input) ?: teams(method, path, query, account, input) ?: vibeRoutes(method, path, query, account) ?: builder(method, path, query, account, input) ?: services(method, path, query, account, input) ?: PlacesRoutes.route(method, path, query) ?: stored(method, path, sub, input)
        }
    }

    /** A name as the home search sends its query: lower case, no marks, "ё" as "е", single spaces. */
    private fun fold(text: String) = java.text.Normalizer.normalize(text, java.text.Normalizer.Form.NFD).replace(Regex("\\p{M}+"), "")
        .lowercase(java.util.Locale.ROOT).replace('ё', 'е').trim().split(Regex("\\s+")).joinToString(" ")

    /** The family space, facts, retro and 1:1 calls (FamilyRoutes). */
    val family = FamilyRoutes(this)

    /** The chat kit room of each pair of people ("<sub> <sub>", sorted): its room_token and who opened it first (the caller). */
    private val commRooms = ConcurrentHashMap<String, JSONObject>()

    /** A person's 1:1 thread (GET /api/comm/threads/{sub}): the peer and the pair's chat kit room, as a call's "sozv". Null for other paths. */
    private fun commThread(method: String, path: String, account: Account): Reply? {
        val parts = path.trim('/').split('/')
        if (method != "GET" || parts.size != 4 || parts[2] != "threads" || parts[1] != "comm") return null
        val peer = accounts[parts[3]] ?: return Reply(404, detail("person not found"))
        val room = commRooms.getOrPut(listOf(account.sub, peer.sub).sorted().joinToString(" ")) {
            JSONObject().put("room_token", "dm-" + newToken().take(12)).put("caller", account.sub)
        }
        val token = room.getString("room_token")
        val sozv = JSONObject().put("url", sozvUrl ?: url).put("room_token", token).put("participant_token", token + ":" + account.sub)
            .put("role", if (room.getString("caller") == account.sub) "caller" else "callee")
        return json(JSONObject().put("thread", JSONObject().put("id", token).put("peer", person(peer)).put("sozv", sozv)))
    }

    /** Brain answers asked by each account (a day's basic answers are counted down from this). */
    private val brainAsked = ConcurrentHashMap<String, Int>()
    /** Shared vibe data by "<team> <vibe>": key -> value. */
    private val vibeData = ConcurrentHashMap<String, JSONObject>()
    private val vibeDataUpdated = ConcurrentHashMap<String, String>()
    /** Fix requests of all accounts, in the order they were sent. */
    private val fixes = JSONArray()

    /** The owner of a vibe: the account that saved it under /api/vibes. */
    private fun vibeOwner(vibeId: String): Account? = collections.entries.firstOrNull { (key, list) ->
        key.endsWith(" /api/vibes") && (0 until list.length()).any { list.optJSONObject(it)?.optString("id") == vibeId }
    }?.let { accounts[it.key.substringBefore(' ')] }

    /** The id of [sub]'s draft that vibe [vibeId] was built from (drafts have their own ids), as the builder's actions route finds it; null (left out) for a vibe not built here. */
    private fun draftOf(vibeId: String, sub: String) = drafts.values.firstOrNull { it.optString("vibe_id") == vibeId && draftOwner[it.getString("id")] == sub }?.getString("id")

    private fun fixFor(fix: JSONObject, sub: String) = JSONObject(fix.toString()).put("role", if (fix.optString("author_sub") == sub) "author" else "sender")

    /** Vibe endpoints: brain, shared data of a vibe in a team, fix requests. Null for other paths. */
    private fun vibes(method: String, path: String, account: Account, input: JSONObject): Reply? {
        val sub = account.sub
        val parts = path.trim('/').split('/')
        when {
            method == "GET" && path == "/api/vibes/brain" -> {
                val left = maxOf(0, 30 - (brainAsked[sub] ?: 0))
                return json(JSONObject().put("signed_in", true).put("answers_left", left).put("basic_left", left).put("basic_per_day", 30))
            }
            method == "POST" && path == "/api/vibes/brain/ask" -> {
                // No model here: the answer is the question, as the vibe sent it.
                brainAsked.merge(sub, 1, Int::plus)
                return json(JSONObject().put("vibe", input.optString("vibe")).put("level", input.optString("level")).put("text", input.optString("prompt")))
            }
            method == "GET" && parts.size == 4 && path.startsWith("/api/teams/by-vibe/") ->
                return documents["$sub $path"]?.let { json(it) } ?: json(JSONObject().put("teams", JSONArray()).put("pending", JSONArray()))
            parts.size in 5..6 && parts[0] == "api" && parts[1] == "teams" && parts[3] == "vibe-data" -> {
                val dataKey = parts[2] + " " + parts[4]
                val data = vibeData.getOrPut(dataKey) { JSONObject() }
                val now = java.time.Instant.now().toString()
                return when (method) {
                    "GET" -> json(JSONObject().put("data", data).put("can_write", true).put("updated_at", vibeDataUpdated[dataKey] ?: JSONObject.NULL))
                    "PUT" -> { data.put(parts[5], input.opt("value") ?: JSONObject.NULL); vibeDataUpdated[dataKey] = now; json(JSONObject().put("updated_at", now)) }
                    "DELETE" -> { data.remove(parts[5]); json(JSONObject().put("ok", true)) }
                    else -> null
                }
            }
            method == "GET" && path == "/api/vibes/fixes" -> synchronized(fixes) {
                val all = (0 until fixes.length()).map { fixes.getJSONObject(it) }
                val inbox = all.filter { it.optString("author_sub") == sub }
                val sent = all.filter { it.optString("from_sub") == sub }
                return json(JSONObject().put("inbox", JSONArray(inbox.map { fixFor(it, sub) })).put("sent", JSONArray(sent.map { fixFor(it, sub) }))
                    .put("open", inbox.count { it.optString("status") == "new" }))
            }
            method == "GET" && path.startsWith("/api/vibes/fixes/target/") -> {
                val owner = vibeOwner(parts.last())
                val kind = when { owner == null -> "none"; owner.sub == sub -> "own"; else -> "author" }
                val target = JSONObject().put("kind", kind).put("signed_in", true)
                if (kind == "own") target.put("draft_id", draftOf(parts.last(), sub))
                owner?.let { target.put("author", JSONObject().put("name", it.name).put("hue", it.hue)) }
                return json(target)
            }
            method == "POST" && path == "/api/vibes/fixes" -> {
                val vibeId = input.optString("vibe_id")
                val owner = vibeOwner(vibeId) ?: return Reply(404, detail("NO_AUTHOR"))
                if (owner.sub == sub) return json(JSONObject().put("mode", "own").put("draft_id", draftOf(vibeId, sub)))
                val fix = JSONObject().put("id", newToken().take(12)).put("vibe_id", vibeId)
                    .put("vibe_name", items(owner.sub, "/api/vibes").let { l -> (0 until l.length()).map { l.getJSONObject(it) } }
                        .firstOrNull { it.optString("id") == vibeId }?.optJSONObject("manifest")?.optString("name") ?: vibeId)
                    .put("status", "new").put("mode", "author").put("text", input.optString("text")).put("quote", input.optString("quote"))
                    .put("target", input.optString("target")).put("version", input.opt("version") ?: JSONObject.NULL)
                    .put("from", JSONObject().put("name", account.name).put("hue", account.hue)).put("from_sub", sub)
                    .put("author", JSONObject().put("name", owner.name).put("hue", owner.hue)).put("author_sub", owner.sub)
                synchronized(fixes) { fixes.put(fix) }
                return json(JSONObject().put("mode", "author").put("request", fixFor(fix, sub)))
            }
            parts.size in 4..5 && path.startsWith("/api/vibes/fixes/") -> synchronized(fixes) {
                val fix = (0 until fixes.length()).map { fixes.getJSONObject(it) }.firstOrNull { it.optString("id") == parts[3] }
                    ?: return Reply(404, detail("not found"))
                if (method == "POST" && parts.size == 5 && parts[4] == "accept") {
                    fix.put("status", "accepted").put("mode", input.optString("mode")).put("reply", input.optString("text"))
                    return json(JSONObject().put("request", fixFor(fix, sub)).put("draft_id", draftOf(fix.optString("vibe_id"), fix.optString("author_sub"))))
                }
                return if (method == "GET" && parts.size == 4) json(JSONObject().put("request", fixFor(fix, sub))) else null
            }
        }
        return null
    }

    /** A Lira chat thread of one account; messages are {id, role, text, cards, at}. */
    private class LiraThread(val id: Int, var title: String?, val messages: JSONArray = JSONArray(), var at: Long = System.currentTimeMillis())
    private val liraThreads = ConcurrentHashMap<String, MutableList<LiraThread>>()
    private val liraIds = java.util.concurrent.atomic.AtomicInteger()
    /** Plan cards shown in Lira's chats, by id: the card as sent plus "status", "sub" and, once asked, "phone". */
    private val liraPlans = ConcurrentHashMap<String, JSONObject>()
    /** Assistant messages (text and cards) a test gave for an account's next chat turns; without one Lira repeats the user's words. */
    private val liraNext = ConcurrentHashMap<String, LinkedBlockingQueue<JSONObject>>()

    /** Gives the assistant's next chat message for the account, as the model would answer (text, cards). */
    fun liraReply(sub: String, message: JSONObject) {
        liraNext.getOrPut(sub) { LinkedBlockingQueue() }.add(message)
    }

    /** The status of a plan card the app acted on (PROPOSED until then), or null for an unknown id. */
    fun liraPlanStatus(id: String): String? = liraPlans[id]?.optString("status")

    private fun liraThreadJson(t: LiraThread): JSONObject {
        val last = t.messages.optJSONObject(t.messages.length() - 1)
        val attachment = last?.optJSONArray("cards")?.let { cards -> (0 until cards.length()).map { cards.getJSONObject(it) }.firstOrNull { it.optString("kind") == "attachment" } }
        return JSONObject().put("id", t.id).put("title", t.title ?: JSONObject.NULL).put("legacy", false).put("count", t.messages.length())
            .put("last_text", last?.optString("text") ?: "").put("last_mine", last?.optString("role") == "user")
            .put("last_attachment", attachment?.optString("name") ?: JSONObject.NULL).put("at", t.at)
    }

    private fun liraMessage(thread: LiraThread, role: String, text: String, cards: JSONArray): JSONObject {
        val message = JSONObject().put("id", liraIds.incrementAndGet().toString()).put("role", role).put("text", text).put("cards", cards)
            .put("at", System.currentTimeMillis())
        thread.messages.put(message)
        thread.at = System.currentTimeMillis()
        return message
    }

    /** Lira endpoints: chat and voice lines, threads, the live-voice ticket, plan cards. Null for other paths. */
    private fun lira(method: String, path: String, query: String?, account: Account, input: JSONObject): Reply? {
        if (!path.startsWith("/api/lira/")) return null
        val sub = account.sub
        val params = query.orEmpty().split('&').filter { it.contains('=') }.associate { it.substringBefore('=') to java.net.URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val threads = liraThreads.getOrPut(sub) { java.util.Collections.synchronizedList(ArrayList()) }
        val parts = path.trim('/').split('/')
        fun newThread(title: String?) = LiraThread(liraIds.incrementAndGet(), title).also { threads.add(it) }
        fun thread(id: Any?): LiraThread? = threads.firstOrNull { it.id.toString() == id.toString() }
        fun notFound(code: String) = Reply(404, JSONObject().put("detail", JSONObject().put("code", code)).toString())
        fun refused(status: Int, code: String) = Reply(status, JSONObject().put("detail", JSONObject().put("code", code)).toString())
        when {
            method == "GET" && path == "/api/lira/chat" -> {
                val limit = params["limit"]?.toIntOrNull() ?: 60
                if (params["all_threads"] == "1") {
                    val all = synchronized(threads) { threads.flatMap { t -> (0 until t.messages.length()).map { t.messages.getJSONObject(it) } } }
                    return json(JSONObject().put("messages", JSONArray(all.takeLast(limit))))
                }
                val t = params["thread_id"]?.let { thread(it) ?: return notFound("THREAD_NOT_FOUND") } ?: threads.maxByOrNull { it.at }
                    ?: return json(JSONObject().put("messages", JSONArray()))
                val messages = (0 until t.messages.length()).map { t.messages.getJSONObject(it) }.takeLast(limit)
                return json(JSONObject().put("thread", liraThreadJson(t)).put("messages", JSONArray(messages)))
            }
            method == "POST" && path == "/api/lira/chat" -> {
                val text = input.optString("text", "")
                val t = if (input.has("thread_id")) thread(input.opt("thread_id")) ?: return notFound("THREAD_NOT_FOUND") else newThread(text.take(40))
                val cards = JSONArray()
                val attachments = input.optJSONArray("attachments") ?: JSONArray()
                for (i in 0 until attachments.length()) {
                    val a = attachments.getJSONObject(i)
                    val size = runCatching { java.util.Base64.getDecoder().decode(a.optString("data")).size }.getOrDefault(0)
                    cards.put(JSONObject().put("kind", "attachment").put("id", "att-" + liraIds.incrementAndGet()).put("type", a.optString("kind", "file"))
                        .put("name", a.optString("name")).put("mime", a.optString("mime")).put("size", size))
                }
                val user = liraMessage(t, "user", text, cards)
                val next = liraNext[sub]?.poll()
                val replyCards = next?.optJSONArray("cards") ?: JSONArray()
                for (i in 0 until replyCards.length()) {
                    val card = replyCards.optJSONObject(i) ?: continue
                    if (card.optString("kind") == "plan") liraPlans[card.optString("id")] = JSONObject(card.toString()).put("status", "PROPOSED").put("sub", sub)
                }
                val answer = liraMessage(t, "assistant", next?.optString("text") ?: text, replyCards)
                return json(JSONObject().put("thread", liraThreadJson(t)).put("messages", JSONArray(listOf(user, answer))))
            }
            method == "POST" && path == "/api/lira/chat/voice" -> {
                val t = input.opt("thread_id")?.let { thread(it) } ?: threads.maxByOrNull { it.at } ?: newThread(null)
                val role = if (input.optString("role") == "user") "user" else "assistant"
                val message = liraMessage(t, role, input.optString("text", ""), JSONArray().put(JSONObject().put("kind", "voice")))
                return json(JSONObject().put("message", message))
            }
            method == "GET" && path == "/api/lira/threads" ->
                return json(JSONObject().put("threads", JSONArray(synchronized(threads) { threads.sortedByDescending { it.at }.map { liraThreadJson(it) } })))
            method == "POST" && path == "/api/lira/threads" -> return json(JSONObject().put("thread", liraThreadJson(newThread(null))))
            parts.size == 4 && parts[2] == "threads" -> {
                val t = thread(parts[3]) ?: return notFound("THREAD_NOT_FOUND")
                return when (method) {
                    "POST" -> { t.title = input.optString("title", t.title ?: ""); json(JSONObject().put("thread", liraThreadJson(t))) }
                    "DELETE" -> { threads.remove(t); json(JSONObject().put("ok", true)) }
                    else -> json(JSONObject().put("thread", liraThreadJson(t)))
                }
            }
            method == "POST" && path == "/api/lira/voice/session" ->
                // The ticket points at the voice socket of the Lira routes (LiraRoutes), which answer plainly.
                return json(JSONObject().put("url", LiraRoutes.of(this).voiceUrl(input.optString("purpose"))))
            parts.size in 4..5 && (parts[2] == "plans" || parts[2] == "calls") -> {
                val plan = liraPlans[parts[3]]?.takeIf { it.optString("sub") == sub } ?: return notFound("PLAN_NOT_FOUND")
                val status = plan.optString("status")
                when (if (parts.size == 5) "$method ${parts[4]}" else method) {
                    "GET" -> return json(JSONObject(plan.toString()).apply { remove("sub") })
                    "POST code" -> {
                        val phone = input.optString("phone", "")
                        if (phone.isBlank()) return refused(400, "PHONE_REQUIRED")
                        plan.put("phone", phone)
                        outbox[phone] = String.format("%04d", random.nextInt(10_000))
                        return json(JSONObject().put("sent", true))
                    }
                    "POST confirm" -> {
                        if (status != "PROPOSED") return refused(409, "PLAN_NOT_PROPOSED")
                        if (plan.optString("plan_hash") != input.optString("plan_hash")) return refused(409, "PLAN_CHANGED")
                        if (plan.optBoolean("needs_phone")) {
                            val phone = plan.optString("phone", "")
                            if (phone.isBlank()) return refused(400, "PHONE_REQUIRED")
                            if (outbox[phone] != input.optString("code", "")) return refused(400, "CODE_INVALID")
                        }
                        plan.put("status", if (plan.optString("plan_kind") == "shop") "ORDERED" else "CONFIRMED")
                        input.optString("confirmed_via", "").takeIf { it.isNotEmpty() }?.let { plan.put("confirmed_via", it) }
                        if (plan.optString("plan_kind") == "call") LiraRoutes.of(this).dial(sub, plan)
                        if (plan.optString("plan_kind") == "ride") LiraRoutes.of(this).order(plan)
                        return json(JSONObject(plan.toString()).apply { remove("sub") })
                    }
                    "POST cancel" -> {
                        if (status == "CANCELLED" || status == "DONE") return refused(409, "PLAN_NOT_ACTIVE")
                        plan.put("status", "CANCELLED")
                        if (plan.optString("plan_kind") == "ride") LiraRoutes.of(this).cancel(plan)
                        return json(JSONObject(plan.toString()).apply { remove("sub") })
                    }
                    "POST replan" -> {
                        if (status != "PROPOSED") return refused(409, "PLAN_NOT_PROPOSED")
                        plan.put("status", "REPLACED")
                        val id = "p" + liraIds.incrementAndGet()
                        val card = JSONObject(plan.toString()).put("id", id).put("plan_hash", newToken().take(16)).put("status", "PROPOSED")
                        card.put("confirm_path", plan.optString("confirm_path").replace(parts[3], id)).put("replan_path", JSONObject.NULL)
                        card.optJSONObject("schedule")?.put("deferred", false)
                        liraPlans[id] = card
                        return json(JSONObject().put("card", JSONObject(card.toString()).apply { remove("sub"); remove("status") }))
                    }
                }
                return null
            }
        }
        return null
    }

    /**
     * A team (or family) of the stand-in: members by sub ({role, title, family_role}), invites, tasks, proposed vibes, polls, events and busy times;
     * with [calls], the codes it gave the Созвон app and the devices that took them.
     */
    internal class TeamData(val id: String, var name: String, var kind: String, val hue: Int) {
        var calls = false
        val sozvCodes = ArrayList<String>()
        val devices = ArrayList<JSONObject>()
        val members = LinkedHashMap<String, JSONObject>()
        val invites = ArrayList<JSONObject>()
        val tasks = ArrayList<JSONObject>()
        val vibes = ArrayList<JSONObject>()
        val polls = ArrayList<JSONObject>()
        val events = ArrayList<JSONObject>()
        /** sub -> busy intervals {start, end} sent by that member's phone calendar. */
        val busy = HashMap<String, List<JSONObject>>()
    }
    internal val teamsById = ConcurrentHashMap<String, TeamData>()

    private fun teamJson(t: TeamData, sub: String) = JSONObject().put("id", t.id).put("name", t.name).put("kind", t.kind).put("hue", t.hue)
        .put("role", t.members[sub]?.optString("role") ?: "member").put("members", t.members.size)
        .put("proposed", t.vibes.count { it.optString("status") == "proposed" })
        .put("tasks_open", t.tasks.count { !it.optBoolean("done") })
        .put("awaiting_me", t.vibes.count { v -> v.optString("status") == "proposed" && votesOf(v).none { it.optString("sub") == sub } && v.optString("by") != sub })

    internal fun memberJson(t: TeamData, sub: String, me: String): JSONObject {
        val m = t.members[sub] ?: JSONObject()
        val a = accounts[sub]
        return JSONObject().put("sub", sub).put("name", a?.name ?: sub).put("hue", a?.hue ?: 0).put("online", streaming.contains(sub))
            .put("role", m.optString("role", "member")).put("me", sub == me).putOpt("title", m.opt("title"))
            .putOpt("family_role", m.opt("family_role")).put("adult", m.optString("family_role", "adult") != "child")
    }

    /** The Созвон app on a phone or computer takes a team's connect [code]: it becomes one of the team's call devices (null for an unknown code). */
    fun connectSozvDevice(code: String, name: String, platform: String): JSONObject? {
        val t = teamsById.values.firstOrNull { it.sozvCodes.remove(code) } ?: return null
        return JSONObject().put("id", t.devices.size + 1).put("device_name", name).put("platform", platform).put("call_here", true).put("online", true)
            .put("created_at", java.time.Instant.now().toString()).also { t.devices.add(it) }
    }

    private fun votesOf(vibe: JSONObject): List<JSONObject> = vibe.optJSONArray("votes")?.let { l -> (0 until l.length()).map { l.getJSONObject(it) } } ?: emptyList()

    /** A proposed vibe as members see it: who voted how, who is still to vote. */
    internal fun vibeJson(t: TeamData, v: JSONObject, sub: String): JSONObject {
        val voted = votesOf(v).map { it.optString("sub") }.toSet()
        val waiting = t.members.keys.filter { it !in voted && it != v.optString("by") }.map { JSONObject().put("sub", it).put("name", accounts[it]?.name ?: it) }
        return JSONObject(v.toString()).put("mine", v.optString("by") == sub).put("shared_by", memberJson(t, v.optString("by"), sub)).put("waiting", JSONArray(waiting))
    }

    /** A proposal is on once every other member voted "yes", declined once someone voted "no". */
    private fun settleVotes(t: TeamData, v: JSONObject) {
        val votes = votesOf(v)
        val others = t.members.keys - v.optString("by")
        when {
            votes.any { it.optString("vote") == "no" } -> v.put("status", "declined")
                .put("declined", JSONObject().put("by", votes.first { it.optString("vote") == "no" }.let { JSONObject().put("sub", it.optString("sub")).put("name", it.optString("name")) }))
            others.all { o -> votes.any { it.optString("sub") == o && it.optString("vote") == "yes" } } -> v.put("status", "on")
        }
    }

    internal fun instant(text: String?): java.time.Instant? = text?.let { runCatching { java.time.OffsetDateTime.parse(it).toInstant() }.getOrNull() }

    /**
     * The windows of [from, to) in which every member is free: each day between day_start and day_end
     * hours (in the offset of [from]), less events and busy intervals, kept when at least min_minutes long.
     */
    private fun freeTime(t: TeamData, params: Map<String, String>, sub: String): JSONObject {
        val from = java.time.OffsetDateTime.parse(params["from"]); val to = java.time.OffsetDateTime.parse(params["to"])
        val dayStart = params["day_start"]?.toIntOrNull() ?: 9; val dayEnd = params["day_end"]?.toIntOrNull() ?: 21
        val minMinutes = params["min_minutes"]?.toLongOrNull() ?: 60
        val taken = (t.events.map { instant(it.optString("start")) to instant(it.optString("end")) } +
            t.busy.values.flatten().map { instant(it.optString("start")) to instant(it.optString("end")) })
            .mapNotNull { (s, e) -> if (s != null && e != null) s to e else null }.sortedBy { it.first }
        val windows = JSONArray(); val days = JSONArray()
        var day = from.toLocalDate()
        while (!day.isAfter(to.toLocalDate())) {
            val open = maxOf(day.atTime(dayStart, 0).atOffset(from.offset).toInstant(), from.toInstant())
            val close = minOf(day.atTime(dayEnd, 0).atOffset(from.offset).toInstant(), to.toInstant())
            var cursor = open
            val hours = JSONArray()
            for (h in dayStart until dayEnd) {
                val hs = day.atTime(h, 0).atOffset(from.offset).toInstant(); val he = hs.plusSeconds(3600)
                val busySubs = t.members.keys.filter { m -> (t.busy[m].orEmpty().map { instant(it.optString("start")) to instant(it.optString("end")) } +
                    t.events.filter { e -> e.optBoolean("everyone") || e.optJSONArray("attendees")?.toString()?.contains("\"$m\"") == true }
                        .map { instant(it.optString("start")) to instant(it.optString("end")) })
                    .any { (s, e) -> s != null && e != null && s.isBefore(he) && e.isAfter(hs) } }
                hours.put(JSONObject().put("hour", h).put("busy", JSONArray(busySubs)))
            }
            days.put(JSONObject().put("date", day.toString()).put("hours", hours))
            for ((s, e) in taken) {
                if (!e.isAfter(cursor) || !s.isBefore(close)) continue
                if (s.isAfter(cursor) && java.time.Duration.between(cursor, s).toMinutes() >= minMinutes)
                    windows.put(JSONObject().put("start", cursor.atOffset(from.offset).toString()).put("end", s.atOffset(from.offset).toString()))
                if (e.isAfter(cursor)) cursor = e
            }
            if (close.isAfter(cursor) && java.time.Duration.between(cursor, close).toMinutes() >= minMinutes)
                windows.put(JSONObject().put("start", cursor.atOffset(from.offset).toString()).put("end", close.atOffset(from.offset).toString()))
            day = day.plusDays(1)
        }
        val people = JSONArray(t.members.keys.map { memberJson(t, it, sub) })
        return JSONObject().put("days", days).put("people", people).put("windows", windows)
    }

    /**
     * A family's home page ({team}/family/home) from what the team keeps: today, me, the people (count,
     * names, items), the coming events, the open tasks with their assignee's name, the vibes that are on,
     * and the blocks to show in that order.
     */
    internal fun familyHome(t: TeamData, sub: String): JSONObject {
        val now = java.time.Instant.now()
        val members = t.members.keys.map { memberJson(t, it, sub) }
        val upcoming = t.events.filter { instant(it.optString("end", it.optString("start")))?.isAfter(now) == true }.sortedBy { it.optString("start") }
            .map { JSONObject().put("id", it.optString("id")).put("title", it.optString("title")).put("at", it.optString("start")) }
        val tasks = t.tasks.filter { !it.optBoolean("done") }.map { task -> JSONObject().put("id", task.optString("id")).put("title", task.optString("title"))
            .putOpt("assignee", task.optString("assignee").takeIf { it.isNotEmpty() }?.let { accounts[it]?.name ?: it }) }
        val vibes = t.vibes.filter { it.optString("status") == "on" }.map { v -> JSONObject().put("id", v.optString("id")).put("vibe_id", v.optString("vibe_id"))
            .put("title", v.optJSONObject("manifest")?.optString("name") ?: v.optString("vibe_id")).putOpt("subtitle", v.opt("note")) }
        return JSONObject().put("today", java.time.LocalDate.now().toString()).put("me", memberJson(t, sub, sub))
            .put("people", JSONObject().put("count", members.size).put("names", JSONArray(members.map { it.getString("name") })).put("items", JSONArray(members)))
            .put("upcoming", JSONArray(upcoming)).put("tasks", JSONArray(tasks)).put("vibes", JSONArray(vibes))
            .put("blocks", JSONArray(listOf("upcoming", "people", "tasks", "vibes")))
    }

    /** Team endpoints (/api/teams/...): teams, members, invites, tasks, proposed vibes and votes, polls, calendar and busy times. Null for other paths. */
    private fun teams(method: String, path: String, query: String?, account: Account, input: JSONObject): Reply? {
        if (!path.startsWith("/api/teams")) return null
        val sub = account.sub
        val p = path.trim('/').split('/')
        val params = query.orEmpty().split('&').filter { it.contains('=') }.associate { it.substringBefore('=') to java.net.URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        fun newId() = newToken().take(12)
        if (p.size == 2) return when (method) {
            "GET" -> {
                val mine = teamsById.values.filter { it.members.containsKey(sub) }
                val invites = teamsById.values.flatMap { t -> t.invites.filter { it.optString("to") == sub && !t.members.containsKey(sub) }.map { t to it } }
                    .map { (t, i) -> JSONObject().put("code", i.getString("code")).put("role", i.getString("role"))
                        .put("team", JSONObject().put("id", t.id).put("name", t.name).put("kind", t.kind).put("hue", t.hue)).put("from", person(accounts[i.getString("by")]!!)) }
                json(JSONObject().put("teams", JSONArray(mine.map { teamJson(it, sub) })).put("invites", JSONArray(invites)))
            }
            "POST" -> {
                val t = TeamData(newId(), input.optString("name").trim(), input.optString("kind", "team"), random.nextInt(360))
                if (t.name.isEmpty()) return Reply(400, detail("name required"))
                t.members[sub] = JSONObject().put("role", "owner").putOpt("family_role", if (t.kind == "family") "adult" else null)
                teamsById[t.id] = t
                json(JSONObject().put("team", teamJson(t, sub)))
            }
            else -> null
        }
        if (p.size == 5 && p[2] == "invites") {
            val found = teamsById.values.firstNotNullOfOrNull { t -> t.invites.firstOrNull { it.optString("code") == p[3] }?.let { t to it } }
                ?: return Reply(404, detail("Приглашение устарело"))
            val (t, invite) = found
            if (method == "POST" && p[4] == "accept") {
                t.members.putIfAbsent(sub, JSONObject().put("role", invite.optString("role", "member")).putOpt("family_role", invite.opt("family_role")))
                invite.put("uses", invite.optInt("uses") + 1)
                if (invite.has("to")) t.invites.remove(invite)
                t.members.keys.forEach { emit(it, "teams", JSONObject().put("team", t.id)) }
                return json(JSONObject().put("team", teamJson(t, sub)))
            }
            if (method == "POST" && p[4] == "decline") { t.invites.remove(invite); return json(JSONObject().put("ok", true)) }
            return null
        }
        val t = teamsById[p[2]] ?: return if (p.size >= 3 && p[2] != "vibes") Reply(404, detail("team not found")) else null
        if (!t.members.containsKey(sub)) return Reply(403, detail("not a member"))
        // A family's events name the family: the app refreshes its home on them (TeamRepository.handleUpdate).
        fun changed(): Reply? { t.members.keys.filter { it != sub }.forEach { emit(it, "teams", JSONObject().put("team", t.id).putOpt("family", if (t.kind == "family") "home" else null)) }; return null }
        val part = p.getOrNull(3)
        val item = p.getOrNull(4)
        // One team's requests one at a time: the app's calls run on several threads at once.
        return synchronized(t) { when {
            part == null -> when (method) {
                "GET" -> json(JSONObject().put("team", teamJson(t, sub))
                    .put("members", JSONArray(t.members.keys.map { memberJson(t, it, sub) }))
                    .put("vibes", JSONArray(t.vibes.map { vibeJson(t, it, sub) }))
                    .put("tasks", JSONArray(t.tasks.map { task -> JSONObject(task.toString()).putOpt("assignee", task.optString("assignee").takeIf { it.isNotEmpty() }?.let { memberJson(t, it, sub) }) }))
                    .put("invites", JSONArray(t.invites)).put("calls", t.calls))
                "PATCH" -> { input.optString("name").takeIf { it.isNotBlank() }?.let { t.name = it }; input.optString("kind").takeIf { it.isNotBlank() }?.let { t.kind = it }; changed(); json(JSONObject().put("team", teamJson(t, sub))) }
                "DELETE" -> if (t.members[sub]?.optString("role") != "owner") Reply(403, detail("owner only")) else { teamsById.remove(t.id); json(JSONObject().put("ok", true)) }
                else -> null
            }
            part == "invites" && method == "POST" -> {
                val invite = JSONObject().put("code", "T-" + newId()).put("role", input.optString("role", "member")).put("uses", 0)
                    .put("max_uses", if (input.has("to")) 1 else 0).put("by", sub)
                invite.put("url", url + "/join/" + invite.getString("code"))
                if (input.has("to")) invite.put("to", input.getString("to"))
                if (input.has("family_role")) invite.put("family_role", input.getString("family_role"))
                t.invites.add(invite)
                if (input.has("to")) emit(input.getString("to"), "teams", JSONObject().put("team", t.id))
                json(JSONObject().put("invite", invite))
            }
            part == "members" && item != null -> when (method) {
                "PATCH" -> { val m = t.members[item] ?: return Reply(404, detail("not a member")); for (k in input.keys()) m.put(k, input.get(k)); changed(); json(memberJson(t, item, sub)) }
                "DELETE" -> { t.members.remove(item); changed(); json(JSONObject().put("ok", true)) }
                else -> null
            }
            part == "people" && item == null && method == "GET" -> {
                val all = t.members.keys.map { memberJson(t, it, sub) }
                val groups = JSONObject()
                for (m in all) {
                    val group = when (m.opt("family_role")) { "adult" -> "adults"; "elder" -> "elders"; "child" -> "children"; else -> "unset" }
                    (groups.optJSONArray(group) ?: JSONArray().also { groups.put(group, it) }).put(m)
                }
                json(JSONObject().put("type", if (t.kind == "family") "family" else "team").put("me", memberJson(t, sub, sub)).put("groups", groups))
            }
            part == "people" && item != null && method == "PATCH" -> { val m = t.members[item] ?: return Reply(404, detail("not a member")); for (k in input.keys()) m.put(k, input.get(k)); json(memberJson(t, item, sub)) }
            // The team's call devices (the Созвон app): the devices, a connect code, a device's call_here.
            part == "sozv" && t.calls -> when {
                method == "GET" && item == null -> json(JSONObject().put("devices", JSONArray(t.devices)))
                method == "POST" && item == "connect" -> { val code = String.format("%06d", random.nextInt(1_000_000)); t.sozvCodes.add(code)
                    json(JSONObject().put("ttl", 300).put("code", code).put("connect_url", "$url/sozv/connect/$code").put("download_url", "$url/sozv/download")) }
                method == "PATCH" && item == "devices" -> { val device = t.devices.firstOrNull { it.optInt("id").toString() == p.getOrNull(5) } ?: return Reply(404, detail("device not found"))
                    if (input.has("call_here")) device.put("call_here", input.getBoolean("call_here")); json(JSONObject().put("device", device)) }
                else -> null
            }
            part == "tasks" -> when {
                method == "POST" && item == null -> { val task = JSONObject().put("id", newId()).put("title", input.optString("title")).put("done", false).put("created_by", sub)
                    input.optString("assignee").takeIf { it.isNotEmpty() }?.let { task.put("assignee", it) }; t.tasks.add(task); changed(); json(JSONObject().put("task", task)) }
                item != null -> { val task = t.tasks.firstOrNull { it.optString("id") == item } ?: return Reply(404, detail("task not found"))
                    if (method == "DELETE") t.tasks.remove(task) else { if (input.optBoolean("clear_assignee")) task.remove("assignee"); for (k in input.keys()) if (k != "clear_assignee") task.put(k, input.get(k)) }
                    changed(); json(JSONObject().put("task", task)) }
                else -> null
            }
            part == "vibes" && item == null && method == "POST" -> {
                val adults = t.members.count { it.value.optString("family_role", "adult") == "adult" }
                val vibe = JSONObject().put("id", newId()).put("vibe_id", input.optString("vibe_id")).put("by", sub).put("with_data", input.optBoolean("with_data"))
                    .putOpt("note", input.opt("note")).putOpt("category", input.opt("category")).put("can_edit", input.optBoolean("can_edit"))
                    .put("votes", JSONArray()).put("status", if (t.members.size == 1 || (t.kind == "family" && adults == 1 && t.members[sub]?.optString("family_role") == "adult") ||
                        (t.kind != "family" && t.members[sub]?.optString("role") in listOf("owner", "admin"))) "on" else "proposed")
                items(sub, "/api/vibes").let { l -> (0 until l.length()).map { l.getJSONObject(it) } }.firstOrNull { it.optString("id") == input.optString("vibe_id") }
                    ?.optJSONObject("manifest")?.let { vibe.put("manifest", it) }
                t.vibes.add(vibe); changed()
                json(JSONObject().put("vibe", vibeJson(t, vibe, sub)))
            }
            part == "vibes" && item != null -> {
                val vibe = t.vibes.firstOrNull { it.optString("id") == item || it.optString("vibe_id") == item } ?: return Reply(404, detail("vibe not found"))
                when (p.getOrNull(5)) {
                    "vote" -> { val votes = vibe.optJSONArray("votes") ?: JSONArray().also { vibe.put("votes", it) }
                        (0 until votes.length()).firstOrNull { votes.getJSONObject(it).optString("sub") == sub }?.let { votes.remove(it) }
                        votes.put(JSONObject().put("sub", sub).put("name", account.name).put("vote", input.optString("vote"))); settleVotes(t, vibe) }
                    "enable" -> vibe.put("status", "on")
                    "decline" -> vibe.put("status", "declined").put("declined", JSONObject().put("by", JSONObject().put("sub", sub).put("name", account.name)).putOpt("note", input.opt("note")))
                    "seen" -> vibe.put("seen", true)
                    null -> if (method == "DELETE") t.vibes.remove(vibe) else for (k in input.keys()) vibe.put(k, input.get(k))
                    else -> return null
                }
                changed(); json(JSONObject().put("vibe", vibeJson(t, vibe, sub)))
            }
            // The rule of deciding: a family's adults all say yes; a team's owner or admin switches a vibe on (the app words the sheet by it).
            part == "family-vibes" && method == "GET" -> json(JSONObject().put("vibes", JSONArray(t.vibes.map { vibeJson(t, it, sub) })).put("rule", if (t.kind == "family") "all_adults" else "managers"))
            part == "polls" -> when {
                method == "GET" && item == null -> json(JSONObject().put("polls", JSONArray(t.polls)))
                method == "POST" && item == null -> { val poll = JSONObject(input.toString()).put("id", newId()).put("by", sub).put("votes", JSONObject())
                    t.polls.add(poll); changed(); json(JSONObject().put("poll", poll)) }
                item != null -> { val poll = t.polls.firstOrNull { it.optString("id") == item } ?: return Reply(404, detail("poll not found"))
                    when (p.getOrNull(5)) {
                        "vote" -> poll.getJSONObject("votes").put(sub, input.opt("option") ?: input.opt("options") ?: JSONObject.NULL)
                        "options" -> (poll.optJSONArray("options") ?: JSONArray().also { poll.put("options", it) }).put(input.optString("text"))
                        null -> if (method == "DELETE") t.polls.remove(poll)
                        else -> return null
                    }
                    changed(); json(JSONObject().put("poll", poll)) }
                else -> null
            }
            part == "calendar" && method == "GET" -> {
                val from = instant(params["from"]); val to = instant(params["to"])
                fun inRange(s: String?, e: String?) = instant(s)?.let { st -> instant(e)?.let { en -> (to == null || st.isBefore(to)) && (from == null || en.isAfter(from)) } } ?: false
                val events = t.events.filter { inRange(it.optString("start"), it.optString("end")) }
                val busy = t.busy.filterKeys { it != sub }.map { (who, list) -> JSONObject().put("person", memberJson(t, who, sub))
                    .put("intervals", JSONArray(list.filter { inRange(it.optString("start"), it.optString("end")) })) }
                json(JSONObject().put("events", JSONArray(events.map { family.eventJson(it, sub) })).put("busy", JSONArray(busy)))
            }
            part == "events" -> when {
                // An event's list of things (what to bring, a vacation's plan): added, taken, ticked, removed.
                item != null && p.getOrNull(5) == "items" -> { val event = t.events.firstOrNull { it.optString("id") == item } ?: return Reply(404, detail("event not found"))
                    val things = event.optJSONArray("items") ?: JSONArray().also { event.put("items", it) }
                    val at = p.getOrNull(6)?.let { id -> (0 until things.length()).firstOrNull { things.getJSONObject(it).optString("id") == id } ?: return Reply(404, detail("item not found")) }
                    when {
                        at == null && method == "POST" -> things.put(JSONObject().put("id", newId()).put("title", input.optString("title")).put("tab", input.optString("tab", "bring")).put("done", false))
                        at != null && method == "DELETE" -> things.remove(at)
                        at != null && method == "PATCH" -> things.getJSONObject(at).apply { if (input.optBoolean("take")) put("taken_by", person(account)); if (input.has("done")) put("done", input.getBoolean("done")) }
                        else -> return null
                    }
                    changed(); json(JSONObject().put("event", family.eventJson(event, sub))) }
                method == "POST" && item == null -> { val event = JSONObject(input.toString()).put("id", newId()).put("created_by", person(account))
                    t.events.add(event); changed(); json(JSONObject().put("event", family.eventJson(event, sub))) }
                item != null -> { val event = t.events.firstOrNull { it.optString("id") == item } ?: return Reply(404, detail("event not found"))
                    when (method) { "GET" -> {}; "DELETE" -> t.events.remove(event); else -> for (k in input.keys()) event.put(k, input.get(k)) }
                    if (method != "GET") changed(); json(JSONObject().put("event", family.eventJson(event, sub))) }
                else -> null
            }
            part == "busy" && method == "PUT" -> {
                val from = instant(input.optString("from")); val to = instant(input.optString("to"))
                val kept = t.busy[sub].orEmpty().filterNot { b -> instant(b.optString("start"))?.let { s -> (from == null || !s.isBefore(from)) && (to == null || s.isBefore(to)) } ?: true }
                val sent = input.optJSONArray("intervals")?.let { l -> (0 until l.length()).map { l.getJSONObject(it) } }.orEmpty()
                t.busy[sub] = kept + sent
                json(JSONObject().put("ok", true).put("count", sent.size))
            }
            part == "free" && method == "GET" -> json(freeTime(t, params, sub))
            else -> null
        } }
    }

    /** Builder drafts of each account by id: {id, vibe_id, prompt, built_version, versions: [...]}, plus each draft's Telegram bot. */
    private val drafts = ConcurrentHashMap<String, JSONObject>()
    private val draftOwner = ConcurrentHashMap<String, String>()
    private val bots = ConcurrentHashMap<String, JSONObject>()
    /** Free builds per account and day. */
    private val freeBuilds = 3
    private val buildsUsed = ConcurrentHashMap<String, Int>()

    /**
     * A version's page. No model here: the page shows what was asked (the prompt, then each mark of
     * the refinements that led to it), as a plain working vibe.
     */
    private fun buildVersion(draft: JSONObject, n: Int, base: JSONObject?, marks: JSONArray, input: JSONObject): JSONObject {
        val asks = (base?.optJSONArray("asks")?.let { l -> (0 until l.length()).map { l.getString(it) } } ?: listOf(draft.getString("prompt"))) +
            (0 until marks.length()).map { marks.getJSONObject(it).optString("text") }
        val name = draft.getString("prompt").trim().split(Regex("\\s+")).take(3).joinToString(" ").replaceFirstChar { it.uppercase() }
        val manifest = (base?.optJSONObject("manifest")?.let { JSONObject(it.toString()) } ?: JSONObject().put("id", draft.getString("vibe_id")).put("name", name)
            .put("icon", "glyph:app").put("sphere", "s3").put("permissions", JSONArray()).put("mode", "app").put("entry", "index.html")).put("id", draft.getString("vibe_id")).put("version", "1.0.$n")
        val page = "<!doctype html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><h1>" + name + "</h1><ul>" +
            asks.joinToString("") { "<li>" + it.replace("<", "&lt;") + "</li>" } + "</ul></body></html>"
        return JSONObject().put("id", draft.getString("id") + "-" + n).put("n", n).put("status", "ready").put("base", base?.optInt("n") ?: JSONObject.NULL)
            .put("marks", marks).put("asks", JSONArray(asks)).put("manifest", manifest).put("files", JSONObject().put("index.html", page))
            .put("revision", 0).put("brain", input.optString("brain", base?.optString("brain") ?: "normal")).put("effort", input.optString("effort", base?.optString("effort") ?: "normal"))
    }

    private fun freeLeft(sub: String) = maxOf(0, freeBuilds - (buildsUsed[sub] ?: 0))

    private fun draftJson(d: JSONObject, sub: String) = JSONObject(d.toString()).put("free_left", freeLeft(sub))

    /** Builder endpoints under /api/vibes/: drafts and their versions, Telegram bots, agent tokens, remixes. Null for other paths. */
    private fun builder(method: String, path: String, query: String?, account: Account, input: JSONObject): Reply? {
        if (!path.startsWith("/api/vibes/")) return null
        val sub = account.sub
        val p = path.removePrefix("/api/vibes/").split('/')
        fun mine(id: String) = drafts[id]?.takeIf { draftOwner[id] == sub }
        fun build(): Reply? {
            if (freeLeft(sub) == 0) return Reply(402, JSONObject().put("detail", "FREE_BUILDS_USED").toString())
            buildsUsed.merge(sub, 1, Int::plus); return null
        }
        fun newDraft(prompt: String, vibeId: String, from: JSONObject?): JSONObject {
            val d = JSONObject().put("id", newToken().take(12)).put("vibe_id", vibeId).put("prompt", prompt).put("built_version", JSONObject.NULL).put("versions", JSONArray())
            val first = buildVersion(d, 1, from, JSONArray(), input)
            d.getJSONArray("versions").put(first)
            drafts[d.getString("id")] = d; draftOwner[d.getString("id")] = sub
            return d
        }
        when {
            p[0] == "drafts" && p.size == 1 && method == "GET" -> {
                val list = drafts.values.filter { draftOwner[it.getString("id")] == sub }.map { d ->
                    val versions = d.getJSONArray("versions"); val last = versions.getJSONObject(versions.length() - 1)
                    val manifest = last.optJSONObject("manifest")
                    JSONObject().put("id", d.getString("id")).put("vibe_id", d.getString("vibe_id")).put("prompt", d.getString("prompt"))
                        .put("name", manifest?.optString("name")).put("icon", manifest?.optString("icon")).put("sphere", manifest?.optString("sphere"))
                        .put("versions", versions.length()).put("status", last.optString("status")).put("built", !d.isNull("built_version"))
                }
                return json(JSONObject().put("drafts", JSONArray(list)).put("free_total", freeBuilds).put("free_left", freeLeft(sub)))
            }
            p[0] == "drafts" && p.size == 1 && method == "POST" -> {
                val prompt = input.optString("prompt").trim()
                if (prompt.length < 3) return Reply(400, detail("PROMPT_TOO_SHORT"))
                return json(draftJson(newDraft(prompt, "v" + newToken().take(10), null), sub))
            }
            p[0] == "drafts" && p.size >= 2 -> {
                val d = mine(p[1]) ?: return Reply(404, detail("DRAFT_NOT_FOUND"))
                val versions = d.getJSONArray("versions")
                fun version(n: String?) = (0 until versions.length()).map { versions.getJSONObject(it) }.firstOrNull { it.optInt("n").toString() == n }
                when {
                    p.size == 2 && method == "GET" -> return json(draftJson(d, sub))
                    p.size == 2 && method == "DELETE" -> { drafts.remove(p[1]); return json(JSONObject().put("ok", true)) }
                    p.size == 3 && p[2] == "versions" && method == "POST" -> {
                        val base = version(input.opt("base")?.toString()) ?: return Reply(409, detail("BASE_NOT_READY"))
                        if (base.optString("status") != "ready") return Reply(409, detail("BASE_NOT_READY"))
                        versions.put(buildVersion(d, versions.length() + 1, base, input.optJSONArray("marks") ?: JSONArray(), input))
                        return json(draftJson(d, sub))
                    }
                    p.size == 5 && p[2] == "versions" && p[4] == "retry" && method == "POST" -> {
                        val v = version(p[3]) ?: return Reply(404, detail("VERSION_NOT_FOUND"))
                        val base = v.opt("base").takeIf { it is Int }?.let { version(it.toString()) }
                        val rebuilt = buildVersion(d, v.getInt("n"), base, v.optJSONArray("marks") ?: JSONArray(), input)
                        for (k in rebuilt.keys()) v.put(k, rebuilt.get(k))
                        return json(draftJson(d, sub))
                    }
                    p.size == 5 && p[2] == "versions" && p[4] == "widget" && method == "POST" -> {
                        version(p[3])?.put("widget", true) ?: return Reply(404, detail("VERSION_NOT_FOUND"))
                        return json(JSONObject().put("ok", true))
                    }
                    p.size == 3 && p[2] == "publish" && method == "POST" -> {
                        val v = version(input.opt("version")?.toString()) ?: return Reply(404, detail("VERSION_NOT_FOUND"))
                        // A build is what counts against the free builds; prototypes, edits and versions do not.
                        build()?.let { return it }
                        val manifest = JSONObject(v.getJSONObject("manifest").toString())
                        for (k in listOf("icon", "sphere", "wants", "brain")) if (input.has(k)) manifest.put(k, input.get(k))
                        d.put("built_version", v.getInt("n"))
                        // The fix requests the author took into work are done once a version of the vibe is on the phone.
                        synchronized(fixes) { for (i in 0 until fixes.length()) fixes.getJSONObject(i).takeIf { it.optString("vibe_id") == d.getString("vibe_id") && it.optString("author_sub") == sub && it.optString("status") == "accepted" }?.put("status", "done")?.put("version", v.getInt("n")) }
                        val vibe = JSONObject().put("id", d.getString("vibe_id")).put("manifest", manifest).put("files", v.getJSONObject("files"))
                        val mine = collections.getOrPut("$sub /api/vibes") { JSONArray() }
                        (0 until mine.length()).firstOrNull { mine.getJSONObject(it).optString("id") == vibe.getString("id") }?.let { mine.remove(it) }
                        mine.put(vibe)
                        bots[p[1]]?.let { it.put("update_available", it.optInt("version") != v.getInt("n")) }
                        return json(JSONObject().put("draft", draftJson(d, sub)).put("vibe", vibe))
                    }
                }
                return null
            }
            p[0] == "telegram" && p.size >= 2 -> {
                val d = mine(p[1]) ?: return Reply(404, detail("DRAFT_NOT_FOUND"))
                val built = if (d.isNull("built_version")) null else d.getInt("built_version")
                val bot = bots.getOrPut(p[1]) { JSONObject().put("vibe_id", d.getString("vibe_id")).put("configured", true).put("bot", "dalnetor_" + d.getString("vibe_id") + "_bot")
                    .put("published", false).put("opens", 0) }
                bot.put("built_version", built ?: JSONObject.NULL).put("update_available", bot.optBoolean("published") && built != null && bot.optInt("version") != built)
                when {
                    p.size == 2 && method == "GET" -> {}
                    p.size == 3 && p[2] == "publish" && method == "POST" -> {
                        if (built == null) return Reply(409, detail("NOT_BUILT"))
                        bot.put("published", true).put("status", "live").put("version", built).put("update_available", false)
                            .put("link", "https://t.me/" + bot.getString("bot")).put("card_link", "https://t.me/" + bot.getString("bot") + "?startapp")
                    }
                    p.size == 2 && method == "DELETE" -> { bots.remove(p[1]); return json(JSONObject().put("bot", JSONObject.NULL)) }
                    else -> return null
                }
                return json(JSONObject().put("bot", bot))
            }
            p[0] == "agent-tokens" -> {
                val key = "$sub /api/vibes/agent-tokens"
                val list = collections.getOrPut(key) { JSONArray() }
                return when {
                    method == "GET" && p.size == 1 -> json(JSONObject().put("tokens", JSONArray((0 until list.length()).map { JSONObject(list.getJSONObject(it).toString()).apply { remove("token") } })))
                    method == "POST" && p.size == 1 -> {
                        val token = JSONObject().put("id", newToken().take(12)).put("name", input.optString("name", "MCP")).put("last_used_at", JSONObject.NULL).put("token", "dlt_" + newToken())
                        list.put(token)
                        json(JSONObject().put("id", token.getString("id")).put("token", token.getString("token")).put("mcp_url", "$url/mcp"))
                    }
                    method == "DELETE" && p.size == 2 -> { (0 until list.length()).firstOrNull { list.getJSONObject(it).optString("id") == p[1] }?.let { list.remove(it) }; json(JSONObject().put("ok", true)) }
                    else -> null
                }
            }
            p[0] == "actions" && p.size == 2 && method == "GET" -> {
                val own = drafts.values.firstOrNull { it.optString("vibe_id") == p[1] && draftOwner[it.getString("id")] == sub }
                val kind = when { own != null -> "own"; vibeOwner(p[1]) != null -> "remix"; else -> "none" }
                return json(JSONObject().put("kind", kind).put("draft_id", own?.getString("id") ?: JSONObject.NULL))
            }
            p[0] == "remix" && p.size == 2 && method == "POST" -> {
                val owner = vibeOwner(p[1]) ?: return Reply(404, detail("VIBE_NOT_FOUND"))
                val source = items(owner.sub, "/api/vibes").let { l -> (0 until l.length()).map { l.getJSONObject(it) } }.first { it.optString("id") == p[1] }
                if (source.optJSONObject("manifest")?.optBoolean("remix_allowed", true) == false) return Reply(403, detail("REMIX_OFF"))
                val base = JSONObject().put("n", 0).put("manifest", source.optJSONObject("manifest")).put("asks", JSONArray().put(source.optJSONObject("manifest")?.optString("name") ?: p[1]))
                val d = newDraft(source.optJSONObject("manifest")?.optString("name") ?: p[1], "v" + newToken().take(10), base)
                return json(draftJson(d, sub))
            }
            p[0] == "advice" && p.size == 2 && p[1] == "build-hint" && method == "POST" -> {
                // No model here: the hint follows the prompt's length (a few words: quick; a long story: the genius, thoroughly).
                val words = input.optString("prompt").split(Regex("\\s+")).count { it.isNotEmpty() }
                val (brain, effort) = when { words <= 3 -> "basic" to "fast"; words >= 15 -> "genius" to "thorough"; else -> "normal" to "normal" }
                return json(JSONObject().put("brain", brain).put("effort", effort))
            }
            p[0] == "name-ideas" && method == "GET" -> {
                val q = query.orEmpty().split('&').firstOrNull { it.startsWith("q=") }?.let { java.net.URLDecoder.decode(it.substring(2), "UTF-8") }.orEmpty().trim()
                val words = q.split(Regex("\\s+")).filter { it.isNotEmpty() }
                val ideas = listOf(words.take(2).joinToString(" "), words.take(3).joinToString(" "), words.firstOrNull().orEmpty()).filter { it.isNotEmpty() }.distinct()
                return json(JSONObject().put("ideas", JSONArray(ideas.map { it.replaceFirstChar { c -> c.uppercase() } })))
            }
            p[0] == "mine" && p.size == 2 && p[1] == "deleted" && method == "GET" -> return json(JSONObject().put("vibes", items(sub, "/api/vibes/deleted")))
            p[0] == "mine" && p.size == 2 && method == "DELETE" -> {
                val mine = collections["$sub /api/vibes"] ?: JSONArray()
                val index = (0 until mine.length()).firstOrNull { mine.getJSONObject(it).optString("id") == p[1] } ?: return Reply(404, detail("VIBE_NOT_FOUND"))
                val vibe = mine.getJSONObject(index); mine.remove(index); removedVibes["$sub " + p[1]] = vibe
                val m = vibe.optJSONObject("manifest") ?: JSONObject()
                val deleted = JSONObject().put("vibe_id", p[1]).put("name", m.optString("name")).put("icon", m.optString("icon")).put("sphere", m.optString("sphere")).put("deleted_at", java.time.Instant.now().toString())
                collections.getOrPut("$sub /api/vibes/deleted") { JSONArray() }.put(deleted)
                return json(JSONObject().put("deleted", deleted))
            }
        }
        return null
    }

    // ── services: account deletion, errand calls and rides, services nearby, shop, store, wallet ──

    /** Providers of "services nearby" ({ref, name, brand, orderable, services: [{name, classes: [{name}]}]}); a test adds them. */
    val serviceProviders = JSONArray()
    /** Linked phone numbers by account: provider ref -> phone. */
    private val serviceLinks = ConcurrentHashMap<String, MutableMap<String, String>>()
    /** Link attempts by id: {sub, provider, phone, code, tries}. */
    private val linkAttempts = ConcurrentHashMap<String, JSONObject>()
    /** Grocery stores of the shop ({ref, name, city, window, note, items: [{sku, name, price, available}]}); a test adds them. */
    val shopStores = JSONArray()
    /** Shop rules and orders of each account, by id. */
    private val shopRules = ConcurrentHashMap<String, JSONObject>()
    private val shopOrders = ConcurrentHashMap<String, JSONObject>()
    /** Store listings by vibe id: {vibe_id, name, icon, sphere, tagline, visibility, owner, installs, views, remix, reports}. */
    internal val storeListings = ConcurrentHashMap<String, JSONObject>()
    /** The last personal-data check of each vibe, by id: the answer, its version and the clean copy's files. */
    private val privacyChecks = ConcurrentHashMap<String, JSONObject>()
    private val privacyVersions = java.util.concurrent.atomic.AtomicInteger()

    /** Checks a vibe's files and [title] for personal data (phone numbers, e-mail addresses); with [clean], makes a copy without them. */
    private fun privacyCheck(id: String, vibe: JSONObject, title: String, clean: Boolean): JSONObject {
        val pattern = Regex("[\\w.+-]+@[\\w-]+\\.[\\w.]+|\\+?\\d[\\d ()-]{8,}\\d")
        val files = vibe.optJSONObject("files") ?: JSONObject()
        val texts = files.keys().asSequence().map { it to files.optString(it) }.toList() + ("title" to title)
        val findings = JSONArray()
        for ((where, text) in texts) for (m in pattern.findAll(text)) {
            findings.put(JSONObject().put("kind", if ('@' in m.value) "email" else "phone").put("title", if ('@' in m.value) "Почта" else "Телефон").put("text", "${m.value} ($where)"))
        }
        val version = privacyVersions.incrementAndGet()
        val answer = JSONObject().put("status", if (findings.length() == 0) "clean" else "found").put("version", version).put("findings", findings).put("remaining", JSONArray())
        val cleanFiles = JSONObject().also { c -> files.keys().forEach { c.put(it, files.optString(it).replace(pattern, "…")) } }
        if (clean && findings.length() > 0) answer.put("copy", JSONObject().put("ready", true).put("version", privacyVersions.incrementAndGet()))
        privacyChecks[id] = JSONObject(answer.toString()).put("clean_files", cleanFiles)
        return answer
    }

    /** The user's own vibes removed from /api/vibes/mine, by "<sub> <id>", until they are restored. */
    internal val removedVibes = ConcurrentHashMap<String, JSONObject>()

    /** Proposes a Lira plan card for the account (an errand call or a ride), as the model would in chat; answers its id. */
    fun proposePlan(sub: String, card: JSONObject): String {
        val id = card.optString("id").ifEmpty { "p" + liraIds.incrementAndGet() }
        liraPlans[id] = JSONObject(card.toString()).put("id", id).put("status", "PROPOSED").put("sub", sub)
            .put("plan_hash", card.optString("plan_hash").ifEmpty { newToken().take(16) })
        return id
    }

    private fun owned(map: Map<String, JSONObject>, id: String, sub: String) = map[id]?.takeIf { it.optString("sub") == sub }
    private fun bare(o: JSONObject) = JSONObject(o.toString()).apply { remove("sub") }

    /** Services endpoints. Null for other paths. */
    private fun services(method: String, path: String, query: String?, account: Account, input: JSONObject): Reply? {
        val sub = account.sub
        val params = query.orEmpty().split('&').filter { it.contains('=') }.associate { it.substringBefore('=') to java.net.URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val parts = path.trim('/').split('/')
        fun refused(status: Int, code: String) = Reply(status, JSONObject().put("detail", JSONObject().put("code", code)).toString())
        val links = serviceLinks.getOrPut(sub) { ConcurrentHashMap() }
        when {
            method == "POST" && path == "/api/app/account/delete" -> {
                if (input.optString("confirm") != "DELETE") return refused(400, "CONFIRM_REQUIRED")
                accounts.remove(sub)
                tokens.entries.removeIf { it.value == sub }
                return json(JSONObject().put("deleted", true))
            }
            // Errand calls: the Lira plan cards of kind call (lira's section keeps them); these are the call-only steps.
            parts.size == 5 && parts[2] == "calls" && parts[4] == "dismiss" && method == "POST" -> {
                val call = liraPlans[parts[3]]?.takeIf { it.optString("sub") == sub } ?: return refused(404, "PLAN_NOT_FOUND")
                return json(bare(call.put("dismissed", true)))
            }
            parts.size == 6 && parts[2] == "calls" && parts[4] == "extend" && method == "POST" -> {
                val call = liraPlans[parts[3]]?.takeIf { it.optString("sub") == sub } ?: return refused(404, "PLAN_NOT_FOUND")
                val card = call.optJSONObject("card") ?: JSONObject().also { call.put("card", it) }
                if (parts[5] == "plan") {
                    val extra = input.optInt("extra_calls", 1)
                    val hash = newToken().take(16)
                    call.put("extend", JSONObject().put("plan_hash", hash).put("extra_calls", extra))
                    return json(JSONObject().put("plan_hash", hash).put("card", JSONObject().put("estimate", JSONObject().put("text", "+$extra"))))
                }
                val pending = call.optJSONObject("extend") ?: return refused(409, "PLAN_NOT_PROPOSED")
                if (pending.optString("plan_hash") != input.optString("plan_hash")) return refused(409, "PLAN_CHANGED")
                val limits = card.optJSONObject("limits") ?: JSONObject().also { card.put("limits", it) }
                limits.put("max_calls", limits.optInt("max_calls", 1) + pending.optInt("extra_calls", 1))
                call.remove("extend")
                return json(bare(call))
            }
            parts.size == 5 && parts[2] == "plans" && parts[4] == "willcall" && method == "POST" -> {
                val plan = liraPlans[parts[3]]?.takeIf { it.optString("sub") == sub } ?: return refused(404, "PLAN_NOT_FOUND")
                val orders = plan.optJSONObject("live")?.optJSONArray("orders") ?: return refused(409, "PLAN_NOT_ACTIVE")
                for (i in 0 until orders.length()) orders.getJSONObject(i).takeIf { it.optBoolean("is_willcall") }?.put("status", "FIND_WORKER")
                return json(bare(plan))
            }
            // Rides: a plan from the form, priced by nobody (no cost), kept with the Lira plans so it is confirmed and polled there.
            method == "POST" && path == "/api/lira/rides/plan" -> {
                val ref = input.optString("provider")
                if (!links.containsKey(ref)) return refused(409, "OGGO_LINK_REQUIRED")
                val provider = (0 until serviceProviders.length()).map { serviceProviders.getJSONObject(it) }.firstOrNull { it.optString("ref") == ref }
                    ?: return refused(404, "PROVIDER_NOT_FOUND")
                fun place(p: JSONObject?) = p?.optString("address")?.takeIf { it.isNotEmpty() } ?: p?.optString("query").orEmpty()
                val from = place(input.optJSONObject("pickup")); val to = place(input.optJSONObject("dropoff"))
                val steps = JSONArray().put(JSONObject().put("role", "out").put("class", input.opt("class_hint") ?: JSONObject.NULL).put("from", from).put("to", to)
                    .put("arrival", input.optString("arrival")).put("willcall", false))
                if (input.has("return_trip")) steps.put(JSONObject().put("role", "return").put("class", input.opt("class_hint") ?: JSONObject.NULL).put("from", to).put("to", from).put("willcall", true))
                val id = "r" + liraIds.incrementAndGet()
                val plan = JSONObject().put("id", id).put("plan_id", id).put("kind", "plan").put("plan_kind", "ride").put("status", "PROPOSED").put("plan_hash", newToken().take(16))
                    .put("provider", ref).put("sub", sub).put("card", JSONObject().put("title", "$from → $to")
                        .put("provider", JSONObject().put("ref", ref).put("name", provider.optString("name")).put("brand", provider.optString("brand")))
                        .put("steps", steps).put("passenger", input.optJSONObject("passenger") ?: JSONObject.NULL).put("payment", JSONObject().put("pay_type", input.optString("pay_type"))))
                    .put("live", JSONObject().put("orders", JSONArray()))
                liraPlans[id] = plan
                return json(JSONObject().put("plan_id", id))
            }
            method == "GET" && path == "/api/svc/catalog/nearby" ->
                return json(JSONObject().put("zone", JSONObject().put("name", "${params["latitude"]}, ${params["longitude"]}")).put("items", serviceProviders))
            method == "GET" && path == "/api/svc/oggo/links" ->
                return json(JSONObject().put("items", JSONArray(links.map { (p, phone) -> JSONObject().put("provider", p).put("phone", phone).put("active", true) })))
            method == "DELETE" && parts.size == 5 && path.startsWith("/api/svc/oggo/links/") -> { links.remove(parts[4]); return json(JSONObject().put("ok", true)) }
            method == "POST" && path == "/api/svc/oggo/link/start" -> {
                val phone = input.optString("phone")
                if (phone.length < 5) return Reply(400, JSONObject().put("detail", JSONObject().put("code", "PHONE_INVALID").put("message", "Номер слишком короткий — нужен номер с кодом страны")).toString())
                val id = newToken().take(12)
                val code = String.format("%04d", random.nextInt(10_000))
                outbox[phone] = code
                linkAttempts[id] = JSONObject().put("sub", sub).put("provider", input.optString("provider")).put("phone", phone).put("code", code).put("tries", 3)
                return json(JSONObject().put("attempt_id", id).put("length", 4))
            }
            method == "POST" && path == "/api/svc/oggo/link/confirm" -> {
                val attempt = owned(linkAttempts, input.optString("attempt_id"), sub) ?: return refused(404, "ATTEMPT_NOT_FOUND")
                if (attempt.optString("code") == input.optString("code")) {
                    links[attempt.optString("provider")] = attempt.optString("phone")
                    linkAttempts.remove(input.optString("attempt_id"))
                    return json(JSONObject().put("linked", true))
                }
                val tries = attempt.optInt("tries") - 1
                attempt.put("tries", tries)
                if (tries <= 0) linkAttempts.remove(input.optString("attempt_id"))
                return json(JSONObject().put("linked", false).put("reset", tries <= 0))
            }
            method == "GET" && parts.size == 5 && path.startsWith("/api/svc/order/") && parts[4] == "addresses" -> {
                if (!links.containsKey(parts[3])) return refused(409, "OGGO_LINK_REQUIRED")
                // No map service here: the one suggestion is the text typed, at the point the search was centred on.
                val q = params["query"].orEmpty()
                return json(JSONObject().put("items", JSONArray().put(JSONObject().put("ref", q).put("local", q).put("global", "")
                    .put("latitude", params["latitude"]?.toDoubleOrNull() ?: JSONObject.NULL).put("longitude", params["longitude"]?.toDoubleOrNull() ?: JSONObject.NULL))))
            }
            // Wallet: the billing stand-in, which never sells anything: no builds, no Plus.
            method == "GET" && path == "/api/money/wallet" ->
                return json(JSONObject().put("builds_left", 0).put("plus", JSONObject().put("active", false).put("until", JSONObject.NULL))
                    .put("brain", JSONObject().put("answers_left", maxOf(0, 30 - (brainAsked[sub] ?: 0))).put("spent", JSONArray()))
                    .put("vibes_owned", JSONArray(items(sub, "/api/vibes").let { l -> (0 until l.length()).map { l.getJSONObject(it).optString("id") } })))
        }
        return shop(method, path, params, account, input) ?: store(method, path, params, account, input)
    }

    /** Shop endpoints (/api/lira/shop/...): stores and catalogs, rules, planned and confirmed orders. */
    private fun shop(method: String, path: String, params: Map<String, String>, account: Account, input: JSONObject): Reply? {
        if (!path.startsWith("/api/lira/shop/")) return null
        val sub = account.sub
        val parts = path.trim('/').split('/')
        fun refused(status: Int, code: String) = Reply(status, JSONObject().put("detail", JSONObject().put("code", code)).toString())
        fun storeOf(ref: String) = (0 until shopStores.length()).map { shopStores.getJSONObject(it) }.firstOrNull { it.optString("ref") == ref }
        // A rule keeps each item's sku and qty; its name and sum are the store's catalog's (an item the catalog lacks has neither).
        fun ruleJson(r: JSONObject) = bare(r).put("store", storeOf(r.optString("store_ref"))?.let { JSONObject().put("ref", it.optString("ref")).put("name", it.optString("name")) } ?: JSONObject.NULL).apply {
            val catalog = storeOf(r.optString("store_ref"))?.optJSONArray("items") ?: JSONArray()
            val items = optJSONArray("items") ?: JSONArray()
            for (i in 0 until items.length()) {
                val w = items.getJSONObject(i)
                val p = (0 until catalog.length()).map { catalog.getJSONObject(it) }.firstOrNull { it.optString("sku") == w.optString("sku") } ?: continue
                w.put("name", p.optString("name")).put("sum_text", String.format(java.util.Locale.US, "%.2f", p.optDouble("price") * w.optInt("qty", 1)))
            }
        }
        when {
            method == "GET" && path == "/api/lira/shop/stores" ->
                return json(JSONObject().put("items", JSONArray((0 until shopStores.length()).map { shopStores.getJSONObject(it) }
                    .filter { params["country"] == null || it.optString("country", params["country"]) == params["country"] }.map { JSONObject(it.toString()).apply { remove("items") } })))
            method == "GET" && parts.size == 6 && parts[3] == "stores" && parts[5] == "catalog" -> {
                val items = storeOf(parts[4])?.optJSONArray("items") ?: return refused(404, "STORE_NOT_FOUND")
                val q = params["q"].orEmpty().lowercase()
                return json(JSONObject().put("items", JSONArray((0 until items.length()).map { items.getJSONObject(it) }.filter { it.optString("name").lowercase().contains(q) })))
            }
            method == "GET" && path == "/api/lira/shop/rules" ->
                return json(JSONObject().put("items", JSONArray(shopRules.values.filter { it.optString("sub") == sub }.map { ruleJson(it) })))
            method == "POST" && path == "/api/lira/shop/rules" -> {
                val id = "sr" + liraIds.incrementAndGet()
                // The app names the rule's store by its ref in "store"; rules kept here hold it in store_ref.
                shopRules[id] = JSONObject(input.toString()).apply { if (!has("store_ref")) put("store_ref", optString("store")) }.put("id", id).put("sub", sub).put("terms_hash", newToken().take(12)).put("needs_first_order", true)
                return json(ruleJson(shopRules.getValue(id)))
            }
            parts.size >= 5 && parts[3] == "rules" -> {
                val rule = owned(shopRules, parts[4], sub) ?: return refused(404, "RULE_NOT_FOUND")
                when (if (parts.size == 6) "$method ${parts[5]}" else method) {
                    "GET" -> return json(ruleJson(rule).put("last_order", shopOrders.values.filter { it.optString("rule_id") == rule.optString("id") }.maxByOrNull { it.optLong("at") }?.let { bare(it) } ?: JSONObject.NULL))
                    "PATCH" -> { for (k in input.keys()) rule.put(k, input.get(k)); return json(ruleJson(rule)) }
                    "DELETE" -> { shopRules.remove(parts[4]); return json(JSONObject().put("ok", true)) }
                    "POST auto" -> {
                        if (rule.optBoolean("needs_first_order")) return refused(409, "FIRST_ORDER_MANUAL")
                        if (input.optString("terms_hash") != rule.optString("terms_hash")) return refused(409, "RULE_CHANGED")
                        if (input.optString("confirmed_via") !in setOf("face_id", "passcode")) return refused(403, "CONFIRM_ON_DEVICE")
                        rule.put("auto", JSONObject().put("on", true).put("limit", input.opt("limit") ?: JSONObject.NULL)); return json(ruleJson(rule))
                    }
                    "DELETE auto" -> { rule.put("auto", JSONObject().put("on", false)); return json(ruleJson(rule)) }
                    "POST plan" -> {
                        // The store prices the rule's list: unknown or unavailable items are left out.
                        val catalog = storeOf(rule.optString("store_ref"))?.optJSONArray("items") ?: JSONArray()
                        val prices = (0 until catalog.length()).map { catalog.getJSONObject(it) }.filter { it.optBoolean("available", true) }.associateBy { it.optString("sku") }
                        val wanted = rule.optJSONArray("items") ?: JSONArray()
                        val lines = JSONArray(); val missing = JSONArray(); var total = 0.0
                        for (i in 0 until wanted.length()) {
                            val w = wanted.getJSONObject(i); val p = prices[w.optString("sku")]
                            if (p == null) { missing.put(JSONObject().put("sku", w.optString("sku")).put("qty", w.optInt("qty", 1))); continue }
                            val sum = p.optDouble("price") * w.optInt("qty", 1); total += sum
                            lines.put(JSONObject().put("sku", w.optString("sku")).put("name", p.optString("name")).put("qty", w.optInt("qty", 1)).put("sum_text", String.format(java.util.Locale.US, "%.2f", sum)))
                        }
                        if (lines.length() == 0) return refused(409, "NOTHING_AVAILABLE")
                        val id = "so" + liraIds.incrementAndGet()
                        val store = storeOf(rule.optString("store_ref")) ?: JSONObject()
                        // An order as the app reads it: order_id, status, mode, plan_hash, the card it shows and the store's side in external.
                        shopOrders[id] = JSONObject().put("order_id", id).put("sub", sub).put("rule_id", rule.optString("id")).put("status", "PROPOSED").put("mode", "manual")
                            .put("plan_hash", newToken().take(16)).put("card", JSONObject().put("title", rule.optString("title"))
                                .put("store", JSONObject().put("name", store.optString("name")).put("note", store.opt("note") ?: JSONObject.NULL).put("test", store.optBoolean("test")))
                                .put("lines", lines).put("unavailable", missing).put("total", JSONObject().put("cost_text", String.format(java.util.Locale.US, "%.2f", total))).put("window", store.optString("window")))
                            .put("external", JSONObject()).put("at", System.currentTimeMillis())
                        return json(bare(shopOrders.getValue(id)))
                    }
                }
                return null
            }
            parts.size >= 5 && parts[3] == "orders" -> {
                val order = owned(shopOrders, parts[4], sub) ?: return refused(404, "PLAN_NOT_FOUND")
                // One order's requests one at a time: a GET reads it while the app's confirm on another thread adds to it.
                synchronized(order) { when (if (parts.size == 6) "$method ${parts[5]}" else method) {
                    "GET" -> return json(bare(order))
                    "POST confirm" -> {
                        if (order.optString("status") != "PROPOSED") return refused(409, "PLAN_NOT_PROPOSED")
                        if (order.optString("plan_hash") != input.optString("plan_hash")) return refused(409, "PLAN_CHANGED")
                        // Only a confirmation made on the phone (face or screen-lock code) places an order.
                        if (input.optString("confirmed_via") !in setOf("face_id", "passcode")) return refused(403, "CONFIRM_ON_DEVICE")
                        order.put("status", "ORDERED").put("external", JSONObject().put("status", "NEW")).put("confirmed_via", input.optString("confirmed_via"))
                        shopRules[order.optString("rule_id")]?.put("needs_first_order", false)
                        return json(bare(order))
                    }
                    "POST cancel" -> {
                        if (order.optString("status") !in setOf("PROPOSED", "ORDERED")) return refused(409, "CANCEL_FORBIDDEN")
                        order.put("status", "CANCELLED"); return json(bare(order))
                    }
                } }
                return null
            }
        }
        return null
    }

    /** Store endpoints (/api/store/...): listings of vibes that accounts saved under /api/vibes, search, vibe and creator pages, install, report. */
    private fun store(method: String, path: String, params: Map<String, String>, account: Account, input: JSONObject): Reply? {
        if (!path.startsWith("/api/store/")) return null
        val sub = account.sub
        val parts = path.trim('/').split('/')
        fun refused(status: Int, code: String) = Reply(status, JSONObject().put("detail", JSONObject().put("code", code)).toString())
        fun vibeOf(owner: String, id: String) = items(owner, "/api/vibes").let { l -> (0 until l.length()).map { l.getJSONObject(it) }.firstOrNull { it.optString("id") == id } }
        fun author(owner: String) = accounts[owner].let { a -> JSONObject().put("handle", owner).put("name", a?.name ?: owner).put("hue", a?.hue ?: 200).put("initial", (a?.name ?: owner).take(1).uppercase()) }
        fun card(l: JSONObject) = JSONObject().put("vibe_id", l.optString("vibe_id")).put("name", l.optString("name")).put("icon", l.opt("icon") ?: JSONObject.NULL)
            .put("sphere", l.optString("sphere", "sg")).put("tagline", l.optString("tagline")).put("installs", l.optInt("installs"))
            .put("author", author(l.optString("owner"))).put("installed", l.optJSONArray("installed_by")?.let { a -> (0 until a.length()).any { a.optString(it) == sub } } ?: false)
        fun listing(l: JSONObject) = JSONObject().put("vibe_id", l.optString("vibe_id")).put("name", l.optString("name")).put("icon", l.opt("icon") ?: JSONObject.NULL)
            .put("sphere", l.optString("sphere", "sg")).put("visibility", l.optString("visibility")).put("installs", l.optInt("installs")).put("views", l.optInt("views")).put("remix", l.optBoolean("remix", true))
        fun public() = storeListings.values.filter { it.optString("visibility") == "public" }
        when {
            method == "GET" && path == "/api/store/vibes" -> {
                val q = params["q"].orEmpty().lowercase()
                val found = public().filter { q.isEmpty() || it.optString("name").lowercase().contains(q) || it.optString("tagline").lowercase().contains(q) }
                    .filter { params["sphere"].isNullOrEmpty() || it.optString("sphere") == params["sphere"] }.take(params["limit"]?.toIntOrNull() ?: 40)
                return json(JSONObject().put("vibes", JSONArray(found.map { card(it) })))
            }
            method == "GET" && parts.size == 4 && parts[2] == "vibes" -> {
                val l = storeListings[parts[3]]?.takeIf { it.optString("visibility") == "public" || it.optString("owner") == sub } ?: return refused(404, "NOT_FOUND")
                l.put("views", l.optInt("views") + 1)
                val owner = l.optString("owner")
                val manifest = vibeOf(owner, parts[3])?.optJSONObject("manifest") ?: JSONObject()
                val more = public().filter { it.optString("owner") == owner && it.optString("vibe_id") != parts[3] }
                return json(card(l).put("version", manifest.opt("version") ?: JSONObject.NULL).put("visibility", l.optString("visibility")).put("in_store", l.optString("visibility") == "public")
                    .put("permissions", JSONArray((manifest.optJSONArray("permissions") ?: JSONArray()).let { a -> (0 until a.length()).map { JSONObject().put("key", a.optString(it)).put("title", a.optString(it)).put("note", "") } }))
                    .put("stats", JSONObject().put("installs", l.optInt("installs")).put("remixes", 0)).put("author", author(owner).put("vibes_count", public().count { it.optString("owner") == owner }))
                    .put("more_from_author", JSONArray(more.map { card(it) })).put("owned", owner == sub).put("remix_allowed", l.optBoolean("remix", true)))
            }
            method == "POST" && parts.size == 5 && parts[2] == "vibes" && parts[4] == "install" -> {
                val l = storeListings[parts[3]]?.takeIf { it.optString("visibility") == "public" } ?: return refused(404, "NOT_FOUND")
                val vibe = vibeOf(l.optString("owner"), parts[3]) ?: return refused(404, "NOT_FOUND")
                val by = l.optJSONArray("installed_by") ?: JSONArray().also { l.put("installed_by", it) }
                if ((0 until by.length()).none { by.optString(it) == sub }) { by.put(sub); l.put("installs", l.optInt("installs") + 1); (l.optJSONArray("installed_at") ?: JSONArray().also { l.put("installed_at", it) }).put(System.currentTimeMillis()) }
                // Taken again, it is no longer among the account's recently deleted vibes.
                deletedList(sub).let { d -> (d.length() - 1 downTo 0).filter { d.getJSONObject(it).optString("vibe_id") == parts[3] }.forEach { d.remove(it) } }
                return json(JSONObject().put("manifest", vibe.optJSONObject("manifest") ?: JSONObject()).put("files", l.optJSONObject("files") ?: vibe.optJSONObject("files") ?: JSONObject()))
            }
            method == "POST" && parts.size == 5 && parts[2] == "vibes" && parts[4] == "report" -> {
                val l = storeListings[parts[3]] ?: return refused(404, "NOT_FOUND")
                val reports = l.optJSONArray("reports") ?: JSONArray().also { l.put("reports", it) }
                reports.put(JSONObject().put("by", sub).put("reason", input.optString("reason")).put("text", input.opt("text") ?: JSONObject.NULL))
                return json(JSONObject().put("ok", true))
            }
            method == "GET" && parts.size == 4 && parts[2] == "creators" -> {
                val owner = parts[3].removePrefix("@")
                if (!accounts.containsKey(owner)) return refused(404, "NOT_FOUND")
                val mine = public().filter { it.optString("owner") == owner }
                return json(author(owner).put("bio", documents["$owner /api/store/me/profile"]?.optString("bio") ?: "")
                    .put("stats", JSONObject().put("vibes", mine.size).put("installs", mine.sumOf { it.optInt("installs") }).put("remixes", 0))
                    .put("vibes", JSONArray(mine.map { card(it) })).put("single", mine.size == 1).put("movements", JSONArray()))
            }
            method == "GET" && path == "/api/store/me" -> {
                val mine = storeListings.values.filter { it.optString("owner") == sub }
                return json(JSONObject().put("profile", author(sub).put("bio", documents["$sub /api/store/me/profile"]?.optString("bio") ?: ""))
                    .put("listings", JSONArray(mine.filter { it.optString("visibility") != "unlisted" }.map { listing(it) }))
                    .put("unlisted", JSONArray(mine.filter { it.optString("visibility") == "unlisted" }.map { listing(it) })))
            }
            method == "PATCH" && path == "/api/store/me/profile" -> {
                val doc = documents.getOrPut("$sub /api/store/me/profile") { JSONObject() }
                for (k in input.keys()) doc.put(k, input.get(k))
                return json(author(sub).put("bio", doc.optString("bio")))
            }
            method == "POST" && parts.size == 4 && parts[2] == "privacy" -> {
                val vibe = vibeOf(sub, parts[3]) ?: return refused(404, "NOT_FOUND")
                return json(privacyCheck(parts[3], vibe, input.optString("title"), input.optBoolean("clean")))
            }
            method == "POST" && parts.size == 5 && parts[2] == "listings" && parts[4] == "name-ideas" -> {
                val vibe = vibeOf(sub, parts[3]) ?: return refused(404, "NOT_FOUND")
                val name = input.optString("title").ifBlank { vibe.optJSONObject("manifest")?.optString("name").orEmpty() }
                return json(JSONObject().put("ideas", JSONArray(listOf("$name на каждый день", "Мой ${name.lowercase()}", "$name — просто"))))
            }
            method == "PUT" && parts.size == 4 && parts[2] == "listings" -> {
                val vibe = vibeOf(sub, parts[3]) ?: return refused(404, "NOT_FOUND")
                val manifest = vibe.optJSONObject("manifest") ?: JSONObject()
                val l = storeListings.getOrPut(parts[3]) { JSONObject().put("vibe_id", parts[3]).put("owner", sub).put("installs", 0).put("views", 0) }
                if (l.optString("owner") != sub) return refused(403, "NOT_OWNER")
                // accept_copy: the version of the check the owner shared from; its clean copy goes out in place of the files.
                if (input.has("accept_copy")) {
                    val check = privacyChecks[parts[3]]
                    val accepted = input.optInt("accept_copy")
                    if (check == null || (accepted != check.optInt("version") && accepted != check.optJSONObject("copy")?.optInt("version"))) {
                        return Reply(409, JSONObject().put("detail", JSONObject().put("code", "PRIVACY_CHANGED")
                            .put("privacy", privacyCheck(parts[3], vibe, input.optString("title"), true))).toString())
                    }
                    if (accepted == check.optJSONObject("copy")?.optInt("version")) l.put("files", check.getJSONObject("clean_files")) else l.remove("files")
                }
                l.put("name", input.optString("title", "").ifBlank { manifest.optString("name", parts[3]) }).put("icon", manifest.opt("icon") ?: JSONObject.NULL)
                    .put("sphere", manifest.optString("sphere", "sg")).put("tagline", manifest.optString("description")).put("visibility", input.optString("visibility", "private"))
                return json(listing(l))
            }
            method == "GET" && path == "/api/store/installed/status" -> {
                val ids = params["ids"].orEmpty().split(',').filter { it.isNotBlank() }
                return json(JSONObject().put("gone", JSONArray(ids.filter { storeListings[it]?.optString("visibility") != "public" }.map { JSONObject().put("vibe_id", it).put("by", "author") })))
            }
        }
        return null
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

    internal fun person(account: Account) = JSONObject()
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
        val bytes = reply.bytes ?: reply.body.toByteArray(Charsets.UTF_8)
        val type = when { reply.bytes == null -> "application/json"; String(bytes.take(4).toByteArray()) == "RIFF" -> "audio/wav"; String(bytes.take(9).toByteArray()) == "<!doctype" -> "text/html; charset=utf-8"; else -> "application/octet-stream" }
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(reply.status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}
