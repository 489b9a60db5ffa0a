package app.ui3

private val STATUS_KEY_PATTERN = Regex("^[a-z]{1,16}$")
private val STATUS_IGNORED_KEYS = setOf("from")

/**
 * Запрос на запуск вибы из параметров сообщения.
 * vibe_ready / vibe_failed — не запрос (null); fix_done помечает запрос как fresh.
 */
private fun parseRequest(params: Map<String, String?>): BridgeRequest? {
    val kind = params["kind"]
    if (kind == "vibe_ready" || kind == "vibe_failed") return null
    val id = params["vibe"]?.trim()
    // The id is trimmed first, and a blank id or one over 64 characters gives no request.
    if (id.isNullOrEmpty() || id.length > 64) return null

    // Launch keys must be 1 to 16 lowercase letters, excluding "vibe" and "from". Null values are
    // dropped, and the rest are cut to 200 characters.
    val cleaned = params
        .filterValues { it != null }
        .filterKeys {
            it != "vibe" &&
                    it !in STATUS_IGNORED_KEYS &&
                    it.matches(STATUS_KEY_PATTERN)
        }
        .mapValues { (_, value) -> value!!.take(200) }

    return BridgeRequest(id, cleaned, fresh = kind == "fix_done")
}

/** Reads the vibe a push or link asks to open (see [parseRequest]). */
object RequestParser {
    fun parse(params: Map<String, String?>): BridgeRequest? = parseRequest(params)
}
