package app.home

/** Чьё удалённое приложение: своё или взятое из магазина. */
enum class ItemKind {
    OWN,
    STORE,
}
