package app.ui

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The server cards the chat and errand screens read (jobs 9, 12, 13): the plan card, the shop
 * order and the nearby provider, each with its required fields, defaults and odd values.
 * Draft: goes to src/test once PlanParser/OrderParser/ServiceParser are in the build (they wait
 * for LocalizedStrings, app.lira.LiraPlanCard and app.shop.ShopOrder).
 */
@RunWith(RobolectricTestRunner::class)
class ParsersTest {
    @Test
    fun planCardNeedsItsThreeKeysAndDropsBlankLines() {
        val base = """{"id":"p1","plan_hash":"h","confirm_path":"/c","lines":["a"," ","b"],"expires_at":"2030-01-01T00:00:00Z","schedule":{"deferred":true,"call_at_local":"10:00"}}"""
        val card = PlanParser.parse(JSONObject(base))!!
        assertEquals("plan", card.planKind)
        assertEquals(listOf("a", "b"), card.lines)
        assertEquals(1893456000000L, card.expiresAt)
        assertFalse(card.needsPhone)
        assertTrue(card.deferred)
        assertEquals("10:00", card.callAtLocal)
        for (key in listOf("id", "plan_hash", "confirm_path")) {
            assertNull(PlanParser.parse(JSONObject(base).apply { remove(key) }))
        }
    }

    @Test
    fun orderReadsCardStoreAndDates() {
        val order = OrderParser.parseOrder(
            JSONObject(
                """{"order_id":"o1","status":"ORDERED","card":{"title":"Week","store":{"name":"Shop","note":" ","test":true},
                "lines":[{"sku":"s","name":"Milk","sum_text":"2"}],"unavailable":[{"sku":"x","name":"Eggs"}],
                "total":{"cost_text":"10"}},"expires_at":"2030-01-01T12:30:05.123+03:00","cancel_until":"null",
                "external":{"stage":"READY","courier":{"name":"Ann"}}}"""
            )
        )
        assertEquals("o1", order.id)
        assertEquals("manual", order.mode)
        assertNull(order.storeNote)
        assertTrue(order.isTest)
        assertEquals(1, order.lines[0].qty)
        assertEquals("Eggs", order.unavailable[0].note)
        assertEquals("10", order.totalText)
        // Fraction and offset colon are dropped before parsing; the text "null" is no date.
        assertEquals(1893490205000L, order.expiresAt!!.time)
        assertNull(order.cancelUntil)
        assertEquals("READY", order.stage)
        assertEquals("Ann", order.courier)
    }

    @Test
    fun providerNeedsRefAndNameAndSummarisesServices() {
        assertNull(ServiceParser.parse(JSONObject("""{"name":"Taxi"}""")))
        assertNull(ServiceParser.parse(JSONObject("""{"ref":"r"}""")))
        val services = (1..5).joinToString(",") { """{"name":"S$it","classes":[{"name":"c$it"},{}]}""" }
        val p = ServiceParser.parse(JSONObject("""{"ref":"octy:1","name":"Taxi","services":[$services]}"""))!!
        assertEquals("S1, S2, S3 и ещё 2", p.services)
        assertEquals(listOf("c1", "c2", "c3", "c4", "c5"), p.classes)
        assertFalse(p.orderable)
        assertEquals("Octy", p.brand)
    }
}
