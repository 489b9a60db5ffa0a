// Stand-in (test side, not the product) for the parts of the app's backend that a family or a team
// reaches beyond its team record, and for 1:1 calls: the family space of a team ({team}/family/...:
// home blocks, life map rounds and questions, step of the week, goals, contour, settings), the
// team's facts and retro, the bridge, /api/comm/calls with the call kit room of each call, and the
// vault's pending forms and requests (items are the account's /api/vault/items collection).
// Everything is computed from what members sent; the question bank and the step wording are plain.
package standin.backend

import java.util.concurrent.ConcurrentHashMap
import org.json.JSONArray
import org.json.JSONObject

class FamilyRoutes(private val server: BackendServer) {
    /** What a family keeps beside its team record. */
    private class Family {
        /** The open life-map round: sub -> (sphere key -> value 1..10); null once closed. */
        var round: HashMap<String, Map<String, Int>>? = HashMap()
        /** The last closed map: sphere key -> average value. */
        var map: Map<String, Double>? = null
        var step: JSONObject? = null
        /** The step of the week that ended, with its summary, until the next week ends. */
        var previous: JSONObject? = null
        /** A week off after a failed one: no step until the family takes one. */
        var resting = false
        val goals = ArrayList<JSONObject>()
        /** Sphere key -> target the family set. */
        val targets = HashMap<String, Double>()
        val settings = JSONObject()
        val facts = ArrayList<JSONObject>()
        val retro = ArrayList<JSONObject>()
        var experiment: JSONObject? = null
        /** Each member's last map answers: sub -> (sphere key -> value), kept past the round. */
        val answers = HashMap<String, Map<String, Int>>()
    }

    private val families = ConcurrentHashMap<String, Family>()
    /** The care kits people make (CareKitRoutes). */
    val kits = CareKitRoutes(server)
    private val calls = ConcurrentHashMap<String, JSONObject>()

    /** The life spheres the family questions go over (the app's sphere ids). */
    private val spheres = linkedMapOf("s1" to "Здоровье", "s2" to "Душевное состояние", "s3" to "Работа", "s4" to "Деньги",
        "s5" to "Близкие", "s6" to "Развитие", "s7" to "Дом")

    private fun sphereJson(key: String, base: Double?) = JSONObject().put("key", key).put("name", spheres[key] ?: key)
        .putOpt("base", base).putOpt("now", base)

    /** Routes of the family space, facts, retro, bridge and calls; null for other paths. */
    fun route(method: String, path: String, account: BackendServer.Account, input: JSONObject): BackendServer.Reply? {
        val p = path.trim('/').split('/')
        if (p.size >= 3 && p[0] == "api" && p[1] == "comm" && p[2] == "calls") return call(method, p, account, input)
        if (p.size >= 3 && p[0] == "api" && p[1] == "comm" && p[2] == "invites") return invite(method, p, account)
        kits.route(method, path, account, input)?.let { return it }
        if (p.size == 4 && p[0] == "api" && p[1] == "comm" && p[2] == "join" && method == "POST") return joinRoom(p[3], account)
        if (p.size >= 4 && p[0] == "api" && p[1] == "comm" && p[2] == "kits") return kit(method, p, account, input)
        if (p.size >= 3 && p[0] == "api" && p[1] == "vault") return vault(method, p.drop(2), account, input)
        if (p.size < 4 || p[0] != "api" || p[1] != "teams") return null
        val t = server.teamsById[p[2]] ?: return null
        if (!t.members.containsKey(account.sub)) return BackendServer.Reply(403, server.detail("not a member"))
        val f = families.getOrPut(t.id) { Family() }
        // One family's requests one at a time: the app's calls run on several threads at once.
        return synchronized(f) { when (p[3]) {
            "family" -> family(method, p.drop(4), t, f, account, input)
            "facts" -> facts(method, p.getOrNull(4), f, account, input)
            "retro" -> retro(method, p.getOrNull(4), t, f, account, input)
            "bridge" -> bridge(method, p.getOrNull(4), t, f, input)
            "privacy" -> if (method == "GET") server.json(privacy(t, p.getOrNull(4) ?: account.sub)) else null
            "map" -> if (method == "GET" && p.size == 4) server.json(JSONObject().put("map", myMap(f, account.sub))) else null
            else -> null
        } }
    }

