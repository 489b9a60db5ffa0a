package app.lira

import app.call.NearbyProvider

/** A provider card with its title and text, keyed by the provider reference. */
data class OggoLink(val provider: NearbyProvider, val title: String, val text: String) : LiraCardLink() {
    /**
     * Cards for providers with the same ref share this label.
     */
    override val label: String
        get() = "oggo-${provider.ref}"
}
