/*
 * Deletes the user's life map on the server with an authenticated HTTP DELETE addressed by the
 * credentials' id. It returns true for 204 or 404, and false for any other status or any
 * exception.
 */
package app.onboarding

import android.util.Log
import java.net.HttpURLConnection
import java.net.URL

class LifeMapDeleteCoroutine {
    suspend fun run(): Boolean = try {
        // Missing credentials make !! throw, and the catch then returns false.
        val creds = LifeMapSync.loadCredentials(LifeMapSync.getUserName(), refresh = true)!!
        val conn = (URL("${LifeMapSync.baseUrl}/api/v1/lifemap/${creds.id}").openConnection() as HttpURLConnection).apply {
            requestMethod = "DELETE"
            connectTimeout = 15_000
            readTimeout = 20_000
        }
        try {
            LifeMapSync.applyAuthHeaders(conn, creds)
            val status = conn.responseCode
            Log.i("LifeMapSync", "DELETE $status")
            status == HttpURLConnection.HTTP_NO_CONTENT || status == HttpURLConnection.HTTP_NOT_FOUND
        } finally {
            conn.disconnect()
        }
    } catch (e: Exception) {
        Log.w("LifeMapSync", e.toString()); false
    }
}
