/*
 * Person record; only sub, name, hue and online are required, and the rest default, for example
 * favorite true and unread 0.
 */
package app.invite

data class Person(
    val sub: String, val name: String, val hue: Int, val online: Boolean,
    val favorite: Boolean = true, val circle: String? = null, val unread: Int = 0,
    val last: LastMessage? = null, val avatarUrl: String? = null,
    val avatarV: Int? = null, val team: Boolean = false, val blocked: Boolean = false,
)
