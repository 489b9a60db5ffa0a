package app.home

import app.ui3.JsonArray
import app.ui3.JsonObject

data class HomeBlocks(
    val order: List<HomeSection>,
    val off: Set<HomeSection>,
    val search: ChipMode,
    val intents: List<HomeItem>,
    val intentsOff: Set<HomeItem>
) {

    fun isVisible(b: HomeSection): Boolean {
        // The search block is governed by its chip mode rather than the off set.
        if (b == HomeSection.Search) {
            return search != ChipMode.Hidden
        }
        return !off.contains(b)
    }

    /**
     * Order lists keep their sequence; both off sets go through U5.n_2.Z before being written.
     */
    fun toMap(): JsonObject {
        val json = JsonObject()
        val orderKeys = ArrayList<Any?>()
        for (section in order) {
            orderKeys.add(section.key)
        }
        json.put("order", JsonArray(orderKeys))
        val offKeys = ArrayList<Any?>()
        for (section in off) {
            offKeys.add(section.key)
        }
        val offValues = U5.n_2.Z(offKeys)
        json.put("off", JsonArray(offValues))
        json.put("search", search.key)
        val intentKeys = ArrayList<Any?>()
        for (item in intents) {
            intentKeys.add(item.key)
        }
        json.put("intents", JsonArray(intentKeys))
        val intentsOffKeys = ArrayList<Any?>()
        for (item in intentsOff) {
            intentsOffKeys.add(item.key)
        }
        val intentsOffValues = U5.n_2.Z(intentsOffKeys)
        json.put("intents_off", JsonArray(intentsOffValues))
        return json
    }

    companion object {
        /**
         * Every section and item is shown, in enum declaration order, with nothing switched off.
         */
        val DEFAULT = HomeBlocks(
            order = HomeSection.entries,
            off = emptySet(),
            search = ChipMode.Chips,
            intents = HomeItem.entries,
            intentsOff = emptySet()
        )
    }
}