    /** My answer in the family map: my point per sphere, and the spheres the family turned off (my point there stays hidden). */
    private fun myMap(f: Family, sub: String): JSONObject {
        val mine = f.answers[sub]
        val off = f.settings.optJSONArray("off")?.toString().orEmpty()
        val me = JSONObject().put("answered", mine != null)
            .put("spheres", JSONArray(mine.orEmpty().map { (key, value) -> JSONObject().put("key", key).put("name", spheres[key] ?: key).put("value", value) }))
        return JSONObject().put("me", me)
            .put("spheres", JSONArray(spheres.map { (key, name) -> JSONObject().put("key", key).put("name", name).put("mine", "\"$key\"" !in off) }))
    }

    /** Who sees what about member [sub]: what the team shares, what stays theirs alone. */
    private fun privacy(t: BackendServer.TeamData, sub: String): JSONObject {
        fun row(title: String, note: String? = null) = JSONObject().put("title", title).putOpt("note", note)
        val family = t.kind == "family"
        val visible = listOfNotNull(row(if (family) "Имя и роль в семье" else "Имя и роль в команде", t.members[sub]?.optString("role")),
            row("Календарь", "события, где вы участник"), if (family) row("Ответы на карту семьи", "вместе, без имён") else null, row("Дела и их исполнители"))
        val never = listOf(row("Ваше колесо"), row("Личный контур"), row("Разговоры с Лирой"))
        return JSONObject().put("visible", JSONArray(visible)).put("never", JSONArray(never))
    }

    /**
     * The bridge: a step for the family from a sphere of one's own, without a name or a reason. "preview" answers the step
     * the sphere sent gives; a POST to the bridge itself proposes it: it becomes the family's step, shown to every member.
     */
    private fun bridge(method: String, part: String?, t: BackendServer.TeamData, f: Family, input: JSONObject): BackendServer.Reply? {
        if (method != "POST" || (part != null && part != "preview")) return null
        val step = newStep(input.optString("sphere"), null).apply { remove("why") }
        if (part == "preview") return server.json(JSONObject().put("preview", step))
        f.step = step
        t.members.keys.forEach { server.emit(it, "teams", JSONObject().put("team", t.id).put("family", "step")) }
        return server.json(JSONObject().put("ok", true).put("step", step))
    }

    private fun newStep(sphere: String, item: String?): JSONObject {
        val name = spheres[sphere] ?: sphere
        val text = item ?: ("Неделя про «$name»: одно дело вместе")
        return JSONObject().put("id", server.newToken().take(8)).put("sphere", sphere).put("text", text)
            .put("why", "На карте семьи «$name» ниже остальных").put("done", false).put("checks", JSONArray()).put("swaps_left", 1)
            .put("parts", JSONArray(listOf("Договориться, что делаем", "Сделать", "Обсудить, как прошло")
                .mapIndexed { i, part -> JSONObject().put("id", "p" + (i + 1)).put("text", part) }))
    }

    /** The step of the week: once the family has a map, one for its weakest sphere until the family picks another. */
    private fun stepOf(f: Family): JSONObject? = f.step ?: if (f.resting) null else f.map?.let { newStep(weakest(f), null).also { f.step = it } }

    /** The step as member [sub] sees it: the parts they took ("mine") and the parts offered to them ("offered_to_me"). */
    private fun view(step: JSONObject, sub: String): JSONObject = JSONObject(step.toString()).apply {
        val parts = optJSONArray("parts") ?: return@apply
        for (i in 0 until parts.length()) parts.getJSONObject(i).apply {
            put("mine", optJSONObject("taker")?.optString("sub") == sub)
            put("offered_to_me", optJSONObject("offered_to")?.optString("sub") == sub)
        }
    }

    /** The week of team [teamId]'s step ends (the service ends it on its own day): the step becomes the previous one, with its summary; the members hear of it. */
    fun endWeek(teamId: String) {
        val f = families[teamId] ?: return
        val step = f.step ?: return
        val checks = step.optJSONArray("checks")?.length() ?: 0
        f.previous = JSONObject(step.toString()).put("summary", JSONObject().put("checks", checks).put("outcome", if (checks > 0) "done" else "failed")
            .put("counts", JSONObject().put("done", checks)))
        f.step = null
        f.resting = checks == 0
        server.teamsById[teamId]?.members?.keys?.forEach { server.emit(it, "teams", JSONObject().put("team", teamId).put("family", "step")) }
    }

    /** The sphere with the lowest value on the family's last map (the first one when there is none). */
    private fun weakest(f: Family): String = f.map?.minByOrNull { it.value }?.key ?: spheres.keys.first()

    private fun collecting(t: BackendServer.TeamData, f: Family, sub: String): JSONObject? {
        val round = f.round ?: return null
        val people = t.members.keys.map { m -> JSONObject().put("sub", m).put("name", server.accounts[m]?.name ?: m).put("me", m == sub)
            .put("status", if (round.containsKey(m)) "done" else "waiting") }
        return JSONObject().put("answered", round.size).put("expected", t.members.size).put("people", JSONArray(people))
    }

