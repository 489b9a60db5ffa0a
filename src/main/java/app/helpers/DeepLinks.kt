package app.helpers

import app.studio.CreatorLink
import app.studio.DeepLink
import app.studio.VibeLink

/** Open-targets written as "<kind>:<id>". */
object DeepLinks {
    /** "vibe:<id>" and "creator:<handle>" as the link they open; null for anything else. */
    fun parse(target: String): DeepLink? = when {
        target.startsWith("vibe:") -> target.removePrefix("vibe:").takeIf { it.isNotBlank() }?.let(::VibeLink)
        target.startsWith("creator:") -> target.removePrefix("creator:").takeIf { it.isNotBlank() }?.let(::CreatorLink)
        else -> null
    }
}
