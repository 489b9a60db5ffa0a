package app.home

import apps.AppManifest
import core.WidgetSpecParser

/**
 * Разбор серверного описания виджета (`sizes`, `best`, `why`, `widget`) с кешем по исходной строке.
 */
object WidgetResolver {
    /**
     * The key is the raw widget JSON. A parse failure stores null, which getOrPut does not keep,
     * so that JSON is parsed again on every call.
     */
    val specCache = HashMap<String, BitmapDeliveryTask?>()

    /** Есть ли серверный `widget`. */
    fun hasServerWidget(v: AppManifest): Boolean = resolve(v)?.spec != null

    /** Sizes и best для плитки; null — описания нет или оно битое. */
    fun resolve(v: AppManifest): BitmapDeliveryTask? {
        val json = v.widgetJson ?: return null
        synchronized(specCache) {
            return specCache.getOrPut(json) {
                runCatching {
                    val root = R6.c_2(json)
                    // Unknown keys and Icon are dropped. If nothing is left, the sizes default to
                    // S, M and L.
                    val sizes = root.o("sizes")
                        ?.let { arr -> List(arr.a.size) { arr.i(it) } }
                        .orEmpty()
                        .mapNotNull { s -> ActivityClickListener.entries.firstOrNull { it.key == s && it != ActivityClickListener.Icon } }
                        .ifEmpty { listOf(ActivityClickListener.S, ActivityClickListener.M, ActivityClickListener.L) }
                    BitmapDeliveryTask(
                        sizes,
                        ActivityClickListener.entries.firstOrNull { it.key == root.s("best", "") && sizes.contains(it) }
                            ?: ActivityClickListener.M.takeIf(sizes::contains) ?: sizes.first(),
                        root.s("why", "").ifEmpty { null },
                        root.p("widget")?.let(WidgetSpecParser::parse),
                    )
                }.getOrNull()
            }
        }
    }

    /** Можно ли запускать приложение для плитки в фоне: без своего состояния и только с перечисленными разрешениями. */
    fun isSafeForBackground(v: AppManifest): Boolean =
        !v.isStateful() &&
            setOf("store", "account", "server", "calendar.busy", "calendar.add", "shop.order", "open")
                .containsAll(v.permissions)
}