    private fun mapJson(f: Family): JSONObject {
        val map = f.map
        val list = (map?.keys ?: emptySet()).map { key -> sphereJson(key, map!![key]).putOpt("target", f.targets[key]) }
        return JSONObject().put("spheres", JSONArray(list)).put("off", f.settings.optJSONArray("off") ?: JSONArray())
            .putOpt("summary", map?.let { m -> "слабее всего: " + (spheres[weakest(f)] ?: weakest(f)) + " · сфер: " + m.size })
    }

    private fun goalJson(g: JSONObject): JSONObject {
        val marks = g.optJSONArray("marks") ?: JSONArray()
        val done = if (g.optString("measure") == "sum") (0 until marks.length()).sumOf { marks.getJSONObject(it).optLong("amount") } else marks.length().toLong()
        val of = if (g.optString("measure") == "sum") g.optLong("amount") else g.optLong("count", 1)
        return JSONObject(g.toString()).put("progress", done).put("progress_text", "$done из $of")
    }

    private fun family(method: String, rest: List<String>, t: BackendServer.TeamData, f: Family, account: BackendServer.Account, input: JSONObject): BackendServer.Reply? {
        val sub = account.sub
        fun changed(part: String) = t.members.keys.forEach { server.emit(it, "teams", JSONObject().put("team", t.id).put("family", part)) }
        val part = rest.getOrNull(0)
        val item = rest.getOrNull(1)
        return when {
            part == "home" && method == "GET" -> {
                val home = server.familyHome(t, sub)
                val step = stepOf(f) ?: f.previous?.takeIf { !it.has("next_choice") && it.getJSONObject("summary").optString("outcome") == "failed" }
                step?.let { home.put("week_step", JSONObject().put("title", it.optString("text")).putOpt("text", it.opt("why")).put("done", it.optBoolean("done"))) }
                home.put("map", JSONObject().putOpt("collecting", collecting(t, f, sub)).putOpt("summary", mapJson(f).opt("summary")))
                collecting(t, f, sub)?.let { home.put("collecting", it) }
                home.put("goals", JSONArray(f.goals.map { goalJson(it) }))
                val waiting = t.vibes.filter { v -> v.optString("status") == "proposed" && v.optString("by") != sub &&
                    (v.optJSONArray("votes")?.toString()?.contains("\"$sub\"") != true) }
                home.put("decisions", JSONArray(waiting.map { v -> JSONObject().put("id", "vibe:" + v.optString("vibe_id"))
                    .put("title", v.optJSONObject("manifest")?.optString("name") ?: v.optString("vibe_id")).put("status", "ждёт вашего голоса") }))
                if (f.map == null && step == null && f.goals.isEmpty()) {
                    home.put("start_steps", JSONArray(listOf(
                        JSONObject().put("id", "map").put("title", "Соберите карту семьи").put("text", "каждый отвечает сам").put("done", f.round?.containsKey(sub) == true),
                        JSONObject().put("id", "people").put("title", "Позовите своих").put("done", t.members.size > 1),
                        JSONObject().put("id", "step").put("title", "Первый шаг недели").put("done", false))))
                }
                home.put("blocks", JSONArray(listOf("week_step", "upcoming", "decisions", "people", "map", "goals", "tasks", "vibes")))
                server.json(home)
            }
            part == "map" && item == null && method == "GET" ->
                server.json(JSONObject().putOpt("collecting", collecting(t, f, sub)).put("map", mapJson(f)))
            part == "map" && item == "questions" && method == "GET" -> {
                val child = t.members[sub]?.optString("family_role") == "child"
                val questions = spheres.map { (key, name) ->
                    JSONObject().put("key", key).put("name", name).put("caption", "про семью целиком")
                        .put("question", if (child) "Как у нас дома с этим: $name?" else "Как в семье сейчас: $name?")
                        .put("options", JSONArray(listOf(2 to "плохо", 4 to "так себе", 6 to "нормально", 8 to "хорошо", 10 to "отлично")
                            .map { (value, text) -> JSONObject().put("value", value).put("text", text) }))
                }
                val given = f.round?.get(sub)
                server.json(JSONObject().put("version", if (child) "child" else "adult").put("spheres", JSONArray(questions))
                    .putOpt("answers", given?.let { JSONObject(it) }))
            }
            part == "map" && item == "answers" && method == "POST" -> {
                val round = f.round ?: HashMap<String, Map<String, Int>>().also { f.round = it }
                round[sub] = input.keys().asSequence().filter { it in spheres }.associateWith { input.optInt(it) }
                f.answers[sub] = round.getValue(sub)
                if (round.size == t.members.size) closeRound(f)
                changed("map"); server.json(JSONObject().put("ok", true))
            }
            part == "map" && item == "answers" && method == "DELETE" -> { f.round?.remove(sub); changed("map"); server.json(JSONObject().put("ok", true)) }
            part == "map" && item == "rounds" && method == "POST" -> {
                if (rest.getOrNull(2) == "close") closeRound(f) else f.round = HashMap()
                changed("map"); server.json(JSONObject().put("ok", true))
            }
            part == "step" && method == "GET" -> server.json(JSONObject().putOpt("step", stepOf(f)?.let { view(it, sub) }).putOpt("previous", f.previous))
            // A part of the step: taken, an offer declined, or given back.
            part == "step" && item == "parts" && method == "POST" && rest.size == 4 -> {
                val step = stepOf(f) ?: return BackendServer.Reply(404, server.detail("no step"))
                val parts = step.getJSONArray("parts")
                val taken = (0 until parts.length()).map { parts.getJSONObject(it) }.firstOrNull { it.optString("id") == rest[2] }
                    ?: return BackendServer.Reply(404, server.detail("part not found"))
                when (rest[3]) {
                    "take" -> { taken.remove("offered_to"); taken.put("taker", JSONObject().put("sub", sub).put("name", account.name)) }
                    "decline" -> if (taken.optJSONObject("offered_to")?.optString("sub") == sub) taken.remove("offered_to")
                    "release" -> if (taken.optJSONObject("taker")?.optString("sub") == sub) taken.remove("taker")
                    else -> return null
                }
                changed("step"); server.json(JSONObject().put("step", view(step, sub)))
            }
            // Another step for the week: the next sphere's, while a swap is left.
            part == "step" && item == "swap" && method == "POST" -> {
                val step = stepOf(f) ?: return BackendServer.Reply(404, server.detail("no step"))
                if (step.optInt("swaps_left") <= 0) return BackendServer.Reply(409, server.detail("no swaps left"))
                val keys = spheres.keys.toList()
                f.step = newStep(keys[(keys.indexOf(step.optString("sphere")) + 1) % keys.size], null).put("swaps_left", step.optInt("swaps_left") - 1)
                changed("step"); server.json(JSONObject().put("step", view(f.step!!, sub)))
            }
            // After a failed week: the next step smaller (its first part), the same again, or a week off.
            part == "step" && item != null && rest.getOrNull(2) == "next" && method == "POST" -> {
                val previous = f.previous?.takeIf { it.optString("id") == item } ?: return BackendServer.Reply(404, server.detail("step not found"))
                val choice = input.optString("choice")
                if (choice !in setOf("smaller", "repeat", "skip")) return BackendServer.Reply(400, server.detail("choice required"))
                previous.put("next_choice", choice)
                f.resting = choice == "skip"
                f.step = if (choice == "skip") null else newStep(previous.optString("sphere"), previous.optString("text")).apply {
                    if (choice == "smaller") put("parts", JSONArray().put(getJSONArray("parts").getJSONObject(0)))
                }
                changed("step"); server.json(JSONObject().putOpt("step", f.step?.let { view(it, sub) }).put("previous", previous))
            }
            part == "step" && method == "POST" -> {
                val step = when {
                    input.has("sphere") -> newStep(input.getString("sphere"), input.optString("item").takeIf { it.isNotBlank() })
                    else -> stepOf(f) ?: newStep(weakest(f), null)
                }
                if (input.optBoolean("check")) step.put("done", true).getJSONArray("checks")
                    .put(JSONObject().put("sub", sub).put("name", account.name).put("comment", input.optString("comment")))
                if (input.has("part")) {
                    val parts = step.getJSONArray("parts")
                    // A part handed on to another member is offered to them; they take it or decline it.
                    (0 until parts.length()).map { parts.getJSONObject(it) }.firstOrNull { it.optString("id") == input.optString("part") }
                        ?.put(if (input.optString("taker") == sub) "taker" else "offered_to", JSONObject().put("sub", input.optString("taker")).put("name", server.accounts[input.optString("taker")]?.name ?: input.optString("taker")))
                }
                f.step = step
                f.resting = false
                changed("step"); server.json(JSONObject().put("step", view(step, sub)))
            }
            part == "goals" && item == null && method == "GET" -> server.json(JSONObject().put("goals", JSONArray(f.goals.map { goalJson(it) })))
            part == "goals" && item == null && method == "POST" -> {
                if (input.optString("title").isBlank()) return BackendServer.Reply(400, server.detail("title required"))
                val goal = JSONObject(input.toString()).put("id", server.newToken().take(10)).put("by", sub).put("marks", JSONArray())
                f.goals.add(goal); changed("goals"); server.json(JSONObject().put("goal", goalJson(goal)))
            }
            part == "goals" && item != null -> {
                val goal = f.goals.firstOrNull { it.optString("id") == item } ?: return BackendServer.Reply(404, server.detail("goal not found"))
                when (method) {
                    "GET" -> {}
                    "DELETE" -> f.goals.remove(goal)
                    else -> when (rest.getOrNull(2)) {
                        "marks", "progress" -> goal.getJSONArray("marks").put(JSONObject().put("sub", sub).put("at", java.time.Instant.now().toString()).putOpt("amount", input.opt("amount")))
                        // The goal's own steps: one added, or one ticked.
                        "steps" -> {
                            val steps = goal.optJSONArray("steps") ?: JSONArray().also { goal.put("steps", it) }
                            if (rest.size == 3) steps.put(JSONObject().put("id", server.newToken().take(8)).put("title", input.optString("title")).put("done", false))
                            else (0 until steps.length()).map { steps.getJSONObject(it) }.firstOrNull { it.optString("id") == rest[3] }?.put("done", input.optBoolean("done"))
                        }
                        else -> {
                            for (k in input.keys()) if (k != "id") goal.put(k, input.get(k))
                            if (input.optBoolean("done")) goal.put("done_at", java.time.Instant.now().toString())
                        }
                    }
                }
                if (method != "GET") changed("goals")
                server.json(JSONObject().put("goal", goalJson(goal)))
            }
            part == "contour" && method == "GET" -> {
                val map = f.map
                server.json(JSONObject().putOpt("contour", map?.let { m -> JSONObject().put("spheres", JSONArray(m.keys.map { k -> sphereJson(k, m[k]).put("target", f.targets[k] ?: m[k]) })) }))
            }
            part == "contour" && (method == "PUT" || method == "PATCH") -> {
                f.targets[input.optString("sphere")] = input.optDouble("target")
                changed("contour"); server.json(JSONObject().put("ok", true))
            }
            part == "settings" && method == "GET" -> server.json(JSONObject().put("settings", f.settings))
            part == "settings" && (method == "PATCH" || method == "PUT") -> {
                for (k in input.keys()) f.settings.put(k, input.get(k))
                changed("settings"); server.json(JSONObject().put("settings", f.settings))
            }
            part == "bridge" -> bridge(method, item, t, f, input)
            part == "report" && method == "GET" -> server.json(JSONObject().putOpt("summary", mapJson(f).opt("summary")).put("spheres", mapJson(f).getJSONArray("spheres")))
            else -> null
        }
    }

