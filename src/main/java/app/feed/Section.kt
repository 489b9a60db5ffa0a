package app.feed

import app.settings.SettingItem

/** A titled group of a settings list: its entries, drawn one row each. */
class Section(val items: List<SettingItem>)
