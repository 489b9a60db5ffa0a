/*
 * A value record for a store ordering rule: its items, schedule text, auto-order switch and
 * spending limit.
 */
package app.shop

data class ShopRule(
    val id: String,
    val title: String,
    val storeRef: String,
    val storeName: String,
    val currency: String,
    val items: ArrayList<ShopLine>,
    val scheduleText: String?,
    val autoOn: Boolean,
    val autoLimit: Double?,
    val autoLimitText: String?,
    val needsFirstOrder: Boolean,
    val termsHash: String,
) {
    companion object {
        /**
         * Seven day names, Monday at index 0, shared by all rules.
         */
        val weekDays: List<String> = listOf(
            "понедельник", "вторник", "среду", "четверг", "пятницу", "субботу", "воскресенье",
        )
    }
}
