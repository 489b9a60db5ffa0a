package app.home

/** Вид поиска на главной: чипы, поле поиска или ничего; подпись — текст `home.search.<key>`. */
enum class ChipMode(val key: String) {
    Chips("chips"),
    Block("block"),
    Hidden("hidden"),
}
