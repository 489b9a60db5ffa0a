package app.family.ui

import app.invite.DalnetorSession
import app.onboarding.AppLanguage
import app.onboarding.LifeMapAnalysis
import app.onboarding.OnboardingData
import app.onboarding.OnboardingStore
import app.ui.formatDate
import app.ui.LocalizedStrings
import app.ui3.InstalledApps
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID

object AdviceRepository {
    // Replies keyed by the serialized request body.
    val cache = mutableMapOf<String, AdviceReply>()

    fun buildFallback(request: AdviceRequest): AdviceReply {
        // The first sphere gets two cards and the rest one each, capped at four. Three spheres
        // with four steps each give 2 + 1 + 1 = 4 cards.
        val cards = buildList {
            for (sphere in request.spheres) {
                // The first sphere gets two suggestions, the others one.
                val n = if (sphere.id == request.spheres.firstOrNull()?.id) 2 else 1
                for (step in sphere.steps.take(n)) {
                    add(
                        AdviceCard(
                            kind = "build",
                            sphere = sphere.id,
                            vibeId = null,
                            app = null,
                            label = null,
                            hint = null,
                            prompt = LocalizedStrings.getLocalizedString("home.more.prompt", "sphere" to sphere.name) + " " + step,
                            title = step,
                            why = "",
                        ),
                    )
                }
            }
        }.take(4)
        return AdviceReply(line = null, examples = emptyMap(), cards = cards)
    }

    fun buildRequest(openingSphereId: String?): AdviceRequest? {
        val state = OnboardingStore.current()
        val quiz = OnboardingData.helper ?: return null
        val map = state.map ?: return null
        // No request until the life map is finished.
        map.finished ?: return null
        val contour = state.contour
        val answers = map.answers
        val results = LifeMapAnalysis.buildScores(quiz, map).associateBy { it.sphere.id }

        val selector = mutableListOf<String>()
        // A known opening sphere goes first, so it is always among the three sent and gets two
        // fallback cards. An unknown id is dropped.
        if (openingSphereId != null && quiz.findSphere(openingSphereId) != null) {
            selector.add(openingSphereId)
        }
        // Contour spheres follow in their own order, skipping the one already added.
        contour?.spheres?.forEach { id ->
            if (!selector.contains(id)) {
                selector.add(id)
            }
        }
        if (selector.isEmpty()) {
            return null
        }

        val sphereInputs = buildList {
            // Ids the quiz cannot resolve are skipped, so the list can hold fewer than three
            // spheres, or none.
            for (id in selector.take(3)) {
                val sphere = quiz.findSphere(id) ?: continue
                // A sphere missing from the contour gets index null and so no start, goal or due.
                val index = contour?.spheres?.indexOf(id)?.takeIf { it >= 0 }
                // Weakest answered questions of this sphere: (question, answer, weight).
                val weak = quiz.questions.filter { it.sphereId == id }.mapNotNull { question ->
                    val optionIndex = answers[question.id] ?: return@mapNotNull null
                    val weight = LifeMapAnalysis.answerValueOf(quiz, question.id, answers)
                    // Unscored answers and weights above 5.0 are dropped. The rest are sorted
                    // lowest first, and at most four are kept.
                    if (weight == null || weight > 5.0) return@mapNotNull null
                    Triple(
                        LocalizedStrings.pickLocalizedValue(question.text),
                        LocalizedStrings.pickLocalizedValue(question.options.getOrNull(optionIndex)?.text),
                        weight,
                    )
                }.sortedBy { it.third }.take(4)

                val steps = LifeMapAnalysis.pickCards(id, map, quiz)
                    .mapNotNull { it.vibe?.pickLocalizedValue() }
                    .distinct()
                    .take(4)

                add(
                    AdviceSphere(
                        id = id,
                        name = LocalizedStrings.pickLocalizedValue(sphere.name),
                        score = results[id]?.index,
                        start = if (contour != null && index != null) contour.from[index] else null,
                        goal = if (contour != null && index != null) contour.to[index] else null,
                        due = if (contour != null && index != null) contour.formatDate() else null,
                        weak = weak,
                        steps = steps,
                    ),
                )
            }
        }

        val body = R6.c_2()
        body.put("spheres", R6.a_2(sphereInputs.map { sphere ->
            val item = R6.c_2()
            item.put("id", sphere.id)
            item.put("name", sphere.name)
            item.put("score", sphere.score ?: R6.c_2.b)
            item.put("start", sphere.start ?: R6.c_2.b)
            item.put("goal", sphere.goal ?: R6.c_2.b)
            item.put("due", sphere.due ?: R6.c_2.b)
            item.put("weak", R6.a_2(sphere.weak.map { (question, answer, weight) ->
                val entry = R6.c_2()
                entry.put("question", question)
                entry.put("answer", answer)
                entry.put("weight", weight ?: R6.c_2.b)
                entry
            }))
            item.put("steps", R6.a_2(sphere.steps))
            item
        }))
        body.put("installed", R6.a_2(InstalledApps.apps.map { app ->
            val item = R6.c_2()
            item.put("id", app.id)
            item.put("name", app.name)
            item
        }))
        body.put("companion", state.displayName)
        body.put("lang", AppLanguage.resolveLanguage())
        return AdviceRequest(spheres = sphereInputs, body = body)
    }

