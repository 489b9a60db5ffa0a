package app.home

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.mutableStateOf
import app.invite.DalnetorSession
import app.invite.Person
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The home search: people and commands found from a typed query, the text matching, and places near now. */
@RunWith(RobolectricTestRunner::class)
class HomeSearchTest {
    private var server: HttpServer? = null

    @After
    fun tearDown() {
        server?.stop(0)
        DalnetorSession.contacts.value = emptyList()
    }

    private fun tags(activity: ComponentActivity): List<String> {
        fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
        fun nodes(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { nodes(it) }
        return views(activity.window.decorView).filterIsInstance<ViewRootForTest>()
            .flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
            .mapNotNull { it.config.getOrNull(SemanticsProperties.TestTag) }
    }

    @Test
    fun typedQueryFindsThePersonAndTheirCommand() {
        DalnetorSession.contacts.value = listOf(
            Person("u1", "Маша Иванова", 10, true),
            Person("u2", "Пётр", 20, false),
        )
        val opened = mutableStateOf<Person?>(null)
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { SearchComponents.SearchScreen({ opened.value = it }, {}, false, "маш", false) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val tags = tags(activity)
        assertTrue(tags.toString(), tags.contains("search-contact-u1"))
        assertTrue(tags.contains("search-command-u1"))
        assertTrue(tags.none { it.endsWith("-u2") })
    }

    @Test
    fun matchingPrefersWholeAndPrefixMatches() {
        assertEquals(100, textScore("Маша", "маша"))
        assertEquals(80, textScore("Маша Иванова", "маш"))
        assertEquals(60, textScore("Маша Иванова", "иван"))
        // Latin input finds a Cyrillic name through transliteration.
        assertEquals(80, textScore("Маша", "mash"))
        assertNull(textScore("Маша", "пет"))
        // Names count double; the secondary field only from three characters on.
        assertEquals(160, SearchComponents.matchScore("маш", "Маша", null))
        assertNull(SearchComponents.matchScore("ab", "Маша", "abc"))
    }

    @Test
    fun placesNearNowAreFetchedForPlaceQueriesOnly() {
        var asked = ""
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/api/near-places") { ex ->
                asked = ex.requestURI.rawQuery
                val body = """{"snippets":[{"type":"place","id":"p1","title":"Cafe Roma"}],"pending":false,"retry_after_ms":50000}"""
                ex.sendResponseHeaders(200, body.toByteArray().size.toLong())
                ex.responseBody.use { it.write(body.toByteArray()) }
            }
            start()
        }
        PlacesFetcher.baseUrl = "http://127.0.0.1:" + server!!.address.port
        val context = RuntimeEnvironment.getApplication()
        val result = runBlocking { PlacesFetcher.fetchSnippets(context, "/api/near-places", "кафе рядом", 8, 6000L) }!!
        assertEquals(listOf("p1"), result.snippets.map { it.id })
        // The retry delay is clamped to 10 s; the query and the time zone are sent.
        assertEquals(10_000L, result.retryAfterMs)
        assertTrue(asked, asked.contains("q=%D0%BA%D0%B0%D1%84%D0%B5") && asked.contains("tz="))

        // A query without a place word and of one word is not searched: the list is cleared.
        val query = mutableStateOf("рецепт")
        val results = mutableStateOf(result.snippets)
        val shown = mutableStateOf("")
        val busy = mutableStateOf(false)
        runBlocking { nearPlacesSearch("рецепт", true, context, query, results, shown, busy, mutableStateOf("")).invoke(this) }
        assertTrue(results.value.isEmpty())
        assertEquals("рецепт", shown.value)
    }
}
