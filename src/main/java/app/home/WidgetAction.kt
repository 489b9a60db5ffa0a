package app.home

/** Действие виджета: подпись, необязательный [id] и команда [run]. */
data class WidgetAction(val label: String, val id: String?, val run: String?)
