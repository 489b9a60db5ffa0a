package one.messaging.chatkit

import org.json.JSONObject
import kotlin.math.abs

/**
 * One peer's live-location share: their latest fix, optional trip destination, reported
 * heading, ETA, optional `expiresAt` (ms) and when we received it (the basis for the ETA
 * countdown).
 */
data class SozvLiveShare(
    val userId: Long,
    val lat: Double,
    val lon: Double,
    val heading: Double?,
    val route: Boolean,
    val destLat: Double?,
    val destLon: Double?,
    /** Seconds at [receivedAt]; the live countdown subtracts elapsed time later. */
    val etaSeconds: Int?,
    val expiresAt: Long?,
    /** ms. */
    val receivedAt: Long,
) {
    /** Seconds remaining now, from the carried [etaSeconds] minus elapsed time since [receivedAt]. */
    fun etaRemaining(now: Long = System.currentTimeMillis()): Int? {
        // Returns null without an ETA; an ETA alone still yields null when there is no
        // destination.
        val eta = etaSeconds ?: return null
        if (!route) return null
        // Whole elapsed seconds: eta 300 received 90.5 s ago gives 210, and it holds at 0 once
        // overdue.
        val elapsed = ((now - receivedAt) / 1000).toInt()
        return (eta - elapsed).coerceAtLeast(0)
    }

    /** True once [expiresAt] is at or before [now]. */
    fun isExpired(now: Long = System.currentTimeMillis()): Boolean = expiresAt != null && expiresAt <= now

    companion object {
        /**
         * Decode one live-share content body, or null when it carries no renderable
         * share (missing user id, bad coordinates). `active:false` or an expired share decodes
         * to the user id paired with null, meaning the sharer stopped.
         */
        fun parse(json: JSONObject?, now: Long = System.currentTimeMillis()): Pair<Long, SozvLiveShare?>? {
            val obj = json ?: return null
            val fields = obj
            // A missing, failing or non-positive user id drops the body entirely, not even a stop
            // pair.
            val userId = (try { obj.getLong("userId") } catch (e: Exception) { 0L }).takeIf { it > 0L } ?: return null
            if (fields.has("active")) {
                // An unreadable flag counts as active, as does an absent key.
                val active = try { obj.getBoolean("active") } catch (e: Exception) { true }
                if (!active) return Pair(userId, null)
            }
            val lat = obj.optDouble("lat", Double.NaN)
            val lon = obj.optDouble("lon", Double.NaN)
            // NaN marks a missing coordinate; either missing or out of range rejects the share.
            if (lat.isNaN() || lon.isNaN() || abs(lat) > 90 || abs(lon) > 180) return null
            val dest = obj.optJSONObject("dest")
            val destLat = dest?.optDouble("lat", Double.NaN)?.takeUnless { it.isNaN() }
            val destLon = dest?.optDouble("lon", Double.NaN)?.takeUnless { it.isNaN() }
            // A destination needs both coordinates, and `route` follows it.
            val hasDest = destLat != null && destLon != null
            val heading = obj.optDouble("heading", Double.NaN).takeUnless { it.isNaN() }
            val etaSeconds = if (fields.has("etaSeconds") && !obj.isNull("etaSeconds")) {
                // An unreadable ETA becomes 0, not null.
                try { obj.getInt("etaSeconds") } catch (e: Exception) { 0 }
            } else null
            val expiresAt = if (fields.has("expiresAt") && !obj.isNull("expiresAt")) obj.getLong("expiresAt") else null
            val share = SozvLiveShare(
                userId = userId, lat = lat, lon = lon, heading = heading,
                route = hasDest, destLat = if (hasDest) destLat else null,
                destLon = if (hasDest) destLon else null,
                etaSeconds = etaSeconds, expiresAt = expiresAt, receivedAt = now,
            )
            // Expired decodes like a stop: the user id paired with null.
            return Pair(userId, share.takeUnless { it.isExpired(now) })
        }
    }
}
