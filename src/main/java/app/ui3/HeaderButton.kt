package app.ui3

/** Кнопка в шапке: идентификатор, подпись и иконка. */
data class VibeHeaderButton(
    val id: String,
    val title: String,
    val icon: String,
)
