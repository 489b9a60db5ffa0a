/*
 * Client side of the fix-request feature, exposed to Java under the class name FixRepository.
 * Network calls go through ApiClient.request with paths under "fixes", and the JSON replies are
 * mapped into FixTarget, FixRequest, FixPerson and FixSent by tolerant parsers that substitute
 * defaults for missing fields. optStringOrEmpty and optStringOrNull treat JSON null like an absent
 * key, so a literal null never reaches the models as the text "null". The file also holds a
 * one-time notification-delegation setup that reads a manifest flag and, on API 29 and later,
 * hands it to DispatchTask.
 */
@file:JvmName("FixRepository")

package app.ui

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import app.family.ui.ApiClient
import app.invite.DispatchTask
import app.ui3.FixMark
import app.ui3.FixPerson
import app.ui3.FixRequest
import app.ui3.FixSent
import app.ui3.FixTarget
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import org.json.JSONArray
import org.json.JSONObject
import java.net.URLEncoder

/**
 * The id is percent-encoded into the path. An empty or missing "kind" becomes "none", and
 * "signed_in" defaults to false.
 */
fun fetchFixTarget(vibeId: String): FixTarget {
    val json = ApiClient.request("GET", "fixes/target/" + encodeUrlComponent(vibeId))
    return FixTarget(optStringOrEmpty(json, "kind").ifEmpty { "none" }, optStringOrNull(json, "draft_id"), json.optJSONObject("author")?.let(::parseAuthor), runCatching { json.getBoolean("signed_in") }.getOrDefault(false))
}

/**
 * URLEncoder produces form encoding, where a space becomes "+". Replacing it yields the path form,
 * so "a b" becomes "a%20b". A literal plus is already encoded as %2B and is unaffected.
 */
fun encodeUrlComponent(value: String) = URLEncoder.encode(value, "UTF-8").replace("+", "%20")

fun initializeProxyNotifications(context: Context) {
    // Skips all work once "proxy_notification_initialized" is true in the messaging preferences.
    if (getMessagingPrefs(context).getBoolean("proxy_notification_initialized", false)) return
    // Delegation counts as enabled when the manifest meta-data lacks the key or the package lookup
    // fails.
    val enabled = try {
        val applicationContext = context.applicationContext
        val packageManager = applicationContext.packageManager
        val applicationInfo = packageManager?.getApplicationInfo(applicationContext.packageName, PackageManager.GET_META_DATA)
        val metaData = applicationInfo?.metaData
        if (metaData != null && metaData.containsKey("firebase_messaging_notification_delegation_enabled")) {
            applicationInfo.metaData.getBoolean("firebase_messaging_notification_delegation_enabled")
        } else {
            true
        }
    } catch (e: PackageManager.NameNotFoundException) {
        true
    }
    // Only API 29 and above dispatch the setting; on older releases nothing is sent.
    if (Build.VERSION.SDK_INT >= 29) {
        val completion = TaskCompletionSource<Any?>()
        DispatchTask(5, context, completion, enabled).run()
    } else {
        Tasks.forResult(null)
    }
}

/**
 * A null object gives a person with an empty name and hue 200, since runCatching also catches the
 * !! failure.
 */
fun parseAuthor(value: JSONObject?) = FixPerson(value?.let { optStringOrEmpty(it, "name") }.orEmpty(), runCatching { value!!.getInt("hue") }.getOrDefault(200))

/**
 * Entries that are not objects, or that lack an id, are skipped: return@repeat ends only the
 * current iteration. For example, three entries with an id-less middle one yield two fixes.
 */
fun parseFixes(array: JSONArray?) = buildList { repeat(array?.length() ?: 0) { index -> add(parseFix(array!!.optJSONObject(index)) ?: return@repeat) } }

fun parseFix(value: JSONObject?): FixRequest? {
    // An empty or missing id rejects the whole record. This also guarantees value is non-null for
    // the !! below.
    val id = optStringOrEmpty(value, "id").ifEmpty { return null }
    // isNull is true for an absent key as well as JSON null. So version is null in both cases, and
    // 0 when present but not convertible to an int.
    return FixRequest(id, optStringOrEmpty(value, "vibe_id"), optStringOrEmpty(value, "vibe_name"), optStringOrEmpty(value, "status").ifEmpty { "new" }, optStringOrNull(value, "mode"), optStringOrEmpty(value, "text"), optStringOrEmpty(value, "quote"), optStringOrNull(value, "reply"), if (value!!.isNull("version")) null else runCatching { value.getInt("version") }.getOrDefault(0), optStringOrEmpty(value, "role").ifEmpty { "sender" }, runCatching { value.getBoolean("builtin") }.getOrDefault(false), optStringOrNull(value, "draft_id"), parseAuthor(value.optJSONObject("from")), parseAuthor(value.optJSONObject("author")))
}

fun optStringOrEmpty(value: JSONObject?, name: String) = when {
    value == null || value.isNull(name) -> ""
    else -> value.optString(name, "")
}

fun optStringOrNull(value: JSONObject?, name: String) = when {
    value == null || value.isNull(name) -> null
    else -> value.optString(name, "").ifEmpty { null }
}

fun createFix(vibeId: String, text: String, anchor: FixMark?, version: Int?): FixSent {
    // The quote is cut to 500 characters and the target to 120. Without an anchor, both are empty
    // and x and y are 0.0. "version" is sent only when non-null.
    val json = ApiClient.request("POST", "fixes", JSONObject().put("vibe_id", vibeId).put("text", text).put("quote", anchor?.quote.orEmpty().take(500)).put("target", anchor?.target.orEmpty().take(120)).put("x", anchor?.x ?: 0.0).put("y", anchor?.y ?: 0.0).apply { version?.let { put("version", it) } })
    // A reply with mode "own" yields only a draft id. Any other mode yields the parsed "request",
    // which is null when that object is missing or has no id.
    return if (optStringOrEmpty(json, "mode") == "own") FixSent(optStringOrNull(json, "draft_id"), null) else FixSent(null, parseFix(json.optJSONObject("request")))
}

fun acceptFixDraft(id: String, mode: String, text: String): Pair<FixRequest?, String?> {
    val json = ApiClient.request("POST", "fixes/" + encodeUrlComponent(id) + "/accept", JSONObject().put("mode", mode).put("text", text))
    // Both parts of the pair are independent and each may be null.
    return parseFix(json.optJSONObject("request")) to optStringOrNull(json, "draft_id")
}
