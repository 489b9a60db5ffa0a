/*
 * Opens an HttpURLConnection to the URL with timeouts, a JSON Accept header, an optional bearer
 * token and a language header taken from AppLanguage. It then suspends until a MediaTypes task,
 * given the scope, continuation, connection and tag, completes the call.
 */
package app.home

import app.onboarding.AppLanguage
import app.net.MediaTypes
import app.invite.DalnetorSession
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asExecutor
import kotlinx.coroutines.suspendCancellableCoroutine

class FetchJsonRequest(
    val url: String,
    val timeoutMillis: Long,
    val tag: String,
) {
    suspend operator fun invoke(scope: CoroutineScope): Any? = suspendCancellableCoroutine { cont ->
        val connection = URL(url).openConnection() as HttpURLConnection

        // The same timeout is used for connecting and reading
        val localTimeoutMs: Long = timeoutMillis
        connection.connectTimeout = localTimeoutMs.toInt()
        connection.readTimeout = localTimeoutMs.toInt()

        connection.setRequestProperty("Accept", "application/json")

        val token = DalnetorSession.getAccessToken()
        // With no session token the request goes out without an Authorization header.
        if (token != null) {
            connection.setRequestProperty("Authorization", "Bearer $token")
        }

        val lang = AppLanguage.current()
        connection.setRequestProperty("X-Dalnetor-Lang", lang)

        // Cancelling the coroutine disconnects the connection, so the IO-side work on it is torn
        // down as well.
        cont.invokeOnCancellation {
            connection.disconnect()
        }

        // The request runs on the IO executor and resumes the continuation from there
        Dispatchers.IO.asExecutor().execute(
            MediaTypes(scope, cont, connection, tag)
        )
    }
}
