/*
 * Invites the contact of a direct call into a public room call over HTTP, then ends the direct
 * call once the invite succeeds. merge first asks plan to work out which snapshot is the room and
 * which is the direct call, and to resolve the base URL and user IDs from the chats or the host
 * account hint. The blocking request runs on a new thread. Its result is posted back to the main
 * looper, which shows a notice there. Notices appear only when the given context is an Activity.
 */
package one.sozv.chatkit.call

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import one.messaging.chatkit.SozvChatKit
import one.messaging.chatkit.SozvNotice
import org.json.JSONObject
import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

object NativeCallMerge {
    private const val TAG = "SozvCallMerge"
    private val mainHandler = Handler(Looper.getMainLooper())

    fun merge(
        context: Context,
        primary: NativeCallScreenSnapshot?,
        added: NativeCallScreenSnapshot?,
    ) {
        val locale = primary?.callMeta?.locale
        val plan = plan(primary, added)
        // Every rejection in plan ends here with the same message: a missing snapshot, the same
        // call twice, two rooms or two direct calls, or a contact ID that is missing or not
        // positive.
        if (plan == null) {
            notice(context, NativeCallL10n.t("Calls can be merged when one of them is a room", locale), error = true)
            return
        }
        // HttpURLConnection blocks, so the invite runs off the caller's thread.
        Thread { runMerge(plan, context, locale) }.start()
    }

    data class Plan(
        val roomCallId: String,
        val directCallId: String,
        val inviteUserId: Long,
        val inviteName: String,
        val apiBaseUrl: String,
        val currentUserId: Long?,
        val telegramId: String?,
    )

    fun plan(
        primary: NativeCallScreenSnapshot?,
        added: NativeCallScreenSnapshot?,
    ): Plan? {
        if (primary == null || added == null || primary.callId == added.callId) return null
        /**
         * Exactly one side must be a public room; room plus room and direct plus direct both
         * return null.
         */
        if (primary.isPublicRoom == added.isPublicRoom) return null
        val room = if (primary.isPublicRoom) primary else added
        val direct = if (primary.isPublicRoom) added else primary
        val contactId = direct.chat?.contactUserId?.takeIf { it > 0 } ?: return null
        /**
         * A throwing account-hint lookup is treated the same as having no hint.
         */
        val hint = runCatching { SozvCallKit.host.accountHint() }.getOrNull()
        /**
         * Precedence runs from the room chat to the direct chat, then the hint, then a fixed
         * default.
         */
        val apiBaseUrl = room.chat?.apiBaseUrl ?: direct.chat?.apiBaseUrl ?: hint?.apiBaseUrl ?: "https://api.callservice.example"
        /**
         * Zero or negative IDs are skipped, so this can end as null; the request body then leaves
         * currentUserId out.
         */
        val currentUserId = room.chat?.currentUserId?.takeIf { it > 0 }
            ?: direct.chat?.currentUserId?.takeIf { it > 0 }
            ?: hint?.userId?.takeIf { it > 0 }
        return Plan(
            roomCallId = room.callId,
            directCallId = direct.callId,
            inviteUserId = contactId,
            inviteName = direct.chat?.contactName?.trim()?.takeIf { it.isNotEmpty() } ?: direct.callerName,
            apiBaseUrl = apiBaseUrl,
            currentUserId = currentUserId,
            telegramId = hint?.telegramId,
        )
    }

    private fun runMerge(plan: Plan, context: Context, locale: String?) {
        // Any exception from invite becomes "network", which falls through to the generic failure
        // message below.
        val error = runCatching { invite(plan) }.getOrElse { error ->
            Log.w(TAG, "invite failed room=${plan.roomCallId}", error)
            "network"
        }
        Log.i(TAG, "merge room=${plan.roomCallId} direct=${plan.directCallId} error=$error")
        // Notices and ending the call run on the main thread.
        mainHandler.post {
            if (error == null) {
                notice(
                    context,
                    NativeCallL10n.t("Invitation sent to {name}", locale)
                        .replace("{name}", plan.inviteName),
                    error = false,
                )
                // The direct call ends only after the backend confirms the invite; on any failure
                // both calls stay up.
                SozvCallRuntime.endCall(plan.directCallId, "local-merge")
            } else {
                // Only two backend codes get their own text; "network", "http_N" and any other
                // code share the generic message.
                val text = when (error) {
                    "call_invite_room_full" -> NativeCallL10n.t("The call is full", locale)
                    "call_invite_already_in_call" ->
                        NativeCallL10n.t("{name} is already on the call", locale)
                            .replace("{name}", plan.inviteName)
                    else -> NativeCallL10n.t("Could not invite to the call", locale)
                }
                notice(context, text, error = true)
            }
        }
    }

    /** null → ok; иначе код ошибки бэка. */
    private fun invite(plan: Plan): String? {
        // The room ID is URL-encoded so it stays a single path segment.
        val url = URL(
            plan.apiBaseUrl.trimEnd('/') + "/api/calls/" + URLEncoder.encode(plan.roomCallId, "UTF-8") + "/invite",
        )
        val connection = (url.openConnection() as HttpURLConnection).apply {
            requestMethod = "POST"
            connectTimeout = 15000
            readTimeout = 20000
            doOutput = true
            setRequestProperty("Content-Type", "application/json")
            setRequestProperty("Accept", "application/json")
            SozvChatKit.decorateConnection(this)
        }
        val body = JSONObject()
            .put("targetUserId", plan.inviteUserId)
            .apply { plan.currentUserId?.let { put("currentUserId", it) } }
            .apply { plan.telegramId?.takeIf { it.isNotBlank() }?.let { put("telegramId", it) } }
        val (code, raw) = try {
            OutputStreamWriter(connection.outputStream, Charsets.UTF_8).use { it.write(body.toString()) }
            val code = connection.responseCode
            // Non-2xx bodies come from errorStream; a null stream gives empty text.
            val stream = if (code in 200..299) connection.inputStream else connection.errorStream
            val raw = stream?.let { stream ->
                BufferedReader(InputStreamReader(stream, Charsets.UTF_8)).use(BufferedReader::readText)
            }.orEmpty()
            code to raw
        } finally {
            // The connection is released even when writing or reading throws; the exception still
            // reaches runMerge.
            connection.disconnect()
        }
        val parsed = runCatching { JSONObject(raw) }.getOrNull() ?: JSONObject()
        // Success needs a 2xx code and "success": true. A 200 reply with {"success":false} and no
        // error field gives "http_200". A 500 reply with a non-JSON body gives "http_500".
        return if (code in 200..299 && parsed.optBoolean("success")) null
        else parsed.optString("error").ifEmpty { "http_$code" }
    }

    private fun notice(context: Context, text: String, error: Boolean) {
        // With a non-Activity context no notice is shown, and no error is raised.
        val activity = context as? Activity ?: return
        SozvNotice.show(activity, text, if (error) SozvNotice.Kind.ERROR else SozvNotice.Kind.PILL)
    }
}