    /** Closes the open round: each sphere's value is the average of the answers given. */
    private fun closeRound(f: Family) {
        val answers = f.round?.values.orEmpty()
        f.map = spheres.keys.mapNotNull { key -> answers.mapNotNull { it[key] }.takeIf { it.isNotEmpty() }?.let { key to it.average() } }.toMap()
        f.round = null
    }

    /** What Lira remembers about the family: everyone adds, the owner erases. */
    private fun facts(method: String, id: String?, f: Family, account: BackendServer.Account, input: JSONObject): BackendServer.Reply? = when {
        method == "GET" && id == null -> server.json(JSONObject().put("facts", JSONArray(f.facts)))
        method == "POST" && id == null -> {
            val fact = JSONObject().put("id", server.newToken().take(10)).put("text", input.optString("text")).put("by", account.sub)
                .put("visible", input.optString("visible", "all"))
            f.facts.add(fact); server.json(JSONObject().put("fact", fact))
        }
        method == "DELETE" && id != null -> { f.facts.removeIf { it.optString("id") == id }; server.json(JSONObject().put("ok", true)) }
        else -> null
    }

    /** The team's retro: notes in their columns (the author hidden when anonymous) and the one experiment. */
    private fun retro(method: String, part: String?, t: BackendServer.TeamData, f: Family, account: BackendServer.Account, input: JSONObject): BackendServer.Reply? = when {
        method == "GET" && part == null -> server.json(JSONObject().put("notes", JSONArray(f.retro.map { n ->
            JSONObject(n.toString()).apply { if (optBoolean("anonymous")) remove("by") } })).putOpt("experiment", f.experiment))
        method == "POST" && part == "notes" -> {
            val note = JSONObject().put("id", server.newToken().take(10)).put("text", input.optString("text")).put("column", input.optString("column", "helped"))
                .put("anonymous", input.optBoolean("anonymous", true)).put("by", server.person(account))
            f.retro.add(note)
            t.members.keys.filter { it != account.sub }.forEach { server.emit(it, "teams", JSONObject().put("team", t.id)) }
            server.json(JSONObject().put("note", note))
        }
        method == "POST" && part == "experiment" -> {
            val note = f.retro.firstOrNull { it.optString("id") == input.optString("note_id") } ?: return BackendServer.Reply(404, server.detail("note not found"))
            f.experiment = JSONObject().put("note_id", note.optString("id")).put("text", note.optString("text")).put("since", java.time.LocalDate.now().toString())
            server.json(JSONObject().put("experiment", f.experiment))
        }
        else -> null
    }

