/*
 * Merges a refreshed list of snippets into the one already shown, keeping the shown order. A shown
 * item is replaced by a fresh one with the same id or, failing that, by an unclaimed fresh one
 * with the same normalized title within 300 m. Fresh items that match nothing are added at the
 * end.
 */
package app.home

import one.messaging.chatkit.SozvSnippet
import java.text.Normalizer
import java.util.Locale
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/** Микропулинг: свежие версии показанных сниппетов встают на их место (по id или по названию и точке в пределах 300 м), новые — в конец. */
object SnippetMerger {

    fun mergeSnippets(shown: List<SozvSnippet>, fresh: List<SozvSnippet>): List<SozvSnippet> {
        val shownIds = shown.mapTo(HashSet()) { it.id }
        val used = HashSet<Int>()
        val merged = shown.mapTo(ArrayList(shown.size)) { s ->
            val exact = fresh.indices.firstOrNull { it !in used && fresh[it].id == s.id }
            // A title match may only take fresh items whose id is not among the shown ids, so it
            // cannot steal an item meant for its own slot. Empty normalized titles never match,
            // and missing coordinates count as close.
            val shared = exact ?: fresh.indices.firstOrNull {
                it !in used && fresh[it].id !in shownIds && SnippetMerger.normalizeTitle(s.title).isNotEmpty() &&
                    SnippetMerger.normalizeTitle(s.title) == SnippetMerger.normalizeTitle(fresh[it].title) &&
                    (distanceM(s, fresh[it])?.let { d -> d <= 300.0 } ?: true)
            }
            // The replacement takes the shown id so the slot keeps its identity. The used set
            // stops one fresh item from filling two slots.
            if (shared == null) s else { used += shared; fresh[shared].copy(id = s.id) }
        }
        // Leftovers keep their fresh order, and for a repeated id only the first is kept.
        return merged + fresh.indices.filter { it !in used && fresh[it].id !in shownIds }
            .distinctBy { fresh[it].id }.map { fresh[it] }
    }

    /**
     * Strips accents and lowercases, then collapses whitespace: "  Café   Lúna " becomes "cafe
     * luna".
     */
    fun normalizeTitle(s: String) = Normalizer.normalize(s, Normalizer.Form.NFD)
        .replace(Regex("\\p{M}+"), "")
        .lowercase(Locale.ROOT)
        .trim()
        .split(Regex("\\s+"))
        .joinToString(" ")

    /** Расстояние между точками назначения в метрах; null, если у кого-то нет координат. */
    private fun distanceM(a: SozvSnippet, b: SozvSnippet): Double? {
        val ato = a.route?.to ?: return null
        val bto = b.route?.to ?: return null
        val alat = ato.lat ?: return null; val alng = ato.lon ?: return null
        val blat = bto.lat ?: return null; val blng = bto.lon ?: return null
        val dLat = Math.toRadians(blat - alat)
        val dLng = Math.toRadians(blng - alng)
        val h = sin(dLat / 2) * sin(dLat / 2) +
            cos(Math.toRadians(alat)) * cos(Math.toRadians(blat)) * sin(dLng / 2) * sin(dLng / 2)
        // Haversine great-circle distance with an Earth radius of 6371 km.
        return 6_371_000.0 * 2 * asin(sqrt(h))
    }
}
