/*
 * A Runnable that carries out one shared-data command and posts a JSON envelope string to the
 * caller's owner under its request id. It resolves the team through VibeApi.lookupTeam first. With
 * no team or a pending team it answers locally. Otherwise it maps shared.all, get, set and remove
 * onto GET, PUT or DELETE requests through VibeApi.send. Any throwable raised along the way is
 * turned into an OFFLINE error with status 0, so the caller always receives a reply.
 */
package app.ui3

import app.invite.ActionCallback
import app.invite.ActionDispatcher2
import app.onboarding.UiCallback
import app.ui.LocalizedStrings
import org.json.JSONObject
import org.json.JSONTokener
import java.net.URLEncoder

/**
 * data is the ready-made shared.info reply for the no-team case. callback carries the request
 * arguments key and value.
 */
internal class TeamTask(private val call: ResultCallback, private val manifest: VibeManifest, private val accessToken: String, private val command: String, private val data: String, private val callback: JSONObject) : Runnable {
    override fun run() {
        val line = runCatching {
            val team = VibeApi.lookupTeam(manifest.id, accessToken)
            if (team == null) {
                // With no team, shared.info still succeeds by returning the unavailable reply
                // passed in as data. Every other command fails with NO_TEAM 404.
                if (command == "shared.info") data
                else VibeApi.errorJson("NO_TEAM", LocalizedStrings.getLocalizedString("Вайб ещё не в семье: ⋯ → «В семью»."), 404, false)
            } else if (team.pending) {
                // A pending team is reported as unavailable and read-only, with pending true.
                // Other commands get a NO_TEAM error whose pending flag is set.
                if (command == "shared.info") {
                    val json = JSONObject()
                    json.put("available", false)
                    val js2 = JSONObject()
                    js2.put("id", team.id)
                    js2.put("name", team.name)
                    js2.put("kind", team.kind)
                    json.put("team", js2)
                    json.put("canWrite", false)
                    json.put("pending", true)
                    VibeApi.okJson(json)
                } else VibeApi.errorJson("NO_TEAM", LocalizedStrings.getLocalizedString("Вайб ждёт одобрения в «{0}» — общие записи заработают после.", team.name), 404, true)
            } else {
                // Only the manifest id is URL-encoded here; team.id is inserted exactly as the
                // lookup returned it.
                val teamApi = "/api/teams/" + team.id + "/vibe-data/" + URLEncoder.encode(manifest.id, "UTF-8")
                // A missing or blank key trims to empty. shared.get, shared.set and shared.remove
                // reject an empty key with BAD_KEY 400.
                val lk = callback.optString("key", "").trim()
                when (command) {
                    "shared.info" -> {
                        val json2 = JSONObject()
                        json2.put("available", true)
                        val js3 = JSONObject()
                        js3.put("id", team.id)
                        js3.put("name", team.name)
                        js3.put("kind", team.kind)
                        json2.put("team", js3)
                        json2.put("canWrite", team.canWrite)
                        VibeApi.okJson(json2)
                    }
                    "shared.all" -> VibeApi.send(accessToken, manifest, "GET", teamApi, null, ActionCallback(23, team))
                    "shared.get" -> if (lk.isEmpty()) VibeApi.errorJson("BAD_KEY", "key", 400, false)
                    else VibeApi.send(accessToken, manifest, "GET", teamApi, null, ActionDispatcher2(lk, 21))
                    "shared.set" -> if (lk.isEmpty()) VibeApi.errorJson("BAD_KEY", "key", 400, false)
                    else {
                        // value holds JSON text. A missing value defaults to the text null, which
                        // parses to JSONObject.NULL. Text that throws while parsing also falls
                        // back to JSONObject.NULL.
                        val rawValue = callback.optString("value", "null")
                        val parsed = runCatching { JSONTokener(rawValue).nextValue() }.getOrNull()
                        val jv = parsed ?: JSONObject.NULL
                        // URLEncoder turns spaces into plus signs, so they are rewritten as %20
                        // for the path segment. For example, the key my note becomes my%20note.
                        val setPath = teamApi + "/" + URLEncoder.encode(lk, "UTF-8").replace("+", "%20")
                        val setBody = JSONObject()
                        setBody.put("value", jv)
                        VibeApi.send(accessToken, manifest, "PUT", setPath, setBody, UiCallback(24))
                    }
                    "shared.remove" -> if (lk.isEmpty()) VibeApi.errorJson("BAD_KEY", "key", 400, false)
                    else {
                        val delPath = teamApi + "/" + URLEncoder.encode(lk, "UTF-8").replace("+", "%20")
                        VibeApi.send(accessToken, manifest, "DELETE", delPath, null, UiCallback(25))
                    }
                    else -> VibeApi.errorJson("BAD_METHOD", command, 400, false)
                }
            }
        }
        // Any throwable from the block, such as a connection failure inside send, is reported as
        // OFFLINE with status 0 instead of propagating off the worker thread.
        val result = if (line.exceptionOrNull() != null) {
            VibeApi.errorJson("OFFLINE", LocalizedStrings.getLocalizedString("Нет связи. Проверьте интернет и попробуйте ещё раз."), 0, false)
        } else {
            line.getOrThrow()
        }
        // Delivery is always a success; errors travel inside the JSON string itself.
        call.owner.postResult(call.requestId, Result.success(result))
    }
}