    /**
     * An event as member [viewer] reads it: its attendees (kept as subs) as people with their names and hues, whether it
     * is for [viewer] (no attendees named, or [viewer] among them) and what adds it to their phone's calendar.
     */
    fun eventJson(event: JSONObject, viewer: String): JSONObject {
        val list = event.optJSONArray("attendees") ?: JSONArray()
        val people = (0 until list.length()).map { i -> list.optJSONObject(i) ?: list.optString(i).let { sub ->
            server.accounts[sub]?.let { server.person(it) } ?: JSONObject().put("sub", sub) } }
        val add = JSONObject().put("title", event.optString("title")).put("start", event.optString("start")).put("end", event.optString("end"))
            .putOpt("location", event.opt("location")).putOpt("notes", event.opt("notes"))
        return JSONObject(event.toString()).apply { if (event.has("attendees")) put("attendees", JSONArray(people)) }
            .put("for_me", people.isEmpty() || people.any { it.optString("sub") == viewer }).put("calendar_add", add)
            // Its maker may change or delete it (the event's page shows the pencil and "Удалить событие" by it).
            .put("can_edit", event.optJSONObject("created_by")?.optString("sub") == viewer)
    }

    /** The call [call] as [sub] sees it: the other side as its peer, and its own side of the call kit room. */
    private fun callFor(call: JSONObject, sub: String): JSONObject {
        val caller = call.getString("caller")
        val other = server.accounts[if (sub == caller) call.getString("callee") else caller]
        val token = call.getString("room_token")
        val sozv = JSONObject().put("url", server.sozvUrl ?: server.url).put("room_token", token)
            .put("participant_token", "$token:$sub").put("role", if (sub == caller) "caller" else "callee")
        return JSONObject().put("id", call.getString("id")).put("status", call.getString("status")).put("video", call.optBoolean("video"))
            .putOpt("peer", other?.let { server.person(it) }).put("sozv", sozv)
    }

