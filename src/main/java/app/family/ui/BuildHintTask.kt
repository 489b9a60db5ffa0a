/*
 * Produces a build hint or a draft for a prompt and delivers the result to the host's main
 * handler. Kind 0 loads a draft vibe and posts TaggedRunnable(4, ...) with null on any failure.
 * Kind 1 calls the build-hint endpoint on the current thread and posts RunnableTask with the hint
 * or null. Any other kind resubmits the task as kind 1 on host.ioExecutor, so the network call
 * leaves the calling thread.
 */
package app.family.ui

import android.content.Context
import app.dispatch.TaggedRunnable
import app.invite.DalnetorSession
import org.json.JSONObject
import app.onboarding.AppLanguage
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID
import app.family.ui.BrainCatalog as EffortSettings

internal class BuildHintTask(
    private val host: BuilderViewModel,
    private val prompt: String,
    private val kind: Int
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val result = runCatching {
                    ApiClient.parseVibe(
                        ApiClient.request("GET", "drafts/$prompt")
                    )
                }.getOrNull()
                host.mainHandler.post(
                    TaggedRunnable(4, host, result)
                )
            }
            1 -> {
                val hint = buildHint()
                host.mainHandler.post(
                    RunnableTask(host, prompt, hint, 1)
                )
            }
            else -> {
                host.ioExecutor.execute(BuildHintTask(host = host, prompt = prompt, kind = 1))
            }
        }
    }

    private fun buildHint(): Hint? {
        // Any exception from connecting, writing, reading or parsing becomes null, so kind 1 posts
        // null rather than failing.
        return runCatching { requestHint() }.getOrNull()
    }

    private fun requestHint(): Hint? {
        val conn = URL(ApiClient.baseUrl + "/api/vibes/advice/build-hint").openConnection() as HttpURLConnection
        try {
        conn.requestMethod = "POST"
        // The connect timeout is 10 seconds and the read timeout 20 seconds; the finally block
        // disconnects on every exit path, including the early null returns.
        conn.connectTimeout = 10000
        conn.readTimeout = 20000
        conn.doOutput = true
        conn.setRequestProperty("Content-Type", "application/json")

        val prefs = ApiClient.appContext.getSharedPreferences("dalnetor.builder", Context.MODE_PRIVATE)
        var deviceId = prefs.getString("device", null)
        // A random id is created on first use and stored in "dalnetor.builder", so later requests
        // send the same value.
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString()
            prefs.edit().putString("device", deviceId).apply()
        }
        conn.setRequestProperty("X-Dalnetor-Device", deviceId)
        conn.setRequestProperty("X-Dalnetor-Lang", AppLanguage.resolveLanguage())

        val token = DalnetorSession.getAccessToken()
        if (token != null) {
            conn.setRequestProperty("Authorization", "Bearer $token")
        }

        val body = JSONObject().apply {
            put("prompt", prompt)
            put("lang", AppLanguage.resolveLanguage())
        }
        conn.outputStream.use { out -> out.write(body.toString().toByteArray(Charsets.UTF_8)) }

        // A status other than 200 returns null without reading the body.
        if (conn.responseCode != HttpURLConnection.HTTP_OK) return null

        val text = BufferedReader(InputStreamReader(conn.inputStream, Charsets.UTF_8)).use { it.readText() }
        val json = JSONObject(text)
        val brain = json.optString("brain", "")
        val effort = json.optString("effort", "")
        // The reply counts only if brain is one of EffortSettings.EFFORTS and effort matches the
        // key of an entry from getEffortOptions; otherwise, or when that list is empty, no hint is
        // returned.
        if (brain !in EffortSettings.EFFORTS) return null

        val names = EffortSettings.getEffortOptions()
        if (names.isEmpty()) return null
        val effortObj = names.firstOrNull { it.key == effort } ?: return null

        // A missing, JSON null or blank why becomes null, and why_key is handled the same way.
        val why = if (json.isNull("why")) {
            null
        } else {
            json.optString("why", "").takeIf { it.isNotBlank() }
        }
        val whyKey = if (json.isNull("why_key")) {
            null
        } else {
            json.optString("why_key", "").takeIf { it.isNotBlank() }
        }

        return Hint(brain = brain, effort = effortObj.key, why = why, whyKey = whyKey)
        } finally {
            conn.disconnect()
        }
    }
}
