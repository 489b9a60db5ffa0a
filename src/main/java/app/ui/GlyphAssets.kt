package app.ui

import android.content.Context

/** The icon glyphs a vibe manifest may name as `glyph:<name>`: the files under assets/glyphs. */
object GlyphAssets {
    @Volatile
    private var names: Set<String>? = null

    /** File names without extension, read once. */
    fun loadGlyphNames(context: Context): Set<String> = names ?: (context.assets.list("glyphs").orEmpty())
        .map { it.substringBeforeLast('.') }
        .toSet()
        .also { names = it }
}