    /** 1:1 calls: POST starts one with a peer (who gets call.incoming), then accept, decline, end; both sides get call.updated. */
    private fun call(method: String, p: List<String>, account: BackendServer.Account, input: JSONObject): BackendServer.Reply? {
        val sub = account.sub
        if (p.size == 3 && method == "POST") {
            val peer = server.accounts[input.optString("peer")] ?: return BackendServer.Reply(404, server.detail("person not found"))
            val call = JSONObject().put("id", "c" + server.newToken().take(12)).put("caller", sub).put("callee", peer.sub)
                .put("video", input.optBoolean("video")).put("status", "ringing").put("room_token", "call-" + server.newToken().take(12))
            calls[call.getString("id")] = call
            server.emit(peer.sub, "call.incoming", callFor(call, peer.sub))
            return server.json(JSONObject().put("call", callFor(call, sub)))
        }
        val call = p.getOrNull(3)?.let { calls[it] } ?: return BackendServer.Reply(404, server.detail("call not found"))
        if (sub != call.getString("caller") && sub != call.getString("callee")) return BackendServer.Reply(403, server.detail("not in this call"))
        val status = when (p.getOrNull(4)) {
            null -> if (method == "GET") return server.json(JSONObject().put("call", callFor(call, sub))) else return null
            "accept" -> "active"
            "decline" -> "declined"
            "end" -> "ended"
            else -> return null
        }
        call.put("status", status)
        for (side in listOf(call.getString("caller"), call.getString("callee"))) {
            server.emit(side, "call.updated", JSONObject().put("id", call.getString("id")).put("status", status))
        }
        return server.json(JSONObject().put("call", callFor(call, sub)))
    }

