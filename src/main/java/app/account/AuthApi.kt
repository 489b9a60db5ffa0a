/*
 * Sends JSON requests to the sign-in API over HttpURLConnection and turns every failure into an
 * ApiException carrying a short code, which errorMessage maps to localized text. All HTTP traffic
 * goes through request: post and requestCode delegate to it, and toSession reads a successful
 * reply into a Session. The passkey methods pass server-issued options JSON to the Credential
 * Manager and return the platform's JSON response. They map dismissals to
 * PasskeyCancelledException and other known failures to codes that errorMessage understands.
 */
package app.account

import android.app.Activity
import androidx.credentials.CreatePublicKeyCredentialRequest
import androidx.credentials.CreatePublicKeyCredentialResponse
import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetPublicKeyCredentialOption
import androidx.credentials.PublicKeyCredential
import androidx.credentials.exceptions.CreateCredentialCancellationException
import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.credentials.exceptions.NoCredentialException
import androidx.credentials.exceptions.domerrors.AbortError
import androidx.credentials.exceptions.domerrors.NotAllowedError
import androidx.credentials.exceptions.publickeycredential.CreatePublicKeyCredentialDomException
import androidx.credentials.exceptions.publickeycredential.GetPublicKeyCredentialDomException
import org.json.JSONObject
import app.ui.LocalizedStrings
import java.net.HttpURLConnection
import java.net.URL

/**
 * Client for the account auth API. Error responses carry a JSON body
 * `{detail: {code: ...}}` which is surfaced as [ApiException].
 */
internal object AuthApi {
    /** The sign-in API's base URL: the system property dalnetor.backend points runs and tests at this machine. */
    var baseUrl: String = System.getProperty("dalnetor.backend") ?: "https://auth.example"


    /**
     * The default body is an empty object, so a call without a body still sends {} as JSON; a
     * non-null token goes out as a Bearer Authorization header.
     */
    fun post(path: String, body: JSONObject = JSONObject(), token: String? = null): JSONObject =
        request("POST", path, token, body)

    /** Asks the server to mail a sign-in code to [email]; answers {challenge, resend_after}. */
    fun requestCode(email: String): JSONObject = post("code", JSONObject().put("email", email))

