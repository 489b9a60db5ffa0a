/*
 * Describes one audio output route: fixed earpiece and speaker routes, plus device routes whose id
 * joins the kind key and the device id, so a bluetooth device 42 gets bluetooth:42.
 */
package one.sozv.chatkit.call

data class SozvAudioRoute(
    val id: String,
    val kind: SozvAudioRouteKind,
    val name: String? = null,
) {
    val isExternal: Boolean
        get() = kind.isExternal

    companion object {
        @JvmField
        val EARPIECE = SozvAudioRoute("receiver", SozvAudioRouteKind.EARPIECE)

        @JvmField
        val SPEAKER = SozvAudioRoute("speaker", SozvAudioRouteKind.SPEAKER)

        /**
         * A blank device name is stored as null.
         */
        @JvmStatic
        fun device(kind: SozvAudioRouteKind, deviceId: String, name: String?) = SozvAudioRoute(
            id = "${kind.key}:$deviceId",
            kind = kind,
            name = name?.trim()?.takeIf { it.isNotEmpty() },
        )
    }
}