    /**
     * The comm web app's page (GET /api/comm/app#route): the open room's title, read with the token the
     * app hands the page (window.__dalnetorComm), and a close button that tells the app's bridge.
     */
    fun commApp() = BackendServer.Reply(200, "", """<!doctype html><html><head><meta charset="utf-8">
        <meta name="viewport" content="width=device-width,initial-scale=1"></head>
        <body style="font-family:sans-serif;margin:16px"><h3 id="t"></h3><button id="c">Закрыть</button><script>
        var boot = window.__dalnetorComm || {}, route = location.hash.slice(1), title = document.getElementById('t');
        title.textContent = route;
        fetch('/api/comm/rooms', {headers: {Authorization: 'Bearer ' + boot.token}}).then(function (r) { return r.json(); })
          .then(function (j) { (j.rooms || []).forEach(function (m) { if ('room/' + m.id == route) title.textContent = m.title; }); });
        document.getElementById('c').onclick = function () { window.DalnetorCommAndroid && DalnetorCommAndroid.post(JSON.stringify({type: 'close'})); };
        </script></body></html>""".trimIndent().toByteArray())

    /** Invites to "Мы": code -> (who made it, when it expires); each is good for a day and one use. */
    private val invites = ConcurrentHashMap<String, Pair<String, Long>>()

    /** POST makes an invite (code, link, expiry); GET {code} says whether it is open; POST {code}/accept makes both people of each other and tells the inviter (event "people"). */
    private fun invite(method: String, p: List<String>, account: BackendServer.Account): BackendServer.Reply? {
        if (p.size == 3 && method == "POST") {
            val code = server.newToken().take(8).uppercase()
            val expires = System.currentTimeMillis() + 24 * 3600 * 1000L
            invites[code] = account.sub to expires
            return server.json(JSONObject().put("code", code).put("url", server.url + "/api/comm/join/" + code)
                .put("expires_at", java.time.Instant.ofEpochMilli(expires).toString()))
        }
        val code = p.getOrNull(3) ?: return null
        val open = invites[code]?.takeIf { it.second > System.currentTimeMillis() }
        return when {
            p.size == 4 && method == "GET" ->
                if (open == null) BackendServer.Reply(404, server.detail("Приглашение устарело")) else server.json(JSONObject().put("code", code).put("status", "open"))
            p.size == 5 && p[4] == "accept" && method == "POST" -> {
                val inviter = open?.let { server.accounts[it.first] } ?: return BackendServer.Reply(404, server.detail("Приглашение устарело"))
                if (inviter.sub == account.sub) return BackendServer.Reply(400, server.detail("Это ваше приглашение"))
                invites.remove(code)
                server.add(account.sub, "/api/comm/people", JSONObject().put("sub", inviter.sub))
                // The inviter's app hears of the new person over its event stream.
                server.emit(inviter.sub, "people", JSONObject().put("sub", account.sub))
                server.json(JSONObject().put("person", server.person(inviter)))
            }
            else -> null
        }
    }

    /**
     * A room's invite (POST /api/comm/join/{code}, an R- code): the room of any account's rooms whose code it is
     * joins the account's rooms.
     */
    private fun joinRoom(code: String, account: BackendServer.Account): BackendServer.Reply {
        val room = server.accounts.keys.asSequence().flatMap { list(server.items(it, "/api/comm/rooms")) }.firstOrNull { it.optString("code") == code }
            ?: return BackendServer.Reply(404, server.detail("Приглашение устарело"))
        if (list(server.items(account.sub, "/api/comm/rooms")).none { it.optString("id") == room.optString("id") }) server.add(account.sub, "/api/comm/rooms", room)
        return server.json(JSONObject().put("room", room))
    }

