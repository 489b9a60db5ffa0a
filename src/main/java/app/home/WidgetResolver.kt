package app.home

import app.ui.IconFactory
import app.ui3.VibeManifest
import org.json.JSONObject

/**
 * Разбор серверного описания виджета (`sizes`, `best`, `why`, `widget`) с кешем по исходной строке.
 */
object WidgetResolver {
    /**
     * The key is the raw widget JSON. A parse failure stores null, which getOrPut does not keep,
     * so that JSON is parsed again on every call.
     */
    val specCache = HashMap<String, VibeHome?>()

    /** Есть ли серверный `widget`. */
    fun hasServerWidget(v: VibeManifest): Boolean = resolve(v)?.widget != null

    /** Sizes и best для плитки; null — описания нет или оно битое. */
    fun resolve(v: VibeManifest): VibeHome? {
        val json = v.homeJson ?: return null
        synchronized(specCache) {
            return specCache.getOrPut(json) {
                runCatching {
                    val root = JSONObject(json)
                    // Unknown keys and Icon are dropped. If nothing is left, the sizes default to
                    // S, M and L.
                    val sizes = root.optJSONArray("sizes")
                        ?.let { arr -> List(arr.length()) { arr.optString(it) } }
                        .orEmpty()
                        .mapNotNull { s -> AccountRequest.entries.firstOrNull { it.key == s && it != AccountRequest.Icon } }
                        .ifEmpty { listOf(AccountRequest.S, AccountRequest.M, AccountRequest.L) }
                    VibeHome(
                        sizes,
                        AccountRequest.entries.firstOrNull { it.key == root.optString("best", "") && sizes.contains(it) }
                            ?: AccountRequest.M.takeIf(sizes::contains) ?: sizes.first(),
                        root.optString("why", "").ifEmpty { null },
                        root.optJSONObject("widget")?.let(IconFactory::parseWidget),
                    )
                }.getOrNull()
            }
        }
    }

    /** Можно ли запускать приложение для плитки в фоне: без своего состояния и только с перечисленными разрешениями. */
    fun isSafeForBackground(v: VibeManifest): Boolean =
        !v.isStateful() &&
            setOf("store", "account", "server", "calendar.busy", "calendar.add", "shop.order", "open")
                .containsAll(v.permissions)
}

/** Виба с собственным состоянием (`home.stateful` в манифесте): её нельзя будить в фоне ради плитки. */
fun VibeManifest.isStateful(): Boolean =
    homeJson?.let { runCatching { JSONObject(it).optBoolean("stateful", false) }.getOrNull() } ?: false
