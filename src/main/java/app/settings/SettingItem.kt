package app.settings

/** One entry of a settings list: the [key] it is saved under and its [title]. */
open class SettingItem(val key: String, val title: String)
