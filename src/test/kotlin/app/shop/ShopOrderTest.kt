package app.shop

import android.os.Looper
import app.invite.DalnetorSession
import app.ui.OrderParser
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.backend.BackendServer

/** Job 13: a grocery rule is planned into an order; the order is placed only after the screen-lock confirm. */
@RunWith(RobolectricTestRunner::class)
class ShopOrderTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = BackendServer().start()
        ShopApi.baseUrl = server.url
        server.shopStores.put(JSONObject().put("ref", "nikora-1").put("name", "Nikora").put("city", "Tbilisi").put("window", "18:00–20:00")
            .put("items", JSONArray().put(JSONObject().put("sku", "milk").put("name", "Молоко").put("price", 3.5))
                .put(JSONObject().put("sku", "bread").put("name", "Хлеб").put("price", 1.2).put("available", false))))
        DalnetorSession.accessToken.value = server.signUp("ann@example.org", "Ann").second
    }

    @After
    fun tearDown() {
        server.stop()
        DalnetorSession.accessToken.value = null
    }

    private fun plannedOrder(): ShopOrder {
        val rule = JSONObject(ShopApi.dispatch(JSONObject().put("op", "rule.save").put("body", JSONObject().put("title", "Молоко и хлеб").put("store_ref", "nikora-1")
            .put("items", JSONArray().put(JSONObject().put("sku", "milk").put("qty", 2)).put(JSONObject().put("sku", "bread").put("qty", 1))).toString())))
        return OrderParser.parseOrder(JSONObject(ShopApi.dispatch(JSONObject().put("op", "plan").put("rule", rule.getString("id")))))
    }

    private fun status(order: ShopOrder) = JSONObject(ShopApi.dispatch(JSONObject().put("op", "order").put("id", order.id))).getString("status")

    @Test
    fun orderWaitsForTheScreenLock() {
        val order = plannedOrder()
        assertEquals("PROPOSED", order.status)
        assertEquals(1, order.lines.size)
        // The confirm button; with no activity on screen there is no screen-lock prompt, so nothing is ordered.
        ShopApi.busy.value = false
        OrderActions(order, 3).invoke()
        shadowOf(Looper.getMainLooper()).idle()
        ShopApi.executor.submit {}.get()
        assertEquals("PROPOSED", status(order))
    }

    @Test
    fun screenLockConfirmPlacesTheOrder() {
        val order = plannedOrder()
        val refused = runCatching { OrderSelectAction(order, "tap").invoke() }.exceptionOrNull()
        assertEquals(app.ui.LocalizedStrings.getLocalizedString("Подтвердить можно только на вашем телефоне"), refused?.message)
        OrderSelectAction(order, "face_id").invoke()
        assertEquals("ORDERED", status(order))
        assertTrue(OrderParser.parseOrder(JSONObject(ShopApi.dispatch(JSONObject().put("op", "order").put("id", order.id)))).isInProgress)
    }

    @Test
    fun aPlannedOrderFollowsItsServerCopyWhileAnEarlierOrderIsUnderWay() {
        // An earlier order placed: it is the opened order, under way, so the order sheet's poll runs.
        OrderSelectAction(plannedOrder(), "face_id").invoke()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ShopApi.lastOrderState.value!!.isInProgress)
        // The next order is planned (recorded, not opened) and cancelled elsewhere; the poll's fetch reaches the recorded copy.
        val planned = plannedOrder()
        OrderActions(planned, 1).invoke()
        ShopApi.sendRequest("POST", JSONObject(), "/api/lira/shop/orders/${planned.id}/cancel")
        app.invite.CallActionTask(planned.id, 24).run()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("CANCELLED", ShopApi.lastOrderHolder.value?.status)
    }
}
