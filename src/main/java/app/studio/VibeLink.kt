/*
 * Deep link to a vibe by id; compared by value for queue deduplication.
 */
package app.studio

data class VibeLink(val id: String) : DeepLink() {
    override fun toString() = "Vibe(id=$id)"
}
