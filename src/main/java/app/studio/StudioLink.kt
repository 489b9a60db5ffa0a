/*
 * Deep link to a studio, identified by vibe id and name; compared by value.
 */
package app.studio

data class StudioLink(val vibeId: String, val name: String) : DeepLink() {
    override fun toString() = "Studio(vibeId=$vibeId, name=$name)"
}
