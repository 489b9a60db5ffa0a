package app.home

/** Быстрые намерения (чипы) под поиском; [key] хранится в настройках и в тексте `home.intent.<key>`. */
enum class HomeItem(val key: String) {
    Eat("eat"),
    Stay("stay"),
    Wash("wash"),
    Fuel("fuel"),
    Shop("shop"),
}
