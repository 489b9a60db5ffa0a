/*
 * Runs one of two order actions, chosen by the constructor that built it. The (via, order)
 * constructor sets kind 0 and treats via as an order id to update locally held order state. The
 * (order, via) constructor sets kind 1 and treats via as the confirmation method, confirming the
 * order on the server.
 */
package app.shop

import org.json.JSONObject
import app.ui.OrderParser

internal class OrderSelectAction : () -> Any {
    private val kind: Int
    private val order: ShopOrder
    private val via: String

    constructor(order: ShopOrder, via: String) {
        this.kind = 1
        this.order = order
        this.via = via
    }

    constructor(via: String, order: ShopOrder) {
        this.kind = 0
        this.via = via
        this.order = order
    }

    override fun invoke(): Any {
        when (kind) {
            0 -> {
                // Replace the stored orders that carry this id (or fill an empty current one).
                val last = ShopApi.lastOrderHolder.value
                // With no last order held, the comparison is null against via and fails, so
                // nothing is replaced.
                if (last?.id == via) {
                    ShopApi.setLastOrder(order)
                }
                val currentOrderState = ShopApi.lastOrderState
                val current = currentOrderState.value
                if (current?.id == via || currentOrderState.value == null) {
                    currentOrderState.value = order
                }
                return Unit
            }

            else -> {
                val path = "/api/lira/shop/orders/${order.id}/confirm"
                val tokenInfo = JSONObject()
                tokenInfo.put("plan_hash", order.planHash)
                tokenInfo.put("confirmed_via", via)
                // The reply is parsed as an order and posted to the main thread as OrderActions
                // with kind 1, and then the shop is reloaded.
                val rootObj = ShopApi.sendRequest("POST", tokenInfo, path)
                var rsaToken = OrderParser.parseOrder(rootObj)
                ShopApi.postToMain(OrderActions(rsaToken, 1))
                ShopApi.refreshShop()
                return Unit
            }
        }
    }
}
