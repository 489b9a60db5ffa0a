/*
 * Wraps two Firebase LibraryVersionComponent factories and reads one JSON object into an Entry,
 * filling defaults for absent fields.
 */
package app.ui

import android.content.Context
import androidx.compose.ui.graphics.vector.ImageVector
import com.google.firebase.components.Component
import com.google.firebase.platforminfo.LibraryVersionComponent
import app.onboarding.ChainStatus
import app.onboarding.Entry

fun chainComponent(baseUrl: String, key: String): Component<*> {
    return LibraryVersionComponent.create(baseUrl, key)
}

fun chainComponentForContext(baseUrl: String, extractor: LibraryVersionComponent.VersionExtractor<Context>): Component<*> {
    return LibraryVersionComponent.fromContext(baseUrl, extractor)
}

fun parseChain(node: org.json.JSONObject): Entry {
    val id: String = node.optString("id", "")
    val sphereId: String = node.optString("sphere", "")
    val endpoint: String = node.optString("title", "")
    // has() guards "t" and "at", so an absent key gives null, but a present non-numeric value
    // makes getLong throw.
    val appId = if (node.has("t")) node.getLong("t") else null
    val rawSnippet = node.optString("r", "")
    // An empty "r" gives null, and so does any value that is not an exact ChainStatus name,
    // because valueOf's exception is caught.
    val chainStatus: ChainStatus? = if (rawSnippet!!.isEmpty()) {
        null
    } else {
        runCatching { ChainStatus.valueOf(rawSnippet) }.getOrNull()
    }
    val notes = node.optString("note", "")
    val filter = if (notes!!.isEmpty()) null else notes
    val patterns = if (node.has("at")) node.getLong("at") else null
    // A missing or non-boolean "skip" gives false, while the same for "sent" gives true.
    val watchRegardless = try {
        node.getBoolean("skip")
    } catch (e: Exception) {
        false
    }
    val isMuted = try {
        node.getBoolean("sent")
    } catch (e: Exception) {
        true
    }
    return Entry(
        id,
        sphereId,
        endpoint,
        appId,
        chainStatus,
        filter,
        patterns,
        watchRegardless,
        isMuted
    )
}
