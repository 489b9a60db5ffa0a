package app.home

/**
 * ItemRow variant that carries a list of items.
 */
internal class MapListEmpty(
    val list: List<Any?>

) : ItemRow()
