package app.ui

import android.content.Context
import androidx.compose.foundation.layout.size
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.nativeCanvas

/** The icon glyphs a vibe manifest may name as `glyph:<name>`: the files under assets/glyphs. */
object GlyphAssets {
    @Volatile
    private var names: Set<String>? = null

    /** File names without extension, read once. */
    fun loadGlyphNames(context: Context): Set<String> = names ?: (context.assets.list("glyphs").orEmpty())
        .map { it.substringBeforeLast('.') }
        .toSet()
        .also { names = it }

    /** The parsed glyphs by name; a name with no asset draws the "app" glyph. */
    private val parsed = java.util.concurrent.ConcurrentHashMap<String, com.caverock.androidsvg.SVG>()

    private fun glyph(context: Context, name: String): com.caverock.androidsvg.SVG? =
        parsed[name] ?: runCatching { com.caverock.androidsvg.SVG.getFromAsset(context.assets, "glyphs/$name.svg") }.getOrNull()
            ?.also { parsed[name] = it }
            ?: if (name != "app") glyph(context, "app") else null

    /** The glyph [name] (assets/glyphs/<name>.svg) drawn in a [size] square. */
    @androidx.compose.runtime.Composable
    fun Glyph(name: String, size: androidx.compose.ui.unit.Dp) {
        val context = androidx.compose.ui.platform.LocalContext.current
        val svg = androidx.compose.runtime.remember(name) { glyph(context, name) }
        androidx.compose.foundation.Canvas(androidx.compose.ui.Modifier.size(size)) {
            val picture = svg ?: return@Canvas
            drawIntoCanvas { canvas -> picture.renderToCanvas(canvas.nativeCanvas, android.graphics.RectF(0f, 0f, this.size.width, this.size.height)) }
        }
    }
}
