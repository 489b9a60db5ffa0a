package app.ui3

/** Кнопка в шапке: идентификатор, подпись и иконка. */
data class HeaderButton(
    val id: String,
    val title: String,
    val iconName: String,
)
