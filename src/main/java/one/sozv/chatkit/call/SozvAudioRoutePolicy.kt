/*
 * Chooses which audio route a call should use, and turns routes into action strings, labels and a
 * display order. action and routeIdOf encode and decode a route id behind a fixed prefix, and
 * resolve maps a requested id back to a route. initial, forSpeaker and afterDevicesChanged all go
 * through bestExternal, which prefers car over Bluetooth over wired; builtIn is the speaker or
 * earpiece fallback. onTap reads a SozvAudioRouteState and decides whether to open a chooser,
 * toggle between speaker and earpiece, or do nothing.
 */
package one.sozv.chatkit.call

object SozvAudioRoutePolicy {
    const val ACTION_PREFIX = "set-audio-route:"

    @JvmStatic
    fun action(route: SozvAudioRoute): String = ACTION_PREFIX + route.id

    @JvmStatic
    fun routeIdOf(action: String): String? {
        // Gives null when the prefix is missing or nothing but blanks follows it; for example
        // "set-audio-route: bt1 " yields "bt1".
        val raw = action.takeIf { it.startsWith(ACTION_PREFIX) }
            ?.substringAfter(ACTION_PREFIX)
            ?.trim()
            .orEmpty()
        return raw.takeIf { it.isNotEmpty() }
    }

    @JvmStatic
    fun resolve(routes: List<SozvAudioRoute>, requested: String): SozvAudioRoute? {
        val raw = requested.trim()
        // An exact id match wins. Failing that, a request ending in "external" takes the best
        // external route. Otherwise the text before the first colon (or the whole string if there
        // is none) goes to SozvAudioRouteKind.fromKey, and the first route of that kind is used.
        return routes.firstOrNull { it.id == raw }
            ?: if (raw.endsWith("external")) {
                bestExternal(routes)
            } else {
                raw.substringBefore(':', raw)
                    .let { SozvAudioRouteKind.fromKey(it) }
                    ?.let { kind -> routes.firstOrNull { it.kind == kind } }
            }
    }

    @JvmStatic
    fun forSpeaker(routes: List<SozvAudioRoute>, enabled: Boolean): SozvAudioRoute? =
        if (enabled) {
            routes.firstOrNull { it.kind == SozvAudioRouteKind.SPEAKER }
        } else {
            // Turning the speaker off prefers any external route to the earpiece.
            bestExternal(routes) ?: routes.firstOrNull { it.kind == SozvAudioRouteKind.EARPIECE }
        }

    /**
     * An external route wins even for video calls; without one, video starts on the speaker and
     * voice on the earpiece.
     */
    @JvmStatic
    fun initial(
        routes: List<SozvAudioRoute>,
        video: Boolean,
    ): SozvAudioRoute? =
        bestExternal(routes) ?: builtIn(
            routes = routes,
            preferred = if (video) SozvAudioRouteKind.SPEAKER else SozvAudioRouteKind.EARPIECE,
        )

    @JvmStatic
    fun afterDevicesChanged(
        before: List<SozvAudioRoute>,
        after: List<SozvAudioRoute>,
        current: SozvAudioRoute?,
        preferredBuiltIn: SozvAudioRouteKind,
    ): SozvAudioRoute? {
        // Only routes absent from the old list count as newly connected.
        val prior = before.mapTo(mutableSetOf()) { it.id }
        // A newly connected external device takes over even when the current route is still
        // present.
        bestExternal(after.filter { it.isExternal && it.id !in prior })?.let { return it }
        if (current == null) return null
        // Null means no change: the current route survived the device update.
        if (after.any { it.id == current.id }) return null
        return bestExternal(after) ?: builtIn(after, preferredBuiltIn)
    }

    @JvmStatic
    fun bestExternal(routes: List<SozvAudioRoute>): SozvAudioRoute? =
        routes
            .filter { it.isExternal }
            .minByOrNull { it.kind.externalRank() }

    @JvmStatic
    fun builtIn(
        routes: List<SozvAudioRoute>,
        preferred: SozvAudioRouteKind,
    ): SozvAudioRoute? =
        routes.firstOrNull { it.kind == preferred }
            ?: routes.firstOrNull { it.kind == SozvAudioRouteKind.SPEAKER || it.kind == SozvAudioRouteKind.EARPIECE }

    @JvmStatic
    fun label(
        route: SozvAudioRoute?,
        locale: String?,
    ): String {
        if (route == null) return NativeCallL10n.t("Audio", locale)
        return when (route.kind) {
            SozvAudioRouteKind.CAR -> "Android Auto"
            SozvAudioRouteKind.BLUETOOTH -> route.name ?: "Bluetooth"
            SozvAudioRouteKind.WIRED -> route.name ?: NativeCallL10n.t("Headphones", locale)
            SozvAudioRouteKind.EARPIECE -> NativeCallL10n.t("Phone", locale)
            SozvAudioRouteKind.SPEAKER -> NativeCallL10n.t("Speaker", locale)
        }
    }

    @JvmStatic
    fun ordered(routes: List<SozvAudioRoute>): List<SozvAudioRoute> =
        routes
            .distinctBy { it.id }
            .sortedWith(
                compareBy<SozvAudioRoute> {
                    when (it.kind) {
                        SozvAudioRouteKind.EARPIECE -> 0
                        SozvAudioRouteKind.SPEAKER -> 1
                        else -> 2 + it.kind.externalRank()
                    }
                },
            )

    @JvmStatic
    fun onTap(state: SozvAudioRouteState?): Tap {
        if (state == null) return Tap.None
        // Any available external route sends the tap to the chooser instead of toggling.
        if (state.needsChooser) return Tap.Choose
        val target =
            if (state.current?.kind == SozvAudioRouteKind.SPEAKER) {
                state.available.firstOrNull { it.kind == SozvAudioRouteKind.EARPIECE }
            } else {
                state.available.firstOrNull { it.kind == SozvAudioRouteKind.SPEAKER }
            }
        // For example, when the current route is the speaker and an earpiece is available, the
        // result is Switch(earpiece). With no counterpart, the result is None.
        return if (target != null && target.id != state.current?.id) {
            Tap.Switch(target)
        } else {
            Tap.None
        }
    }

    // Lower rank means a more preferred external route.
    private fun SozvAudioRouteKind.externalRank(): Int =
        when (this) {
            SozvAudioRouteKind.CAR -> 0
            SozvAudioRouteKind.BLUETOOTH -> 1
            SozvAudioRouteKind.WIRED -> 2
            SozvAudioRouteKind.EARPIECE, SozvAudioRouteKind.SPEAKER -> 9
        }

    sealed class Tap {
        object None : Tap()
        object Choose : Tap()
        data class Switch(val target: SozvAudioRoute) : Tap()
    }
}
