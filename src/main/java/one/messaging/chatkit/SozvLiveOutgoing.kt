package one.messaging.chatkit

/**
 * This device's own live-location share as the chat shows it: an optional route destination, when
 * it expires (ms, null = until stopped), when it started, the latest own fix and the local ETA.
 */
data class SozvLiveOutgoing(
    val route: Boolean,
    val destLat: Double?,
    val destLon: Double?,
    val expiresAt: Long?,
    val startedAt: Long,
    val lat: Double?,
    val lon: Double?,
    val etaSeconds: Int?,
)
