package app.connect

/** A vibe in a family's pick list: its title and its glyph (a named icon on a shape), when it has one. */
data class Vibe(val id: String, val title: String, val glyph: Glyph?) {
    data class Glyph(val icon: String, val shape: String)
}
