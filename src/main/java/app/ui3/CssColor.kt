package app.ui3

import androidx.compose.ui.graphics.Color

/**
 * A page's CSS colour as a [Color]: `#rgb`, `#rgba`, `#rrggbb`, `#rrggbbaa`, `rgb(r,g,b)` or
 * `rgba(r,g,b,a)`; null for anything else.
 */
internal fun desktopParseCssColor(css: String): Color? {
    val s = css.trim().lowercase()
    if (s.startsWith("#")) {
        val hex = s.substring(1)
        if (hex.any { it !in "0123456789abcdef" }) return null
        val full = when (hex.length) {
            3, 4 -> hex.map { "$it$it" }.joinToString("")
            6, 8 -> hex
            else -> return null
        }
        val rgb = full.substring(0, 6).toLong(16)
        val alpha = if (full.length == 8) full.substring(6).toLong(16) else 0xFF
        return Color((alpha shl 24 or rgb).toInt())
    }
    val m = Regex("^rgba?\\(([^)]*)\\)$").find(s) ?: return null
    val parts = m.groupValues[1].split(',').map { it.trim() }
    if (parts.size !in 3..4) return null
    val channels = parts.take(3).map { it.toIntOrNull()?.takeIf { v -> v in 0..255 } ?: return null }
    val alpha = if (parts.size == 4) parts[3].toFloatOrNull()?.takeIf { it in 0f..1f } ?: return null else 1f
    return Color(channels[0], channels[1], channels[2], (alpha * 255).toInt())
}
