/*
 * Describes the home screen layout: which sections show and in what order, how search appears, and
 * which intent items are listed or switched off. isVisible answers for one section, and toMap
 * writes everything to JSON by each entry's key. DEFAULT lists every section and item in enum
 * order, switches none off and shows search as chips.
 */
package app.home

import org.json.JSONArray
import org.json.JSONObject

data class HomeBlocks(
    val order: List<HomeSection>,
    val off: Set<HomeSection>,
    val search: ChipMode,
    val intents: List<HomeItem>,
    val intentsOff: Set<HomeItem>
) {

    /**
     * For example, with search set to Hidden, Search is invisible even though off is empty. Any
     * other section is visible exactly when off does not contain it.
     */
    fun isVisible(b: HomeSection): Boolean {
        // The search block is governed by its chip mode rather than the off set.
        if (b == HomeSection.Search) {
            return search != ChipMode.Hidden
        }
        return !off.contains(b)
    }

    /**
     * Order lists keep their sequence; both off sets are written sorted by key.
     */
    fun toMap(): JSONObject {
        val json = JSONObject()
        val orderKeys = ArrayList<Any?>()
        for (section in order) {
            orderKeys.add(section.key)
        }
        json.put("order", JSONArray(orderKeys))
        val offKeys = ArrayList<String>()
        for (section in off) {
            offKeys.add(section.key)
        }
        // Sorting keeps the output independent of the set's iteration order.
        val offValues = offKeys.sorted()
        json.put("off", JSONArray(offValues))
        json.put("search", search.key)
        val intentKeys = ArrayList<Any?>()
        for (item in intents) {
            intentKeys.add(item.key)
        }
        json.put("intents", JSONArray(intentKeys))
        val intentsOffKeys = ArrayList<String>()
        for (item in intentsOff) {
            intentsOffKeys.add(item.key)
        }
        val intentsOffValues = intentsOffKeys.sorted()
        json.put("intents_off", JSONArray(intentsOffValues))
        return json
    }

    companion object {
        @JvmField
        val DEFAULT = HomeBlocks(
            order = HomeSection.entries,
            off = emptySet(),
            search = ChipMode.Chips,
            intents = HomeItem.entries,
            intentsOff = emptySet()
        )
    }
}
