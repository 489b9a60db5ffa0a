package app.home

/** Размер плитки вибы на главной: иконка или виджет S/M/L; [key] хранится в `size:<id>` и в `sizes` манифеста. */
enum class AccountRequest(val key: String, val label: String) {
    Icon("icon", "icon"),
    S("s", "s"),
    M("m", "m"),
    L("l", "l"),
}