    fun fetchAdvice(request: AdviceRequest): AdviceReply {
        // The serialized body is both the cache key and the exact bytes sent, so any change in
        // spheres, installed apps, companion or language is a separate entry. Entries are never
        // evicted.
        val key = request.body.toString()
        cache[key]?.let { return it }

        val connection = URL("https://api.example/api/vibes/advice").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.connectTimeout = 15_000
        connection.readTimeout = 45_000
        // Device id is generated once and kept in preferences.
        val prefs = DalnetorClient.app.getSharedPreferences("dalnetor.builder", 0)
        // The first call creates the id and stores it. The value is used straight away, so the
        // asynchronous apply does not delay this request.
        val deviceId = prefs.getString("device", null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString("device", it).apply()
        }
        connection.setRequestProperty("X-Dalnetor-Device", deviceId)
        DalnetorSession.getAccessToken()?.let { connection.setRequestProperty("Authorization", "Bearer $it") }
        connection.setRequestProperty("X-Dalnetor-Lang", AppLanguage.resolveLanguage())
        connection.setRequestProperty("Content-Type", "application/json")
        connection.doOutput = true
        connection.outputStream.use { it.write(key.toByteArray(Charsets.UTF_8)) }

        val status = connection.responseCode
        // Error statuses are read from the error stream. That stream may be null, which leaves the
        // text empty.
        val stream = if (status < HttpURLConnection.HTTP_BAD_REQUEST) connection.inputStream else connection.errorStream
        val text = stream?.bufferedReader()?.use { it.readText() }.orEmpty()
        connection.disconnect()
        // The body has already been read and the connection closed before a non-2xx status throws.
        if (status !in 200..299) {
            error("advice $status")
        }

        val payload = R6.c_2(text)
        val cards = payload.o("cards") ?: R6.a_2()
        val examples = payload.p("examples") ?: R6.c_2()
        val reply = AdviceReply(
            line = payload.optNonEmpty("line"),
            examples = examples.keys().asSequence().associateWith { key ->
                val array = examples.o(key)
                // A key whose value is not an array maps to an empty list.
                if (array == null) emptyList() else List(array.a.size) { index -> array.e(index) }
            },
            cards = List(cards.a.size) { index ->
                val item = cards.d(index)
                AdviceCard(
                    kind = item.s("kind", ""),
                    sphere = item.s("sphere", ""),
                    vibeId = item.optNonEmpty("vibe_id"),
                    app = item.optNonEmpty("name"),
                    label = item.optNonEmpty("icon"),
                    hint = item.optNonEmpty("tagline"),
                    title = item.optNonEmpty("title"),
                    prompt = item.optNonEmpty("prompt"),
                    why = item.optNonEmpty("why"),
                )
            },
        )
        // Only replies with a 2xx status reach this line, so failures are never cached and are
        // retried on the next call.
        cache[key] = reply
        return reply
    }

    // Null when the value is missing, JSON null or empty.
    fun R6.c_2.optNonEmpty(key: String): String? {
        return if (i(key)) null else s(key, "").takeIf { it.isNotEmpty() }
    }
}
