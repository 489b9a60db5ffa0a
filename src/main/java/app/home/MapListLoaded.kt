package app.home

/**
 * ItemRow variant that carries a list of items.
 */
internal class MapListLoaded(
    val list: List<Any?>

) : ItemRow()
