/*
 * Deep link to a creator handle, stored without the "@"; compared by value.
 */
package app.studio

data class CreatorLink(val handle: String) : DeepLink() {
    override fun toString() = "Creator(handle=$handle)"
}
