/*
 * Turns an incoming Uri into a VibeLink or CreatorLink and appends it to the observable
 * pendingLinks queue. A null Uri, an unrecognized Uri or a repeat of the last queued link is
 * dropped.
 */
package app.studio

import android.net.Uri
import androidx.compose.runtime.mutableStateListOf

object DeepLinkParser {
    val pendingLinks = mutableStateListOf<DeepLink>()

    fun parseDeepLink(uri: Uri?) {
        val link = uri?.let { u ->
            val host = u.encodedAuthority.orEmpty()
            // Empty segments are removed, so the path "/v/abc/" gives ["v", "abc"] and becomes
            // VibeLink("abc").
            val segments = (u.pathSegments ?: emptyList()).filter { it.isNotEmpty() }
            when (u.scheme?.lowercase()) {
                "http", "https" -> if (u.host?.lowercase() != "links.example") null
                else if (segments.size >= 2 && segments[0] == "v") VibeLink(segments[1])
                else segments.firstOrNull()?.takeIf { it.startsWith("@") }?.drop(1)?.takeIf { it.isNotBlank() }?.let(::CreatorLink)
                "dalnetor" -> when {
                    host == "v" -> segments.firstOrNull()?.let(::VibeLink)
                    host == "u" -> segments.firstOrNull()?.let(::CreatorLink)
                    // This branch reads encodedAuthority, so the handle is percent-decoded here:
                    // "@ann%20b" gives CreatorLink("ann b"). A blank handle yields no link.
                    host.startsWith("@") -> Uri.decode(host.drop(1)).takeIf { it.isNotBlank() }?.let(::CreatorLink)
                    else -> null
                }
                else -> null
            }
        } ?: return
        enqueueLink(link)
    }

    // Skips a link equal to the one queued last
    fun enqueueLink(link: DeepLink) {
        // Only the tail is compared, so A, A queues one link but A, B, A queues three.
        if (pendingLinks.lastOrNull() != link) pendingLinks.add(link)
    }
}
