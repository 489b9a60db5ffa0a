package one.sozv.chatkit.call

// Local microphone readiness.
// audioState is "ok" | "starting" | "unavailable".
data class SozvLocalMediaState(
    val micPermission: String,
    val audioState: String,
    val reason: String? = null,
) {
    /**
     * Only "unavailable" counts as missing, so "starting" already reports available.
     */
    val micAvailable: Boolean get() = audioState != "unavailable"
}
