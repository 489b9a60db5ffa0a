/*
 * Sends two kinds of requests off the main thread. ApiTask POSTs a JSON description of a vault
 * item, with key algorithm, key id, device model and scopes, to /api/vault/items and hands the
 * outcome to its callback through the main handler. ProxyTask forwards a call under /api/vs/ with
 * device headers and an optional bearer token, then folds the HTTP status and response body into
 * one JSON string for its ResultCallback's owner. In both, failures while building or sending
 * reach the receiver as a failed Result instead of escaping run.
 */
package app.vault

import app.call.apiRequest
import android.content.Context
import android.os.Build
import androidx.fragment.app.FragmentActivity
import it.dalnetor.app.BootClock
import app.onboarding.AppLanguage
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import app.ui3.ResultCallback
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

class ApiTask(
    private val service: String,
    private val title: String,
    private val loginHint: String?,
    private val blob: String?,
    private val context: FragmentActivity,
    private val scopes: List<VaultScope>,
    private val form: VaultForm?,
    private val callback: (Result<Unit>) -> Unit,
) : Runnable {
    override fun run() {
        // Everything up to and including the step record sits inside runCatching, so "vault.saved"
        // is recorded only when apiRequest returns without throwing.
        val outcome: Result<Unit> = runCatching {
            val body = JSONObject().apply {
                put("service", service)
                put("title", title)
                put("login_hint", maskContact(loginHint))
                // With org.json, putting a null value removes the key, so a null blob leaves
                // "blob" out of the body.
                put("blob", blob)
                val prefs = context.getSharedPreferences("dalnetor.vault", Context.MODE_PRIVATE)
                // The stored algorithm name wins; the literal default is used only when the "alg"
                // preference is absent.
                put("key_alg", prefs.getString("alg", null) ?: "android-ks-aes-gcm")
                put("key_id", getKeyId(context))
                put("device_label", Build.MODEL)
                put("scopes", JSONArray(scopes.map(VaultScope::toMap)))
                if (form != null) put("form_id", form.id)
            }
            apiRequest("POST", body, "/api/vault/items")
            BootClock.recordStep("vault.saved")
        }
        // Posted to the main looper so the callback can touch UI; it runs for success and failure
        // alike.
        VaultManager.mainHandler.post { callback(outcome) }
    }
}

/** Выполняет запрос к /api/vs/ и отдаёт ответ вызову в виде {"status":…,"data":…}. */
class ProxyTask(
    private val call: ResultCallback,
    private val service: String,
    private val path: String,
    private val method: String,
    private val deviceId: String,
    private val deviceKey: String,
    private val token: String?,
    private val body: String?,
) : Runnable {
    override fun run() {
        val result: Result<String> = runCatching {
            val connection = URL(baseUrl + "/api/vs/" + service + path).openConnection() as HttpURLConnection
            connection.requestMethod = method
            connection.connectTimeout = 10000
            connection.readTimeout = 25000
            connection.setRequestProperty("X-Dalnetor-Device", deviceId)
            connection.setRequestProperty("X-Dalnetor-Device-Key", deviceKey)
            connection.setRequestProperty("X-Dalnetor-Lang", AppLanguage.resolveLanguage())
            if (token != null) connection.setRequestProperty("Authorization", "Bearer $token")
            // GET never sends a body, and other methods send one only when body is non-null.
            if (method != "GET" && body != null) {
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
            }
            val status = connection.responseCode
            // Status 400 and above reads errorStream, which can be null; the text is then empty
            // and data becomes null.
            val stream: InputStream? = if (status < HttpURLConnection.HTTP_BAD_REQUEST) connection.inputStream else connection.errorStream
            val text = stream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() } ?: ""
            // Ответ, который не разбирается как JSON, передаётся строкой.
            val data = if (text.isBlank()) {
                "null"
            } else {
                // Text that parses as one whole JSON value is embedded as is; any other text is
                // quoted as a JSON string.
                runCatching {
                    val tokener = JSONTokener(text)
                    val value = tokener.nextValue()
                    // JSONTokener also accepts bare words as strings, so this demands nothing
                    // after the value and a leading quote for String values: OK becomes "OK", 42
                    // stays 42, and {"a":1} x is quoted whole.
                    check(tokener.nextClean() == '\u0000' && (value !is String || text.trimStart().startsWith("\"")))
                    text
                }.getOrElse { JSONObject.quote(text) }
            }
            "{\"status\":$status,\"data\":$data}"
        }
        call.owner.postResult(call.requestId, result)
    }

    companion object {
        /** The vibe server proxy; the system property dalnetor.backend points runs and tests at this machine. */
        @JvmStatic
        var baseUrl: String = System.getProperty("dalnetor.backend") ?: "https://api.example"
    }
}