    /**
     * Builds the URL as baseUrl plus /api/auth/ plus path, reading baseUrl on each call; a null
     * body sends no request content.
     */
    fun request(method: String, path: String, token: String?,
                body: JSONObject?): JSONObject {
        // Any exception while opening the connection or writing the body, including a malformed
        // URL, is reported only as ApiException("network").
        val conn = try {
            (URL("$baseUrl/api/auth/$path").openConnection() as HttpURLConnection).apply {
                requestMethod = method
                // Connecting may take up to 15 seconds, and each read may wait up to 25 seconds.
                connectTimeout = 15_000
                readTimeout = 25_000
                if (token != null) setRequestProperty("Authorization", "Bearer $token")
                if (body != null) {
                    doOutput = true
                    setRequestProperty("Content-Type", "application/json")
                    // Writing the body opens the connection, so connect failures at this point
                    // also land in the catch below.
                    outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
                }
            }
        } catch (e: Exception) {
            throw ApiException("network")
        }
        val code = try { conn.responseCode } catch (e: Exception) { throw ApiException("network") }
        // Statuses below 400 read inputStream and the rest read errorStream; a null stream gives
        // empty text.
        val text = (if (code < HttpURLConnection.HTTP_BAD_REQUEST) conn.inputStream else conn.errorStream)
            ?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }.orEmpty()
        // An empty or non-JSON reply becomes an empty object instead of an error, so a success
        // with no body returns {}.
        val obj = runCatching { JSONObject(text) }.getOrElse { JSONObject() }
        // Redirect statuses also end up here: for example, 302 reads inputStream and then throws
        // http_302.
        if (code !in 200..299) {
            val detail = obj.optJSONObject("detail")
            // A non-empty detail.code wins, and the whole detail object is kept for errorMessage.
            // For example, a 429 response with detail {code: too_soon, retry_after: 30} throws
            // ApiException(detail, "too_soon").
            detail?.optString("code", "")?.takeIf { it.isNotEmpty() }
                ?.let { throw ApiException(detail, it) }
            // Without a detail code, 500 or higher becomes "server", and anything else becomes
            // http_ plus the status, such as http_404.
            throw ApiException(if (code >= HttpURLConnection.HTTP_INTERNAL_ERROR) "server" else "http_$code")
        }
        return obj
    }

    /**
     * A missing or empty token counts as a server error, and getString throws if sub is absent.
     * Blank names and emails become null, and so does the literal "null", which optString returns
     * for a JSON null.
     */
    fun JSONObject.toSession(): Session {
        val tok = optString("token", "")
        if (tok.isEmpty()) throw ApiException("server")
        return Session(
            token = tok,
            sub = getString("sub"),
            name = optString("name", "").takeUnless { it.isBlank() || it == "null" },
            email = optString("email", "").takeUnless { it.isBlank() || it == "null" },
        )
    }

    fun errorMessage(e: Exception): String {
        // Any exception that is not an ApiException gets the generic server message.
        val error = e as? ApiException ?: return LocalizedStrings.getLocalizedString("auth.err.server")
        return when (error.code) {
            "bad_email" -> LocalizedStrings.getLocalizedString("auth.err.email")
            "wrong_code" -> {
                // If attempts_left is missing or not numeric, the message shows 0; for too_soon, a
                // missing retry_after shows 60 seconds.
                val attemptsLeft = try { error.body.getInt("attempts_left") } catch (ex: Exception) { 0 }
                LocalizedStrings.getLocalizedString("auth.err.code", "n" to attemptsLeft.toString())
            }
            "too_many" -> LocalizedStrings.getLocalizedString("auth.err.many")
            "too_soon" -> {
                val retryAfter = try { error.body.getInt("retry_after") } catch (ex: Exception) { 60 }
                LocalizedStrings.getLocalizedString("auth.err.soon", "s" to retryAfter.toString())
            }
            "challenge_expired" -> LocalizedStrings.getLocalizedString("auth.err.expired")
            "unknown_passkey", "invalid_passkey" ->
                LocalizedStrings.getLocalizedString(
                    "auth.err.passkey",
                    "bio" to LocalizedStrings.getLocalizedString("auth.passkey.key"),
                )
            "network" -> LocalizedStrings.getLocalizedString("auth.err.net")
            else -> LocalizedStrings.getLocalizedString("auth.err.server")
        }
    }

    /**
     * Present the platform passkey sheet for a sign-in and return the assertion JSON.
     * Throws [PasskeyCancelledException] when the user dismisses the sheet.
     */
    suspend fun signInWithPasskey(activity: Activity, beginJson: JSONObject): JSONObject {
        return try {
            val credentialManager = CredentialManager.create(activity)
            val option = GetPublicKeyCredentialOption(requestJson = beginJson.toString())
            val req = GetCredentialRequest(credentialOptions = listOf(option))
            // Suspends until the user finishes or dismisses the system sheet.
            val res = credentialManager.getCredential(activity, req)
            val json = (res.credential as PublicKeyCredential).authenticationResponseJson
            JSONObject(json)
        } catch (e: GetCredentialCancellationException) {
            throw PasskeyCancelledException()
        } catch (e: NoCredentialException) {
            // If no passkey matches the request, the code is unknown_passkey, which shares the
            // auth.err.passkey message with invalid_passkey.
            throw ApiException("unknown_passkey")
        } catch (e: GetPublicKeyCredentialDomException) {
            // NotAllowedError is treated as a dismissal, and every other DOM error becomes
            // invalid_passkey; exceptions of other types propagate unchanged.
            if (e.domError is NotAllowedError) throw PasskeyCancelledException()
            throw ApiException("invalid_passkey")
        }
    }

    /** Create a passkey from the registration options and return the registration response JSON. */
    @Throws(PasskeyCancelledException::class)
    suspend fun createPasskey(activity: Activity, beginJson: JSONObject): JSONObject {
        return try {
            val credentialManager = CredentialManager.create(activity)
            val req = CreatePublicKeyCredentialRequest(beginJson.toString())
            // This has no NoCredentialException case: exceptions other than the two caught types
            // reach the caller unchanged.
            val res = credentialManager.createCredential(activity, req)
            val json = (res as CreatePublicKeyCredentialResponse).registrationResponseJson
            JSONObject(json)
        } catch (e: CreateCredentialCancellationException) {
            throw PasskeyCancelledException()
        } catch (e: CreatePublicKeyCredentialDomException) {
            // NotAllowedError and AbortError count as cancellation. Every other DOM error becomes
            // invalid_passkey.
            when (e.domError) {
                is NotAllowedError, is AbortError -> throw PasskeyCancelledException()
                else -> throw ApiException("invalid_passkey")
            }
        }
    }
}
