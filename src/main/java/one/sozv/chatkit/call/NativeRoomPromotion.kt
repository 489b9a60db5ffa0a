package one.sozv.chatkit.call

import org.json.JSONObject
import android.os.Handler
import android.os.Looper
import android.util.Log
import one.messaging.chatkit.SozvChatKit
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

// The public-room "make a group" promotion. POST with a JSON body, so
// HttpURLConnection on a background thread, handed back to the main thread
// with the result.
internal object NativeRoomPromotion {
    private const val TAG = "SozvRoomPromotion"
    private val mainHandler = Handler(Looper.getMainLooper())

    // Result store keyed by callId. The callback only signals "this call
    // has a result waiting"; the consumer reads it via promoted(callId).
    private val results = LinkedHashMap<String, Pair<String, JSONObject>>()

    // onDone receives null on success, or an error code (the API's
    // `error` field, "http_<code>", or "network") on failure. Callers
    // translate via errorText(). The request runs on its own thread, the
    // callback is posted to the main looper.
    fun promote(
        callId: String,
        name: String,
        apiBaseUrl: String,
        userId: Long?,
        telegramId: String?,
        onDone: (String?) -> Unit,
    ) {
        // Each call starts its own thread. Concurrent calls for one callId are not merged.
        Thread {
            var error: String? = null
            var connection: HttpURLConnection? = null
            try {
                // Trimming avoids a double slash when the base ends in '/'.
                val url = URL("${apiBaseUrl.trimEnd('/')}/api/calls/${URLEncoder.encode(callId, "UTF-8")}/public-room/promote-to-group")
                connection = (url.openConnection() as HttpURLConnection).apply {
                    requestMethod = "POST"
                    connectTimeout = 15_000
                    readTimeout = 20_000
                    doOutput = true
                    setRequestProperty("Content-Type", "application/json")
                    setRequestProperty("Accept", "application/json")
                    // Runs before the body is written, because request properties cannot change
                    // once the output stream is open.
                    SozvChatKit.decorateConnection(this)
                }
                val body = JSONObject().apply {
                    put("name", name)
                    if (userId != null && userId > 0) put("currentUserId", userId)
                    if (!telegramId.isNullOrBlank()) put("telegramId", telegramId)
                }
                OutputStreamWriter(connection.outputStream, Charsets.UTF_8).use { it.write(body.toString()) }
                val code = connection.responseCode
                // Non-2xx bodies come from errorStream. Either stream may be null, leaving text
                // null.
                val text = (if (code in 200..299) connection.inputStream else connection.errorStream)?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }
                connection.disconnect()
                // An empty or unparseable body becomes an empty object, so it ends in
                // "http_<code>".
                val response = runCatching { JSONObject(text ?: "") }.getOrNull() ?: JSONObject()
                val group = response.optJSONObject("group")
                // A 2xx reply without a group is still a failure, for example "http_200".
                if (code in 200..299 && group != null) {
                    // Fall back to a roomToken derived from the group id.
                    val roomToken = group.optString("roomToken", "")
                    if (roomToken.isBlank() && group.getLong("id") > 0) group.put("roomToken", "group_${group.getLong("id")}")
                    // A blank group name falls back to the requested name.
                    val groupName = group.optString("name", "").trim().ifEmpty { name }
                    // Store the result for whoever reads it, and hand the
                    // main thread only the "it's ready" signal.
                    synchronized(results) { results[callId] = groupName to group }
                } else {
                    // For example, a 403 with no error field gives "http_403".
                    error = response.optString("error", "").trim().ifEmpty { "http_$code" }
                }
            } catch (t: Throwable) {
                // Any failure is reported as "network".
                Log.w(TAG, "promote failed callId=$callId", t)
                connection?.disconnect()
                error = "network"
            }
            Log.i(TAG, "promote callId=$callId error=$error")
            // onDone runs exactly once, on the main thread, on both success and failure.
            mainHandler.post(CallActionRunnable(0, onDone, error))
        }.start()
    }

    @JvmStatic
    fun invokeOnDone(onDone: (String?) -> Unit, error: String?) = onDone(error)

    // The result a finished promotion stored, if any.
    fun promoted(callId: String): Pair<String, JSONObject>? = synchronized(results) { results[callId] }

    // Maps an error code to readable, localized text.
    fun errorText(code: String, language: String?): String = NativeCallL10n.t(
        when (code) {
            "groups_disabled" -> "Groups are turned off"
            "public_room_promotion_owner_required" -> "Only the organizer can make a group"
            "public_room_promotion_empty" -> "No one else is in the room yet"
            else -> "Could not create the group"
        },
        language,
    )
}
