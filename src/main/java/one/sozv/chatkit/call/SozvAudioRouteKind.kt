/*
 * Audio route kinds with their keys; wired, bluetooth and car count as external. fromKey trims and
 * lowercases the key, accepts earpiece as an alias of receiver, and returns null for an unknown or
 * null key.
 */
package one.sozv.chatkit.call

enum class SozvAudioRouteKind(val key: String) {
    EARPIECE("receiver"),
    SPEAKER("speaker"),
    WIRED("wired"),
    BLUETOOTH("bluetooth"),
    CAR("car");

    val isExternal: Boolean
        get() = this == WIRED || this == BLUETOOTH || this == CAR

    companion object {
        @JvmStatic
        fun fromKey(key: String?): SozvAudioRouteKind? {
            val normalized = key?.trim()?.lowercase() ?: return null
            if (normalized == "earpiece") return EARPIECE
            return entries.firstOrNull { it.key == normalized }
        }
    }
}
