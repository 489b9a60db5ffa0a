package it.dalnetor.app

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class IpcTest {
    @Test
    fun postsMessagesWithTheViewAndPageAndDropsNull() {
        val webView = RustWebView(RuntimeEnvironment.getApplication())
        val client = RustWebViewClient().apply { currentPage = "https://tauri.localhost/index.html" }
        Rust.messages.clear()
        val ipc = Ipc(webView, client)
        ipc.postMessage(null)
        ipc.postMessage("{\"cmd\":\"ping\"}")
        assertEquals(1, Rust.messages.size)
        assertEquals(webView.id, Rust.messages[0].webViewId)
        assertEquals("https://tauri.localhost/index.html", Rust.messages[0].page)
        assertEquals("{\"cmd\":\"ping\"}", Rust.messages[0].body)
    }
}
