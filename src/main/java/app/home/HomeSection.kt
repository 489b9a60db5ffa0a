package app.home

/** Блоки страницы «Сегодня» в порядке по умолчанию; [key] хранится в настройках и в тексте `home.block.<key>`. */
enum class HomeSection(val key: String) {
    Search("search"),
    Greeting("greeting"),
    Family("family"),
    Step("step"),
    Everyday("everyday"),
}
