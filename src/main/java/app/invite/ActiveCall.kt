/*
 * Holds one call's identity, peer and state as an immutable value; finishing produces a new copy
 * instead of changing this one, and equality and hashing both cover all six fields.
 */
package app.invite

data class ActiveCall(
    val id: String,
    val sub: String,
    val name: String,
    val role: String,
    val video: Boolean,
    val finished: Boolean,
) {
    /**
     * Copies every field unchanged except finished, which becomes true.
     */
    fun markFinished() = ActiveCall(id, sub, name, role, video, true)

    // Hashed and printed in the order id, sub, name, video, role, finished.
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = result * 31 + sub.hashCode()
        result = result * 31 + name.hashCode()
        result = result * 31 + video.hashCode()
        result = result * 31 + role.hashCode()
        return result * 31 + finished.hashCode()
    }

    override fun toString(): String =
        "Active(id=$id, sub=$sub, name=$name, video=$video, role=$role, finished=$finished)"
}
