package app.home

/**
 * Строка подсказок поиска на главной (виба или черновик): [keyId] — ключ строки, [searchBlob] — текст для
 * сопоставления с запросом, [iconName] и [sphere] — значок, [sphereLabel] — подпись под названием.
 */
abstract class KeyedItem(
    val kind: Int,
    val keyId: String,
    val searchBlob: String,
    val iconName: String,
    val sphere: String,
    val sphereLabel: String,
)