    /**
     * A kit's invite: GET /api/comm/kits/{code} shows it; POST {code}/accept takes it for this phone (who took it) and
     * hands the store vibes of the kit with their files to install; GET {code}/vibes hands all its vibes (the store's or
     * its maker's) and the kit with the id each is installed under; POST {code}/check, by the one who took it, marks a
     * pill taken (or notes a pressure or mood) in the kit's today. GET /api/comm/kits/mine lists the kits this account
     * made and the one it took (left out when none). Null for other codes and paths.
     */
    private fun kit(method: String, p: List<String>, account: BackendServer.Account, input: JSONObject): BackendServer.Reply? {
        if (p.size == 4 && p[3] == "mine" && method == "GET") return server.json(JSONObject()
            .put("made", JSONArray(kits.kits.values.filter { it.getJSONObject("from").optString("sub") == account.sub }))
            .putOpt("taken", kits.kits.values.firstOrNull { it.optJSONObject("taken")?.optString("sub") == account.sub }))
        val kit = kits.kits[p[3]] ?: return null
        return when {
            p.size == 4 && method == "GET" -> server.json(JSONObject().put("kit", kit))
            p.size == 5 && p[4] == "accept" && method == "POST" -> {
                kit.put("taken", server.person(account))
                val vibes = list(kit.optJSONArray("vibes") ?: JSONArray()).mapNotNull { v ->
                    val owner = server.storeListings[v.optString("vibe_id")]?.optString("owner") ?: return@mapNotNull null
                    list(server.items(owner, "/api/vibes")).firstOrNull { it.optString("id") == v.optString("vibe_id") }
                        ?.let { JSONObject().put("source", "store").put("manifest", it.optJSONObject("manifest")).put("files", it.optJSONObject("files")) }
                }
                server.json(JSONObject().put("kit", kit).put("vibes", JSONArray(vibes)))
            }
            p.size == 5 && p[4] == "vibes" && method == "GET" -> {
                val vibes = list(kit.optJSONArray("vibes") ?: JSONArray()).mapNotNull { v ->
                    val listing = server.storeListings[v.optString("vibe_id")]
                    val owner = listing?.optString("owner") ?: kit.getJSONObject("from").optString("sub")
                    list(server.items(owner, "/api/vibes")).firstOrNull { it.optString("id") == v.optString("vibe_id") }?.let {
                        v.putOpt("local_id", it.optJSONObject("manifest")?.optString("id"))
                        JSONObject().put("source", if (listing != null) "store" else "own").put("manifest", it.optJSONObject("manifest")).put("files", it.optJSONObject("files"))
                    }
                }
                server.json(JSONObject().put("kit", kit).put("vibes", JSONArray(vibes)))
            }
            p.size == 5 && p[4] == "check" && method == "POST" -> {
                if (kit.optJSONObject("taken")?.optString("sub") != account.sub) return BackendServer.Reply(403, server.detail("not taken by you"))
                val date = java.time.LocalDate.now().toString()
                val today = kit.optJSONObject("today")?.takeIf { it.optString("date") == date } ?: JSONObject().put("date", date)
                val item = input.optString("item")
                val done = list(today.optJSONArray("pills") ?: JSONArray()).filter { it.optBoolean("done") }.map { it.optString("slot") } +
                    listOfNotNull(input.optString("slot").takeIf { item == "pills" })
                val times = kit.optJSONObject("pills")?.optJSONArray("times") ?: JSONArray()
                today.put("pills", JSONArray((0 until times.length()).map { JSONObject().put("slot", times.getString(it)).put("done", times.getString(it) in done) }))
                if (item == "pressure" || item == "mood") today.put(item, JSONObject().put("value", input.optString("value")))
                kit.put("today", today)
                server.json(JSONObject().put("kit", kit))
            }
            else -> null
        }
    }

    /** Requests an executor sent, granted with the credentials sealed for it: request id -> sealed text. */
    val grants = ConcurrentHashMap<String, String>()

    private fun list(array: JSONArray) = (0 until array.length()).mapNotNull { array.optJSONObject(it) }

    /**
     * The vault: GET pending (forms nobody answered yet, requests not granted, each with its item),
     * GET items/{id} (with its sealed blob), POST requests/{id}/grant. Saving items and sending forms
     * and requests are the account's collections (BackendServer.stored).
     */
    private fun vault(method: String, p: List<String>, account: BackendServer.Account, input: JSONObject): BackendServer.Reply? {
        val items = list(server.items(account.sub, "/api/vault/items"))
        return when {
            method == "GET" && p == listOf("pending") -> {
                val answered = items.map { it.optString("form_id") }.toSet()
                val forms = list(server.items(account.sub, "/api/vault/forms")).filter { it.optString("id") !in answered }
                val requests = list(server.items(account.sub, "/api/vault/requests")).filter { !grants.containsKey(it.optString("id")) }.mapNotNull { r ->
                    items.firstOrNull { it.optString("id") == r.optString("item_id") }?.let { JSONObject(r.toString()).put("item", JSONObject(it.toString()).apply { remove("blob") }) }
                }
                server.json(JSONObject().put("forms", JSONArray(forms)).put("requests", JSONArray(requests)))
            }
            method == "GET" && p.size == 2 && p[0] == "items" ->
                items.firstOrNull { it.optString("id") == p[1] }?.let { server.json(it) } ?: BackendServer.Reply(404, server.detail("item not found"))
            method == "POST" && p.size == 3 && p[0] == "requests" && p[2] == "grant" -> {
                if (list(server.items(account.sub, "/api/vault/requests")).none { it.optString("id") == p[1] }) return BackendServer.Reply(400, server.detail("REQUEST_NOT_OPEN"))
                grants[p[1]] = input.optString("sealed")
                server.json(JSONObject().put("ok", true))
            }
            else -> null
        }
    }
}
