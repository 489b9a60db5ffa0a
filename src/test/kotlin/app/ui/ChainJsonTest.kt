package app.ui

import app.onboarding.ChainStatus
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The stored step log entry (job 5): what parseChain makes of full, partial and odd entries. */
@RunWith(RobolectricTestRunner::class)
class ChainJsonTest {
    @Test
    fun readsAFullEntry() {
        val e = parseChain(
            JSONObject("""{"id":"d1","sphere":"s3","title":"Walk","t":100,"r":"partial","note":"rain","at":200,"skip":true,"sent":false}""")
        )
        assertEquals("d1", e.id)
        assertEquals("s3", e.sphere)
        assertEquals("Walk", e.title)
        assertEquals(100L, e.time)
        assertEquals(ChainStatus.partial, e.response)
        assertEquals("rain", e.note)
        assertEquals(200L, e.answeredAt)
        assertTrue(e.dismissed)
        assertFalse(e.sent)
    }

    @Test
    fun missingAndOddFieldsFallBack() {
        val bare = parseChain(JSONObject("""{"id":"d2"}"""))
        assertEquals("", bare.sphere)
        assertNull(bare.time)
        assertNull(bare.response)
        assertNull(bare.note)
        assertNull(bare.answeredAt)
        assertFalse(bare.dismissed)
        assertTrue(bare.sent)
        // A status that is no ChainStatus and an empty note give null, not an exception.
        val odd = parseChain(JSONObject("""{"id":"d3","r":"maybe","note":""}"""))
        assertNull(odd.response)
        assertNull(odd.note)
    }
}
