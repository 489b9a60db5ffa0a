/*
 * Wraps background fetches and parses device JSON. Each fetch method builds an action object and
 * passes it to runOnIo, which invokes it on the IO dispatcher and returns its value or exception
 * as a Result. parseDeviceSession maps a JSON object to a Device through readOptionalString.
 * parseTimestamp converts stored timestamps to epoch millis.
 */
package app.connect

import app.family.ui.RecordsAction
import app.onboarding.ActionInvoker
import org.json.JSONObject
import java.time.Instant
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneOffset
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object MemberMapper {
    @JvmName("fetchMember")
    suspend fun fetchMember(memberId: String) = runOnIo(ActionInvoker(memberId, 8))

    @JvmName("fetchProfile")
    suspend fun fetchProfile(memberId: String) = runOnIo(ActionInvoker(memberId, 7))

    /** Runs [block] on the IO dispatcher and captures any failure in the returned [Result]. */
    @JvmName("runOnIo")
    suspend fun <T> runOnIo(block: () -> T): Result<T> =
        withContext(Dispatchers.IO) { runCatching { block() } }

    @JvmName("fetchRecords")
    suspend fun fetchRecords(vibeId: String, limit: Int) = runOnIo(RecordsAction(vibeId, limit, 2))

    @JvmStatic
    fun parseDeviceSession(json: JSONObject): Device {
        // getInt throws when id is missing or not numeric, so a session without an id fails the
        // whole parse.
        val id = json.getInt("id")
        val platform = json.readOptionalString("platform")
        val deviceName = json.readOptionalString("device_name")
        val appVersion = json.readOptionalString("app_version")
        // A missing or non-boolean call_here becomes false instead of failing.
        val callHere = try {
            json.getBoolean("call_here")
        } catch (e: Exception) {
            false
        }
        // "online" stays null when the key is absent or explicitly null.
        val online: Boolean? = if (json.has("online") && !json.isNull("online")) {
            try {
                // A present but unreadable value, such as a number, becomes false, which is kept
                // distinct from the null used for absence.
                json.getBoolean("online")
            } catch (e: Exception) {
                false
            }
        } else {
            null
        }
        val lastSeenAt = json.readOptionalString("last_seen_at")
        val createdAt = json.readOptionalString("created_at")
        return Device(id, platform, deviceName, appVersion, callHere, online, lastSeenAt, createdAt)
    }

    /** Parses an ISO-8601 timestamp into epoch millis, or null when it can't be parsed. */
    fun parseTimestamp(value: String?): Long? {
        if (value.isNullOrBlank()) {
            return null
        }
        // Tries an offset date-time, then an instant in UTC "Z" form, then a local date-time read
        // as UTC. The first that parses wins, and null comes back if none do.
        return runCatching { OffsetDateTime.parse(value).toInstant().toEpochMilli() }.getOrNull()
            ?: runCatching { Instant.parse(value).toEpochMilli() }.getOrNull()
            ?: runCatching {
                LocalDateTime.parse(value).toInstant(ZoneOffset.UTC).toEpochMilli()
            }.getOrNull()
    }

    fun JSONObject.readOptionalString(key: String): String? =
        if (isNull(key)) {
            null
        } else {
            // Blank text and the literal text "null" count as absent, as does a missing key, which
            // optString turns into the empty default.
            optString(key, "").takeIf { it.isNotBlank() && it != "null" }
        }

    @JvmName("fetchRecordsFiltered")
    suspend fun fetchRecordsFiltered(vibeId: String, limit: Int, failedOnly: Boolean) = runOnIo(DeviceCallPatchAction(vibeId, limit, failedOnly))
}
