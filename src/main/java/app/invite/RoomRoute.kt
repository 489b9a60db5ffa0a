/*
 * Route built as room/ plus an id, or taken as given.
 */
package app.invite

class RoomRoute : BaseItem {
    constructor(id: String) : super("room/$id")

    constructor(route: String, marker: Int) : super(route)
}
