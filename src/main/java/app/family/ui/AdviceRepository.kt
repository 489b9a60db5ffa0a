/*
 * Builds a request for personal advice from the stored onboarding state, posts it to the server's
 * advice endpoint and turns the JSON answer into a reply of cards and examples. buildRequest reads
 * the current onboarding store and quiz, picks up to three spheres and serializes them, together
 * with installed apps, display name and language, into a JSON body. fetchAdvice sends that body's
 * string form and also uses it as the cache key, so an identical body returns the stored reply
 * without a network call. buildFallback makes cards from the request alone, with no network.
 */
package app.family.ui

import android.content.Context
import app.invite.DalnetorSession
import org.json.JSONArray
import org.json.JSONObject
import app.onboarding.AppLanguage
import app.onboarding.LifeMapAnalysis
import app.onboarding.OnboardingData
import app.onboarding.OnboardingStore
import app.ui.formatDate
import app.family.ui.Reply as AdviceReply
import app.family.ui.Card as AdviceCard
import app.family.ui.SphereIn as AdviceSphere
import app.ui.LocalizedStrings
import app.ui3.InstalledApps
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID

object AdviceRepository {
    // Replies keyed by the serialized request body.
    val cache = mutableMapOf<String, AdviceReply>()

    /**
     * Takes up to two steps from the first sphere and one from each later sphere, then keeps only
     * four cards: spheres A(a1,a2,a3), B(b1), C(c1,c2) give a1, a2, b1, c1.
     */
    fun buildFallback(request: AdviceRequest): AdviceReply {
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
                            name = null,
                            icon = null,
                            tagline = null,
                            prompt = LocalizedStrings.getLocalizedString("home.more.prompt", "sphere" to sphere.name) + " " + step,
                            title = step,
                            why = "",
                        ),
                    )
                }
            }
        }.take(4)
        // Without a server reply there is no line or examples, only cards.
        return AdviceReply(line = null, examples = emptyMap(), cards = cards)
    }

    /**
     * Returns null if the quiz is missing, there is no map, the map is not finished, or no sphere
     * can be selected.
     */
    fun buildRequest(openingSphereId: String?): AdviceRequest? {
        val state = OnboardingStore.current()
        val quiz = OnboardingData.helper ?: return null
        val map = state.map ?: return null
        map.finished ?: return null
        val contour = state.contour
        val answers = map.answers
        val results = LifeMapAnalysis.buildScores(quiz, map).associateBy { it.sphere.id }

        val selector = mutableListOf<String>()
        // The opening sphere goes first, and only if the quiz knows its id; contour spheres follow
        // in order without duplicates.
        if (openingSphereId != null && quiz.findSphere(openingSphereId) != null) {
            selector.add(openingSphereId)
        }
        contour?.spheres?.forEach { id ->
            if (!selector.contains(id)) {
                selector.add(id)
            }
        }
        // Reached with no opening sphere and no contour spheres.
        if (selector.isEmpty()) {
            return null
        }

        val sphereInputs = buildList {
            // Contour ids are not checked against the quiz before this cut, so an unknown id still
            // uses one of the three slots and is skipped here.
            for (id in selector.take(3)) {
                val sphere = quiz.findSphere(id) ?: continue
                // indexOf gives -1 for an opening sphere outside the contour; that becomes null,
                // so its start, goal and due are null.
                val index = contour?.spheres?.indexOf(id)?.takeIf { it >= 0 }
                // Weakest answered questions of this sphere: (question, answer, weight).
                val weak = quiz.questions.filter { it.sphere == id }.mapNotNull { question ->
                    val optionIndex = answers[question.id] ?: return@mapNotNull null
                    val weight = LifeMapAnalysis.answerValue(quiz, question.id, answers)
                    // Unanswered questions and weights above 5.0 are dropped; the rest sort
                    // ascending and the lowest four stay, so weights 2, 7 and 4.5 keep 2 then 4.5.
                    if (weight == null || weight > 5.0) return@mapNotNull null
                    Triple(
                        LocalizedStrings.pickLocalizedValue(question.text),
                        LocalizedStrings.pickLocalizedValue(question.options.getOrNull(optionIndex)?.text),
                        weight,
                    )
                }.sortedBy { it.third }.take(4)

                // Only tips with a vibe text count; repeated texts collapse before the first four
                // are taken.
                val steps = LifeMapAnalysis.tipsFor(id, map, quiz)
                    .mapNotNull { it.vibe?.let { v -> LocalizedStrings.pickLocalizedValue(v) } }
                    .distinct()
                    .take(4)

                add(
                    AdviceSphere(
                        id = id,
                        name = LocalizedStrings.pickLocalizedValue(sphere.name),
                        score = results[id]?.index,
                        start = if (contour != null && index != null) contour.from[index] else null,
                        goal = if (contour != null && index != null) contour.to[index] else null,
                        due = if (contour != null && index != null) formatDate(contour) else null,
                        weak = weak,
                        steps = steps,
                    ),
                )
            }
        }

        val body = JSONObject()
        body.put("spheres", JSONArray(sphereInputs.map { sphere ->
            val item = JSONObject()
            item.put("id", sphere.id)
            item.put("name", sphere.name)
            // JSONObject.NULL keeps the key in the body with a null value; putting a Kotlin null
            // would leave the key out.
            item.put("score", sphere.score ?: JSONObject.NULL)
            item.put("start", sphere.start ?: JSONObject.NULL)
            item.put("goal", sphere.goal ?: JSONObject.NULL)
            item.put("due", sphere.due ?: JSONObject.NULL)
            item.put("weak", JSONArray(sphere.weak.map { (question, answer, weight) ->
                val entry = JSONObject()
                entry.put("question", question)
                entry.put("answer", answer)
                entry.put("weight", weight ?: JSONObject.NULL)
                entry
            }))
            item.put("steps", JSONArray(sphere.steps))
            item
        }))
        body.put("installed", JSONArray(InstalledApps.apps.map { app ->
            val item = JSONObject()
            item.put("id", app.id)
            item.put("name", app.name)
            item
        }))
        body.put("companion", state.displayName)
        body.put("lang", AppLanguage.resolveLanguage())
        // This body, as text, is the cache key in fetchAdvice, so any change in apps, name or
        // language is a new entry.
        return AdviceRequest(spheres = sphereInputs, body = body)
    }

    fun fetchAdvice(request: AdviceRequest): AdviceReply {
        val key = request.body.toString()
        cache[key]?.let { return it }

        val connection = URL(ApiClient.baseUrl + "/api/vibes/advice").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.connectTimeout = 15_000
        connection.readTimeout = 45_000
        // Device id is generated once and kept in preferences.
        val prefs = ApiClient.appContext.getSharedPreferences("dalnetor.builder", Context.MODE_PRIVATE)
        // The first call with no stored id creates and saves a random UUID, so later requests send
        // the same id.
        val deviceId = prefs.getString("device", null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString("device", it).apply()
        }
        connection.setRequestProperty("X-Dalnetor-Device", deviceId)
        // The Authorization header is sent only when a session token exists.
        DalnetorSession.getAccessToken()?.let { connection.setRequestProperty("Authorization", "Bearer $it") }
        connection.setRequestProperty("X-Dalnetor-Lang", AppLanguage.resolveLanguage())
        connection.setRequestProperty("Content-Type", "application/json")
        connection.doOutput = true
        // The connection is closed even when writing or reading throws; the exception still
        // propagates.
        val (status, text) = try {
            connection.outputStream.use { it.write(key.toByteArray(Charsets.UTF_8)) }

            val status = connection.responseCode
            // Status 400 or above reads the error stream; a null stream gives empty text.
            val stream = if (status < HttpURLConnection.HTTP_BAD_REQUEST) connection.inputStream else connection.errorStream
            val text = stream?.bufferedReader()?.use { it.readText() }.orEmpty()
            status to text
        } finally {
            connection.disconnect()
        }
        // Any status outside 2xx throws with the status in the message; the response text is not
        // used and nothing is cached.
        if (status !in 200..299) {
            error("advice $status")
        }

        // A body that is empty or not a JSON object throws here.
        val payload = JSONObject(text)
        val cards = payload.optJSONArray("cards") ?: JSONArray()
        val examples = payload.optJSONObject("examples") ?: JSONObject()
        val reply = AdviceReply(
            line = payload.optNonEmpty("line"),
            examples = examples.keys().asSequence().associateWith { key ->
                val array = examples.optJSONArray(key)
                // A key whose value is not an array maps to an empty list.
                if (array == null) emptyList() else List(array.length()) { index -> array.getString(index) }
            },
            cards = List(cards.length()) { index ->
                val item = cards.getJSONObject(index)
                AdviceCard(
                    kind = item.optString("kind", ""),
                    sphere = item.optString("sphere", ""),
                    vibeId = item.optNonEmpty("vibe_id"),
                    name = item.optNonEmpty("name"),
                    icon = item.optNonEmpty("icon"),
                    tagline = item.optNonEmpty("tagline"),
                    title = item.optNonEmpty("title"),
                    prompt = item.optNonEmpty("prompt"),
                    why = item.optNonEmpty("why"),
                )
            },
        )
        // Only a reply that parsed fully is cached.
        cache[key] = reply
        return reply
    }

    // Null when the value is missing, JSON null or empty.
    fun JSONObject.optNonEmpty(key: String): String? {
        // isNull is true for a missing key and for JSON null; a non-string value comes back as its
        // string form.
        return if (isNull(key)) null else optString(key, "").takeIf { it.isNotEmpty() }
    }
}
