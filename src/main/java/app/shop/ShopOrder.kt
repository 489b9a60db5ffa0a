/*
 * Holds one shop order as plain data and derives its display state from the status string.
 * isActive, isInProgress and canCancel classify the order. statusText turns status, stage and
 * error into a localized line, and unknown statuses pass through unchanged.
 */
package app.shop

import app.ui.LocalizedStrings
import java.util.Date

data class ShopOrder(
    val id: String,
    val status: String,
    val mode: String,
    val planHash: String,
    val title: String,
    val storeName: String,
    val storeNote: String?,
    val isTest: Boolean,
    val lines: ArrayList<ShopLine>,
    val unavailable: ArrayList<ShopItem>,
    val deliveryText: String,
    val totalText: String,
    val window: String,
    val address: String,
    val payment: String,
    val expiresAt: Date?,
    val cancelUntil: Date?,
    val stage: String?,
    val externalStatus: String?,
    val courier: String?,
    val error: String?,
) {
    /** Proposed orders, and ordered ones the store has not yet handed over. */
    val isActive: Boolean
        get() {
            // Example: an ORDERED order with externalStatus READY is active; with a null
            // externalStatus it is not, because contains is false for values outside the set.
            if (status == "PROPOSED") {
                return true
            } else if (status != "ORDERED") {
                return false
            }
            val statuses = setOf("NEW", "COURIER_SEARCH", "ASSEMBLING", "READY")
            return statuses.contains(externalStatus)
        }

    val statusText: String
        get() {
            val status = this.status
            return when (status) {
                "PROPOSED" -> {
                    val v = LocalizedStrings.getLocalizedString("ждёт вашего «да»")
                    v
                }
                "ORDERED" -> stage ?: LocalizedStrings.getLocalizedString("магазин принял")

                "CONFIRMED" -> {
                    val v = LocalizedStrings.getLocalizedString("отправляю в магазин")
                    v
                }
                "FAILED" -> {
                    // FAILED picks its text by error: each of the two known codes gets its own
                    // text, and any other or null error gets the generic text.
                    if (error == "PRICE_CHANGED") {
                        return LocalizedStrings.getLocalizedString("магазин поменял цену — соберу план заново")
                    }
                    if (error == "ITEMS_UNAVAILABLE") {
                        return LocalizedStrings.getLocalizedString("часть товаров кончилась — соберу план заново")
                    }
                    val v = LocalizedStrings.getLocalizedString("магазин не принял заказ")
                    v
                }
                "DELIVERED" -> {
                    return LocalizedStrings.getLocalizedString("привезли")
                }
                "CANCELLED" -> return LocalizedStrings.getLocalizedString("отменён")
                "EXPIRED" -> {
                    return LocalizedStrings.getLocalizedString("цена устарела — соберу заново")
                }
                else -> status
            }
        }

    /** An order the store took can still be cancelled until [cancelUntil]. */
    fun canCancel(): Boolean = status == "ORDERED" && cancelUntil?.after(Date()) == true

    val isInProgress: Boolean
        get() {
            // True only for ORDERED and CONFIRMED, so an ORDERED order can be both active and in
            // progress, while a PROPOSED one is active but not in progress.
            if (status == "ORDERED") {
                return true
            }
            return status == "CONFIRMED"
        }
}
