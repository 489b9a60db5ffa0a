package app.home

import android.graphics.Bitmap
import android.util.Base64
import app.ui3.VibeManifest
import java.io.ByteArrayOutputStream
import java.io.File
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.os.Looper

/** A vibe's home widget as the JS bridge hands it over (widget.set / widget.pending / widget.done) and as it is read back. */
@RunWith(RobolectricTestRunner::class)
class WidgetStoreTest {
    private val vibe = VibeManifest(
        "steps", "Steps", "glyph:app", "1.0.0", listOf("store"), "app", "s2", "index.html", null, null, null, null,
        null, null, "{\"sizes\":[\"s\",\"m\"],\"best\":\"m\"}", null, null, null, null, null, null,
    )

    @Before
    fun setUp() {
        WidgetStore.app = RuntimeEnvironment.getApplication()
        WidgetStore.prefs().edit().clear().apply()
        WidgetStore.forget(vibe.id)
    }

    private fun set(spec: String?) = WidgetStore.handle("widget.set", JSONObject().put("spec", spec ?: JSONObject.NULL), vibe)

    @Test
    fun publishedSpecIsKeptAndReadBack() {
        val before = WidgetStore.refreshCounter.intValue
        set("""{"template":"progress","data":{"title":"Steps","value":7200,"unit":"steps","progress":0.72},"action":{"label":"Add","run":"add"}}""")
        val spec = WidgetStore.readSpec(vibe.id)!!
        assertEquals("progress", spec.template)
        assertEquals("7200", spec.value)
        assertEquals(0.72, spec.progress!!, 0.0)
        assertEquals("Add", spec.action!!.label)
        // The published spec wins over the manifest's, and the tiles are asked to redraw.
        assertEquals(spec, WidgetStore.resolveSpec(vibe))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(WidgetStore.refreshCounter.intValue > before)
        // A null spec clears the widget.
        set(null)
        assertNull(WidgetStore.readSpec(vibe.id))
    }

    @Test
    fun imagesAreCachedAsFilesAndBadSpecsRefused() {
        val bmp = Bitmap.createBitmap(960, 240, Bitmap.Config.ARGB_8888)
        val png = ByteArrayOutputStream().also { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        val dataUrl = "data:image/png;base64," + Base64.encodeToString(png, Base64.NO_WRAP)
        set(JSONObject().put("template", "image").put("data", JSONObject().put("image", dataUrl)).toString())
        // The stored spec keeps only the marker; the picture, capped at 480 px, is in the cache file.
        val stored = JSONObject(WidgetStore.prefs().getString(vibe.id, null)!!)
        assertEquals("file", stored.getJSONObject("data").getString("image"))
        assertTrue(File(WidgetStore.widgetsDir(), "steps.jpg").exists())
        val cached = WidgetStore.getCachedBitmap(vibe.id)
        assertNotNull(cached)
        assertEquals(480, cached!!.width)

        assertThrows(IllegalArgumentException::class.java) { set("""{"template":"chart"}""") }
    }

    @Test
    fun pendingValueIsHandedOutOnce() {
        synchronized(WidgetStore.pendingValues) { WidgetStore.pendingValues[vibe.id] = "tap" }
        assertEquals("tap", WidgetStore.handle("widget.pending", JSONObject(), vibe))
        assertNull(WidgetStore.handle("widget.pending", JSONObject(), vibe))
    }
}
